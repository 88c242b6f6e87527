/*
 * Hides the soft keyboard for the host's edit text: run rebuilds a system service name from a byte
 * table, fetches the InputMethodManager from the host's activity with it, and asks it to hide the
 * keyboard for that edit text's window.
 */
package app.core;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

/**
 * 소프트 키보드를 숨기는 Runnable
 */
final class KeyboardHider implements Runnable {
	private static final byte[] decodeTable = { 0, -70, 103, 19, 8, 5, 8, 2, -18, 17, -5, 18, -9, 10, -8 };
	private ActionModeHost host;

	KeyboardHider(ActionModeHost host) {
		this.host = host;
	}

	@Override
	public final void run() {
		Activity a = host.act;
		byte seed = decodeTable[0];
		int value = 105 - decodeTable[0] * 3;
		int index = seed - 1 + 4;
		int length = 12 - seed * 3;
		int pos = 0;

		// 테이블에서 문자열 복원
		byte[] table = decodeTable;
		byte[] decoded = new byte[length];
		// Each later byte is the previous value plus the next table entry minus 3, until the
		// decoded array is full.
		while (true) {
			decoded[pos++] = (byte) value;
			if (pos == length)
				break;
			index++;
			value = table[index] + value - 3;
		}
		InputMethodManager imm = ((InputMethodManager) a.getSystemService(new String(decoded, 0)));
		// HIDE_NOT_ALWAYS leaves a keyboard that the user explicitly opened showing.
		imm.hideSoftInputFromWindow(host.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}
}
