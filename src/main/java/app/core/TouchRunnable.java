/*
 * Runnable that rebuilds a system service name from a byte table and looks it up on the owner's
 * activity. It casts the service to InputMethodManager, then hides the soft keyboard for the
 * target view's window.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class TouchRunnable implements Runnable 
{
    private PostingTouchListener2 owner;
    private final View targetView;
    
    private static final byte[] ENCODED_SERVICE_NAME = new byte[] {
    	66, -73, -82, 27, -8, -5, -8, -2, 18, -17, 5, -18,
    	9, -10, 8
    };
    
    TouchRunnable(PostingTouchListener2 owner, View view) {
        this.owner = owner;
        this.targetView = view;
    }
    
    @Override
    public final void run() {
    	Activity activity = owner.owner.activity;
		// decode the service name, then hide the soft keyboard
		byte[] encoded = ENCODED_SERVICE_NAME;
		int index = 4;
		// pos starts at -1 because it is pre-incremented before each store, so the first byte
		// lands at index 0.
		int pos = -1;
		int last = 12 - 1;
		int value = 105;
		byte[] decoded = new byte[last + 1];
		// The first byte is the fixed start value. Each later byte subtracts the table entry,
		// starting at index 4, and then 3 from the running value, and the loop stops after twelve
		// bytes.
		do {
			decoded[++pos] = (byte) value;
			if (pos == last) {
				break;
			}
			value = value - encoded[index] - 3;
			++index;
		} while (true);
		((InputMethodManager)activity.getSystemService(new String(decoded, 0))).hideSoftInputFromWindow(targetView.getWindowToken(), 2);
	}
}
