/*
 * Hides the soft keyboard for the host's editText2 window. It looks up a system service on the
 * host activity, under a name rebuilt from encodedBytes, casts it to InputMethodManager, and calls
 * hideSoftInputFromWindow.
 */
package app.core;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardRunnable 
implements Runnable 
{
	private static final byte[] encodedBytes =
     {
          (byte) 0x00000039,
          (byte) 0xffffff83,
          (byte) 0x00000034,
          (byte) 0x0000006c,
          (byte) 0x00000008,
          (byte) 0x00000005,
          (byte) 0x00000008,
          (byte) 0x00000002,
          (byte) 0xffffffee,
          (byte) 0x00000011,
          (byte) 0xfffffffb,
          (byte) 0x00000012,
          (byte) 0xfffffff7,
          (byte) 0x0000000a,
          (byte) 0xfffffff8,
     };
	
	private ActionModeHost host;
	
	HideKeyboardRunnable(ActionModeHost host)
	{
		this.host = host;
	}
	
	@Override
	public final void run() 
	{
	    final Activity activity = this.host.act;
	    // Decode the system service name from the byte table
	    byte[] source = encodedBytes;
	    int value = 105;
	    int sourceIndex = -1 + 4;
	    int index = -1;
	    byte[] decoded = new byte[12];
	    // Each next character is the previous one plus a table entry minus 3, starting at table
	    // index 4. The loop stops once all 12 characters are written.
	    while (true)
	    {
	        index++;
	        sourceIndex++;
	        decoded[index] = (byte) value;
	        if (index == 11)
	        {
	            break;
	        }
	        value = source[sourceIndex] + value - 3;
	    }
	    final InputMethodManager keyboard = 
        (InputMethodManager)activity.
        getSystemService((new String(decoded, 0)));
	    // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so the keyboard stays up only if it was
	    // shown with SHOW_FORCED.
	    keyboard.hideSoftInputFromWindow(this.host.editText2.getWindowToken(), 
          2);
	}

}
