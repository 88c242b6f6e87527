/*
 * A Runnable that lays out the input panel of an NFilterSerialNum. It reads the placeholder view's
 * position in its window and builds a nine-byte name from encodedBytes. It then calls layoutInputs
 * with that name, the keypad helper's x offset and the placeholder's y.
 */
package app.core;

import com.melvivio.nfilter.NFilterSerialNum;

public final class SerialNumPositionTask implements Runnable {

	private static final byte[] encodedBytes = {114, 58, 11, 126, -11, 13, -10, 15, -16, -2, 15, -11};
	private NFilterSerialNum serialNum;

	public SerialNumPositionTask(NFilterSerialNum serialNum) {
		this.serialNum = serialNum;
	}

	@Override
	public final void run() {
		int[] location = new int[2];
		NFilterSerialNum.getPlaceholderView(serialNum).getLocationInWindow(location);
		UiHandlerHolder holder = NFilterSerialNum.getInputPanel(serialNum);
		int keyIndex = 4;
		int decodedChar = 108;
		int index = 0;
		byte[] decoded = new byte[9];
		while (true) {
			decoded[index] = (byte) decodedChar;
			if (index == 8) {
				// Only location[1], the y within the window, is passed.
				holder.layoutInputs(new String(decoded, 0), NFilterSerialNum.getKeypadHelper(serialNum).getOffsetX(), location[1]);
				return;
			}
			index++;
			// Each byte adds the next entry, from index 4 on, so the eight additions use indexes 4
			// to 11.
			decodedChar += encodedBytes[keyIndex];
			keyIndex++;
		}
	}
}
