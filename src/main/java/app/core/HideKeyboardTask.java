/*
 * A Runnable that hides the soft keyboard for the input field held in a UiHandlerHolder. It
 * rebuilds the system service name from encodedBytes on every run.
 */
package app.core;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTask implements Runnable {
	
	private static final byte[] encodedBytes = {48, -2, 14, 0, -8, -5, -8, -2, 18, -17, 5, -18, 9, -10, 8};
	private UiHandlerHolder holder;

	HideKeyboardTask(UiHandlerHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		Activity activity = holder.activity;
		byte offset = encodedBytes[3];
		int decodedChar = offset * 3 + 105;
		int keyIndex = encodedBytes[3] - 1 + 4;
		int index = 0;
		// encodedBytes[3] is 0, so offset is 0, the name is 12 bytes, and the steps are read from
		// index 4 to 14.
		int length = 12 - offset * 3;
		byte[] decoded = new byte[length];
		while (true) {
			decoded[index] = (byte) decodedChar;
			keyIndex++;
			if (index == length - 1) {
				((InputMethodManager)activity.getSystemService(new String(decoded, 0)))
					.hideSoftInputFromWindow(holder.inputField.getWindowToken(), 2);
				return;
			}
			byte step = encodedBytes[keyIndex];
			index++;
			// Each next byte is the previous one minus the step minus 3.
			decodedChar = decodedChar - step - 3;
		}
	}

}
