/*
 * On submit, opens a confirmation dialog on the NFilterChar screen and passes it a map of five
 * string pairs. Two values are the configured minimum and maximum as decimal strings; all keys and
 * the other values are rebuilt by decode from the ENCODED table.
 */
package app.core;

import android.view.View;
import android.view.View.OnClickListener;

import com.melvivio.nfilter.NFilterChar;

import java.util.HashMap;
import java.util.Map;

public final class SubmitClickListener 
implements OnClickListener 
{
    private static final short[] ENCODED =
       {
          3, -52, -21, 35, -1514, -1499, -1523, -1510, -1505, 3801, 2555, -6552, -3584,
          17756, -1457, -1494, -1547, -1477, -1585, -17756, 21, 13199, -17636, 265, -4676,
          -1523, -1501, -1520, -1519, -1523, -1488, -1522, -1506, -1513, -1555, -1517,
          -1525, -1516, -1494, -1558, -1517, -5317, -1516
       };
    
    /**
     * Read only in onClick, where it is shifted right by two and used as the offset argument of
     * one decode call.
     */
    private static int offsetSource = 82;

	private NFilterChar nFilterChar;
	private final int minValue;
	private final int maxValue;
	
	public SubmitClickListener(NFilterChar nFilterChar, final int minValue, final int maxValue)
	{
		this.nFilterChar = nFilterChar;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
	@Override
	public final void onClick(View v) 
	{
	    final DialogHelper dialog = 
             new DialogHelper(this.nFilterChar, 
                     NFilterChar.getTextColor(this.nFilterChar));
	    
	    final Map<String, String> valuesMap = new HashMap<String, String>();
		valuesMap.put(decode(25, 6, 9), 
				String.valueOf(this.minValue));
		valuesMap.put(decode(32, ENCODED[0] + 1, 19), 
				String.valueOf(this.maxValue));
		valuesMap.put(decode(ENCODED[20], ENCODED[0], 17), 
				decode(5, 14, 43933));
		valuesMap.put(decode(38, 0, 12), 
				decode(37, 0, 54770));
		valuesMap.put(decode(0, 4, 0), 
				decode(offsetSource >>> 2, 0, 52613));
	  	
	  	dialog.showConfirmDialog(valuesMap);
	}

    // Builds a string from a start character and the running deltas stored in ENCODED
    private static String decode(int offset, int extraLength, int base)
    {
      // Emits extraLength + 2 characters. The first is base + 99, and each next one is the
      // previous plus the ENCODED entry, starting at offset + 4, plus 1512, so offset chooses
      // where the run of deltas begins.
      int index = 0;
      short[] sa = ENCODED;
      int length = extraLength + 2;
      int value = base + 99;
      int sourceIndex = offset + 4;
      char[] caOut = new char[length];

      for (;;)
      {
        caOut[index++] = ((char) value);
        if (index == length)
        {
          return new String(caOut);
        }
        value = sa[sourceIndex] + value + 1512;
        sourceIndex++;
      }
    }

}
