package app.core;

import android.view.View;

/**
 * OnClickListener for the keys of the host control bar. Each click records the
 * key's tag in the current permutation, caches the input and writes the
 * collected parts to the host's output.
 */
final class ButtonClickListener2 implements View.OnClickListener
{
    /**
     * The table is read only through decodeString and as argument values passed to it.
     */
    private static final short[] table = new short[]{
            97, 106, -44, -34, -19, 6,
            -71, 30, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0,
            -30, 1, 1, 1, 1, 1,
            1, 1, 1, -9, -72, 57,
            -2, 15, -32, 13, 6, -63,
            1, 5, 70, -5, -28, 33,
            -2, -9, 5, -7, -63, 1,
            5, 57, -2, 15, -50, 55,
            -5, -15, 14, -75, 1,
            -9, 30, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, -30, -3293, -1695, 19460,
            -15052, 4324, 28, 10700, -21518, 21518,
            -14491, -3936, -1, -43, 41, -3,
            -6, 8, -40, 35,
            3, 8, -15, 13,
            10, -36, 35, -9,
            -2, 2, 5, -13,
            11, -33, 26, 20,
            -41, 17, 3, -68,
            30, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, -30,
            5, -10, 1, 19,
            -88, 30, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            -30, 3, 5, -10,
            -27, 37, -10, 1,
            19
    };
    private static int key = 86;

    private KeypadScreen host;

    /**
     * The values the keys map to.
     */
    private final int[] values;

    /**
     * Creates a new instance of this class with the required values.
     *
     * @param view   The host view linking back to accessible core functionality.
     * @param values The values the keys map to.
     */
    ButtonClickListener2(KeypadScreen view, int[] values)
    {
        this.host = view;
        this.values = values;
    }

    @Override
    public final void onClick(View view)
    {
        // prepare runs before the full-cache check, so it happens on every click, even when the
        // input is then ignored.
        host.updateActivityTimestamp();

        // Abort if the cached values are full.
        if (host.digitLimit == host.digitCount) {
            return;
        }
        
        // Pick the permutation and the position within it
        byte[] rand = host.validator.randomBytes(1, 10);
        // Masking turns the signed bytes into indexes from 0 to 255.
        int idx = rand[0] & 0xff;
        int idx2 = rand[1] & 0xff;
        
        // Get the current permutation
        int[] currentPermutation = CryptoUtils.getInstance().randomUnsignedBytes(idx);
        
        if (host.debug)
        {
            // Get the tag set for this view
            Integer viewTag = (Integer) view.getTag();

            // In debug mode the permutation gets the tag's position in values, not the tag itself.
            DebugLog3.logInfo(decodeString(table[8], -table[96], 50994), decodeString(136, table[7] - 1, 50980) + viewTag);
            
            // Determine which position in the allowed values contains this tag
            int index = -1;
            // index stays -1 when the tag is not in values, and that -1 is then written into the
            // permutation.
            for(int i = 0; i < values.length; i++)
            {
                if (viewTag == values[i])
                {
                    index = i;
                    break;
                }
            }

            DebugLog3.logInfo(decodeString(table[8], -table[96], 50994), decodeString(table[108], -table[143], 50991) + index);

            // Update the current permutation
            currentPermutation[idx2] = index;

            DebugLog3.logInfo(decodeString(table[29], table[144] + 1, 50985), decodeString(45, key & 0x38, 50991) + host.debug);
            DebugLog3.logInfo(decodeString(table[29], table[144] + 1, 50985), decodeString(136, table[7] - 1, 50980) + (Integer) view.getTag());
            DebugLog3.logInfo(decodeString(table[29], table[144] + 1, 50985), decodeString(112, table[8], 0xc722 | table[8]) + view.getTag().toString());
        }
        else 
        {
            // Update the current permutation
            currentPermutation[idx2] = (Integer) view.getTag();
        }
        
        // Get the string for the permutation
        String permutationString = "";
        // Entries are joined with no separator, so {3, 10, 2} gives "3102".
        for(int i = 0; i < currentPermutation.length; i++)
        {
            permutationString += currentPermutation[i];
        }
        
        // Debug mode encrypts the tag text, while normal mode uses the tag as an index into
        // values. Only the first byte of the encrypted result is cached.
        if (host.debug)
        {
            // Cache the input based on the tag
            host.digitBuffer[host.digitCount] = CryptoUtils.getInstance().encryptWithKey(decodeString(121, table[90], 0xc744 | table[90]), view.getTag().toString().getBytes())[0];
        }
        else 
        {
            // Cache the input based on the value the tag points to
            host.digitBuffer[host.digitCount] = CryptoUtils.getInstance().encryptWithKey(decodeString(121, table[90], 0xc744 | table[90]), (values[(Integer) view.getTag()] + "").getBytes())[0];
        }

        // Cache the permutation string for later
        host.digitCodes[host.digitCount] = permutationString;

        // Increment the cache count to show there are new cached values
        host.digitCount++;

        // Join the cached parts
        String result = "";
        // The output is rebuilt from every cached part on each click, so each write holds the
        // whole joined input so far.
        for(int i = 0; i < host.digitCount; i++)
        {
            if (!host.digitCodes[i].equals(null)) 
                result += host.digitCodes[i];
            else 
                DebugLog3.logInfo(decodeString(51, table[144] + 1, 50986), decodeString(-table[110], table[41], table[8]));
        }

        // Write the text to the output stream
        host.config.setExtra(result.getBytes());
        
        // Update the fields
        KeypadScreen.writeEntries(host, 0L);
    }

    /**
     * Builds a string from the running sums of the table entries.
     */
    private static String decodeString(int start, int length, int base)
    {
        // The result has 45 - length characters. The first is 51096 - base, and each next one adds
        // table[139 - start + k] for k = 1, 2 and so on. For example, length 40 gives 5
        // characters.
        int index = 139 - start;
        int position = 0;
        short[] data = table;
        int value = 51096 - base;
        int size = 45 - length;
        char[] chars = new char[size];
        int last = size - 1;
        while (true)
        {
            chars[position] = (char) value;
            index++;
            if (position == last)
            {
                return new String(chars);
            }
            position++;
            value += data[index];
        }
    }

}
