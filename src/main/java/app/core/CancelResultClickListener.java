/*
 * Handles the click that cancels the NFilterChar screen. It drops pending messages with code 100,
 * builds an extra key from the byte table, and stores 110 under that key in the activity's intent.
 * It then sets a cancel result and finishes the activity.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.melvivio.nfilter.NFilterChar;

public final class CancelResultClickListener implements View.OnClickListener {

    private static final byte[] encodedBytes = {28, 115, 125, -37, -3, 12, -12, 1, 6, -8, -2};
    private NFilterChar activity;

    public CancelResultClickListener(NFilterChar nfc) {
        activity = nfc;
    }

    public final void onClick(View view) {
        activity.messageHandler.removeMessages(100);
        Intent intent = activity.getIntent();
        // The key's length, starting table index and first byte value are all derived from one
        // table entry.
        int step = encodedBytes[7] - 1;
        int index = 3 - step * 3;
        int pos = 0;
        byte[] source = encodedBytes;
        int length = step * 3 + 8;
        int value = 67 - step * 4;
        byte[] decoded = new byte[length];
        // Decodes the result extra key, then returns the cancel result to the caller
        while (true) {
            int current = pos;
            index++;
            pos++;
            decoded[current] = (byte) value;
            // The loop stops once length bytes are written; each later byte is the current value
            // plus the next table byte plus one.
            if (pos == length) {
                intent.putExtra(new String(decoded, 0), 110);
                // Result code 0 is Activity.RESULT_CANCELED.
                activity.setResult(0, intent);
                activity.finish();
                return;
            }
            value = source[index] + value + 1;
        }
    }
}
