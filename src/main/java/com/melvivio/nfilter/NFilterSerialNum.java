package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.core.ActionEvent;
import app.core.DisplayConfig;
import app.core.KeypadScreen;
import app.core.PinMaskHandler;
import app.core.ResponseData2;
import app.core.UiHandlerHolder;
import app.core.Visitor;

/**
 * Serial-number keypad: the numeric keypad (KeypadScreen) with a masked input panel. OK
 * (SerialNumClickListener) returns the typed value with RESULT_OK, close (ResultCloseListener)
 * returns RESULT_CANCELED with 110. Its layout and views are looked up under hidden names, which
 * this build does not have, so the screen goes no further than the licence check.
 */
public class NFilterSerialNum extends Activity implements Visitor {
    public KeypadScreen keypad = null;
    public Handler handler = new PinMaskHandler(this);
    public String inputValue = null;
    public String displayValue = null;
    public int inputLength = 0;
    public byte[] resultData = null;
    UiHandlerHolder inputPanel = null;
    private ActionEvent keypadHelper = null;
    private View placeholderView = null;
    private String packageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        this.packageName = getPackageName();
        this.keypadHelper = new ActionEvent(this);
        DisplayConfig config = new DisplayConfig();
        config.setWidth(18);
        this.keypad = new KeypadScreen(this, this.packageName, config);
        if (!this.keypad.handleEvent(this.keypadHelper)) {
            return;
        }
        this.keypad.addCurrentPage();
        this.inputPanel = new UiHandlerHolder(this, this.packageName);
    }

    /** Keeps the encrypted value and shows one bullet per digit, masked again after 2 s. */
    @Override
    public void accept(ResponseData2 responseData) {
        this.inputLength = responseData.getStatusCode();
        this.inputValue = responseData.getEncoding();
        this.displayValue = responseData.getUrl();
        this.resultData = responseData.getData();
        if (this.inputPanel != null && this.inputPanel.inputField != null) {
            StringBuilder bullets = new StringBuilder();
            for (int i = 0; i < this.inputLength; i++) bullets.append((char) 8226);
            this.inputPanel.inputField.setText(bullets);
            this.handler.sendEmptyMessageDelayed(100, 2000L);
        }
    }

    public static UiHandlerHolder getInputPanel(NFilterSerialNum n) { return n.inputPanel; }
    public static boolean isServiceCheckEnabled(NFilterSerialNum n) { return false; }
    public static Intent getResultIntent(NFilterSerialNum n) { return n.getIntent(); }
    public static String getEncryptKey(NFilterSerialNum n) { return null; }
    public static boolean isEncryptEnabled(NFilterSerialNum n) { return false; }
    public static long getKeypadType(NFilterSerialNum n) { return 0L; }
    public static String getFieldName(NFilterSerialNum n) { return ""; }
    public static byte[] getEncodedData(NFilterSerialNum n) { return null; }
    public static String getExtraData(NFilterSerialNum n) { return n.displayValue; }
    public static String getKeypadPackage(NFilterSerialNum n) { return n.packageName; }
    public static View getPlaceholderView(NFilterSerialNum n) { return n.placeholderView; }
    public static ActionEvent getKeypadHelper(NFilterSerialNum n) { return n.keypadHelper; }
}
