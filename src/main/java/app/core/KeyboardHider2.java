/*
 * Runnable that, when run, rebuilds a system service name from a byte table. It looks that service
 * up on the activity held by the owner's owner and casts it to InputMethodManager, then hides the
 * soft keyboard for the target view's window.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardHider2 implements Runnable 
{
    private TouchForwarder owner;
    private final View targetView;
    
    private static final byte[] ENCODED_SERVICE_NAME = new byte[] {
    	67, 78, 102, -107, 8, 5, 8, 2, -18, 17, -5, 18,
    	-9, 10, -8
    };
    
    KeyboardHider2(TouchForwarder owner, View view) {
        this.owner = owner;
        this.targetView = view;
    }
    
    @Override
    public final void run() {
    	Activity activity = owner.owner.act;
		// decode the service name, then hide the soft keyboard
		byte[] encoded = ENCODED_SERVICE_NAME;
		// The first table entry read is at index 4, because index is pre-incremented before each
		// use.
		int index = 3;
		int pos = 0;
		int last = 12 - 1;
		int value = 105;
		byte[] decoded = new byte[last + 1];
		// The first output byte is the fixed start value. Each later byte adds the next table
		// entry and subtracts 3 from the running value, and the loop stops after twelve bytes, so
		// only part of the table is read.
		do {
			decoded[pos] = (byte) value;
			if (pos++ == last) {
				break;
			}
			value = value + encoded[++index] - 3;
		} while (true);
		((InputMethodManager)activity.getSystemService(new String(decoded, 0))).hideSoftInputFromWindow(targetView.getWindowToken(), 2);
	}
}
