/*
 * Reports where a keypad placeholder sits. It reads the placeholder view's window coordinates,
 * builds a nine-character key from a fixed byte table, and passes the key, the keypad helper's x
 * offset and the view's window y coordinate to the input panel's updateMarginsFor.
 */
package app.core;

import com.melvivio.nfilter.NFilterNum;

public final class KeypadBoundsReporter implements Runnable {
    private static final byte[] ENCODED = {60, 47, -74, 78, -11, 13, -10, 15, -16, -2, 15, -11};
    private NFilterNum nFilterNum;

    public KeypadBoundsReporter(NFilterNum nFilterNum) {
        this.nFilterNum = nFilterNum;
    }

    @Override
    public final void run() {
        int[] location = new int[2];
        NFilterNum.getPlaceholderView(this.nFilterNum).getLocationInWindow(location);
        ActionModeHost actionModeHost = NFilterNum.getInputPanel(this.nFilterNum);
        // Decode the key string from the encoded table
        int pos = 0;
        // The first character is this start value itself. Each later character adds the next table
        // entry to the running value, starting with the table's fifth entry, because index is
        // bumped before its first use.
        int current = 108;
        byte[] data = ENCODED;
        int index = 3;
        byte[] decoded = new byte[9];
        while (true) {
            index++;
            decoded[pos] = (byte) current;
            if (pos == 8) {
                // The String(bytes, hibyte) constructor with hibyte 0 turns each byte into a char
                // in 0..255, taking the low eight bits of each running value.
                actionModeHost.updateMarginsFor(new String(decoded, 0), NFilterNum.getKeypadHelper(this.nFilterNum).getOffsetX(), location[1]);
                return;
            }
            pos++;
            current += data[index];
        }
    }
}
