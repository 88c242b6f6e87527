/*
 * Turns a click into the keypad activity's final result: after an optional service check and an
 * early return when nothing was typed, it closes the keypad, copies the input, display value,
 * keypad type, field name, length, result and extra data into the result intent, logs some of
 * them, sets RESULT_OK and finishes the activity. Every extra key and log text is rebuilt on each
 * call by decode from DATA, so a put and a later getStringExtra or getIntExtra match only because
 * they pass identical arguments.
 */
package app.core;

import android.app.Activity;
import android.view.View;

import com.melvivio.nfilter.NFilterNum;

/**
 * Handles the click that sets the result of NFilterNum and finishes it.
 *
 */
public final class CertificateViewClickListener implements View.OnClickListener
{
    /**
     * Reference to the keypad activity
     */
    private NFilterNum filter = null;
    /**
     * Each entry minus 3 is the step from one character code to the next in decode; the arguments
     * passed to decode choose which window of entries is walked.
     */
    private static final byte[] DATA = {44, 9, 53, 59, -1, -8, 11, 8, 9, 7, -1, -5, -4, 12, -4, 16, -9, -1, -8, 11, 8,
            -38, 44, -8, -12, 20, 22, -1, -81, 29, 3, -23, -1, -8, 11, 8, 9, 7, -1, 12, 0, -1, 12, 9, -12, 12, -8, 4, 0,
            22, -16, 13, -32, 31, -8, 11, 8, -39, 32, 22, -16, -62, 29, 3, -23, 7, -1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
            3, 3, 3, 3, 3, 47, 8, 9, -12, 12, 9, -52, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 12, -8, 4, 0, 22, -16,
            -62, 29, 3, -23, -5, 38, 6, 11, -12, 16, -33, 42, -5, -74, 81, -5, -15, 30, 4, -63, 52, 19, -1, -9, 6, 21,
            -3, 12, -8, 4, 0, 22, -16, -10, 15, -5, 12, -8, -28, 32, 22, -16, -62, 29, 3, -23, 20, -5, 3, 15, -18, 0,
            22, -16, -1, -8, 11, 8, -29, 36, 6, -2, -9, 14, -21, 39, -1, -1, -8, 11, 8, 9, 7, -1, -5, -4, 12, -4, 16,
            -9, -69, 29, 3, -23, 7, 17, -11, 12, -8, 4, 0, 22, -16};
    /**
     * Not reassigned in this class; it only feeds argument arithmetic such as key & 0x1dc and key
     * >>> 1.
     */
    private static int key = 114;

    /**
     * Constructor
     *
     * @param filter the NFilter
     */
    public CertificateViewClickListener(NFilterNum filter)
    {
        this.filter = filter;
    }

    /**
     * Puts the input results into the result intent, sets it as the result
     * of the keypad activity and finishes it.
     */
    @Override
    public final void onClick(View v)
    {
        // Runs before the empty-input check, so it happens on every click, even ones that then
        // return early.
        if (NFilterNum.isServiceCheckEnabled(filter))
        {
            new ServiceRunningChecker(filter).ensureServiceRunning(false);
        }

        // When filter.inputLength is zero, the click returns before any extra is put, so no result is set
        // and the activity stays open.
        if (filter.inputLength == 0)
            return;

        // Reached only when inputLength is non-zero.
        filter.keypad.close();
        // The plain input value goes into the intent only when encryption is off.
        if (!NFilterNum.isEncryptEnabled(filter))
            NFilterNum.getResultIntent(filter).putExtra(decode(162, key & 0x1dc, DATA[9]), filter.inputValue);

        // This extra is added only when NFilterNum.getEncryptKey(filter) is non-null; the digest bytes become
        // a String through the default charset.
        if (NFilterNum.getEncryptKey(filter) != null)
            NFilterNum.getResultIntent(filter).putExtra(decode(DATA[127], key & 0x1dc, DATA[51]), new String(CryptoUtils.getInstance().digest(filter.inputValue.getBytes())));

        DebugLog3.logInfo(decode(key & 0x1dc, DATA[83] - 1, -DATA[31]), decode(143, 73, DATA[173]) + NFilterNum.isEncryptEnabled(filter));

        if (!NFilterNum.isEncryptEnabled(filter))
            NFilterNum.getResultIntent(filter).putExtra(decode(162, key & 0x1dc, DATA[9]), filter.inputValue);

        NFilterNum.getResultIntent(filter).putExtra(decode(key >>> 1, -DATA[190], DATA[116]), filter.displayValue);
        NFilterNum.getResultIntent(filter).putExtra(decode(DATA[40], DATA[40] | 0x41, DATA[1]), NFilterNum.getKeypadType(filter));
        NFilterNum.getResultIntent(filter).putExtra(decode(155, 67, DATA[13]), NFilterNum.getFieldName(filter));

        DebugLog3.logInfo(decode(key & 0x1dc, DATA[83] - 1, -DATA[31]), decode(key & 0xbc, -DATA[190], -DATA[143]) + filter.displayValue);
        // Stored as an int; the later log reads it back with getIntExtra under the same decode
        // arguments, defaulting to 0 if absent.
        NFilterNum.getResultIntent(filter).putExtra(decode(190, key & 0x1dc, DATA[51]), filter.inputLength);
        NFilterNum.getResultIntent(filter).putExtra(decode(DATA[115], 68, DATA[7]), filter.resultData);
        // Only added when encoded data exists; its bytes become a String through the default
        // charset.
        if (NFilterNum.getEncodedData(filter) != null)
            NFilterNum.getResultIntent(filter).putExtra(decode(DATA[130] - 1, 78, DATA[30]), new String(NFilterNum.getEncodedData(filter)));

        NFilterNum.getResultIntent(filter).putExtra(decode(129, 84, -DATA[171]), NFilterNum.getExtraData(filter));
        // The result has to be set before finish() for the calling activity to receive it.
        filter.setResult(Activity.RESULT_OK, NFilterNum.getResultIntent(filter));

        DebugLog3.logInfo(decode(190, DATA[40], DATA[40]), decode(190, DATA[40], DATA[40]));
        DebugLog3.logInfo(decode(190, DATA[40], DATA[40]), decode(190, DATA[40], DATA[40]));
        DebugLog3.logInfo(decode(190, DATA[40], DATA[40]), decode(190, DATA[40], DATA[40]));
        DebugLog3.logInfo(decode(key & 0x1dc, DATA[83] - 1, -DATA[31]), decode(key | 0xd, DATA[29], DATA[115] - 1));
        // Reads back the display value stored above, using the same decode arguments as its put.
        DebugLog3.logInfo(decode(key & 0x1dc, DATA[83] - 1, -DATA[31]), decode(90, -DATA[190], -DATA[143]) + NFilterNum.getResultIntent(filter).getStringExtra(decode(key >>> 1, -DATA[190], DATA[116])));
        DebugLog3.logInfo(decode(key & 0x1dc, DATA[83] - 1, -DATA[31]), decode(177, key & 0x1dc, DATA[144]) + NFilterNum.getResultIntent(filter).getStringExtra(decode(162, key & 0x1dc, DATA[9])));
        DebugLog3.logInfo(decode(key & 0x1dc, DATA[83] - 1, -DATA[31]), decode(DATA[195], key & 0x1dc, DATA[195]) + NFilterNum.getResultIntent(filter).getIntExtra(decode(190, key & 0x1dc, DATA[51]), 0));
        DebugLog3.logInfo(decode(190, DATA[40], DATA[40]), decode(190, DATA[40], DATA[40]));
        DebugLog3.logInfo(decode(190, DATA[40], DATA[40]), decode(190, DATA[40], DATA[40]));
        DebugLog3.logInfo(decode(190, DATA[40], DATA[40]), decode(190, DATA[40], DATA[40]));

        // Pending messages with code 100 on filter.handler are dropped before finish().
        filter.handler.removeMessages(100);
        filter.finish();
    }

    /**
     * Builds lastIndex + 1 characters: the first has code first + 32, and each next one adds
     * DATA[src] - 3 to the previous, with src starting at 194 - start; for start 162 the walk
     * begins at DATA[32]. lastIndex must be at least 0 and the walk must stay inside DATA.
     */
    private static String decode(int start, int first, int lastIndex)
    {
        int current = first + 32;
        int length = lastIndex + 1;
        int pos = 0;
        int src = 193 - start;
        byte[] data = DATA;
        byte[] chars = new byte[length];
        int end = length - 1;
        while (true)
        {
            chars[pos] = (byte) current;
            if (pos == end)
                break;
            src++;
            pos++;
            current = data[src] + current - 3;
        }
        // The hibyte constructor maps each byte b to the char (0 << 8) | (b & 0xFF), so no charset
        // is involved.
        return new String(chars, 0);
    }
}
