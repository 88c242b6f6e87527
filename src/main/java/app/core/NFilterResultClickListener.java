/*
 * Handles a click on a result view. Each time, it logs and, if the filter lock flag is set, makes
 * sure a service is running. When the value length is positive, it fills the launch intent with
 * extras read from NFilterChar, sets result -1 with that intent, removes pending handler messages
 * and finishes. When the length is zero, nothing besides the logging and the service check
 * happens. Every extra key and every log text comes from decodeString, which rebuilds strings from
 * the static byte table.
 */
package app.core;

import android.view.View;

import com.melvivio.nfilter.NFilterChar;

public final class NFilterResultClickListener implements View.OnClickListener {

	private NFilterChar filterChar;
	/**
	 * Read only by decodeString; each call walks a slice of this table, so the entries and their
	 * order fix the text that every call site produces.
	 */
	private static final byte[] encodedBytes = { 34, 88, 86, 73, 4, 11, -8, -5,
			-6, -4, 4, 8, 7, -9, 7, -13, 12, 4, 11, -8, -5, 41, -41, 11, 15,
			-17, -19, 4, 84, -26, 0, 26, -10, 35, -28, 11, -8, -5, 42, -29,
			-19, 19, 57, -76, 2, -3, 16, 60, 9, -80, 4, 11, -8, -5, 41, -41,
			11, 15, -17, -19, 4, 84, -26, 0, 26, -10, 35, -28, 11, -8, -5, 42,
			-29, -19, 19, 57, -62, 5, -11, -7, 14, 60, 9, -80, 4, 11, -8, -5,
			41, -41, 11, 15, -17, -19, 4, 84, -26, 0, 26, 4, 11, -8, -5, -6,
			-4, 4, -9, 3, 4, -9, -6, 15, -9, 11, -1, 3, -19, 19, -10, 35, -28,
			11, -8, -5, 42, -29, -19, 19, 65, -26, 0, 26, -4, 4, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -44, -5, -6, 15, -9, -6, 55,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -9, 11, -1, 3, -19, 19,
			65, -26, 0, 26, -9, 11, -1, 3, -19, 19, 13, -12, 8, -4, 4, 84, -26,
			0, 26, -9, 11, 31, -29, -19, 19, 65, -26, 0, 26, 4, 11, -8, -5, 26,
			-17, -19, 4, 40, -25, -9, 7, -13, 12, 72, -26, 0, 26, 1, 43, -41, 3,
			6, -8, 67, -46, -19, 4, -18, 87, -86, 77, 9, -30, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -17, 8, 0, -12, 21, 3, -19, 19, 4,
			11, -8, -5, 32, -33, -3, 5, 12, -11, 24, -36, 4, 4, 11, -8, -5, -6,
			-4, 4, 8, 7, -9, 7, -13, 12, 72, -26, 0, 26, -4, -14, 14, -9, 11,
			-1, 3, -19, 19, 8, -35, -3, -8, 15, -13, 47, -37, 7, -17, 82, -78,
			8, 18, -27, -1, 66, -49, -16, 4, 12, -3, -18, 6 };
	/**
	 * Used directly or combined by bitwise OR in several decodeString arguments; changing it
	 * changes the text those calls produce.
	 */
	private static int key = 6;

	// Rebuilds a string from running differences stored in encodedBytes
	private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
		// The output has 38 - lengthKey bytes and its first byte is 116 - valueKey. Each later
		// byte is the one before it minus the next table entry, read from index 304 - offsetKey
		// onward, so the arguments must keep that slice inside the table.
		int start = 304 - offsetKey;
		byte source[] = encodedBytes;
		int value = 116 - valueKey;
		int index = 0;
		int pos = start;
		byte out[] = new byte[38 - lengthKey];
		// The loop consumes length - 1 table entries and writes every byte but the last; the final
		// value is stored after the loop. At least one output byte is required, or the loop runs
		// until the index leaves the array.
		for (int last = out.length - 1; index != last;) {
			out[index] = (byte) value;
			int delta = source[pos];
			index++;
			value -= delta;
			pos++;
		}

		out[index] = (byte) value;
		// This String constructor sets the high byte of each char to 0, so every char equals its
		// byte read as unsigned.
		String result = new String(out, 0);
		return result;
	}

	@Override
	public final void onClick(View view) {

		// Every log call in this method takes its tag and message text from decodeString and
		// appends NFilterChar values through StringBuilder.
		DebugLog3.logInfo(
				decodeString(encodedBytes[187],
						encodedBytes[30],
						38 | encodedBytes[30]),
				decodeString(encodedBytes[4],
						-encodedBytes[49],
						encodedBytes[77]));

		DebugLog3.logInfo(
				decodeString(encodedBytes[187],
						encodedBytes[30],
						38 | encodedBytes[30]), new StringBuilder(
						decodeString(encodedBytes[41], 98,
								encodedBytes[4]))
						.append(NFilterChar.getValueLength(filterChar))
						.toString());

		// The service check runs before the length test, so it happens even when no value was
		// entered.
		if (NFilterChar.isUseFilterLock(filterChar))
		{
			(new ServiceRunningChecker(filterChar)).ensureServiceRunning(false);
		}

		// All intent extras, the result, the handler cleanup and finish happen only when the value
		// length is positive.
		if (NFilterChar.getValueLength(filterChar) > 0) {

			if (NFilterChar.getKeyId(filterChar) != null)
			{
				// The extra added when a key id exists is a String built from CryptoUtils' digest
				// of the encrypted value's bytes; both getBytes and this String constructor use
				// the platform default charset.
				NFilterChar.getLaunchIntent(filterChar).putExtra(decodeString(
						encodedBytes[275], 33 | key, encodedBytes[4]), new String(
						CryptoUtils.getInstance().digest(
								NFilterChar.getEncryptedValue(filterChar).getBytes())));
			}

			DebugLog3.logInfo(
					decodeString(encodedBytes[187],
							encodedBytes[30],
							38 | encodedBytes[30]), new StringBuilder(
							decodeString(17 | key, 186, encodedBytes[5]))
							.append(NFilterChar.isSecureMode(filterChar))
							.toString());

			// The encrypted value goes into the intent only in secure mode; in the other branch it
			// is only logged.
			if (NFilterChar.isSecureMode(filterChar)) {
				DebugLog3.logInfo(
						decodeString(encodedBytes[187],
								encodedBytes[30],
								38 | encodedBytes[30]), new StringBuilder(
								decodeString(encodedBytes[4], 272,
										encodedBytes[5]))
								.append(NFilterChar.getEncryptedValue(filterChar))
								.toString());
				NFilterChar.getLaunchIntent(filterChar).putExtra(decodeString(
						-encodedBytes[239], 205, encodedBytes[4]),
						NFilterChar.getEncryptedValue(filterChar));
			} else {
				DebugLog3.logInfo(
						decodeString(encodedBytes[187],
								encodedBytes[30],
								38 | encodedBytes[30]), new StringBuilder(
								decodeString(encodedBytes[107],
										236 | encodedBytes[107],
										encodedBytes[5])).append(
										NFilterChar.getEncryptedValue(filterChar))
										.toString());
			}

			// The masked value, session token and signature are added on every positive-length
			// path, whichever secure-mode branch ran.
			NFilterChar.getLaunchIntent(filterChar).putExtra(decodeString(
					encodedBytes[198], 123, encodedBytes[24]),
					NFilterChar.getMaskedValue(filterChar));

			NFilterChar.getLaunchIntent(filterChar).putExtra(decodeString(
					-encodedBytes[34], encodedBytes[48], encodedBytes[41]),
					NFilterChar.getSessionToken(filterChar));

			NFilterChar.getLaunchIntent(filterChar).putExtra(decodeString(
					-encodedBytes[215], 192 | key, -encodedBytes[25]),
					NFilterChar.getSignature(filterChar));
			DebugLog3.logInfo(
					decodeString(encodedBytes[187],
							encodedBytes[30],
							38 | encodedBytes[30]), new StringBuilder(
							decodeString(-encodedBytes[318],
									-encodedBytes[318] << 2,
									encodedBytes[24])).append(
									NFilterChar.getMaskedValue(filterChar))
									.toString());
			// The length is stored as an int extra; a later log reads it back with getIntExtra
			// under the same decoded key, with 0 as the default.
			NFilterChar.getLaunchIntent(filterChar).putExtra(decodeString(
					encodedBytes[275], 300, encodedBytes[4]),
					NFilterChar.getValueLength(filterChar));
			NFilterChar.getLaunchIntent(filterChar).putExtra(decodeString(
					-encodedBytes[39], encodedBytes[310], encodedBytes[46]),
					NFilterChar.getNonce(filterChar));
			NFilterChar.getLaunchIntent(filterChar).putExtra(decodeString(
					encodedBytes[33], 172, encodedBytes[30]),
					NFilterChar.getThemeName(filterChar));
			DebugLog3.logInfo(
					decodeString(encodedBytes[187],
							encodedBytes[30],
							38 | encodedBytes[30]), new StringBuilder(
							decodeString(encodedBytes[198], 114,
									encodedBytes[30]))
							.append(NFilterChar.getThemeName(filterChar))
							.toString());
			// The raw value bytes are added only when they are non-null and are turned into a
			// String with the default charset.
			if (NFilterChar.getValueBytes(filterChar) != null)
				NFilterChar.getLaunchIntent(filterChar).putExtra(decodeString(
						encodedBytes[0], 117, key),
						new String(
								NFilterChar.getValueBytes(filterChar)));
			// The result is set after every extra is in place, so the intent passed back holds all
			// of them.
			filterChar.setResult(-1, NFilterChar.getLaunchIntent(filterChar));
			DebugLog3.logInfo(
					decodeString(-encodedBytes[311], 300,
							encodedBytes[28]), decodeString(
							-encodedBytes[311], 300,
							encodedBytes[28]));
			DebugLog3.logInfo(
					decodeString(-encodedBytes[311], 300,
							encodedBytes[28]), decodeString(
							-encodedBytes[311], 300,
							encodedBytes[28]));
			DebugLog3.logInfo(
					decodeString(-encodedBytes[311], 300,
							encodedBytes[28]), decodeString(
							-encodedBytes[311], 300,
							encodedBytes[28]));
			DebugLog3.logInfo(
					decodeString(encodedBytes[187],
							encodedBytes[30],
							38 | encodedBytes[30]), decodeString(
							encodedBytes[30],
							170 | encodedBytes[30], encodedBytes[156]));
			// These logs read extras back from the launch intent with the same decodeString
			// arguments as the matching putExtra calls, so each pair must be changed together.
			DebugLog3.logInfo(
					decodeString(encodedBytes[187],
							encodedBytes[30],
							38 | encodedBytes[30]), new StringBuilder(
							decodeString(-encodedBytes[318], 133,
									encodedBytes[24])).append(
									NFilterChar.getLaunchIntent(filterChar)
											.getStringExtra(
													decodeString(
															encodedBytes[198],
															123, encodedBytes[24])))
											.toString());
			DebugLog3.logInfo(
					decodeString(encodedBytes[187],
							encodedBytes[30],
							38 | encodedBytes[30]), new StringBuilder(
							decodeString(16 | key, (16 | key) | 265,
									encodedBytes[4])).append(
									NFilterChar.getLaunchIntent(filterChar)
											.getStringExtra(
													decodeString(
															-encodedBytes[239],
															205, encodedBytes[4])))
											.toString());
			DebugLog3.logInfo(
					decodeString(encodedBytes[187],
							encodedBytes[30],
							38 | encodedBytes[30]), new StringBuilder(
							decodeString(encodedBytes[261] - 1,
									encodedBytes[31], encodedBytes[4]))
									.append(
											NFilterChar.getLaunchIntent(filterChar)
													.getIntExtra(
															decodeString(
																	encodedBytes[275],
																	300, encodedBytes[4]),
															0)).toString());
			DebugLog3.logInfo(
					decodeString(-encodedBytes[311], 300,
							encodedBytes[28]), decodeString(
							-encodedBytes[311], 300,
							encodedBytes[28]));
			DebugLog3.logInfo(
					decodeString(-encodedBytes[311], 300,
							encodedBytes[28]), decodeString(
							-encodedBytes[311], 300,
							encodedBytes[28]));
			DebugLog3.logInfo(
					decodeString(-encodedBytes[311], 300,
							encodedBytes[28]), decodeString(
							-encodedBytes[311], 300,
							encodedBytes[28]));

			// Pending handler messages with code 100 are dropped before finish, so none of them
			// are delivered after this click ends the screen.
			filterChar.messageHandler.removeMessages(100);
			filterChar.finish();
		}
	}

	public NFilterResultClickListener(NFilterChar nfc) {
		filterChar = nfc;
	}
}
