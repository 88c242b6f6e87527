package app.core;

import android.os.Handler;
import android.os.Message;

import com.melvivio.nfilter.NFilterSerialNum;

public final class PinMaskHandler extends Handler {
    private NFilterSerialNum owner;

    public PinMaskHandler(NFilterSerialNum instance) {
        super();
        this.owner = instance;
    }

    // Replaces the last character of the matching field with a bullet.
    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            case 100: {
                String input = NFilterSerialNum.ˊ(this.owner).ˊ.getText().toString();
                if (input.length() != 0) {
                    String value = input.substring(0, input.length() - 1);
                    StringBuilder builder = new StringBuilder(String.valueOf(value)).append(Character.toString('\u2022'));
                    value = builder.toString();
                    NFilterSerialNum.ˊ(this.owner).ˊ.setText(value);
                    NFilterSerialNum.ˊ(this.owner).ˊ.setSelection(value.length());
                }
                break;
            }
            case 200: {
                String input = NFilterSerialNum.ˊ(this.owner).ˋ.getText().toString();
                if (input.length() != 0) {
                    String value = input.substring(0, input.length() - 1);
                    StringBuilder builder = new StringBuilder(String.valueOf(value)).append(Character.toString('\u2022'));
                    value = builder.toString();
                    NFilterSerialNum.ˊ(this.owner).ˋ.setText(value);
                    NFilterSerialNum.ˊ(this.owner).ˋ.setSelection(value.length());
                }
                break;
            }
            default:
                break;
        }

        super.handleMessage(message);
    }
}
