/*
 * Handles a click by opening the keypad package's confirmation dialog with five parameters. Two
 * values are the integers given to the constructor; all keys and the other values are rebuilt from
 * encodedText by decodeText.
 */
package app.core;

import android.view.View;

import com.melvivio.nfilter.NFilterSerialNum;

import java.util.HashMap;
import java.util.Map;

public final class ParamSubmitListener implements View.OnClickListener {
    /**
     * Used only ORed with 0xD542 to form one seed. It gives 54770 while seedBase is 176, so
     * changing it changes that decoded key.
     */
    private static int seedBase = 176;
    private NFilterSerialNum serialNum;
    private final int firstValue;
    private final int secondValue;
    private final static short[] encodedText = {95, 42, 122, 101, 1514, 1499, 1523, 1510, 1505, -3801, -2555, 6552,
            3584, -17756, 1457, 1494, 1547, 1477, 1585, 17756, -21, -13199, 17636, -265, 4676, 1523, 1501, 1520, 1519,
            1523, 1488, 1522, 1506, 1513, 1555, 1517, 1525, 1516, 1494, 1558, 1517, 5317, 1516};

    public ParamSubmitListener(NFilterSerialNum parentClass, int first, int second) {
        this.serialNum = parentClass;
        this.firstValue = first;
        this.secondValue = second;
    }

    @Override
    public final void onClick(View v) {

        DialogHelper dialog = new DialogHelper(this.serialNum, NFilterSerialNum.getKeypadPackage(this.serialNum));

        Map<String, String> params = new HashMap<String, String>();
        // Wrapping String.valueOf in a StringBuilder yields the same text as String.valueOf alone.
        params.put(decodeText(6, 13, 54761), new StringBuilder(String.valueOf(firstValue)).toString());
        params.put(decodeText(4, 6, 54751), new StringBuilder(String.valueOf(secondValue)).toString());
        params.put(decodeText(3, 17, 54753), decodeText(14, 33, 10837));
        params.put(decodeText(0, 0, 54758), decodeText(0, 1, 0));
        params.put(decodeText(4, 38, seedBase | 0xD542), decodeText(0, 18, 2157));
        dialog.showConfirmDialog(params);
    }

    // 인코딩된 표에서 size + 2 글자를 복원한다
    private static String decodeText(int size, int start, int seed) {
        // Writes the first character as 54869 - seed. Each following character is the previous
        // value minus encodedText[42 - start + j], plus 1512, so start and size must keep those
        // indexes within the 43-entry table. The char cast keeps the low 16 bits.
        char[] charArray = new char[size + 2];
        int value = 54869 - seed;
        int index = 41 - start;
        for (int j = 0; ; j++) {
            charArray[j] = (char) value;
            index++;
            if (j == charArray.length - 1)
                break;
            value = value - encodedText[index] + 1512;
        }
        return new String(charArray);
    }
}
