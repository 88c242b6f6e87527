/*
 * Reads the placeholder view's position in its window and lays out the owner's input panel. It
 * passes a 7-character code rebuilt from encodedKey, the keypad helper's X offset and that Y
 * position. It must run after the placeholder has been laid out, or the Y value is not yet
 * meaningful.
 */
package app.core;

import com.melvivio.nfilter.NFilterSerialNum;

public final class WindowLocationTask implements Runnable {

    private NFilterSerialNum owner;

    private static final byte[] encodedKey = {105, -5, 83, -8, -3, -7, -6, 15, -12, -15};

    public WindowLocationTask(NFilterSerialNum parent) {
        this.owner = parent;
    }

    @Override
    public final void run() {

        int location[] = new int[2];
        NFilterSerialNum.getPlaceholderView(owner).getLocationInWindow(location);

        NFilterSerialNum.getInputPanel(owner).layoutInputs(nquireCode(), NFilterSerialNum.getKeypadHelper(owner).getOffsetX(), location[1]);
    }

    // 인코딩된 바이트 표에서 7 글자 문자열을 복원한다
    private String nquireCode() {
        // The six steps read encodedKey[4] through encodedKey[9], each subtracting the entry plus
        // 4, so the table must keep at least 10 entries.
        byte[] queueType = new byte[7];

        int i = 0;
        int j = 112;
        int k = 4;

        while (true) {
            queueType[i] = (byte) j;
            if (i++ == (queueType.length - 1))
                break;
            j -= encodedKey[k++];
            j -= 4;
        }
        return new String(queueType, 0);
    }
}
