/*
 * Runnable that checks whether the owner's guard service is running and, if not, starts a service
 * with an intent. The intent's action and the key of its one int extra come from the byte table.
 * Afterwards it shows a short toast whose text is also decoded from the table.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class ServiceStartRunnable implements Runnable {

    private static final byte encodedStrings[] = {44, 9, 53, 59, 17, 3, -58, 59, 19, 2, -1, 0, -49, 79, -69,
            74, -9, 18, 9, -8, -1, 7, -50, 74, 6, -14, 22, 7, 7, 22, -6, 11, 4, 38, -14, 22, 7, -79, 41,
            51, 2, -1, 0, -50, 48, -51, 38, 50, 11, -6, 18, -8, 14, 8, 3, -64 };
    private EnvironmentChecker owner;

    ServiceStartRunnable(EnvironmentChecker owner) {
        this.owner = owner;
    }

    public final void run() {
        if (!owner.isGuardServiceRunning()) {
            byte encodedStr = encodedStrings[11];
            Intent intent = new Intent(decodeString(encodedStr, encodedStr, encodedStr));
            // The extra's value is 2; the key and the action are both built by decodeString from
            // different table offsets.
            intent.putExtra(decodeString(encodedStrings[8], -encodedStrings[10], 24), 2);
            owner.context.startService(intent);
            Context context = owner.context;
            byte seed = encodedStrings[53];
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(context, decodeString(-encodedStrings[10], seed, seed | 0x15), 0).show();
        }
    }

    // Decodes a string from the encoded table: each byte is the previous one plus a table delta minus 5.
    private static String decodeString(int lengthOffset, int seed, int index) {
        // The seed sets the first byte, lengthOffset sets the length as 25 minus it, and reading
        // starts four entries past index. The table must therefore hold length minus 1 bytes from
        // that point.
        int value = 99 - seed * 2;
        int pos = 0;
        byte[] source = encodedStrings;
        int length = 25 - lengthOffset;
        int src = index + 4;
        byte[] decoded = new byte[length];
        int last = length - 1;
        while (true) {
            decoded[pos] = (byte) value;
            // It returns right after writing the last byte, so the final value needs no table
            // read.
            if (pos == last) {
                return new String(decoded, 0);
            }
            byte delta = source[src];
            pos++;
            src++;
            value = delta + value - 5;
        }
    }
}
