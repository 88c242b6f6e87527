/*
 * Handler that, on message 100, masks the last typed character in the keypad view's input field
 * and moves the cursor to the end. Every message, including 100, is then passed on to the base
 * Handler.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

import com.melvivio.nfilter.NFilterChar;

/**
 * Handler that replaces the last character of the input field with a bullet.
 */
public final class PasswordMaskHandler extends Handler {

	private NFilterChar filter;

	public PasswordMaskHandler(NFilterChar param) {
		filter = param;
	}

	public final void handleMessage(Message msg)
		{
		switch (msg.what) {
			case 100:
				// Empty text is skipped, because substring(0, -1) would throw. Example: "ab3"
				// becomes "ab•".
				if (NFilterChar.getKeypadView(filter).inputField.getText().length() != 0) {
					String s = NFilterChar.getKeypadView(filter).inputField.getText().toString();
					s = s.substring(0, s.length() - 1) + Character.toString('\u2022');
					NFilterChar.getKeypadView(filter).inputField.setText(s);
					NFilterChar.getKeypadView(filter).inputField.setSelection(s.length());
				}
				break;
		}
		super.handleMessage(msg);
	}
}
