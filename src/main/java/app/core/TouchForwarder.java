/*
 * On every touch it posts a KeyboardHider2 to the front of the owner's handler queue and returns
 * false, leaving the event unconsumed.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

final class TouchForwarder implements View.OnTouchListener {
	ActionModeHost owner;

	TouchForwarder(ActionModeHost host) {
		owner = host;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		owner.handler.postAtFrontOfQueue(new KeyboardHider2(this, v));
		return false;
	}
}
