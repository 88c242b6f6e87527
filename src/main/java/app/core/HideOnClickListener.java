package app.core;

import android.view.View;

/**
 * Hides the keypad container, then forwards a fixed tag to the owner.
 */
final class HideOnClickListener implements View.OnClickListener {
	private ClickTarget owner;

	HideOnClickListener(ClickTarget target) {
		this.owner = target;
	}

	@Override
	public final void onClick(View v) {
		// The value 8 is View.GONE, so the container also gives up its layout space.
		owner.keypadContainer.setVisibility(8);
		ClickTarget.requestSave(owner, 203009789166367937L);
	}
}
