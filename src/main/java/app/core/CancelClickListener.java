package app.core;

import android.view.View;

import com.melvivio.nfilter.NFilterChar;

/**
 * The keypad's own cancel key: closes the screen as the keypad's close does (RESULT_CANCELED with
 * 110), so the page gets its callback.
 */
final class CancelClickListener implements View.OnClickListener {
	private final ClickTarget owner;

	CancelClickListener(ClickTarget owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		new CancelResultClickListener((NFilterChar) owner.activity).onClick(view);
	}
}
