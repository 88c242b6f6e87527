/*
 * Tracks headset state in a static flag that matching broadcasts update and isHeadsetConnected
 * reads, as NFilterButton does. The action to match and the name of the int extra to read are both
 * produced by decodeBytes.
 */
package com.melvivio.nfilter.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HeadSetIntentReceiver  extends BroadcastReceiver {

    /**
     * Shared by all instances; false until the first matching broadcast arrives.
     */
    private static boolean headsetPlugged = false;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(decodeBytes(ENCODED_ACTION_BYTES[31], ENCODED_ACTION_BYTES[13], ENCODED_ACTION_BYTES[13]))) {
            // 0 clears the flag and 1 sets it; any other value, including the -1 used when the
            // extra is absent, leaves it as it was.
            switch (intent.getIntExtra(decodeBytes(ENCODED_ACTION_BYTES[13], ENCODED_ACTION_BYTES[31], ENCODED_ACTION_BYTES[31]), -1)) {
                case 0:
                    headsetPlugged = false;
                    break;
                case 1:
                    headsetPlugged = true;
                    break;
                default:
                    break;
            }
        }
    }

    public static boolean isHeadsetConnected() {
        return headsetPlugged;
    }

    private static final byte[] ENCODED_ACTION_BYTES = {
            (byte) 14,  (byte) 47,
            (byte) 57,  (byte) -55,
            (byte) 6,  (byte) -14,
            (byte) 24,  (byte) -10,
            (byte) 18,  (byte) -5,
            (byte) 19,  (byte) 2,
            (byte) -1,  (byte) 0,
            (byte) -49,  (byte) 64,
            (byte) 10,  (byte) 11,
            (byte) -10,  (byte) 14,
            (byte) 11,  (byte) -65,
            (byte) 56,  (byte) 7,
            (byte) 22,  (byte) -6,
            (byte) 11,  (byte) 4,
            (byte) -59,  (byte) 31,
            (byte) 2,  (byte) 1,
            (byte) 8,  (byte) 20,
            (byte) -9,  (byte) 20,
            (byte) 16,  (byte) -10,
            (byte) 1,  (byte) 14,
            (byte) -9
    };

    // Decodes a string from the byte table.
    private static String decodeBytes(int charSeed, int lengthSeed, int offsetSeed) {
        // The seeds set the layout: start index 8 - offsetSeed*4, length 34 - lengthSeed*29 and
        // first char 115 - charSeed*18; each next char is the previous one plus the table byte
        // minus 5. For instance a lengthSeed of 1 would give 34 - 29 = 5 characters.
        byte[] array = ENCODED_ACTION_BYTES;
        int i = 8 - (offsetSeed << 2);
        int count = 0;
        int bytesLength = 34 - (lengthSeed * 29);
        int prev = 115 - (charSeed * 18);
        byte[] buffer = new byte[bytesLength];
        do {
            buffer[count] = (byte) prev;
            if (++count == bytesLength) {
                return new String(buffer, 0);
            }
            prev = array[i] + prev - 5;
            ++i;
        } while (true);
    }
}
