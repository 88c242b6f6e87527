/*
 * Runnable that reads where an NFilterChar's placeholder view sits in its window and builds a
 * string from a fixed byte table. It then passes that string, the keypad helper's x offset and the
 * placeholder's window y coordinate to layoutInputs on the keypad view.
 */
package app.core;

import com.melvivio.nfilter.NFilterChar;

public final class NFilterCharTask implements Runnable {
	private static final byte[] encodedTable = { 80, 41, 34, -122, -2, -6, -5, -1, 14, -11, -14 };
	private NFilterChar filterChar;

	public NFilterCharTask(NFilterChar filterChar) {
		this.filterChar = filterChar;
	}

	@Override
	public final void run() {
		// getLocationInWindow writes x into index 0 and y into index 1; only y is used below.
		int[] loc = new int[2];
		NFilterChar.getPlaceholderView(filterChar).getLocationInWindow(loc);

		UiHandlerHolder layout = NFilterChar.getKeypadView(filterChar);

		int j = 0;
		int k = 1 + encodedTable[7];
		int m = encodedTable[7];

		int n = k * 2;
		int length = n + 8;
		int tableIndex = m + 4;

		byte[] table = encodedTable;
		int value = 3 * (m + 1) + 112;

		byte[] s = new byte[length];

		int last = length - 1;

		// decode the string from the table
		while (true) {
			s[j] = (byte) value;

			int nextIndex = tableIndex + 1;
			// The post-increment compares before advancing, so the loop writes exactly length
			// bytes and stops after the last one.
			if (j++ == last)
				break;
			value -= table[nextIndex];
			value -= 3;
			tableIndex = nextIndex;
		}

		// With hibyte 0, this String constructor maps each byte to the char with the same low
		// eight bits, without a charset.
		String text = new String(s, 0);

		int yOffset = loc[1];
		layout.layoutInputs(text, NFilterChar.getKeypadHelper(filterChar).getOffsetX(), yOffset);
	}
}
