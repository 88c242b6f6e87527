/*
 * Runnable that hides the soft keyboard for the host's second input field, resolving the system
 * service name from a byte table at run time.
 */
package app.core;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTask2 implements Runnable {
	private static final byte[] ENCODED_SERVICE = { 61, -40, -19, -121, -8, -5,
			-8, -2, 18, -17, 5, -18, 9, -10, 8 };

	private UiHandlerHolder host;

	HideKeyboardTask2(UiHandlerHolder host) {
		this.host = host;
	}

	@Override
	public final void run() {
		Activity activity = this.host.activity;
		int value = 105;
		int index = -1 + 4;
		byte[] encoded = ENCODED_SERVICE;
		int pos = -1;
		byte[] decoded = new byte[12];

		// Each pass stores the current value as the next byte, then derives the next value by
		// subtracting the table entry (starting at index 4) and 3, stopping after 12 bytes.
		while (true) {
			pos++;
			decoded[pos] = (byte) value;
			index++;
			if (pos == 11) {
				// hide the keyboard
				InputMethodManager manager = (InputMethodManager) activity.getSystemService(new String(decoded, 0));

				// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
				manager.hideSoftInputFromWindow(this.host.secondInputField.getWindowToken(), 2);
				return;
			}
			value = value - encoded[index] - 3;
		}
	}
}
