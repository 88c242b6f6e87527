/*
 * Records one digit press on a KeypadScreen. It maps the button's tag through values, finds that
 * value's index in options, and hides that index at a random slot inside a row of random numbers.
 * The resulting digit string goes into digitCodes, and the first byte of an encrypted copy of the
 * value goes into digitBuffer, both at digitCount, which then advances. All codes recorded so far
 * are joined and passed to config.setExtra before KeypadScreen.writeEntries runs. Presses are
 * ignored once digitCount reaches digitLimit.
 */
package app.core;

import android.view.View;

final class DigitClickListener implements View.OnClickListener {

    private KeypadScreen state;
    private final int options[];
    private final int values[];

    DigitClickListener(KeypadScreen app, int values1[], int options1[]) {
        state = app;
        values = values1;
        options = options1;
    }

    @Override
    public final void onClick(View source) {
        int pos;
        int val_pos;
        String ivs;
        String keymap = "";
        // This stops writes past the digitLimit slots of digitBuffer and digitCodes.
        if (state.digitLimit == state.digitCount) {
            return;
        }
        state.updateActivityTimestamp();
        // The first random byte sets how many random numbers are drawn, and the second chooses the
        // slot that receives the digit. Masking with 0xff keeps both in the range 0–255.
        byte rand[] = state.validator.randomBytes(1, 10);
        pos = rand[0] & 0xff;
        val_pos = rand[1] & 0xff;

        int keys[] = CryptoUtils.getInstance().randomUnsignedBytes(pos);
        // The view's tag must be an Integer index into values.
        Integer value = values[((Integer) source.getTag()).intValue()];
        short base = encodedStrings[17];
        int offset = 0xc724 | base;
        DebugLog3.logInfo(decodeString(seed - 5, 50994, encodedStrings[17]),
                String.valueOf(decodeString(base, offset, offset & 0xf8))
                        + String.valueOf(value));
        // If the value is absent from options, digit stays -1, and -1 is written into the key row.
        int digit = -1;
        for (int i = 0; i < options.length; i++)
            if (value.intValue() == options[i]) {
                digit = i;
                break;
            }

        // Example: keys {4, 7, 1} with val_pos 1 and digit 3 become {4, 3, 1}, so keymap is "431".
        keys[val_pos] = digit;
        for (int i = 0; i < keys.length; i++)
            keymap = String.valueOf(keymap) + keys[i];

        String keycode = keymap;
        short cryptoBase = encodedStrings[14];
        // Only byte 0 of the encrypted output is kept for this press.
        state.digitBuffer[state.digitCount] = CryptoUtils.getInstance()
                .encryptWithKey(
                        decodeString(cryptoBase, 0xc761 | cryptoBase, 41),
                        String.valueOf(values[((Integer) source.getTag()).intValue()])
                                .getBytes())[0];
        state.digitCodes[state.digitCount] = keycode;
        state.digitCount++;
        String numberString = "";
        // This rebuilds the full string on every press by joining digitCodes[0] to
        // digitCodes[digitCount-1] in entry order.
        for (int i = 0; i < state.digitCount; i++)
        if (!state.digitCodes[i].equals(null)) numberString = String.valueOf(numberString)
                + state.digitCodes[i];
        else {
            String tag = decodeString(-encodedStrings[12], 50986, encodedStrings[14]);
            int logSeed = seed & 0x17;
            short logBase = encodedStrings[17];
            DebugLog3.logInfo(tag, decodeString(logSeed, logBase, logBase | 0x11));
        }
        ivs = numberString;
        // getBytes uses the platform default charset.
        state.config.setExtra(ivs.getBytes());
        KeypadScreen.writeEntries(state, 0L);
    }

    private static int seed = 12;
    private static final short encodedStrings[] = { 77, -33, 122, -127, 1, 1, 1, 1, 1, 1, 1, 1, -9,
            -19, 6, -71, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -30, -3293, -1695, 19460, -15052, 4324,
            0x1c, 10700, -21518, 21518, -14491, -3936, -40, 35, 3, 8, -15, 13, 3, 5, -10, -27, 37,
            -10, 1, 19
    };

    // Rebuilds a string of (16 - i) chars from the running deltas in encodedStrings.
    private static String decodeString(int i, int j, int k) {
        short encodedData[] = encodedStrings;
        // The first delta is read from index 45 - k, because pos is incremented before each read.
        int pos = 0x2c - k;
        int bufferIdx = -1;
        // The first char is 51096 - j cut to 16 bits; each later char adds the next table entry to
        // the previous value.
        int ival = 51096 - j;
        char buffer[] = new char[16 - i];
        int last = buffer.length - 1;
        while (true) {
            pos++;
            bufferIdx++;
            buffer[bufferIdx] = (char) ival;
            if (bufferIdx == last) return new String(buffer);
            ival += encodedData[pos];
        }
    }

}
