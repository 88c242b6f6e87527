package app.core;

import android.view.View;

/**
 * Forwards a fixed tag to the owner on every click.
 */
final class ClickDispatchListener implements View.OnClickListener {
	private ClickTarget owner;

	ClickDispatchListener(ClickTarget target) {
		this.owner = target;
	}

	@Override
	public final void onClick(View v) {
		ClickTarget.requestSave(owner, 660169175562888022L);
	}
}
