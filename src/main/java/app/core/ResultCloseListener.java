/*
 * Handles the close button: closes the keypad, drops pending message 100 from the owner's handler,
 * and returns the owner's own intent with the integer 110 stored under a key rebuilt from
 * DATA_KEY, then finishes the activity.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melvivio.nfilter.NFilterSerialNum;

// 닫기 버튼 리스너: 결과를 취소로 돌려주고 화면을 닫는다
public final class ResultCloseListener implements View.OnClickListener {

    private NFilterSerialNum owner;

    private static final byte[] DATA_KEY = {0, -70, 103, 19, 3, -12, 12, -1, -6, 8, 2};

    public ResultCloseListener(NFilterSerialNum parentClass) {
        this.owner = parentClass;
    }

    @Override
    public final void onClick(View v) {

        owner.keypad.close();
        // Removes the queued 100 message so it is not delivered after the screen closes.
        owner.handler.removeMessages(100);
        Intent intent = owner.getIntent();
        // 인텐트 추가 데이터의 키를 복원한다
        byte[] byteArray = new byte[8 - DATA_KEY[0] * 2];

        // The key length and starting point depend on DATA_KEY[0]. While it is 0 the key has 8
        // bytes, and each step uses DATA_KEY[4] through DATA_KEY[10], subtracting the entry and
        // adding one.
        int i = 0;
        int j = (int) (67 + DATA_KEY[0] * 3);
        int k = DATA_KEY[0] * 2 + 4;
        while (true) {
            byteArray[i] = (byte) j;
            if (i++ == (byteArray.length - 1))
                break;
            j -= DATA_KEY[k++];
            j++;
        }

        // The deprecated String(byte[], int) constructor turns each byte into a char whose high
        // byte is 0.
        intent.putExtra(new String(byteArray, 0), 110);
        owner.setResult(Activity.RESULT_CANCELED, intent);

        owner.finish();
    }
}
