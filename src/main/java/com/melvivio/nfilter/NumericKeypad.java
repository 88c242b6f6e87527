package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import app.core.ActionEvent;
import app.core.DisplayConfig;
import app.core.KeypadScreen;
import app.core.ResponseData2;
import app.core.ServiceRunningChecker;
import app.core.Visitor;

/**
 * The numeric and serial-number keypads' one body: the numeric keypad (KeypadScreen) with a masked
 * input panel, set up from the intent as NFilterChar reads it (NFilterChar.readSettings). OK returns
 * the typed value with RESULT_OK, close returns RESULT_CANCELED with 110. Its layout and views are
 * looked up under hidden names, which this build does not have, so the screen goes no further than
 * the licence check.
 */
public abstract class NumericKeypad extends Activity implements Visitor {
    public KeypadScreen keypad = null;
    public Handler handler;
    public String inputValue = null;
    public String displayValue = null;
    public int inputLength = 0;
    public byte[] resultData = null;
    int maxLength;
    boolean serviceCheck;
    long keypadType;
    String fieldName;
    private ActionEvent keypadHelper = null;
    private View placeholderView = null;
    private String packageName = "";

    /** Builds the input panel once the licence check has passed. */
    abstract void openPanel(String packageName);

    /** The panel's input field, null before the panel is built. */
    abstract EditText inputField();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        this.packageName = getPackageName();
        this.keypadHelper = new ActionEvent(this);
        NFilterChar.readSettings(getIntent(), this);
        if (this.serviceCheck) {
            new ServiceRunningChecker(this).ensureServiceRunning(true);
        }
        DisplayConfig config = new DisplayConfig();
        config.setWidth(this.maxLength);
        this.keypad = new KeypadScreen(this, this.packageName, config);
        if (!this.keypad.handleEvent(this.keypadHelper)) {
            return;
        }
        this.keypad.addCurrentPage();
        openPanel(this.packageName);
    }

    /** Keeps the encrypted value and shows one bullet per digit, masked again after 2 s. */
    @Override
    public void accept(ResponseData2 responseData) {
        this.inputLength = responseData.getStatusCode();
        this.inputValue = responseData.getEncoding();
        this.displayValue = responseData.getUrl();
        this.resultData = responseData.getData();
        if (inputField() != null) {
            StringBuilder bullets = new StringBuilder();
            for (int i = 0; i < this.inputLength; i++) bullets.append((char) 8226);
            inputField().setText(bullets);
            this.handler.sendEmptyMessageDelayed(100, 2000L);
        }
    }

    public static boolean isServiceCheckEnabled(NumericKeypad n) { return n.serviceCheck; }
    public static Intent getResultIntent(NumericKeypad n) { return n.getIntent(); }
    public static String getEncryptKey(NumericKeypad n) { return null; }
    public static boolean isEncryptEnabled(NumericKeypad n) { return false; }
    public static long getKeypadType(NumericKeypad n) { return n.keypadType; }
    public static String getFieldName(NumericKeypad n) { return n.fieldName; }
    public static byte[] getEncodedData(NumericKeypad n) { return null; }
    public static String getExtraData(NumericKeypad n) { return n.displayValue; }
    public static String getKeypadPackage(NumericKeypad n) { return n.packageName; }
    public static View getPlaceholderView(NumericKeypad n) { return n.placeholderView; }
    public static ActionEvent getKeypadHelper(NumericKeypad n) { return n.keypadHelper; }
}
