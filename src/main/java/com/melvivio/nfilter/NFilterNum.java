package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.core.ActionEvent;
import app.core.DisplayConfig;
import app.core.KeypadScreen;
import app.core.MaskingHandler;
import app.core.ResponseData2;
import app.core.ActionModeHost;
import app.core.Visitor;

/**
 * Numeric keypad: the numeric keypad (KeypadScreen) with a masked input panel. OK
 * (CertificateViewClickListener) returns the typed value with RESULT_OK, close (CloseClickListener)
 * returns RESULT_CANCELED with 110. Its layout and views are looked up under hidden names, which
 * this build does not have, so the screen goes no further than the licence check.
 */
public class NFilterNum extends Activity implements Visitor {
    public KeypadScreen keypad = null;
    public Handler handler = new MaskingHandler(this);
    public String inputValue = null;
    public String displayValue = null;
    public int inputLength = 0;
    public byte[] resultData = null;
    ActionModeHost inputPanel = null;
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
        this.inputPanel = new ActionModeHost(this, this.packageName);
    }

    /** Keeps the encrypted value and shows one bullet per digit, masked again after 2 s. */
    @Override
    public void accept(ResponseData2 responseData) {
        this.inputLength = responseData.getStatusCode();
        this.inputValue = responseData.getEncoding();
        this.displayValue = responseData.getUrl();
        this.resultData = responseData.getData();
        if (this.inputPanel != null && this.inputPanel.editText != null) {
            StringBuilder bullets = new StringBuilder();
            for (int i = 0; i < this.inputLength; i++) bullets.append((char) 8226);
            this.inputPanel.editText.setText(bullets);
            this.handler.sendEmptyMessageDelayed(100, 2000L);
        }
    }

    public static ActionModeHost getInputPanel(NFilterNum n) { return n.inputPanel; }
    public static boolean isServiceCheckEnabled(NFilterNum n) { return false; }
    public static Intent getResultIntent(NFilterNum n) { return n.getIntent(); }
    public static String getEncryptKey(NFilterNum n) { return null; }
    public static boolean isEncryptEnabled(NFilterNum n) { return false; }
    public static long getKeypadType(NFilterNum n) { return 0L; }
    public static String getFieldName(NFilterNum n) { return ""; }
    public static byte[] getEncodedData(NFilterNum n) { return null; }
    public static String getExtraData(NFilterNum n) { return n.displayValue; }
    public static String getKeypadPackage(NFilterNum n) { return n.packageName; }
    public static View getPlaceholderView(NFilterNum n) { return n.placeholderView; }
    public static ActionEvent getKeypadHelper(NFilterNum n) { return n.keypadHelper; }
}
