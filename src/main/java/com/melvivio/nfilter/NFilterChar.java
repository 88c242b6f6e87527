/*
 * Runs a character keypad activity. onCreate reads the launch Intent's extras into fields, copies
 * many of them into a DisplayConfig, picks and tunes an ActionEvent for the device, and hands both
 * to a ClickTarget controller before building the view through onConfigurationChanged. That method
 * creates the UiHandlerHolder once from the stored fields, then lays it out for portrait or
 * landscape and gives the tuned keypadHelper to the controller again. Input comes back through
 * accept, which turns each ResponseData2 into the text shown in the input field, masks characters
 * with bullets and schedules message 100 on messageHandler. putExtras and readSettings use the
 * same extra names that onCreate reads. finish and onDestroy release the pending message, session
 * state and views, and onBackPressed returns a cancel result carrying a marker.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Locale;
import java.util.Map;

import app.core.ActionEvent;
import app.core.CancelResultClickListener;
import app.core.ClickTarget;
import app.core.CryptoUtils;
import app.core.DebugLog3;
import app.core.DialogHelper;
import app.core.DisplayConfig;
import app.core.FlagStorage;
import app.core.KeypadLocationTask;
import app.core.NFilterCharTask;
import app.core.NFilterResultClickListener;
import app.core.NetworkInfoMap;
import app.core.PasswordMaskHandler;
import app.core.ResponseData2;
import app.core.ServiceRunningChecker;
import app.core.SessionCleaner;
import app.core.StringUtil;
import app.core.SubmitClickListener;
import app.core.UiHandlerHolder;
import app.core.ViewCleaner;
import app.core.Visitor;

/**
 * Activity that also implements KeyListener, whose key methods report every event as handled, and
 * Visitor, whose accept receives each ResponseData2 passed to it.
 */
public class NFilterChar extends Activity implements KeyListener, Visitor {
    /**
     * Value that onBackPressed puts into the returned intent so the caller can recognise a back
     * press.
     */
    private static final int BACK_PRESSED = 110;
    /**
     * Built in onCreate by one of three ActionEvent constructors and tuned with setOption. It is
     * given to the controller in onCreate and again after each orientation relayout, and set to
     * null in onDestroy.
     */
    private ActionEvent keypadHelper = null;
    private String hintText = "";
    private String titleText = "";
    private Intent intent = null;
    private String packageName = "";
    private ClickTarget controller = null;
    private boolean showKeypadView = true;
    private boolean secureMode = false;
    private boolean useMask = false;
    private boolean showBackground = false;
    private boolean useFilterLock = false;
    private boolean passwordHidden = false;
    private String fontPath = null;
    private String titleColor = null;
    private String textColor = null;
    private String keyLayout = "";
    private String pinMode = null;
    /**
     * Copied to the holder's subtitle text size only when nonzero, so 0 keeps the holder's own
     * size.
     */
    private int maskChar = 0;
    private String fontName = null;
    private boolean useFullscreen = false;
    /**
     * Mask mode read by accept. The default 1 shows only the last entered character; 2 shows
     * bullets only; 0 shows the decoded text in full.
     */
    private int maxLength = 1;
    private int keyCount = 0;
    private int orientationMode = 0;
    private int inputLength = 0;
    /**
     * Default 3 when the extra is absent; it ends up in the holder's inputGravity property.
     */
    private int minLength = 3;
    private String themeName = "";
    private boolean useCache = false;
    private boolean useAlternateKeypad = false;
    private boolean useBitmapBackground = false;
    private boolean useSoftKeyboard = false;
    private Bitmap background = null;
    private String dataKey = null;
    private boolean useDynamicKeypad = false;
    private int keypadWidth = 0;
    private int keypadHeight = 0;
    private boolean showInitialDialog = false;
    private String extraTextA = null;
    private String extraTextB = null;
    private String extraTextC = null;
    private int backgroundColor = 0;
    private int textSize = 0;
    private boolean useScramble = false;
    private boolean useTouchFeedback = false;
    private String fontAssetPath = "";
    private int keypadTheme = 0;
    private int keypadStyle = 0;
    private int keypadLayoutId = 0;
    /**
     * Replaced in onCreate by the intent value, which defaults to 16, so this initial 1 is never
     * used once onCreate has run.
     */
    private int gravity = 1;
    private boolean fullHeightLayout = true;
    /**
     * Constructed with this activity. accept schedules message 100 on it, accept and finish remove
     * it, and onDestroy sets the field to null.
     */
    public PasswordMaskHandler messageHandler = new PasswordMaskHandler(this);
    /**
     * Null until onConfigurationChanged first runs, then created once and reused for every later
     * configuration change.
     */
    private UiHandlerHolder keypadView = null;
    /**
     * Encrypted input from the latest response; null means accept has no text to decode and shows
     * bullets only.
     */
    private String encryptedValue = null;
    private String keyId = null;
    private String maskedValue = "";
    /**
     * Number of entered characters from the response status code. It sets how many mask characters
     * are built and where the cursor goes.
     */
    private int valueLength = 0;
    private byte[] valueBytes = null;
    private String sessionToken = null;
    private String nonce = null;
    private String signature = null;
    /**
     * Set only by the hidden-keypad branches of onConfigurationChanged, just before a task is
     * posted against it.
     */
    private View placeholderView = null;
    /**
     * Never reassigned in this class, so every expression built from it below yields a constant
     * argument for decodeString.
     */
    private static int keySeed = 249;
    /**
     * Table read by decodeString; single elements are also passed directly as its arguments
     * throughout the class.
     */
    private static final byte[] encodedData = {120, -68, -15, 20, -5, -4, 7, 8, -4, 20, -16, 15, -3, 23, -6, -12, 6, -2, 20, -12, 20, -10, 12, 9, -8, 4, 0, 17, -35, 42, -5, -8, 6, 16, 21, 1, 4, -2, 1, -30, 38, -5, -27, 40, -5, 12, -76, 29, 3, -11, 16, 7, -14, 16, -31, 40, -16, 13, 0, -3, 11, -29, 29, 23, -5, -4, 10, 18, -4, -12, 24, -2, 4, 22, 15, -5, -20, 36, 8, -43, 44, 9, -4, -7, -28, 54, -18, 5, 14, 7, -8, 9, 2, -75, 29, 21, 1, 4, -2, 1, 1, -3, 23, -6, -12, 6, 6, 14, -14, 24, -10, 14, 8, -1, -8, 11, 8, -39, 32, 22, -16, -4, 12, 4, 4, 4, 4, 4, 4, 4, 4, -6, -5, -4, 7, 8, -4, 20, -16, 24, -2, 4, -14, 20, -12, 20, -10, 12, 9, -18, 16, -8, 27, -7, 9, 2, -9, 20, -8, 5, 8, -35, 32, 7, 1, 4, 15, -2, 5, -2, 3, 2, 6, 5, 2, -29, 19, 18, -10, 3, 12, -31, 24, 20, -8, 1, -15, 19, 18, -10, 3, 12, 8, 4, -28, 20, 6, 3, 8, 8, -4, 4, 17, -13, -13, 21, 1, 15, 2, -7, 12, -9, 21, 1, -15, 4, 13, -4, -5, -4, 7, 8, -4, 20, -16, 18, -6, 18, 6, -5, 6, -4, -9, 23, -11, 18, 3, -8, 8, -4, -5, 38, 6, 11, -12, 16, -44, 40, -4, 20, -79, 70, 8, 0, 1, 11, -17, 21, -32, 38, -62, 4, -8, 4, 0, 17, -45, 46, 9, -16, 13, -4, -14, 16, 18, 4, 17, -13, -13, 21, 1, 15, 2, -7, -30, 47, 0, 6, 6, -79, 29, 3, -23, -11, 0, 6, -33, 44, -10, 4, 13, -4, 2, -5, 38, 6, 11, -12, 16, -44, 40, -4, 20, 1, 16, -8, 5, 10, -39, 54, 2, 3, -2, 2, -27, 20, 20, -14, 15, -74, 33, -27, -1, -38, 54, 2, 3, -2, 2, -27, 20, 20, -14, 15, 21, 1, 4, -2, 1, -19, 21, -2, 19, -9, 6, -9, 1, 14, -4, -29, 44, -10, 4, 13, -4, 5, 20, -8, 16, -10, 14, 8, 10, 2, -6, 23, -19, 15, 1, -8, -25, 50, -6, 3, 10, -13, 18, -10, 3, 12, -5, 38, 6, 11, -12, 16, -44, 40, -4, 20, -26, 34, -8, 6, -3, -9, 14, 3, 4, 4, -2, 23, -6, 11, 4, 8, -81, 73, 12, 9, -4, -7, -65, 79, -8, 27, -7, 9, 2, -40, -2, -8, 20, -8, 1, 21, 1, 4, -2, 1, -38, 40, 13, 0, -1, -8, 27, 21, 1, 4, -2, 1, 2, 6, -5, 11, -5, 6, 6, 11, -12, 16, -16, 7, 8, -4, 20, -16, 16, -8, 27, -7, 9, 2, 8, -33, 47, 0, 6, 6, -79, 29, 3, -23, 18, -12, 74, 14, -14, 24, -10, 14, 8, -86, 33, 3, 3, -27, -9, 26, -42, 29, 23, -38, 20, 6, -25, 32, 7, 1, 4, 15, -9, 21, -5, 1, 8, -4, -8, 14, -5, -4, -66, 29, 7, -1, -1, -38, 54, 2, 3, -2, 2, -27, 20, 20, -14, 15, -74, 33, -27, -5, 38, 6, 11, -12, 16, -44, 40, -4, 20, -79, 82, 6, -6, -1, 12, 9, -16, 22, -8, 9, 2, -27, 34, 6, 5, -16, 11, 14, 13, -44, 49, 0, -3, -2, 23, -85, 29, 4, 17, -13, -13, 25, 20, -18, -66, 33, 3, 3, -27, 4, 6, -2, -9, 14, 4, 17, -13, -29, 47, 0, 6, 6, -5, 6, 6, 11, -12, 16, -16, 8, 8, -5, 14, 6, -5, -5, 16, -8, 27, -7, 9, 2, 2, -40, 47, 2, -5, 6, 1, 17, 0, -14, 22, -8, 9, 2, -40, 40, -4, 16, -4, 1, 2, -65, 69, 6, 5, 5, 8, 21, 1, 4, -2, 1, -34, 32, 7, 1, 4, 15, -5, 38, 6, 11, -12, 16, -33, 42, -5, -74, 82, 2, -40, 50, -10, -1, 22, -12, -9, 21, -5, 1, 8, -4, -68, 33, 3, 3, 3, 3, 3, -27, -12, 6, -18, 36, 7, -8, 9, 2, -9, 26, -41, 28, 12, -4, 16, -9, -69, 29, 21, 1, 4, -2, 1, 2, 6, -5, 11, -32, 24, 27, -7, 9, 2, 4, 17, -13, -13, 21, 1, 15, 2, -7, -30, 47, 0, 6, 6, -1, -37, 33, 16, -8, 5, 10, -38, 40, -4, 16, -4, 1, 21, -13, 9, 3, 21, 1, 4, -2, 1, 1, -3, 23, -6, -12, 6, 22, -11, -2, 19, -9, 4, 17, -13, -13, 25, 20, -18, 4, 8, -81, 73, 12, 9, -4, -7, -65, 80, -9, 26, -41, 28, 12, -4, 16, -9, -69, 29, 6, 6, -4, -12, 14, 14, 12, -13, -66, 21, 11, 3, 8, -25, 29, 23, -38, 20, 6, -30, 47, 0, 6, 6, 2, 8, 14, -29, 20, 22, -1, -33, 20, 20, -14, 15, 18, -12, 72, 2, 8, 14, -27, 22, -1, 21, -44, 32, 7, 1, 4, 15, -81, 33, 3, 3, -27, 4, 17, -13, -13, 21, 1, 15, 2, -7, -14, 25, 20, -18, -5, -4, 8, 8, -5, 14, 6, -5, -5, 22, 0, 3, 8, 6, 6, -4, -12, 14, 14, 12, -13, -66, 11, -4, 2, 76, 13, -25, 21, -32, 38, -61, -6, 29, 3, 21, 1, 4, -2, 1, 1, -3, 23, -6, -12, 6, 17, -6, 1, 4, 15, -4, -9, 20, -8, 5, 8, 2, 8, 14, -27, 22, -1, 21, -44, 32, 7, 1, 4, 15, 22, 15, -5, -20, 36, 8, -43, 44, 9, -4, -7, -28, 54, -18, 5, 14, 7, -8, 9, 2, -75, 81, 10, -6, 3, 2, 8, 14, -29, 20, 22, -1, -33, 20, 20, -14, 15, -74, 33, -27, 6, 6, -4, -12, 14, 14, 12, -13, -66, 11, 68, 13, -25, 21, -32, 38, -61, -6, 29, 3, -10, 15, -5, 21, 1, 4, -2, 1, 1, -3, 23, -6, -12, 6, 11, -4, 4, 17, -4, -9, 20, -8, 5, 8, 7, -1, -81, 29, 3, -23, -9, -8, 20, -8, 1, 4, 17, -13, 21, 1, 4, -2, 1, -38, 40, 13, 0, -1, -8, 27, -35, 25, 20, -18, 4, 17, -13, -29, 47, 0, 6, 6, -79, 29, 3, -23, 56, -8, -10, 15, -1, -3, -29, 53, 1, 4, -2, 1, -30, 38, -5, 11, -32, 24, 27, -7, 9, 2, 3, 53, -37, 38, 6, 11, -12, 16, -43, 32, 22, -16, -28, 34, 21, -11, -66, 40, 54, -18, 5, 14, 7, -8, 9, 2, -45, 3, 3, 3, 3, 3, 3, 3, 4, 17, -13, 6, 12, 2, 9, 6, -9, 1, 14, -4, -8, 14, -5, -4, -14, 16, 4, -7, 9, 2, -75, 33, 3, 3, 13, -45, 53, 1, 4, -2, 1, -30, 38, -5, 11, -32, 24, 27, -7, 9, 2, -81, 29, 12, -9, 21, 1, -80, 76, 13, -80, 29, -23, -11, 16, 7, -14, 16, -31, 40, -16, 13, 0, -3, 11, -29, 29, 23, -33, 0, -3, -1, -8, 11, 8, -29, 36, 6, -2, -9, 14, -37, 32, 22, -16, 8, -33, 47, 0, 6, 6, -11, 16, 7, -14, 16, -23, -8, 2, 7, 40, -16, 13, 0, -3, 11, -29, 29, 23, -86, 29, -23, 1, 16, -8, 5, 10, -4, 2, 3, -23, 86, -11, 18, -46, 47, 2, 9, -12, 12, 9, -27, 22, -1, 21, -76, -5, 79, -8, 27, -7, 9, 2, -40, -2, -33, 12, -6, 29, 3, -5, -4, 7, 8, -4, 20, -16, 5, 5, 20, -8, 16, -10, 14, 8, 6, 6, -4, -12, 14, 14, 12, -13, -66, 20, 12, 3, -9, 21, -5, 1, 8, -4, -68, 29, 3, -23, -11, 16, 7, -14, 16, -31, 40, -16, 13, 0, -3, 11, -29, 29, 23, -86, 29, -23, 2, 8, 14, -27, 22, -1, 21, -33, 25, 20, -18, 2, -40, 47, 2, -5, 6, 1, 17, 0, -14, 22, -8, 9, 2, -40, 40, -4, 16, -4, 1, 2, -65, 72, 12, -7, 18, -4, -8, 20, -8, 9, 2, -41, 34, 20, -8, 27, -7, 9, 2, -40, -2, -33, 29, 3, -11, 18, -36, 23, 21, -5, 1, 8, -4, 13, -15, 16, 14, -18, 4, 12, 8, -7, 14, 8, -8, 27, -7, 9, 2, -5, 38, 6, 11, -12, 16, -44, 40, -4, 20, -79, 82, 2, -40, 50, -10, -1, 22, -12, -3, 23, -9, 5, -8, 4, 1, 16, -8, 5, 10, -39, 54, 2, 3, -2, 2, -27, 20, 20, -14, 15, 13, -25, 21, 0, 6, -5, -23, 38, -5, 11, 14, -14, 24, -10, 14, 8, 49, 0, -3, -2, -9, -5, 38, 6, 11, -12, 16, -44, 40, -4, 20, -79, 50, 34, -40, 50, -10, -1, 22, -12, -5, 38, 6, 11, -12, 16, -44, 40, -4, 20, -79, 82, 2, -23, 30, 4, -23, 22, -1, 21, -76, 4, 5, -2, 3, 2, 6, 5, 2, -47, 48, 14, -50, 36, 12, 8, -7, 14, 8, 13, -40, 42, 2, -6, 23, -19, 15, 1, -8, -25, 50, -6, 3, 10, -13, 18, -10, 3, 12, -75, 29, 3, -23, 8, -25, 29, 23, -38, 20, 6, -30, 47, 0, 6, 6, -79, 29, 3, -23};

    /**
     * Static accessors give read access to private state through the instance passed in.
     */
    public static ActionEvent getKeypadHelper(NFilterChar nfc) {
        return nfc.keypadHelper;
    }

    /**
     * Returns the Intent captured at the start of onCreate; null before onCreate runs.
     */
    public static Intent getLaunchIntent(NFilterChar nfc) {
        return nfc.intent;
    }

    /**
     * Returns the package name resolved in onCreate.
     */
    public static String getTextColor(NFilterChar nfc) {
        return nfc.packageName;
    }

    public static boolean isSecureMode(NFilterChar nfc) {
        return nfc.secureMode;
    }

    public static boolean isUseFilterLock(NFilterChar nfc) {
        return nfc.useFilterLock;
    }

    public static String getThemeName(NFilterChar nfc) {
        return nfc.themeName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.intent = getIntent();
        // dataKey is used only as the language for setLocale, and only when the boolean read next
        // is true. setLocale runs before setContentView, so the layout inflated below resolves its
        // resources in that locale.
        this.dataKey = this.intent.getStringExtra(decodeString(425, 8253, encodedData[47]));
        this.showInitialDialog = this.intent.getBooleanExtra(decodeString(1201, 8253, encodedData[13]), false);
        if (this.showInitialDialog) {
            setLocale(this.dataKey);
        }
        // Feature 1 is Window.FEATURE_NO_TITLE. Android requires window features to be requested
        // before setContentView, so this call must stay above it.
        requestWindowFeature(1);
        try {
            // Resolves this app's own package name. Every getIdentifier lookup in this class
            // searches that package, so the resources must live under it.
            this.packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
            if (this.packageName.equals("") && this.packageName.equals(null)) {
                DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), decodeString(614, 8283, encodedData[23]));
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), new StringBuilder(decodeString(1482, 8283, encodedData[22])).append(e).toString());
        }
        // getIdentifier returns 0 when no resource of that name and type exists in the package;
        // that case is only logged before setContentView receives the id.
        int layoutId = getResources().getIdentifier(decodeString(1099, 8251, encodedData[33]), decodeString(149, 8253, encodedData[47]), this.packageName);
        if (layoutId == 0) {
            DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), decodeString(1141, 8251, encodedData[27]));
        }
        DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), new StringBuilder(decodeString(179, 8253, encodedData[70])).append(layoutId).toString());
        setContentView(layoutId);
        DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), decodeString(311, 8303, encodedData[48]));
        // Both raw extras are optional. The byte array goes to DisplayConfig.setBuffer, and the
        // string, which putExtras fills from its publicKey argument, goes to setLabel. The two
        // null checks below only log.
        byte[] originalValueBytes = this.intent.getByteArrayExtra(decodeString(1506, 8246, encodedData[176]));
        String originalValue = StringUtil.orEmpty(this.intent.getStringExtra(decodeString(377, 8246, encodedData[33])));
        if (this.intent.getByteArrayExtra(decodeString(1506, 8246, encodedData[176])) == null) {
            DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), new StringBuilder(decodeString(243, 8246, encodedData[33])).append(this.intent.getByteArrayExtra(decodeString(1506, 8246, encodedData[176]))).toString());
        }
        if (this.intent.getStringExtra(decodeString(377, 8246, encodedData[33])) == null) {
            DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), new StringBuilder(decodeString(339, 8246, encodedData[57])).append(this.intent.getStringExtra(decodeString(377, 8246, encodedData[33]))).toString());
        }
        // putExtras writes its mode argument into this extra and its keyType argument into the
        // retryCount extra; both default to 0 when the launcher omits them.
        int scale = this.intent.getIntExtra(decodeString(861, 8249, encodedData[499]), 0);
        int retryCount = this.intent.getIntExtra(decodeString(125, 8254, encodedData[705]), 0);
        String hintAlias = this.intent.getStringExtra(decodeString(554, 8251, -encodedData[54]));
        // autoScramble and forceRestart default to true and matter only in the keypad option
        // choice below, when either is false. imeEnabled holds the flag putExtras stores as
        // shuffled, and it reaches DisplayConfig through setPaused.
        boolean autoScramble = this.intent.getBooleanExtra(decodeString(-encodedData[704], 8246, encodedData[27]), true);
        boolean forceRestart = this.intent.getBooleanExtra(decodeString(1387, 8246, encodedData[23]), true);
        boolean imeEnabled = this.intent.getBooleanExtra(decodeString(359, 8249, encodedData[3]), false);
        this.useDynamicKeypad = this.intent.getBooleanExtra(decodeString(516, 8262, encodedData[67]), false);
        this.keypadWidth = this.intent.getIntExtra(decodeString(904, 8262, encodedData[13]), 0);
        this.keypadHeight = this.intent.getIntExtra(decodeString(1211, 8262, encodedData[70]), 0);
        this.useMask = this.intent.getBooleanExtra(decodeString(1120, 8262, encodedData[73]), false);
        this.useFullscreen = this.intent.getBooleanExtra(decodeString(843, 8262, encodedData[176]), false);
        DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), new StringBuilder(decodeString(406, 8256, encodedData[11])).append(this.useFullscreen).toString());
        this.secureMode = this.intent.getBooleanExtra(decodeString(1442, 8249, encodedData[499]), false);
        this.hintText = StringUtil.orEmpty(this.intent.getStringExtra(decodeString(420, 8245, encodedData[1506])));
        DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), new StringBuilder(decodeString(1037, 8245, encodedData[705])).append(this.hintText).toString());
        this.titleText = StringUtil.orEmpty(this.intent.getStringExtra(decodeString(519, 8261, -encodedData[54])));
        // Same extra that readSettings stores as serviceCheck. When it is set,
        // ServiceRunningChecker is asked to keep its service running before the layout is built.
        this.useFilterLock = this.intent.getBooleanExtra(decodeString(encodedData[1246] + 1, 8293, encodedData[47]), false);
        DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), new StringBuilder(decodeString(985, 8256, encodedData[583])).append(this.useFilterLock).toString());
        if (this.useFilterLock) {
            new ServiceRunningChecker(this).ensureServiceRunning(true);
        }
        this.useTouchFeedback = this.intent.getBooleanExtra(decodeString(1345, 8259, encodedData[499]), false);
        byte tagOffset = encodedData[552];
        DebugLog3.logInfo(decodeString(tagOffset, tagOffset | 0x2009, encodedData[11]), new StringBuilder(decodeString(387, 8259, encodedData[70])).append(this.useTouchFeedback).toString());
        this.keyLayout = StringUtil.orEmpty(this.intent.getStringExtra(decodeString(1354, 8261, encodedData[583])));
        this.pinMode = StringUtil.orEmpty(this.intent.getStringExtra(decodeString(828, 8261, encodedData[3])));
        DebugLog3.logInfo(decodeString(893, 8283, encodedData[33]), new StringBuilder(decodeString(1280, 8261, encodedData[33])).append(this.pinMode).toString());
        this.maskChar = this.intent.getIntExtra(decodeString(697, 8261, encodedData[34]), 0);
        // This extra carries the length that putExtras passes as maxLength and readSettings reads
        // as maxLength. Here it is trimmed, defaults to 18 when empty or absent, and reaches
        // DisplayConfig through setWidth. A non-numeric value makes parseInt throw
        // NumberFormatException out of onCreate.
        String fontSizeExtra = this.intent.getStringExtra(decodeString(1434, 8253, encodedData[118]));
        String fontSizeString = StringUtil.orEmpty(fontSizeExtra != null ? fontSizeExtra.trim() : null);
        int textSizePixels;
        if (!fontSizeString.equals("")) {
            textSizePixels = Integer.parseInt(fontSizeString);
            DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), new StringBuilder(decodeString(853, 8252, encodedData[70])).append(textSizePixels).toString());
        } else {
            textSizePixels = 18;
            DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), new StringBuilder(decodeString(774, 8251, encodedData[88])).append(18).toString());
        }
        // Defaults to true. onConfigurationChanged uses it to choose between laying the keypad out
        // directly and hiding it while a posted task runs.
        this.showKeypadView = this.intent.getBooleanExtra(decodeString(1183, 8257, encodedData[33]), true);
        DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), new StringBuilder(decodeString(encodedData[70], 8256, encodedData[66])).append(this.showKeypadView).toString());
        boolean enabledFlag = this.intent.getBooleanExtra(decodeString(1293, 8246, encodedData[34]), false);
        // useCache is passed to runSecurityCheck as showBadge and decides the flag value used when
        // reading the stored flag fails.
        this.useCache = this.intent.getBooleanExtra(decodeString(103, 8256, encodedData[47]), false);
        this.showBackground = this.intent.getBooleanExtra(decodeString(1262, 8242, encodedData[70]), false);
        // When the background flag is set, runSecurityCheck runs now, before the keypad view is
        // built, so any alert it shows comes up during onCreate.
        if (this.showBackground) {
            runSecurityCheck(this.useCache);
        }
        // Mask mode, written by putExtras only when its maskLength argument is nonzero. When the
        // extra is absent, maxLength keeps its default 1, which makes accept show only the last
        // entered character. Like the length above, a non-numeric value throws from parseInt.
        String lengthStr = StringUtil.orEmpty(this.intent.getStringExtra(decodeString(1043, 8252, encodedData[705])));
        DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), new StringBuilder(decodeString(keySeed + 4, 8252, encodedData[70])).append(lengthStr).toString());
        if (!lengthStr.equals("")) {
            this.maxLength = Integer.parseInt(lengthStr);
        }
        this.fontPath = StringUtil.orEmpty(this.intent.getStringExtra(decodeString(345, 8263, encodedData[705])));
        DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), new StringBuilder(decodeString(1081, 8263, encodedData[70])).append(this.fontPath).toString());
        this.textColor = StringUtil.orEmpty(this.intent.getStringExtra(decodeString(742, 8263, encodedData[73])));
        byte headerOffset = encodedData[26];
        DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), new StringBuilder(decodeString(headerOffset, headerOffset | 0x2047, encodedData[67])).append(this.textColor).toString());
        this.titleColor = StringUtil.orEmpty(this.intent.getStringExtra(decodeString(959, 8261, encodedData[499])));
        DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), new StringBuilder(decodeString(500, 8261, encodedData[73])).append(this.titleColor).toString());
        this.fontName = StringUtil.orEmpty(this.intent.getStringExtra(decodeString(1108, 8262, encodedData[583])));
        DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), new StringBuilder(decodeString(1521, 8262, encodedData[176])).append(this.fontName).toString());
        // These counts reach UiHandlerHolder under different property names: keyCount becomes
        // titleTextSize, orientationMode becomes inputTextSize, inputLength becomes inputHeight
        // and minLength becomes inputGravity.
        this.keyCount = this.intent.getIntExtra(decodeString(781, 8261, encodedData[152]), 0);
        this.orientationMode = this.intent.getIntExtra(decodeString(keySeed & 0x3e7, 8260, encodedData[13]), 0);
        this.inputLength = this.intent.getIntExtra(decodeString(627, 8260, encodedData[34]), 0);
        this.minLength = this.intent.getIntExtra(decodeString(93, 8258, encodedData[705]), 3);
        this.useBitmapBackground = this.intent.getBooleanExtra(decodeString(814, 8250, encodedData[34]), false);
        this.useSoftKeyboard = this.intent.getBooleanExtra(decodeString(488, 8293, encodedData[22]), false);
        // getParcelableExtra returns null when the extra is absent, and that null is handed
        // unchanged to the holder's bitmap property.
        this.background = (Bitmap) this.intent.getParcelableExtra(decodeString(98, 8251, encodedData[47]));
        this.themeName = StringUtil.orEmpty(this.intent.getStringExtra(decodeString(1031, 8245, encodedData[118])));
        DebugLog3.logInfo(decodeString(keySeed & 916, 8283, encodedData[11]), new StringBuilder(decodeString(530, 8245, encodedData[705])).append(this.themeName).toString());
        // This long is the keypadType that putExtras writes and readSettings reads with the same
        // default; here it goes to DisplayConfig.setDeadline.
        long threadId = this.intent.getLongExtra(decodeString(189, 8259, encodedData[70]), 2986451623921606016L);
        boolean requestCleanup = this.intent.getBooleanExtra(decodeString(keySeed | 0x502, 8246, encodedData[70]), false);
        // Read by accept to rewrite part of the mask text before display.
        this.useAlternateKeypad = this.intent.getBooleanExtra(decodeString(801, 8296, encodedData[1506]), false);
        // extraTextA goes to setEndpoint, and extraTextB and extraTextC both go to setAlias, B
        // first and C second. All three are also copied to holder size properties when non-null.
        // extraTextC uses the extra that readSettings reads as the field name.
        this.extraTextA = this.intent.getStringExtra(decodeString(1223, 8250, encodedData[73]));
        this.extraTextB = this.intent.getStringExtra(decodeString(encodedData[0] - 1, 8262, encodedData[67]));
        this.extraTextC = this.intent.getStringExtra(decodeString(730, 8260, encodedData[73]));
        this.backgroundColor = this.intent.getIntExtra(decodeString(1057, 8252, encodedData[3]), 0);
        this.textSize = this.intent.getIntExtra(decodeString(1399, 8252, encodedData[13]), 0);
        DebugLog3.logInfo(decodeString(1252, 8283, encodedData[70]), new StringBuilder(decodeString(1029, 8250, encodedData[176])).append(this.extraTextA).toString());
        DebugLog3.logInfo(decodeString(1252, 8283, encodedData[70]), new StringBuilder(decodeString(1242, 8262, encodedData[11])).append(this.extraTextB).toString());
        DebugLog3.logInfo(decodeString(1252, 8283, encodedData[70]), new StringBuilder(decodeString(589, 8260, encodedData[176])).append(this.extraTextC).toString());
        this.useScramble = this.intent.getBooleanExtra(decodeString(1362, 8251, encodedData[499]), false);
        this.fontAssetPath = this.intent.getStringExtra(decodeString(432, 8261, encodedData[152]));
        // keypadTheme, keypadStyle and keypadLayoutId default to 0 and gravity to 16.
        // onConfigurationChanged copies each only when positive, and a nonzero keypadTheme also
        // selects the theme constructor for keypadHelper.
        this.keypadTheme = this.intent.getIntExtra(decodeString(797, 8262, encodedData[67]), 0);
        this.keypadStyle = this.intent.getIntExtra(decodeString(551, 8262, encodedData[57]), 0);
        this.keypadLayoutId = this.intent.getIntExtra(decodeString(649, 8262, encodedData[22]), 0);
        this.gravity = this.intent.getIntExtra(decodeString(1460, 8262, encodedData[33]), 16);
        // Defaults to true; when false, a layout size above 2080 adds option 22 alongside option
        // 11.
        this.fullHeightLayout = this.intent.getBooleanExtra(decodeString(keySeed & 0x3a0, 8256, encodedData[13]), true);
        // Collects the launch settings for ClickTarget; every setter below runs before the object
        // is handed to the controller.
        DisplayConfig controllerManager = new DisplayConfig();
        // Any exception here is swallowed, including the one raised by reading length on a missing
        // byte array, so onCreate continues with no buffer set.
        try {
            if (originalValueBytes.length != 0 || originalValueBytes != null) {
                controllerManager.setBuffer(originalValueBytes);
            }
        } catch (Exception e2) {
        }
        try {
            if (!originalValue.equals("") || originalValue != null) {
                controllerManager.setLabel(originalValue);
            }
        } catch (Exception e3) {
        }
        // A missing alias becomes an empty byte array rather than null, so setData always receives
        // an array. getBytes uses the platform default charset.
        if (hintAlias != null) {
            controllerManager.setData(hintAlias.getBytes());
        } else {
            controllerManager.setData("".getBytes());
        }
        controllerManager.setPaused(imeEnabled);
        controllerManager.setVisible(this.secureMode);
        controllerManager.setWidth(textSizePixels);
        controllerManager.setScale(scale);
        controllerManager.setEnabled(enabledFlag);
        controllerManager.setRetryCount(retryCount);
        controllerManager.setActive(requestCleanup);
        controllerManager.setTitle(decodeString(1190, 8264, encodedData[152]));
        controllerManager.setDeadline(threadId);
        DebugLog3.logInfo(decodeString(keySeed & 0x3af, 8246, encodedData[583]), new StringBuilder(decodeString(875, 8252, encodedData[3])).append(this.maxLength).toString());
        controllerManager.setHeight(this.maxLength);
        controllerManager.setEndpoint(this.extraTextA);
        controllerManager.setAlias(this.extraTextB);
        controllerManager.setAlias(this.extraTextC);
        controllerManager.setDirty(this.useScramble);
        // A background color or text size of 0 counts as unset and leaves DisplayConfig's offset
        // and count untouched, so a real value of 0 cannot be passed through.
        if (this.backgroundColor != 0) {
            controllerManager.setOffset(this.backgroundColor);
        }
        if (this.textSize != 0) {
            controllerManager.setCount(this.textSize);
        }
        // Constructor choice: the dynamic keypad gets its requested width and height, a nonzero
        // keypadTheme gets the theme constructor, and otherwise the default is used. The dynamic
        // flag wins when both are set.
        if (this.useDynamicKeypad) {
            this.keypadHelper = new ActionEvent(this, this.useDynamicKeypad, this.keypadWidth, this.keypadHeight);
        } else if (this.keypadTheme != 0) {
            this.keypadHelper = new ActionEvent(this, this.keypadTheme);
        } else {
            this.keypadHelper = new ActionEvent(this);
        }
        // Tuning depends on the text size level for this SDK and on the model that keypadHelper
        // reports. layoutSize adds width and height, so 1080 by 1920 gives 3000, which is above
        // 2080. The branches are tried in order and only the first match applies. The third needs
        // both autoScramble and forceRestart false and also clears DisplayConfig's ready flag; the
        // fourth also sets its limit to 15.
        int textSizeLevel = CryptoUtils.getTextSizeLevel(Build.VERSION.SDK_INT);
        int layoutSize = this.keypadHelper.getWidth() + this.keypadHelper.getHeight();
        if (textSizeLevel == 3 || (textSizeLevel == 4 && this.keypadHelper.getDeviceModel().equals(decodeString(524, 8273, encodedData[47])))) {
            this.keypadHelper.setOption(11, 8);
            if (!this.fullHeightLayout && layoutSize > 2080) {
                this.keypadHelper.setOption(22, 16);
            }
        } else if (this.keypadHelper.getDeviceModel().equals(decodeString(1151, 8278, encodedData[1506]))) {
            this.keypadHelper.setOption(11, 4);
        } else if (!autoScramble && !forceRestart && this.keypadHelper.getDeviceModel().equals(decodeString(1124, 8285, encodedData[1506]))) {
            this.keypadHelper.setOption(11, 6);
            controllerManager.setReady(false);
        } else if (!autoScramble) {
            controllerManager.setLimit(15);
            this.keypadHelper.setOption(11, 4);
        } else {
            this.keypadHelper.setOption(11, 5);
        }
        // The controller gets the package and the finished DisplayConfig. If its first handleEvent
        // returns false, onCreate stops here: the page is not added and the keypad view is never
        // built.
        this.controller = new ClickTarget(this, this.packageName, controllerManager);
        if (!this.controller.handleEvent(this.keypadHelper)) {
            return;
        }
        this.controller.addCurrentPage();
        // The alpha keypad container is made visible (0 is View.VISIBLE), transparent and
        // non-clickable, and its header is removed from layout (8 is View.GONE).
        View alphaKeypadContainer = findViewById(getResources().getIdentifier(decodeString(280, 8251, encodedData[176]), decodeString(1388, 8256, encodedData[330]), this.packageName));
        alphaKeypadContainer.setVisibility(0);
        alphaKeypadContainer.setBackgroundColor(0);
        alphaKeypadContainer.setClickable(false);
        View alphaKeypadHeader = alphaKeypadContainer.findViewById(getResources().getIdentifier(decodeString(1491, 8251, encodedData[583]), decodeString(1388, 8256, encodedData[330]), this.packageName));
        alphaKeypadHeader.setVisibility(8);
        // Builds the keypad view through the same path that later configuration changes take, so
        // the starting orientation is laid out exactly as a change to it would be.
        onConfigurationChanged(getResources().getConfiguration());
    }

    /**
     * Puts a launcher's settings under the extra names that onCreate reads them by: title, maximum
     * length, secure mode, keypad type and public key; the keypad mode (DisplayConfig's scale, read
     * as its mode), the key type (its retry count, which holds the keypad to one layout), shuffle
     * (read as isShuffleEnabled), secure input (dirty: the value itself goes encrypted into the
     * result) and, when given, the mask length (the mask mode of accept).
     */
    public static Intent putExtras(Intent intent, String title, int maxLength, boolean secureMode, long keypadType, String publicKey,
            int mode, int keyType, boolean shuffled, boolean secureInput, int maskLength) {
        // A maskLength of 0 leaves the mask extra unset, so onCreate keeps maxLength at its
        // default 1 rather than mode 0, which would show the decoded text in full.
        if (maskLength != 0) {
            intent.putExtra(decodeString(1043, 8252, encodedData[705]), String.valueOf(maskLength));
        }
        // Each putExtra returns the same Intent, so the chain fills and returns the caller's own
        // intent. The length is stored as a String because onCreate and readSettings read it with
        // getStringExtra and parse it.
        return intent.putExtra(decodeString(519, 8261, -encodedData[54]), title)
                .putExtra(decodeString(1434, 8253, encodedData[118]), String.valueOf(maxLength))
                .putExtra(decodeString(1442, 8249, encodedData[499]), secureMode)
                .putExtra(decodeString(189, 8259, encodedData[70]), keypadType)
                .putExtra(decodeString(377, 8246, encodedData[33]), publicKey)
                .putExtra(decodeString(861, 8249, encodedData[499]), mode)
                .putExtra(decodeString(125, 8254, encodedData[705]), keyType)
                .putExtra(decodeString(359, 8249, encodedData[3]), shuffled)
                .putExtra(decodeString(1362, 8251, encodedData[499]), secureInput);
    }

    /**
     * Reads a numeric keypad's settings under the names onCreate reads them by: the maximum length
     * (18 when absent), the filter lock, the keypad type and the field (the alias that the
     * controller's result carries as its field name).
     */
    static void readSettings(Intent intent, NumericKeypad keypad) {
        String length = StringUtil.orEmpty(intent.getStringExtra(decodeString(1434, 8253, encodedData[118]))).trim();
        // The value is trimmed before the empty test, so blank text also gives 18; non-numeric
        // text makes parseInt throw.
        keypad.maxLength = length.equals("") ? 18 : Integer.parseInt(length);
        keypad.serviceCheck = intent.getBooleanExtra(decodeString(encodedData[1246] + 1, 8293, encodedData[47]), false);
        keypad.keypadType = intent.getLongExtra(decodeString(189, 8259, encodedData[70]), 2986451623921606016L);
        keypad.fieldName = intent.getStringExtra(decodeString(730, 8260, encodedData[73]));
    }

    /**
     * Null before onConfigurationChanged first runs and again after onDestroy.
     */
    public static UiHandlerHolder getKeypadView(NFilterChar nfc) {
        return nfc.keypadView;
    }

    /**
     * This getter and the ones after it return what accept stored from the latest response; before
     * the first response they give null, an empty string or 0.
     */
    public static String getEncryptedValue(NFilterChar nfc) {
        return nfc.encryptedValue;
    }

    public static String getKeyId(NFilterChar nfc) {
        return nfc.keyId;
    }

    public static String getMaskedValue(NFilterChar nfc) {
        return nfc.maskedValue;
    }

    public static int getValueLength(NFilterChar nfc) {
        return nfc.valueLength;
    }

    public static byte[] getValueBytes(NFilterChar nfc) {
        return nfc.valueBytes;
    }

    public static String getSessionToken(NFilterChar nfc) {
        return nfc.sessionToken;
    }

    public static String getNonce(NFilterChar nfc) {
        return nfc.nonce;
    }

    public static String getSignature(NFilterChar nfc) {
        return nfc.signature;
    }

    @Override
    protected void onResume() {
        // Forces the decor view to redraw on every resume, before the superclass resume runs.
        getWindow().getDecorView().invalidate();
        super.onResume();
    }

    @Override
    public void accept(ResponseData2 responseData) {
        // Snapshot of the response: the status code is the number of entered characters, the
        // encoding is the encrypted value (null when there is none), and the complete flag says
        // whether the whole value stays hidden.
        this.valueLength = responseData.getStatusCode();
        this.encryptedValue = responseData.getEncoding();
        this.sessionToken = responseData.getMessage();
        this.passwordHidden = responseData.isComplete();
        this.valueBytes = responseData.getData();
        String asteriskMask = "";
        // Stays null when there is no encrypted value, which also skips the wipe at the end.
        byte[] decodedValue = null;
        // With no encrypted value there is nothing to reveal, so the field gets one bullet
        // (character 8226, U+2022) per entered character; three characters give three bullets.
        if (this.encryptedValue == null) {
            for (int i = 0; i < this.valueLength; i++) {
                asteriskMask = new StringBuilder(String.valueOf(asteriskMask)).append(Character.toString((char) 8226)).toString();
            }
        } else {
            // Cancels any pending message 100 from earlier input before the new text is set. It is
            // scheduled again at the end when there is input and the mode is not 0.
            this.messageHandler.removeMessages(100);
            // xorWithKey turns the encrypted value into the plain bytes of the entered text; these
            // bytes are zeroed before the method returns.
            decodedValue = CryptoUtils.getInstance().xorWithKey(decodeString(1432, 8312, encodedData[583]), this.encryptedValue);
            this.keyId = responseData.getLocation();
            // Mask modes by maxLength: 2, or a hidden response, gives bullets only; 0 shows the
            // decoded text; a single character is shown whole; otherwise every character but the
            // last is a bullet. With the default 1 and valueLength 3, positions 0 and 1 become
            // bullets and position 2 comes from byte 2 of the decoded value.
            if (this.maxLength == 2 || this.passwordHidden) {
                for (int i2 = 0; i2 < this.valueLength; i2++) {
                    asteriskMask = new StringBuilder(String.valueOf(asteriskMask)).append(Character.toString((char) 8226)).toString();
                }
            } else if (this.maxLength == 0) {
                asteriskMask = new String(decodedValue);
            } else if (this.valueLength == 1) {
                asteriskMask = new StringBuilder(String.valueOf("")).append(new String(decodedValue)).toString();
            } else if (this.maxLength != 0) {
                // Mask every character except the last one entered
                for (int i3 = 0; i3 < this.valueLength; i3++) {
                    // new String with offset valueLength - 1 throws
                    // StringIndexOutOfBoundsException if the decoded value is shorter than
                    // valueLength.
                    asteriskMask = new StringBuilder(String.valueOf(asteriskMask)).append(i3 == this.valueLength - 1 ? new String(decodedValue, this.valueLength - 1, 1) : Character.toString((char) 8226)).toString();
                }
            } else {
                asteriskMask = new StringBuilder(String.valueOf("")).append(new String(decodedValue, this.valueLength - 1, 1)).toString();
            }
        }
        // The remaining response fields are stored for the getters and do not affect the text
        // built above.
        this.maskedValue = responseData.getContentType();
        this.nonce = responseData.getFileName();
        this.signature = responseData.getUrl();
        String text;
        // The alternate keypad replaces one substring of the mask with another before display;
        // otherwise the mask is shown unchanged.
        if (this.useAlternateKeypad) {
            text = asteriskMask.replace(decodeString(1057, 8269, encodedData[401]), decodeString(627, encodedData[26], encodedData[401]));
        } else {
            text = asteriskMask;
        }
        // Replaces the whole field text on each response and puts the cursor after valueLength
        // characters. That is the end of the text whenever each entered character produced one
        // displayed character.
        this.keypadView.inputField.setText(text);
        this.keypadView.inputField.setSelection(this.valueLength);
        // Schedules message 100 on messageHandler 2000 ms after the latest input. It is not
        // scheduled for an empty field or in mode 0, where the text is already shown in full.
        if (this.valueLength != 0 && this.maxLength != 0) {
            this.messageHandler.sendEmptyMessageDelayed(100, 2000L);
        }
        // Wipe the decoded plaintext
        if (decodedValue != null) {
            // Only this array is zeroed; the Strings built from it above are immutable and stay in
            // memory until collected.
            for (int i5 = 0; i5 < decodedValue.length; i5++) {
                decodedValue[i5] = 0;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugLog3.logInfo(decodeString(1165, 8283, encodedData[3]), decodeString(931, 8250, encodedData[6]));
        // The holder is built only on the first call; later calls skip this block and only redo
        // the keypad value and orientation handling below.
        if (this.keypadView == null) {
            this.keypadView = new UiHandlerHolder(this, this.packageName);
            this.keypadView.captionText = this.hintText;
            DebugLog3.logInfo(decodeString(63, 8283, encodedData[22]), new StringBuilder(decodeString(976, 8261, encodedData[73])).append(this.keyCount).append(decodeString(718, 8329, encodedData[57])).append(this.inputLength).append(decodeString(1071, 8329, encodedData[3])).append(this.minLength).toString());
            // The holder's property names do not match the fields they come from, so go by each
            // assignment: for example useFullscreen becomes buttonsSwapped and fontPath becomes
            // backgroundColor.
            this.keypadView.titleTextSize = this.keyCount;
            this.keypadView.inputTextSize = this.orientationMode;
            this.keypadView.inputHeight = this.inputLength;
            this.keypadView.inputGravity = this.minLength;
            this.keypadView.showBitmapLayout = this.useBitmapBackground;
            this.keypadView.useBitmap = this.useSoftKeyboard;
            this.keypadView.bitmap = this.background;
            this.keypadView.editable = this.useTouchFeedback;
            this.keypadView.subtitleText = this.keyLayout;
            this.keypadView.subtitleColor = this.pinMode;
            if (this.maskChar != 0) {
                this.keypadView.subtitleTextSize = this.maskChar;
            }
            this.keypadView.fixedLayout = this.useMask;
            this.keypadView.buttonsSwapped = this.useFullscreen;
            // These null checks skip only a missing value and still copy an empty string, whereas
            // fontName is tested with equals(""), so an empty name keeps the holder's image spec.
            if (this.fontPath != null) {
                this.keypadView.backgroundColor = this.fontPath;
            }
            if (this.textColor != null) {
                this.keypadView.selectedCellLayoutName = this.textColor;
            }
            if (this.titleColor != null) {
                this.keypadView.titleColor = this.titleColor;
            }
            if (!this.fontName.equals("")) {
                this.keypadView.imageSpec = this.fontName;
            }
            if (this.extraTextA != null) {
                this.keypadView.firstButtonSize = this.extraTextA;
            }
            if (this.extraTextB != null) {
                this.keypadView.secondButtonSize = this.extraTextB;
            }
            if (this.extraTextC != null) {
                this.keypadView.inputSize = this.extraTextC;
            }
            // Only positive values override the holder's panel width, margins and gravity; the
            // intent defaults decide whether they apply.
            if (this.keypadTheme > 0) {
                this.keypadView.panelWidth = this.keypadTheme;
            }
            if (this.keypadStyle > 0) {
                this.keypadView.panelLeftMargin = this.keypadStyle;
            }
            if (this.keypadLayoutId > 0) {
                this.keypadView.panelRightMargin = this.keypadLayoutId;
            }
            if (this.gravity > 0) {
                this.keypadView.panelGravity = this.gravity;
            }
            // Runs after every property above is set; titleView and the two buttons used next are
            // read from the holder after this call.
            this.keypadView.layoutViews();
            // A null or empty asset path keeps the title's typeface. One name, compared
            // case-insensitively, selects Typeface.DEFAULT; any other is loaded from the app's
            // assets, and createFromAsset throws if that file is missing.
            if (this.fontAssetPath != null && !this.fontAssetPath.equals("")) {
                if (decodeString(1147, 8261, encodedData[705]).equalsIgnoreCase(this.fontAssetPath)) {
                    this.keypadView.titleView.setTypeface(Typeface.DEFAULT);
                } else {
                    Typeface mTypeface = Typeface.createFromAsset(getAssets(), this.fontAssetPath);
                    this.keypadView.titleView.setTypeface(mTypeface);
                }
            }
            this.keypadView.titleView.setText(this.titleText);
            // The first and second buttons get the result and cancel listeners, each constructed
            // with this activity so it can reach the state exposed by the static accessors.
            this.keypadView.firstButton.setOnClickListener(new NFilterResultClickListener(this));
            this.keypadView.secondButton.setOnClickListener(new CancelResultClickListener(this));
            // With the background flag, the submit image view is shown and given a listener that
            // carries the ids of a drawable and of the init button, both looked up by name in this
            // package.
            if (this.showBackground) {
                int initButtonDrawableId = getResources().getIdentifier(decodeString(951, 8251, encodedData[88]), decodeString(149, 8253, encodedData[47]), this.packageName);
                int initButtonId = getResources().getIdentifier(decodeString(684, 8251, encodedData[34]), decodeString(1388, 8256, encodedData[330]), this.packageName);
                int submitButtonId = getResources().getIdentifier(decodeString(1337, 8251, encodedData[22]), decodeString(1388, 8256, encodedData[330]), this.packageName);
                ImageView submitButton = (ImageView) findViewById(submitButtonId);
                submitButton.setVisibility(0);
                submitButton.setOnClickListener(new SubmitClickListener(this, initButtonDrawableId, initButtonId));
            }
        }
        // The dynamic keypad receives an empty value together with the new orientation; the fixed
        // keypad receives the same string that onCreate set as DisplayConfig's title.
        if (this.useDynamicKeypad) {
            this.keypadHelper.setValue("", newConfig.orientation);
        } else {
            this.keypadHelper.setValue(decodeString(1190, 8264, encodedData[152]));
        }
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT and 2 is ORIENTATION_LANDSCAPE. Any
        // other value, such as undefined, skips the relayout and the controller call.
        switch (newConfig.orientation) {
            case 1:
                int textSizeLevel = CryptoUtils.getTextSizeLevel(Build.VERSION.SDK_INT);
                DebugLog3.logInfo(decodeString(1014, 8283, encodedData[87]), new StringBuilder(decodeString(416, 8243, encodedData[70])).append(textSizeLevel).toString());
                // Same device test as in onCreate: level 3, or level 4 on one model. With
                // showKeypadView the holder is laid out for density. Otherwise the container and
                // placeholder are hidden but keep their space (4 is View.INVISIBLE), and
                // NFilterCharTask is posted against the placeholder.
                if (textSizeLevel == 3 || (textSizeLevel == 4 && this.keypadHelper.getDeviceModel().equals(decodeString(524, 8273, encodedData[47])))) {
                    if (this.showKeypadView) {
                        this.keypadView.layoutForDensity(this.keypadHelper.getLayoutSize());
                    } else {
                        int alphaKeypadContainerId = getResources().getIdentifier(decodeString(1423, 8251, encodedData[66]), decodeString(1388, 8256, encodedData[330]), this.packageName);
                        findViewById(alphaKeypadContainerId).setVisibility(4);
                        int alphaKeypadHeaderId = getResources().getIdentifier(decodeString(1551, 8251, encodedData[88]), decodeString(1388, 8256, encodedData[330]), this.packageName);
                        this.placeholderView = findViewById(alphaKeypadHeaderId);
                        this.placeholderView.setVisibility(4);
                        // post queues the task on the UI thread's message queue, so it runs after
                        // this method returns and not during the current configuration handling.
                        this.placeholderView.post(new NFilterCharTask(this));
                    }
                } else if (!this.keypadHelper.getDeviceModel().equals(decodeString(1124, 8285, encodedData[1506])) && this.keypadHelper.getDeviceModel().equals(decodeString(964, 8283, encodedData[47])) && this.keypadHelper.getDensityDpi() == 160) {
                    this.keypadView.shrink(this.keypadHelper.getLayoutSize());
                } else {
                    this.keypadView.expand(this.keypadHelper.getLayoutSize());
                }
                // For this model, shrink runs after whichever branch above ran, including expand.
                if (this.keypadHelper.getDeviceModel().equals(decodeString(1151, 8278, encodedData[1506]))) {
                    this.keypadView.shrink(this.keypadHelper.getLayoutSize());
                }
                // Gives the retuned keypadHelper to the controller after the holder layout; the
                // return value is ignored here, unlike in onCreate.
                this.controller.handleEvent(this.keypadHelper);
                break;
            case 2:
                int textSizeLevel2 = CryptoUtils.getTextSizeLevel(Build.VERSION.SDK_INT);
                int layoutSize = this.keypadHelper.getWidth() + this.keypadHelper.getHeight();
                DebugLog3.logInfo(decodeString(1014, 8283, encodedData[87]), new StringBuilder(decodeString(416, 8243, encodedData[70])).append(textSizeLevel2).toString());
                // Unlike portrait, level 3 here also needs the model match, just as level 4 does.
                // Shown keypads use options 8 and 16 as onCreate does; hidden ones use 11 and 22
                // and post KeypadLocationTask the same way portrait posts its task.
                if ((textSizeLevel2 == 3 || textSizeLevel2 == 4) && this.keypadHelper.getDeviceModel().equals(decodeString(524, 8273, encodedData[47]))) {
                    if (this.showKeypadView) {
                        this.keypadHelper.setOption(11, 8);
                        if (!this.fullHeightLayout && layoutSize > 2080) {
                            this.keypadHelper.setOption(22, 16);
                        }
                        this.keypadView.animateSlide(this.keypadHelper.getLayoutSize());
                    } else {
                        this.keypadHelper.setOption(11, 11);
                        if (!this.fullHeightLayout && layoutSize > 2080) {
                            this.keypadHelper.setOption(22, 22);
                        }
                        int alphaKeypadContainerId2 = getResources().getIdentifier(decodeString(1423, 8251, encodedData[66]), decodeString(1388, 8256, encodedData[330]), this.packageName);
                        findViewById(alphaKeypadContainerId2).setVisibility(4);
                        int alphaKeypadHeaderId2 = getResources().getIdentifier(decodeString(1551, 8251, encodedData[88]), decodeString(1388, 8256, encodedData[330]), this.packageName);
                        this.placeholderView = findViewById(alphaKeypadHeaderId2);
                        this.placeholderView.setVisibility(4);
                        this.placeholderView.post(new KeypadLocationTask(this));
                    }
                } else if (this.keypadHelper.getDeviceModel().equals(decodeString(1124, 8285, encodedData[1506]))) {
                    this.keypadHelper.setOption(11, 6);
                    this.keypadView.collapse();
                } else if (this.keypadHelper.getDeviceModel().equals(decodeString(1151, 8278, encodedData[1506]))) {
                    this.keypadView.collapse();
                    this.keypadView.compact();
                } else {
                    this.keypadView.collapse();
                }
                this.controller.handleEvent(this.keypadHelper);
                break;
            default:
                break;
        }
        // Activity requires the superclass call. It runs after the view work, including when
        // onCreate calls this method directly.
        super.onConfigurationChanged(newConfig);
        DebugLog3.logInfo(decodeString(1165, 8283, encodedData[3]), decodeString(214, 8250, encodedData[23]));
    }

    /**
     * Null until a hidden-keypad branch of onConfigurationChanged stores the placeholder.
     */
    public static View getPlaceholderView(NFilterChar nfc) {
        return nfc.placeholderView;
    }

    @Override
    protected void onDestroy() {
        // Clears the view tree first, then drops the references to helper, holder, controller and
        // handler before the superclass destroy.
        ViewCleaner.clean(getWindow().getDecorView());
        this.keypadHelper = null;
        this.keypadView = null;
        this.controller = null;
        this.messageHandler = null;
        super.onDestroy();
    }

    /**
     * Reads a stored flag and shows an alert built from network parameters when the flag is true.
     * If reading throws, showBadge decides: true writes the flag and uses true, false uses false
     * without writing. The alert appears only when NetworkInfoMap returns a non-null map.
     */
    public void runSecurityCheck(boolean showBadge) {
        FlagStorage flagStorage = null;
        boolean tampered;
        try {
            flagStorage = new FlagStorage(this);
            tampered = flagStorage.readFlag();
            DebugLog3.logInfo(decodeString(1315, 8283, encodedData[22]), new StringBuilder(decodeString(265, 8259, encodedData[73])).append(tampered).toString());
        } catch (Exception e) {
            DebugLog3.logInfo(decodeString(1315, 8283, encodedData[22]), decodeString(466, 8301, encodedData[26]));
            if (showBadge) {
                tampered = true;
                flagStorage.writeFlag(true);
                DebugLog3.logInfo(decodeString(1315, 8283, encodedData[22]), new StringBuilder(decodeString(574, 8259, encodedData[88])).append(true).toString());
            } else {
                tampered = false;
                DebugLog3.logInfo(decodeString(1315, 8283, encodedData[22]), new StringBuilder(decodeString(671, 8259, encodedData[22])).append(false).toString());
            }
        }
        DebugLog3.logInfo(decodeString(1315, 8283, encodedData[22]), new StringBuilder(decodeString(754, 8259, encodedData[73])).append(tampered).toString());
        if (tampered) {
            Map<String, String> infoMap = new NetworkInfoMap().getNetworkParams(this);
            if (infoMap != null) {
                new DialogHelper(this, "").showAlert(infoMap);
            }
        }
    }

    /**
     * lang goes straight to Locale, and new Locale throws NullPointerException for null, so the
     * launcher must supply one whenever the dialog flag is set. The default locale and the base
     * context's resources are both switched.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void finish() {
        // Cancels the delayed message 100 so it cannot arrive after the activity closes, and
        // clears the static session state before the superclass finishes.
        this.messageHandler.removeMessages(100);
        SessionCleaner.clear();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Reuses the launch intent as result data, so the caller gets its own extras back plus
        // BACK_PRESSED under the result extra; result code 0 is Activity.RESULT_CANCELED.
        Intent launchIntent = getIntent();
        launchIntent.putExtra(decodeString(318, 8294, encodedData[152]), BACK_PRESSED);
        setResult(0, launchIntent);
        super.onBackPressed();
    }

    @Override
    public void clearMetaKeyState(View view, Editable text, int states) {
    }

    @Override
    public int getInputType() {
        return 0;
    }

    @Override
    public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
        // This method, onKeyOther and onKeyUp all return true, telling the caller that each key
        // event was consumed.
        return true;
    }

    @Override
    public boolean onKeyOther(View view, Editable text, KeyEvent event) {
        return true;
    }

    @Override
    public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        return true;
    }

    // Decodes a string from the delta-encoded table
    private static String decodeString(int charOffset, int keyBase, int stringBase) {
        // The first char is 8361 minus keyBase. Reading starts at table index 1554 minus
        // charOffset, and each following char adds the next table byte minus 3 to the one before.
        // The result has 35 minus stringBase chars, so stringBase 20 gives 15. stringBase must
        // stay below 35: exactly 35 leaves an empty array that the first store overruns, and more
        // gives a negative size. The start index plus the length minus 1 must stay inside the
        // table.
        int charIndex = 0;
        int decodedChar = 8361 - keyBase;
        int byteIndex = 1554 - charOffset;
        int endIndex = 35 - stringBase;
        char[] charValue = new char[endIndex];
        int i = endIndex - 1;
        while (true) {
            charValue[charIndex] = (char) decodedChar;
            if (charIndex == i) {
                return new String(charValue);
            }
            byteIndex++;
            charIndex++;
            decodedChar += encodedData[byteIndex] - 3;
        }
    }
}
