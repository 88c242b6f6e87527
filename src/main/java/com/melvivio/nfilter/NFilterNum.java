package com.melvivio.nfilter;

import android.widget.EditText;

import app.core.ActionModeHost;
import app.core.MaskingHandler;

/**
 * Numeric keypad (NumericKeypad) with ActionModeHost as its input panel. OK
 * (CertificateViewClickListener) returns the typed value with RESULT_OK, close (CloseClickListener)
 * returns RESULT_CANCELED with 110.
 */
public class NFilterNum extends NumericKeypad {
    ActionModeHost inputPanel = null;

    {
        handler = new MaskingHandler(this);
    }

    @Override
    void openPanel(String packageName) {
        this.inputPanel = new ActionModeHost(this, packageName);
    }

    @Override
    EditText inputField() {
        return this.inputPanel == null ? null : this.inputPanel.editText;
    }

    public static ActionModeHost getInputPanel(NFilterNum n) { return n.inputPanel; }
}
