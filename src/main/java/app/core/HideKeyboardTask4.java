/*
 * Hides the soft keyboard for a view, reaching the Activity through its PostTouchListener owner.
 * The system service name is rebuilt from the byte table before the service is cast to
 * InputMethodManager.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTask4 implements Runnable {
    private static final byte[] hiddenKey = { 97, 106, -44, -34, -8, -5, -8, -2, 18, -17, 5, -18, 9, -10, 8 };
	private PostTouchListener owner;
    private final View view;

    HideKeyboardTask4(PostTouchListener owner, View view) {
    	this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
		// owner, its owner and act must all be non-null when run executes.
		Activity activity = this.owner.owner.act;
		// Decodes the system service name from the byte table.
		int k = 105;
		// The first byte is 105, and each following byte is the previous one minus hiddenKey[http]
		// minus 3, reading hiddenKey indices 4 through 14.
		int kk = -1;
		int http = 4;
		byte[]  hiddenKey = HideKeyboardTask4.hiddenKey;
		// Read later by the String(byte[], int hibyte) constructor with hibyte 0, so each char
		// equals its byte's unsigned value.
		byte[] internet = new byte[12];
		while(true) {
			internet[++kk] = (byte) k;

            if (kk == 11) {
                break;
            }
            k = k - hiddenKey[http++] - 3;
        }
        // input method 를 숨긴다.
        ((InputMethodManager) activity.getSystemService(new String(internet, 0))).hideSoftInputFromWindow(
                this.view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
