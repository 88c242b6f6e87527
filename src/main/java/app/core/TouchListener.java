/*
 * On each touch, posts a HideKeyboardTask3 at the front of the host handler's queue and returns
 * false, so the touch is not consumed.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
    UiHandlerHolder host;

    TouchListener(UiHandlerHolder inputView) {
        host = inputView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        host.handler.postAtFrontOfQueue(new HideKeyboardTask3(this, view));
        return false;
    }
}
