/*
 * Forwards each click to the static ClickTarget.requestTransition, passing the target given at
 * construction and a fixed long constant; the clicked view is not used.
 */
package app.core;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	private ClickTarget target;

	RetryClickListener(ClickTarget clickTarget) {
		target = clickTarget;
	}

	@Override
	public final void onClick(View view) {
		ClickTarget.requestTransition(target, -339311549335331991L);
	}
}
