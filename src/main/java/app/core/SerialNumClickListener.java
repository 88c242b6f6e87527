/*
 * Handles the confirm click on a serial-number keypad screen. When input exists, it closes the
 * keypad and fills the screen's result intent with the typed value (encrypted when encryption is
 * enabled), keypad type, field name, display value, length and extra data. It then sets the
 * result, clears pending handler messages and finishes the screen. All extra names and log texts
 * are produced at run time by decodeString from the shared byte table.
 */
package app.core;

import android.view.View;

import com.melvivio.nfilter.NFilterSerialNum;

public final class SerialNumClickListener implements View.OnClickListener
{
    private NFilterSerialNum serialNum;
    /**
     * decodeString reads signed deltas from this table, and selected entries also serve as offset
     * arguments. Changing any byte therefore changes both the decoded strings and the offsets
     * taken from it.
     */
    private static final byte[] encodedStrings = {22, -122, -13, 117, 4, 11, -8, -5, -6, -4, 4, 8, 7, -9, 7, -13, 12, 4, 11, -8, -5,
            41, -41, 11, 15, -17, -19, 4, 84, -26, 0, 26, -10, 35, -28, 11, -8, -5, 42, -29, -19, 19, 57, -76, 2, -3,
            16, 60, 9, -80, 4, 11, -8, -5, 41, -41, 11, 15, -17, -19, 4, 84, -26, 0, 26, -10, 35, -28, 11, -8, -5, 42,
            -29, -19, 19, 57, -62, 5, -11, -7, 14, 60, 9, -80, 4, 11, -8, -5, 41, -41, 11, 15, -17, -19, 4, 84, -26, 0,
            26, 4, 11, -8, -5, -6, -4, 4, -9, 3, 4, -9, -6, 15, -9, 11, -1, 3, -19, 19, -10, 35, -28, 11, -8, -5, 42,
            -29, -19, 19, 65, -26, 0, 26, -4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -44, -5, -6, 15, -9,
            -6, 55, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -9, 11, -1, 3, -19, 19, 65, -26, 0, 26, -9, 11, -1, 3,
            -19, 19, 13, -12, 8, -9, 11, 31, -29, -19, 19, 65, -26, 0, 26, 4, 11, -8, -5, 26, -17, -19, 4, 40, -25, -9,
            7, -13, 12, 72, -26, 0, 26, 1, 43, -41, 3, 6, -8, 67, -46, -19, 4, -18, 87, -86, 77, 9, -30, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, -35, -3, -8, 15, -13, 31, -18, -13, 9, 8, -11, 30, -39, 8, 77, -78,
            8, 18, -27, -1, 66, -49, -16, 4, 12, -3, -18, 6, -17, 8, 0, -12, 21, 3, -19, 19, 4, 11, -8, -5, 32, -33, -3,
            5, 12, -11, 24, -36, 4, 4, 11, -8, -5, -6, -4, 4, 8, 7, -9, 7, -13, 12, 72, -26, 0, 26, -4, -14, 14, -9, 11,
            -1, 3, -19, 19};

    /**
     * Mutable static that is OR-ed into some index offsets, for example 112 | 6 = 118.
     */
    private static int keyOffset = 112;

    public SerialNumClickListener(NFilterSerialNum serialNumActivity)
    {
        this.serialNum = serialNumActivity;
    }

    @Override
    public final void onClick(View v)
    {
        DebugLog3.logInfo(decodeString(encodedStrings[11], encodedStrings[224], 38),
                decodeString(encodedStrings[4], 0x60 | encodedStrings[4], encodedStrings[77]));
        DebugLog3.logInfo(decodeString(encodedStrings[11], encodedStrings[224], 38),
                decodeString(encodedStrings[41], keyOffset | 6, encodedStrings[4])
                        + serialNum.inputLength);

        // The service check runs before the empty-input return, so it happens even when nothing
        // was typed.
        if (NFilterSerialNum.isServiceCheckEnabled(serialNum))
            new ServiceRunningChecker(serialNum).ensureServiceRunning(false);

        // With no input the click does nothing more: the screen stays open and no result is set.
        if (serialNum.inputLength == 0)
            return;
        serialNum.keypad.close();
        // The plain input is stored first. The same decoded key is written again below, so the
        // encrypt flag decides its final value.
        NFilterSerialNum.getResultIntent(serialNum)
                .putExtra(decodeString(
                        encodedStrings[263], 219, encodedStrings[4]),
                        serialNum.inputValue);

        // When an encryption key is set, the encrypted input is also stored under a second extra
        // name.
        if (NFilterSerialNum.getEncryptKey(serialNum) != null) {
            NFilterSerialNum.getResultIntent(serialNum).putExtra(
                    decodeString(encodedStrings[298], encodedStrings[263], encodedStrings[4]),
                            new String(CryptoUtils.getInstance().encryptSafe(serialNum.inputValue)));
        }

        DebugLog3.logInfo(decodeString(encodedStrings[11], encodedStrings[224], 38),
                decodeString(encodedStrings[298] - 1, 200, encodedStrings[5]) +
                        NFilterSerialNum.isEncryptEnabled(serialNum));

        // With encryption enabled, the input key is overwritten with the encrypted bytes as a
        // String; otherwise the plain value is stored again.
        if (NFilterSerialNum.isEncryptEnabled(serialNum)) {
            DebugLog3.logInfo(decodeString(encodedStrings[11], encodedStrings[224], 38),
                    decodeString(encodedStrings[4], 0x11a | encodedStrings[4], encodedStrings[5]));
            NFilterSerialNum.getResultIntent(serialNum).putExtra(
                    decodeString(
                            encodedStrings[263], 219, encodedStrings[4]),
                    new String(CryptoUtils.getInstance().encryptSafe(serialNum.inputValue)));
        } else {
            DebugLog3.logInfo(decodeString(encodedStrings[11], encodedStrings[224], 38),
                    decodeString(encodedStrings[107], keyOffset | 0x8d, encodedStrings[5]));
            NFilterSerialNum.getResultIntent(serialNum)
                    .putExtra(decodeString(
                            encodedStrings[263], 219, encodedStrings[4]),
                        serialNum.inputValue);
        }

        NFilterSerialNum.getResultIntent(serialNum)
                .putExtra(
                        decodeString(-encodedStrings[209], 212, -encodedStrings[25]),
                        NFilterSerialNum.getKeypadType(serialNum));

        NFilterSerialNum.getResultIntent(serialNum)
                .putExtra(
                        decodeString(-encodedStrings[34], encodedStrings[30], encodedStrings[41]),
                        NFilterSerialNum.getFieldName(serialNum));

        NFilterSerialNum.getResultIntent(serialNum)
                .putExtra(decodeString(encodedStrings[192], 137, encodedStrings[24]),
                        serialNum.displayValue);
        DebugLog3.logInfo(decodeString(encodedStrings[11], encodedStrings[224], 38),
                decodeString(-encodedStrings[270], 0x80, encodedStrings[24]) + serialNum.displayValue);
        // The length is stored as an int, and the log below reads it back with getIntExtra using a
        // default of 0.
        NFilterSerialNum.getResultIntent(serialNum).putExtra(decodeString(encodedStrings[298], encodedStrings[298] | 0x122, encodedStrings[4]), serialNum.inputLength);
        NFilterSerialNum.getResultIntent(serialNum).putExtra(decodeString(-encodedStrings[39], 38, encodedStrings[46]), serialNum.resultData);
        // Encoded data is added only when present, while the extra data is always added even if
        // null.
        if (NFilterSerialNum.getEncodedData(serialNum) != null) {
            NFilterSerialNum.getResultIntent(serialNum).putExtra(decodeString(encodedStrings[33] - 1, 131, encodedStrings[222]),
                    new String(NFilterSerialNum.getEncodedData(serialNum)));
        }
        NFilterSerialNum.getResultIntent(serialNum).putExtra(decodeString(encodedStrings[33],
                186, encodedStrings[30]),
                NFilterSerialNum.getExtraData(serialNum));
        // -1 is Activity.RESULT_OK, so every extra must be in the intent before this call.
        serialNum.setResult(-1, NFilterSerialNum.getResultIntent(serialNum));
        // These three identical calls write the same decoded pair three times, and the block
        // repeats after the next logs.
        DebugLog3.logInfo(decodeString(37, 314, encodedStrings[28]),
                decodeString(37, 0x13a, encodedStrings[28]));
        DebugLog3.logInfo(decodeString(37, 314, encodedStrings[28]),
                decodeString(37, 0x13a, encodedStrings[28]));
        DebugLog3.logInfo(decodeString(37, 314, encodedStrings[28]),
                decodeString(37, 0x13a, encodedStrings[28]));
        DebugLog3.logInfo(decodeString(encodedStrings[11], encodedStrings[224], 38),
                decodeString(encodedStrings[30], 0xb8 | encodedStrings[30], encodedStrings[156]));
        // Reads the display value back using the same decoded key as the put above, so both calls
        // must keep identical arguments.
        DebugLog3.logInfo(decodeString(encodedStrings[11], encodedStrings[224], 38),
                decodeString(-encodedStrings[270], 147, encodedStrings[24]) + NFilterSerialNum
                        .getResultIntent(serialNum)
                        .getStringExtra(decodeString(encodedStrings[192], 137, encodedStrings[24])));
        DebugLog3.logInfo(decodeString(encodedStrings[11], encodedStrings[224], 38),
                decodeString(encodedStrings[0], 301, encodedStrings[4]));
        DebugLog3.logInfo(decodeString(encodedStrings[11], encodedStrings[224], 38),
                decodeString(encodedStrings[284] - 1, -encodedStrings[25], encodedStrings[4]) + NFilterSerialNum
                        .getResultIntent(serialNum)
                        .getIntExtra(decodeString(encodedStrings[298], encodedStrings[298] | 0x122, encodedStrings[4]), 0));
        DebugLog3.logInfo(decodeString(37, 314, encodedStrings[28]),
                decodeString(37, 0x13a, encodedStrings[28]));
        DebugLog3.logInfo(decodeString(37, 314, encodedStrings[28]),
                decodeString(37, 0x13a, encodedStrings[28]));
        DebugLog3.logInfo(decodeString(37, 314, encodedStrings[28]),
                decodeString(37, 0x13a, encodedStrings[28]));
        // Removes queued messages with what 100 so none of them is delivered after the screen
        // finishes.
        serialNum.handler.removeMessages(100);
        serialNum.finish();
    }

    // Builds a string by walking the delta table from the given offsets.
    private static String decodeString(int sizeOffset, int indexOffset, int valueOffset) {
        // The length is 38 - sizeOffset and the first character is 116 - valueOffset. Each later
        // character subtracts the next table entry, starting at index 318 - indexOffset; for
        // indexOffset 219 the first read is table[99]. sizeOffset 37 gives one character and no
        // table read. sizeOffset 38 throws on result[0], and any larger value throws
        // NegativeArraySizeException.
        int size = 38 - sizeOffset;
        byte[] table = encodedStrings;
        int pos = 0;
        int idx = 317 - indexOffset;
        int value = 116 - valueOffset;
        byte[] result = new byte[size];
        int last = size - 1;
        // Writes first and stops at last, so a string of size characters uses exactly size - 1
        // table reads.
        while (true) {
            idx++;
            result[pos] = (byte) value;
            // The hibyte-0 String constructor maps each byte b to the character b & 0xff.
            if (pos == last) return new String(result, 0);
            pos++;
            value -= table[idx];
        }
    }
}
