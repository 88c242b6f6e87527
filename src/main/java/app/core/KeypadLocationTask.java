/*
 * Lays out the keypad's input row: reads the placeholder view's position on screen, builds a
 * nine-character string from the delta table, and passes it with the helper's X offset and the
 * screen Y to the keypad view's layoutInputs.
 */
package app.core;

import com.melvivio.nfilter.NFilterChar;

public final class KeypadLocationTask implements Runnable {

    private static final byte[] DELTAS = {
            2,
            -89,
            -49,
            71,
            -11,
            13,
            -10,
            15,
            -16,
            -2,
            15,
            -11
    };

    private NFilterChar keypad;

    public KeypadLocationTask(NFilterChar npki) {
        keypad = npki;
    }

    @Override
    public final void run() {

        // Grab keypad location relative to device screen
        int [] location = new int[2];
        NFilterChar.getPlaceholderView(keypad).getLocationOnScreen(location);

        UiHandlerHolder view1 = NFilterChar.getKeypadView(keypad);
        int i = -1 + 4;
        byte [] lut =  DELTAS;
        int j = 0 + 108;
        int k = 0;
        byte [] chars = new byte[9];

        // Starts from 108 and adds DELTAS[4] through DELTAS[11] in turn, storing each running
        // total as one byte until the ninth byte is written.
        while(true)
        {
            i++;
            chars[k] = (byte) j;

            if(k == 8)
            {
                // The String(byte[], int) constructor maps each byte to a char whose high byte is
                // the given 0.
                view1.layoutInputs(new String(chars, 0), NFilterChar.getKeypadHelper(keypad).getOffsetX(), location[1]);
                
                return; 
            }

            k++;
            j += lut[i];
        }
    }
}
