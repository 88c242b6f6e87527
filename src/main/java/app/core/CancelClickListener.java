package app.core;

import android.view.View;

/**
 * The keypad's own cancel key: closes the screen with RESULT_CANCELED.
 */
final class CancelClickListener implements View.OnClickListener {
	private final ClickTarget owner;

	CancelClickListener(ClickTarget owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.activity.setResult(0);
		owner.activity.finish();
	}
}
