package com.melvivio.nfilter;

import android.widget.EditText;

import app.core.PinMaskHandler;
import app.core.UiHandlerHolder;

/**
 * Serial-number keypad (NumericKeypad) with UiHandlerHolder as its input panel. OK
 * (SerialNumClickListener) returns the typed value with RESULT_OK, close (ResultCloseListener)
 * returns RESULT_CANCELED with 110.
 */
public class NFilterSerialNum extends NumericKeypad {
    UiHandlerHolder inputPanel = null;

    {
        handler = new PinMaskHandler(this);
    }

    @Override
    void openPanel(String packageName) {
        this.inputPanel = new UiHandlerHolder(this, packageName);
    }

    @Override
    EditText inputField() {
        return this.inputPanel == null ? null : this.inputPanel.inputField;
    }

    public static UiHandlerHolder getInputPanel(NFilterSerialNum n) { return n.inputPanel; }
}
