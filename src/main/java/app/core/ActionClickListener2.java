/*
 * Handles a key click while the owner still has room. It advances the owner's input cursor, then,
 * unless the config is dirty, hides the clicked key's character at a random position in a
 * random-length row of printable bytes. That row is stored in inputChars, and every entry up to
 * the cursor is joined into the config's extra data. Finally it stores an encrypted byte for this
 * position and requests a save.
 */
package app.core;

import android.view.View;

final class ActionClickListener2 implements View.OnClickListener {
	private static final short[] decodeTable = { 127, 22, -64, -128, 1, 1, 1, 1, 1, 1, 1, 1, -9, -3293, -1695, 19460, -15052,
			4324, 28, 10700, -21518, 21518, -14491, -3936, -3, -15, 2, 2, -69, 75, -6, 20, 29, -15, 2, 2, -69, 66, -1,
			17, -40, 35, 3, 8, -15, 13, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3, 26, -26 };

	private static int key = 0x0040;

	private ClickTarget owner;

	ActionClickListener2(ClickTarget owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		// Returns before the cursor moves when the owner reports it is full.
		if (!ClickTarget.isNotFull(this.owner)) {
			return;
		}
		this.owner.inputCursor = this.owner.inputCursor + 1;
		String text = decode(0xC738 | key, 33, 16);
		byte[] keyBytes = text.getBytes();
		if (!this.owner.config.isDirty()) {
			DebugLog3.logInfo(decode(50981, decodeTable[1], decodeTable[43]),
					decode(50981, decodeTable[1], decodeTable[43]));
			char c = ClickTarget.keyCharOf(view.getTag(), this.owner.keyOrder);
			byte[] row = this.owner.validator.randomBytes(1, 10);
			// Masking with 0xFF turns each signed random byte into 0..255, so -1 becomes 255; i
			// sets the row length and j the hidden position.
			int i = row[0] & 0xFF;
			int j = row[1] & 0xFF;
			row = this.owner.validator.allocate(i);
			row[j] = (this.owner.secureEnabled ? keyBytes[0] : (byte) c);
			// Every byte except the chosen one is mapped into the printable range 33..126
			StringBuffer buffer = new StringBuffer();
			for (int k = 0; k < row.length; k++)
				buffer.append((char) (k == j ? row[k] & 0xFF
						: 33 + (row[k] & 0xFF) % 94));
			this.owner.inputChars[this.owner.inputCursor] = buffer.toString();
			String tag = decode(0xC705 | key, 1 + decodeTable[45], decodeTable[43]);
			short s = decodeTable[46];
			text = decode(0xC735 | key, s, s);
			DebugLog3.logInfo(tag, text + buffer.toString());
			String joined = "";
			int m = 0;
			while (true) {
				text = joined;
				// Joins entries 0 through inputCursor inclusive; null entries are only logged, not
				// appended.
				if (m >= 1 + this.owner.inputCursor)
					break;
				if (this.owner.inputChars[m] != null) {
					joined = joined + this.owner.inputChars[m];
				} else {
					int n = -decodeTable[30];
					text = decode(50986, n, 4 + n);
					short s1 = decodeTable[46];
					DebugLog3.logInfo(text, decode(s1, 33 | s1, 5));
				}
				m++;
			}
			// text equals joined here because it is reassigned at the top of each pass before the
			// break.
			this.owner.config.setExtra(text.getBytes());
		}
		this.owner.inputBytes[this.owner.inputCursor] = CryptoUtils.getInstance().encryptWithKey(
				decode(0xC727 | key, 42, decodeTable[43] - 1), keyBytes)[0];
		ClickTarget.requestSave(this.owner, 0L);
	}

	private static String decode(int seed, int offset, int length) {
		short[] table = decodeTable;
		// Builds 17 - length chars: the first is 51096 - seed, and each next one adds the next
		// table entry from index 46 - offset, so length 16 yields one char.
		char[] chars = new char[17 - length];
		int charIndex = 0;
		int tableIndex = 46 - offset;
		int code = 51096 - seed;

		while (true) {
			chars[charIndex] = ((char) code);
			charIndex++;
			if (charIndex == chars.length) {
				return new String(chars);
			}
			code += table[tableIndex];
			tableIndex++;
		}
	}
}
