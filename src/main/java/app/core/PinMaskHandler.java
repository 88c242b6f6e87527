/*
 * Masks the newest character of one of two fields on the owner's input panel, picked by message
 * code: 100 selects the first field and 200 the second. Each run rewrites that field's text and
 * puts the cursor back at the end.
 */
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
                String input = NFilterSerialNum.getInputPanel(this.owner).inputField.getText().toString();
                // An empty field is left alone; otherwise, e.g. "12•3" becomes "12••", so
                // characters masked earlier stay masked and only the last one changes.
                if (input.length() != 0) {
                    String value = input.substring(0, input.length() - 1);
                    StringBuilder builder = new StringBuilder(String.valueOf(value)).append(Character.toString('\u2022'));
                    value = builder.toString();
                    NFilterSerialNum.getInputPanel(this.owner).inputField.setText(value);
                    // setText moves the cursor, so it is set after the last character again to
                    // keep further typing appended at the end.
                    NFilterSerialNum.getInputPanel(this.owner).inputField.setSelection(value.length());
                }
                break;
            }
            case 200: {
                String input = NFilterSerialNum.getInputPanel(this.owner).secondInputField.getText().toString();
                if (input.length() != 0) {
                    String value = input.substring(0, input.length() - 1);
                    StringBuilder builder = new StringBuilder(String.valueOf(value)).append(Character.toString('\u2022'));
                    value = builder.toString();
                    NFilterSerialNum.getInputPanel(this.owner).secondInputField.setText(value);
                    NFilterSerialNum.getInputPanel(this.owner).secondInputField.setSelection(value.length());
                }
                break;
            }
            // Any other message code leaves both fields unchanged and only reaches the base
            // handler.
            default:
                break;
        }

        super.handleMessage(message);
    }
}
