/*
 * On click, opens a confirmation dialog for an NFilterNum keypad and hands it a map built from
 * five puts. The keys and most values are strings rebuilt by decode from a fixed short table. Two
 * of the values are this listener's first and second numbers as decimal text. Each decode result
 * depends only on its arguments, the table and the static seed.
 */
package app.core;

import android.view.View;

import com.melvivio.nfilter.NFilterNum;

import java.util.HashMap;
import java.util.Map;

public final class NFilterClickListener implements android.view.View.OnClickListener {
    private static final short[] ENCODED = {40, -21, 119, -25, 1514, 1499, 1523, 1510, 1505, -3801, -2555, 6552, 3584,
            -17756, 1457, 1494, 1547, 1477, 1585, 17756, -21, -13199, 17636, -265, 4676, 1523, 1501, 1520, 1519, 1523,
            1488, 1522, 1506, 1513, 1555, 1517, 1525, 1516, 1494, 1558, 1517, 5317, 1516};
    /**
     * seed is static and mutable, and several decode arguments in onClick are computed from it.
     * Any write to it changes the strings every instance builds.
     */
    private static int seed = 10;
    private NFilterNum nFilterNum;
    private final int first;
    private final int second;

    public NFilterClickListener(NFilterNum nFilterNum, int first, int second) {
        this.nFilterNum = nFilterNum;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        DialogHelper dialogHelper = new DialogHelper(this.nFilterNum, NFilterNum.getKeypadPackage(this.nFilterNum));
        Map<String, String> map = new HashMap<>();
        // With seed 10, extra is 6, so this key is 8 chars long.
        map.put(decode(24, 54761, seed - 4), new StringBuilder(String.valueOf(this.first)).toString());
        // With seed 10, offset is 10 | 0x15 = 31 and base is 0xd5c0 | 31 = 0xd5df. So base & 4 is
        // 4, and the next key is six chars long.
        int offset = seed | 0x15;
        int base = 0xd5c0 | offset;
        map.put(decode(offset, base, base & 4), new StringBuilder(String.valueOf(this.second)).toString());
        map.put(decode(seed << 1, 54753, 3), decode(4, 10837, seed + 4));
        map.put(decode(37, 54758, 0), decode(36, 0, 0));
        map.put(decode(-1, 54770, 4), decode(19, 2157, 0));
        dialogHelper.showConfirmDialog(map);
    }

    // Builds a string of (extra + 2) chars from the encoded table.
    private static String decode(int offset, int base, int extra) {
        int length = extra + 2;
        int pos = 0;
        short[] data = ENCODED;
        // The first char comes from the start value alone, and index is bumped before its first
        // use, so table reads begin at entry offset + 5. For example, offset -1 starts at entry 4.
        int index = offset + 4;
        // base alone fixes the first char, as 54869 - base.
        int current = 54869 - base;
        char[] chars = new char[length];
        int last = length - 1;
        while (true) {
            chars[pos] = (char) current;
            index++;
            if (pos == last) {
                return new String(chars);
            }
            pos++;
            // Each later char is the previous char minus the next table entry plus 1512, cut to 16
            // bits by the char cast.
            current = current - data[index] + 1512;
        }
    }
}
