/*
 * Close button handler for the numeric filter screen: it closes the keypad and drops queued
 * handler messages with what 100. It then returns the activity's Intent with result code 0
 * (RESULT_CANCELED) and one int extra of 110, and finishes the activity.
 */
package app.core;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.melvivio.nfilter.NFilterNum;

public final class CloseClickListener 
implements OnClickListener
{
	private static final byte[] BYTES =
	{
	  107, 87, 35, 119, 3, -12, 12, -1, -6, 8, 2
	};

	private NFilterNum filterNum;
	
	public CloseClickListener(NFilterNum filterNum)
	{
		this.filterNum = filterNum;
	}
	
	@Override
	public final void onClick(View v) 
	{
	    this.filterNum.keypad.close();
	    // Clearing these before finish keeps a queued what-100 message from reaching the handler
	    // after the screen is gone.
	    this.filterNum.handler.removeMessages(100);
	    Intent intent = this.filterNum.getIntent();
	    // Decode the extra key from the byte table
	    int step = BYTES[7] + 1;
	    int length = 8 - step * 2;
	    int index = 0;
	    byte[] source = BYTES;
	    int sourceIndex = 4 - step * 3;
	    int value = 67 - step * 2;
	    byte[] decoded = new byte[length];
	    int last = length - 1;
	    // Builds the extra key one character at a time. Each next value is the previous one minus
	    // a BYTES entry plus one, and the extra is set once the last slot is filled.
	    while (true)
	    {
	        decoded[index] = (byte) value;
	        if (index == last)
	        {
	            intent.putExtra((new String(decoded, 0)), 110);
	            this.filterNum.setResult(0, intent);
	            this.filterNum.finish();
	            return;
	        }
	        byte delta = source[sourceIndex];
	        index++;
	        sourceIndex++;
	        value = -delta + value + 1;
	    }
	}
}
