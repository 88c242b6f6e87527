/*
 * Reports where a keypad placeholder sits. It reads the placeholder view's window coordinates,
 * builds a seven-character key from a fixed byte table, and passes the key, the keypad helper's x
 * offset and the view's window y coordinate to the input panel's updateMarginsFor.
 */
package app.core;

import com.melvivio.nfilter.NFilterNum;

public final class KeypadPositionReporter implements Runnable {
    private static final byte[] ENCODED = {116, 90, -99, -33, -3, -7, -6, 15, -12, -15};
    private NFilterNum nFilterNum;

    public KeypadPositionReporter(NFilterNum nFilterNum) {
        this.nFilterNum = nFilterNum;
    }

    @Override
    public final void run() {
        int[] location = new int[2];
        NFilterNum.getPlaceholderView(this.nFilterNum).getLocationInWindow(location);
        ActionModeHost actionModeHost = NFilterNum.getInputPanel(this.nFilterNum);
        // Decode the key string from the encoded table
        int index = -1 + 4;
        byte[] data = ENCODED;
        int pos = 0;
        // The first character is this start value. The remaining six come from table entries five
        // through ten, so the loop stays inside the ten-entry table.
        int current = 0 + 112;
        byte[] decoded = new byte[7];
        while (true) {
            decoded[pos] = (byte) current;
            if (pos == 6) {
                // With hibyte 0, each stored byte becomes a char in 0..255. The byte cast keeps
                // only the low eight bits of the running value.
                actionModeHost.updateMarginsFor(new String(decoded, 0), NFilterNum.getKeypadHelper(this.nFilterNum).getOffsetX(), location[1]);
                return;
            }
            index++;
            byte step = data[index];
            pos++;
            // Each next value is the previous value minus the table entry, minus 4 more.
            current = current - step - 4;
        }
    }
}
