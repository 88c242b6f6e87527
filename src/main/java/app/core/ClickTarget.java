/*
 * Runs an on-screen keypad of 36 image keys inside an Android activity. handleEvent returns false
 * when verifyLicense fails; otherwise it draws a random key order, finds the container and buttons
 * by resource name, sizes them and calls transitionTo to draw the first layout. transitionTo picks
 * one of four 4-row layouts from currentState, the config's retry count and its scale, and
 * populateKeys tags each key, sets its image and can space it with random gaps. Entered bytes sit
 * in inputBytes up to inputCursor; onSetup drops the last one, and saveState builds one encrypted
 * event per listener in pages. Every resource name, log text and key label comes from
 * decodeString, so the delta table, keyBase and each call's arguments must stay in step.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.os.Debug;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterToolTipView;

import java.util.Arrays;

/**
 * Uses fields inherited from ActivityController (config, validator, resources, activity, buttons,
 * pages and others). handleEvent must run before the key, tooltip and save methods, because it
 * creates tooltipView and confirmButton and, through transitionTo and populateKeys, fills the
 * buttons array.
 */
public class ClickTarget extends ActivityController {
  /**
   * Created in configureButtons only when config.isEnabled() is true; otherwise it stays null.
   */
  GestureDetector gestureDetector;
  
  // Delta table for decodeString
  static final short[] cipherTable = new short[] { 
      29, 48, 6, 79, -2, 15, -38, 19, 19, -11, 13, -17, -29, 29, -4, 15, -29, 22, 17, -21, -69,
      26, -26, -8, -7, 7, 15, -7, -15, 21, -5, 1, -2, 15, -38, 19, 19, -11, 13, -17, -29, 29, -4, 15, -47, 43, 0,
      3, -12, -2, 19, -15, -1, -17, 22, 17, -21, -69, 26, -26, 1, 1, 1, 1, 1, 1, 1, 1, -9, -69, 1, -8, -7, 7, 15,
      -7, -15, 12, -6, 20, -26, 5, 11, -1, -9, 1903, -69, 2, -5, 14, -17, 22, -22, 1, 10, -7, -8, -7, 7, 15, -7,
      -15, 12, -6, 20, -26, 20, -3, -15, 2, 2, 12, 13, -4, -8, 25, -12, 1, -2, 1, 5, -84, 78, -8, -7, 4, 5, -7,
      17, -19, 2, 2, 17, -11, 13, -13, 11, 5, -13, 14, 2, -9, 8, -34, 19, 15, 1, -3, -4, -5, 5, -19, 11, -44, 45,
      -8, 8, 2, 3, 7, -57, 26, -26, 5, -7, 13, -7, -2, 8, 2, -11, 1, -37, 30, 0, -30, -69, 26, -8, -7, 7, 15, -7,
      -15, 12, -6, 20, -26, 5, 1, 7, -7, 15, -15, -3293, -1695, 19460, -15052, 4324, 28, 10700, -21518, 21518,
      -14491, -3936, -14, 15, -36, 28, -11, 8, 5, -42, 29, 19, -19, -65, 78, 7, -9, 0, 2, 17, -11, 13, -13, 11, 5,
      -8, -7, 3, 18, -6, -15, 12, -6, 20, -26, 7, 15, -7, -15, 20, -11, 1, -3, 5, -7, 17, -82, 83, -14, 15, -84,
      78, 7, -9, 0, -76, 26, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 53, -13, 14, 2, -9, 8, -34, 19, 15,
      1, -3, -4, -49, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, -7, 17, 1, -83, 78, 7, -9, 0, -76, 26, 0, -26,
      -4257, -8, -7, 12, -6, 20, -26, -8, 35, 3, 8, -15, 13, -47, 37, -7, 17, -29, 31, -11, 3, -76, 67, 5, -7, 13,
      -7, -2, -19, 19, 14, -4, 6, -3, -15, 2, 14, -2940, 2500, 1, 5, -84, 70, 9, 6, -7, -10, -68, 82, -13, 14, -4,
      6, -3, -15, 2, -69, 17, 9, -26, 11, 0, 3, -12, -2, 19, -11, 6, -1, -46, 45, -8, 8, 2, 3, 7, -57, 26, -26, 5,
      -7, 13, -7, -2, -19, 19, 14, -4, 6, -3, -15, 2, 14, -13, 11, -4, -11, 2, 2, -19, 19, 14, -33, 23, -2, 1, 12,
      -39, 20, 17, -11, 2, 5, -78, 30, 0, -30, -8, -7, 7, 15, -7, -15, 12, -6, 20, -26, 17, 2, -13, -13, 11, -4,
      -11, 2, 2, 6552, -8, -7, 15, -11, -8, -7, 13, -12, 23, -56, 45, -8, 8, 2, 3, 7, -57, 26, -26, -8, -7, 22,
      -8, -7, 20, -8, -7, 3, 18, -6, -15, 12, -6, 20, -26, 7, 15, -7, -15, 20, -11, 1, -3, -7, 22, -5, 0, -11, 13,
      21, 1, -3, 14, 12, -13, 0, -37, 45, -8, 8, 2, 3, 7, -57, 26, -26, -2, 20, -2, -14, -69, 66, 23, -89, 26,
      -26, -8, -7, 7, 15, -7, -15, 12, -6, 20, -26, 20, -11, 1, -3, 14, 12, -1, -8, 3, -2, 14, -3, -17, 19, -11,
      6, -1, -43, 37, -7, 13, -7, -2, -1, -2, 15, -38, 19, 19, -11, 13, -17, -29, 29, -4, 15, -42, 44, -13, 0,
      -18, 22, 17, -21, -69, 26, -26, -8, -7, 7, 15, -7, -15, 12, -6, 20, -26, 19, -13, 11, -4, -11, 2, 2, -11,
      24, -10, 6, -1, -84, 54, 15, 13, 1, -10, 6, -1, -78, 26, 0, 3900, -8, 35, 3, 8, -15, 13, -47, 37, -7, 17,
      -29, 31, -11, 3, -76, 0, 82, -13, 14, 2, -9, 8, -34, 19, 15, 1, -3, -4, -8, -7, 7, 15, -7, -15, 12, -6, 20,
      -26, 20, -3, -11, -2, 6, -8, 11, -8, -7, 7, 15, -7, -15, 12, -6, 20, -26, 4, 5, -7, 13, -7, -2, -8, -7, 7,
      15, -7, -15, 12, -6, 20, -26, 15, -9, 19, -4, 1, 5, -84, 78, -8, -7, 4, 5, -7, 17, -19, 23, -13, -4, 18,
      -3805, -8, -7, 4, 5, -7, 17, -19, 2, 2, 17, -11, 13, -13, 11, 5, -40, 35, 3, 8, -15, 13, -8, 35, 3, 8, -15,
      13, -47, 37, -7, 17, -29, 31, -11, 3, -76, 82, -13, 11, -4, -11, 2, 2, -19, 19, 14, -4, 6, -3, -15, 2, 14,
      -83, 30, 0, 3, 0, -16, 27, 0, -3, 8, -11, 7, -8, -7, 3, 18, -6, -15, 12, -6, 20, -26, 3, 5, 1, 5, -84, 82,
      -13, 14, -4, 6, -3, -15, 2, -28, -5, -36, 26, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3, 26, -26, -8, -7,
      7, 15, -7, -15, 3, 13, 5, 0, -5, -2, -14, 12, -6, 20, -26, 5, 11, -1, -9, -8, -7, 4, 5, -7, 17, -19, 23,
      -13, -4, 18, -14, 5, -10, 11, 8 };
  
  /**
   * Copied from the display config; when true, saveState also stores the encoded input as each
   * event's content type.
   */
  private boolean shuffleEnabled;
  
  /**
   * Set by onSetup when the config height is nonzero and cleared by resetDirty; saveState sends it
   * as the event's complete flag.
   */
  boolean dirty;
  
  boolean doubleTapped;
  
  /**
   * Four rows of 10, 10, 9 and 7 keys, shown in the STATE_NORMAL state with keyMode 1001.
   * setKeyImage also uses its text to build image names in every state except STATE_SHIFT.
   */
  private final String[][] layoutLetters;
  
  /**
   * Layout for the STATE_RESET state when useAltLayout is false; keyMode is then 2001.
   */
  private final String[][] layoutSymbolsAlt;
  
  /**
   * In the STATE_RESET state, selects layoutUpper and keyMode 2002 instead of layoutSymbolsAlt and
   * keyMode 2001. It also changes the image prefixes chosen in setKeyImage and resolveKeyImage.
   */
  boolean useAltLayout;
  
  /**
   * Copied from the display config; it picks which string saltPrefix encodes and whether saveState
   * sets the event encoding.
   */
  boolean secureEnabled;
  
  /**
   * Filled in handleEvent with one value from 0 to 255 per random byte, and null before that.
   * keyCharOf searches an array of this shape.
   */
  int[] keyOrder;
  
  /**
   * Holds the STATE_NORMAL, STATE_RESET or STATE_SHIFT value and starts as STATE_NORMAL. It
   * decides which layout, key codes and image prefixes apply.
   */
  long currentState;
  
  /**
   * Holds the same number previousState starts with before the constructor replaces it from the
   * display config.
   */
  private final long defaultState;
  
  /**
   * Row 0 matches layoutLetters row 0, and rows 1 to 3 match layoutSymbolsAlt rows 1 to 3, so both
   * layouts keep the 10, 10, 9, 7 row shape.
   */
  private final String[][] layoutUpper;
  
  /**
   * Layout for the STATE_SHIFT state. Row 0 matches layoutSymbolsAlt row 0, and the last four keys
   * of row 3 repeat the first four of row 0 in reverse order.
   */
  private final String[][] layoutNumbers;
  
  /**
   * Holds 28 entries: letter row 1 (10 keys), alt row 2 (9 keys), then 9 keys taken from number
   * rows 1 to 3.
   */
  private final String[] layoutFlat;
  
  /**
   * This field and the three below hold 1001, 2001, 2002 and 3001. transitionTo and toKeyCode
   * compare literals with those values, so changing a field alone does not change behavior.
   */
  private final int MODE_DIGITS_FIRST;
  
  private final int MODE_DIGITS_SECOND;
  
  private final int MODE_DIGITS_THIRD;
  
  private final int MODE_DIGITS_FOURTH;
  
  /**
   * Equals the literal 95 that handleEvent uses for the length of keyOrder.
   */
  private final int bufferSize;
  
  /**
   * Set together with the layout in transitionTo; toKeyCode turns a key index into the code
   * written in the key's tag.
   */
  private int keyMode;
  
  /**
   * Created and added to keypadContainer only when config.isReady(); showToolTip and hideToolTip
   * need it to be non-null.
   */
  NFilterToolTipView tooltipView;
  
  ViewGroup keypadContainer;
  
  /**
   * Static, so it is shared by every instance; styleKey captures it once, while it is still zero.
   */
  private static int savedMargin = 0;
  
  /**
   * Per-instance flag that lets styleKey run its one-time margin capture and log only on the first
   * key it styles.
   */
  private boolean shown;
  
  /**
   * Built in the constructor and attached to gestureDetector as its double-tap listener when the
   * config enables gestures.
   */
  private TapGestureListener doubleTapListener;
  
  private NoOpGestureListener touchListener;
  
  /**
   * Cleared at the end of each transitionTo.
   */
  private boolean pendingUpdate;
  
  /**
   * This field and the five below hold the same numbers that transitionTo, setKeyImage,
   * resolveKeyImage and tagToBytes compare as literals, so editing a field here does not change
   * which layout is chosen.
   */
  private final long STATE_RESET;
  
  private final long STATE_NORMAL;
  
  private final long STATE_SHIFT;
  
  private final long STATE_NUMERIC;
  
  private final long STATE_CONFIRM;
  
  private final long STATE_CLEAR;
  
  /**
   * Key height, width and gap in pixels, taken from the ActionEvent in handleEvent;
   * configureButtons and styleKey build LayoutParams from them.
   */
  private int keyHeight;
  
  private int keyWidth;
  
  private int keyGap;
  
  /**
   * Static and replaced on every styleKey call, so it only holds the params of the key styled
   * last.
   */
  private static LinearLayout.LayoutParams buttonLayoutParams = null;
  
  private int inputIndex;
  
  /**
   * Capacity of inputBytes and inputChars. isNotFull compares inputCursor + 1 against it, and
   * permuteChars requests this many random positions.
   */
  int bufferLimit;
  
  /**
   * Encoded with CryptoUtils.encodeBytes. When the config is not dirty, saveState places
   * saltSuffix and then saltPrefix between the validator prefix and the encoded data.
   */
  private String saltPrefix;
  
  private String saltSuffix;
  
  boolean initialized;
  
  /**
   * Entered bytes sit at slots 0 through inputCursor; onSetup zeroes a slot before moving the
   * cursor back.
   */
  byte[] inputBytes;
  
  String[] inputChars;
  
  /**
   * Index of the last filled slot, with -1 meaning empty. With bufferLimit 18, the buffer is full
   * when it reaches 17.
   */
  int inputCursor;
  
  private String pendingText;
  
  /**
   * Static and not final, so changing it shifts every decodeString offset built as keyBase | mask
   * or keyBase >>> 2, for all instances. With 130, keyBase | 0x1d gives 159.
   */
  static int keyBase = 130;
  
  /**
   * Same number configureButtons compares previousState with when it decides whether to hide the
   * third lower button.
   */
  private final long noStateKey;
  
  /**
   * Replaced in the constructor by displayConfig.getDeadline(); configureButtons compares it with
   * the noStateKey value.
   */
  long previousState;
  
  /**
   * Looked up in configureButtons; transitionTo sets its image, so configureButtons must run
   * before the first transition.
   */
  private ImageButton confirmButton;
  
  /**
   * The keypad container's tag, or an empty string; set in handleEvent and logged there.
   */
  private String lastTag;
  
  /**
   * Fills fixed defaults first, then overrides several of them from displayConfig. Each layout is
   * four rows of 10, 10, 9 and 7 decoded one-character labels, which matches the 36 buttons.
   */
  public ClickTarget(Context context, String name, DisplayConfig displayConfig) {
    super(context, name, displayConfig);
    this.STATE_RESET = -6247240307665525874L;
    this.STATE_NORMAL = -4249568308525616876L;
    this.STATE_SHIFT = -7938207085153043026L;
    this.STATE_NUMERIC = 854218771530054135L;
    this.STATE_CONFIRM = -8357371130264045198L;
    this.STATE_CLEAR = -339311549335331991L;
    this.pendingUpdate = false;
    this.currentState = -4249568308525616876L;
    this.defaultState = 2986451623921606016L;
    this.noStateKey = 4634733121445232331L;
    this.previousState = 2986451623921606016L;
    this.MODE_DIGITS_FIRST = 1001;
    this.MODE_DIGITS_SECOND = 2001;
    this.MODE_DIGITS_THIRD = 2002;
    this.MODE_DIGITS_FOURTH = 3001;
    this.bufferSize = 95;
    this.keyMode = 1001;
    // Each label uses lengthKey 41, which gives decodeString a length of one, so only the seed
    // (plus 32) decides the character and the table is not read.
    String[][] letterRows = new String[4][];
    letterRows[0] = new String[] { 
        decodeString(115, cipherTable[18], 41), decodeString(115, cipherTable[231], 41), decodeString(145, cipherTable[7], 41), decodeString(145, cipherTable[79], 41), 
        decodeString(145, cipherTable[29], 41), decodeString(145, cipherTable[17], 41), decodeString(145, cipherTable[418], 41), decodeString(keyBase | 0x1d, cipherTable[603], 41), 
        decodeString(172, cipherTable[115], 41), decodeString(115, -cipherTable[767], 41) };
    letterRows[1] = new String[] { 
        decodeString(318, cipherTable[363] - 1, 41), decodeString(371, 87, 41), decodeString(311, -cipherTable[20], 41), decodeString(318, cipherTable[363], cipherTable[363] >>> 1), 
        decodeString(348, -cipherTable[121], 41), decodeString(keyBase | 0x104, -cipherTable[525], 41), decodeString(348, 85, 41), decodeString(312, 73, 41), 
        decodeString(312, cipherTable[3], 41), decodeString(318, cipherTable[3] + 1, 41) };
    letterRows[2] = new String[] { 
        decodeString(311, -cipherTable[216], 41), decodeString(348, cipherTable[250], cipherTable[250] >>> 1), decodeString(311, -cipherTable[362], 41), decodeString(312, cipherTable[357], 41), 
        decodeString(312, cipherTable[357] + 1, 41), decodeString(312, 72, 41), decodeString(312, 74, 41), decodeString(312, 75, 41), 
        decodeString(312, -cipherTable[258], 41) };
    letterRows[3] = new String[] { 
        decodeString(keyBase | 0x104, 90, 41), decodeString(371, 88, 41), decodeString(311, cipherTable[337], 41), decodeString(371, 86, 41), 
        decodeString(311, cipherTable[523], 41), decodeString(312, cipherTable[122], 41), decodeString(312, cipherTable[122] - 1, 41) };
    this.layoutLetters = letterRows;
    // Some labels here pass a lengthKey other than 41, such as cipherTable[31] | 0x28, so they
    // span more than one character and read consecutive table deltas.
    String[][] symbolRows = new String[4][];
    symbolRows[0] = new String[] { 
        decodeString(85, cipherTable[31], cipherTable[31] | 0x28), decodeString(keyBase | 0x2c, (keyBase | 0x2c) & 0x70, ((keyBase | 0x2c) & 0x70) | 9), decodeString(92, cipherTable[47], 41), decodeString(92, cipherTable[125], 41), 
        decodeString(92, cipherTable[81], 41), decodeString(311, 62, 41), decodeString(107, cipherTable[2], 41), decodeString(110, cipherTable[94], 41), 
        decodeString(110, cipherTable[142], cipherTable[142] | 0x21), decodeString(110, cipherTable[358], cipherTable[358] | 0x20) };
    symbolRows[1] = new String[] { 
        decodeString(298, -cipherTable[288], 41), decodeString(311, 55, 41), decodeString(224, cipherTable[329], cipherTable[329] + 4), decodeString(298, 50, 41), 
        decodeString(311, 52, 41), decodeString(311, -cipherTable[160], -cipherTable[160] & 0xef), decodeString(311, cipherTable[276], 41), decodeString(keyBase | 0x70, 41, 41), 
        decodeString(298, -cipherTable[44], -cipherTable[44] & 0xf9), decodeString(298, cipherTable[1], 41) };
    symbolRows[2] = new String[] { 
        decodeString(201, -cipherTable[417], -cipherTable[417] | 8), decodeString(298, 51, 41), decodeString(217, -cipherTable[207], -cipherTable[207] + 5), decodeString(224, -cipherTable[6], -cipherTable[6] + 3), 
        decodeString(224, -cipherTable[422], -cipherTable[422] + 2), decodeString(keyBase | 0x70, -cipherTable[725], -cipherTable[725] + 1), decodeString(257, -cipherTable[212], -cipherTable[212] - 1), decodeString(257, cipherTable[45], cipherTable[45] - 2), 
        decodeString(257, cipherTable[575], cipherTable[575] - 3) };
    symbolRows[3] = new String[] { 
        decodeString(311, 58, 41), decodeString(311, -cipherTable[461], 41), decodeString(217, cipherTable[323], 41), decodeString(311, cipherTable[608], 41), 
        decodeString(201, -cipherTable[143], 41), decodeString(257, -cipherTable[384], -cipherTable[384] - 5), decodeString(257, cipherTable[154], cipherTable[154] - 4) };
    this.layoutSymbolsAlt = symbolRows;
    // Reuses the same decodeString calls as letter row 0 and the alt rows 1 to 3, so the labels
    // must be changed in both places to stay identical.
    String[][] upperRows = new String[4][];
    upperRows[0] = new String[] { 
        decodeString(115, cipherTable[18], 41), decodeString(115, cipherTable[231], 41), decodeString(145, cipherTable[7], 41), decodeString(145, cipherTable[79], 41), 
        decodeString(145, cipherTable[29], 41), decodeString(145, cipherTable[17], 41), decodeString(145, cipherTable[418], 41), decodeString(keyBase | 0x1d, cipherTable[603], 41), 
        decodeString(172, cipherTable[115], 41), decodeString(115, -cipherTable[767], 41) };
    upperRows[1] = new String[] { 
        decodeString(298, -cipherTable[288], 41), decodeString(311, 55, 41), decodeString(224, cipherTable[329], cipherTable[329] + 4), decodeString(298, 50, 41), 
        decodeString(311, 52, 41), decodeString(311, -cipherTable[160], -cipherTable[160] & 0xef), decodeString(311, cipherTable[276], 41), decodeString(keyBase | 0x70, 41, 41), 
        decodeString(298, -cipherTable[44], -cipherTable[44] & 0xf9), decodeString(298, cipherTable[1], 41) };
    upperRows[2] = new String[] { 
        decodeString(201, -cipherTable[417], -cipherTable[417] | 8), decodeString(298, 51, 41), decodeString(217, -cipherTable[207], -cipherTable[207] + 5), decodeString(224, -cipherTable[6], -cipherTable[6] + 3), 
        decodeString(224, -cipherTable[422], -cipherTable[422] + 2), decodeString(keyBase | 0x70, -cipherTable[725], -cipherTable[725] + 1), decodeString(257, -cipherTable[212], -cipherTable[212] - 1), decodeString(257, cipherTable[45], cipherTable[45] - 2), 
        decodeString(257, cipherTable[575], cipherTable[575] - 3) };
    upperRows[3] = new String[] { 
        decodeString(311, 58, 41), decodeString(311, -cipherTable[461], 41), decodeString(217, cipherTable[323], 41), decodeString(311, cipherTable[608], 41), 
        decodeString(201, -cipherTable[143], 41), decodeString(257, -cipherTable[384], -cipherTable[384] - 5), decodeString(257, cipherTable[154], cipherTable[154] - 4) };
    this.layoutUpper = upperRows;
    // Row 0 repeats the alt layout's row 0 calls exactly.
    String[][] numberRows = new String[4][];
    numberRows[0] = new String[] { 
        decodeString(85, cipherTable[31], cipherTable[31] | 0x28), decodeString(keyBase | 0x2c, (keyBase | 0x2c) & 0x70, ((keyBase | 0x2c) & 0x70) | 9), decodeString(92, cipherTable[47], 41), decodeString(92, cipherTable[125], 41), 
        decodeString(92, cipherTable[81], 41), decodeString(311, 62, 41), decodeString(107, cipherTable[2], 41), decodeString(110, cipherTable[94], 41), 
        decodeString(110, cipherTable[142], cipherTable[142] | 0x21), decodeString(110, cipherTable[358], cipherTable[358] | 0x20) };
    numberRows[1] = new String[] { 
        decodeString(115, cipherTable[10], 41), decodeString(172, cipherTable[0], 41), decodeString(115, cipherTable[82], 41), decodeString(keyBase | 0x104, 91, 41), 
        decodeString(keyBase | 0x104, 93, 41), decodeString(311, 59, 41), decodeString(311, 61, 41), decodeString(311, 60, 41), 
        decodeString(172, cipherTable[21], 41), decodeString(172, cipherTable[768], 41) };
    numberRows[2] = new String[] { 
        decodeString(85, cipherTable[87], 41), decodeString(107, cipherTable[25], 41), decodeString(172, cipherTable[199], 41), decodeString(172, cipherTable[173], 41), 
        decodeString(115, cipherTable[77], 41), decodeString(115, cipherTable[89], 41), decodeString(115, cipherTable[5], 41), decodeString(keyBase | 0x2c, cipherTable[333], 41), 
        decodeString(keyBase | 0x104, 92, 41) };
    numberRows[3] = new String[] { 
        decodeString(keyBase | 0x104, 94, 41), decodeString(311, 64, 41), decodeString(311, 63, 41), decodeString(92, cipherTable[125], 41), 
        decodeString(92, cipherTable[47], 41), decodeString(keyBase | 0x2c, (keyBase | 0x2c) & 0x70, ((keyBase | 0x2c) & 0x70) | 9), decodeString(85, cipherTable[31], cipherTable[31] | 0x28) };
    this.layoutNumbers = numberRows;
    // Not split into rows, so it has no row and column positions for tagToBytes to index.
    this.layoutFlat = new String[] { 
        decodeString(318, cipherTable[363] - 1, 41), decodeString(371, 87, 41), decodeString(311, -cipherTable[20], 41), decodeString(318, cipherTable[363], cipherTable[363] >>> 1), 
        decodeString(348, -cipherTable[121], 41), decodeString(keyBase | 0x104, -cipherTable[525], 41), decodeString(348, 85, 41), decodeString(312, 73, 41), 
        decodeString(312, cipherTable[3], 41), decodeString(318, cipherTable[3] + 1, 41), 
        decodeString(201, -cipherTable[417], -cipherTable[417] | 8), decodeString(298, 51, 41), decodeString(217, -cipherTable[207], -cipherTable[207] + 5), decodeString(224, -cipherTable[6], -cipherTable[6] + 3), 
        decodeString(224, -cipherTable[422], -cipherTable[422] + 2), decodeString(keyBase | 0x70, -cipherTable[725], -cipherTable[725] + 1), decodeString(257, -cipherTable[212], -cipherTable[212] - 1), decodeString(257, cipherTable[45], cipherTable[45] - 2), 
        decodeString(257, cipherTable[575], cipherTable[575] - 3), 
        decodeString(keyBase | 0x104, 94, 41), decodeString(311, 64, 41), decodeString(keyBase | 0x104, 92, 41), decodeString(311, 59, 41), 
        decodeString(311, 61, 41), decodeString(keyBase | 0x104, 91, 41), decodeString(keyBase | 0x104, 93, 41), decodeString(172, cipherTable[199], 41), 
        decodeString(172, cipherTable[173], 41) };
    this.keyHeight = 0;
    this.keyWidth = 0;
    this.keyGap = 0;
    this.inputIndex = 0;
    // Placeholder only; the value from displayConfig.getWidth() below replaces it before the input
    // arrays are sized.
    this.bufferLimit = 18;
    // Replaced in the secure branch further down, so this value matters only as a default before
    // that branch runs.
    this.saltPrefix = CryptoUtils.encodeBytes(decodeString(-cipherTable[216], 86, -cipherTable[422]).getBytes());
    this.saltSuffix = CryptoUtils.encodeBytes(decodeString(110, -cipherTable[384], -cipherTable[207]).getBytes());
    this.initialized = false;
    this.inputBytes = null;
    this.inputChars = null;
    this.inputCursor = -1;
    this.pendingText = "";
    this.shuffleEnabled = false;
    this.dirty = false;
    this.confirmButton = null;
    this.lastTag = "";
    this.useAltLayout = false;
    this.secureEnabled = false;
    this.keyOrder = null;
    this.tooltipView = null;
    this.keypadContainer = null;
    this.shown = false;
    this.touchListener = new NoOpGestureListener(this);
    this.doubleTapListener = new TapGestureListener(this);
    // Thirty-six slots, one for each key in the 10 + 10 + 9 + 7 rows; populateKeys fills empty
    // slots lazily.
    this.buttons = new ImageButton[36];
    // Must come before the two arrays are allocated, because their lengths are taken from
    // bufferLimit.
    this.bufferLimit = displayConfig.getWidth();
    this.shuffleEnabled = displayConfig.isShuffleEnabled();
    this.previousState = displayConfig.getDeadline();
    this.useAltLayout = displayConfig.isAltLayout();
    this.inputBytes = new byte[this.bufferLimit];
    this.inputChars = new String[this.bufferLimit];
    this.secureEnabled = displayConfig.isSecureEnabled();
    // Both branches rebuild saltPrefix, so the value it held earlier is always replaced here.
    if (this.secureEnabled) {
      this.saltPrefix = CryptoUtils.encodeBytes(decodeString(-cipherTable[216], 86, -cipherTable[422]).getBytes());
    } else {
      this.saltPrefix = CryptoUtils.encodeBytes(decodeString(cipherTable[363], cipherTable[363] + 4, -cipherTable[422]).getBytes());
    } 
  }
  
  /**
   * Static accessor that clears the given instance's dirty flag, so the next saved event reports
   * complete as false.
   */
  static void resetDirty(ClickTarget target) {
    target.dirty = false;
  }
  
  /**
   * Sets up the whole keypad for one action event and returns true, or returns false at once if
   * the license check fails. The order matters: configureButtons sets confirmButton before
   * transitionTo uses it, and the sizes are read before any button is sized.
   */
  @Override
  public boolean handleEvent(ActionEvent actionEvent) {
    if (!verifyLicense())
      return false; 
    // keyOrder gets the validator's random bytes as unsigned values from 0 to 255; the loop
    // assumes randomBytes(95) returns at most 95 bytes, or the fixed array would overflow.
    int[] order = new int[95];
    byte[] randomBytes = this.validator.randomBytes(95);
    for (int i = 0; i < randomBytes.length; i++)
      order[i] = randomBytes[i] & 0xFF; 
    this.keyOrder = order;
    // The tooltip and container lookup happen only when the config is ready; otherwise tooltipView
    // and keypadContainer stay null.
    if (this.config.isReady()) {
      ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
      this.tooltipView = new NFilterToolTipView(this.appContext);
      this.tooltipView.setLayoutParams(layoutParams);
      int containerId;
      // One fixed title selects a fixed container name. Any other title uses the config
      // placeholder, or a default name when the placeholder is empty.
      if (this.config.getTitle().equals(decodeString(217, -cipherTable[216], -cipherTable[143]))) {
        if ((containerId = this.resources.getIdentifier(decodeString(keyBase | 0x240, cipherTable[122], cipherTable[21]), decodeString(-cipherTable[121], 73, -cipherTable[725]), this.packageName)) == 0)
          DebugLog3.logInfo(decodeString(761, -cipherTable[216], -cipherTable[216] >>> 1), decodeString(115, cipherTable[122], cipherTable[17])); 
      } else {
        String containerName = this.config.getPlaceholder().equals("") ? decodeString(835, cipherTable[122], cipherTable[173]) : this.config.getPlaceholder();
        if ((containerId = this.resources.getIdentifier(containerName, decodeString(-cipherTable[121], 73, -cipherTable[725]), this.packageName)) == 0)
          DebugLog3.logInfo(decodeString(761, -cipherTable[216], -cipherTable[216] >>> 1), decodeString(keyBase | 0x230, cipherTable[122], cipherTable[21])); 
      } 
      // getIdentifier returns 0 for an unknown name, so that case is only logged and no view is
      // added.
      if (containerId == 0) {
        DebugLog3.logInfo(decodeString(761, -cipherTable[216], -cipherTable[216] >>> 1), (new StringBuilder(decodeString(782, cipherTable[122], cipherTable[115]))).append(containerId).toString());
      } else {
        this.keypadContainer = (ViewGroup)this.activity.findViewById(containerId);
        this.keypadContainer.addView(this.tooltipView, layoutParams);
        // For a failed config outside the fixed title, a top margin of minus the decor view height
        // shifts the container up by the full window height.
        if (!this.config.getTitle().equals(decodeString(217, -cipherTable[216], -cipherTable[143])) && this.config.isFailed()) {
          ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)this.keypadContainer.getLayoutParams();
          marginParams.topMargin = -this.activity.getWindow().getDecorView().getHeight();
          this.keypadContainer.setLayoutParams(marginParams);
        } 
        // When secure mode is off, the container is made non-clickable and transparent, since
        // setClickable receives the false value of secure.
        if (!this.config.getTitle().equals(decodeString(217, -cipherTable[216], -cipherTable[143])) && !this.secure) {
          this.keypadContainer.setClickable(this.secure);
          this.keypadContainer.setBackgroundColor(0);
        } 
        // Only a secure, offline keypad closes when its container is clicked.
        if (this.secure && this.offline)
          this.keypadContainer.setOnClickListener(new HideOnClickListener(this)); 
        this.lastTag = StringUtil.orEmpty((String)this.keypadContainer.getTag());
        DebugLog3.logInfo(decodeString(761, -cipherTable[216], -cipherTable[216] >>> 1), (new StringBuilder(decodeString(598, -cipherTable[258], cipherTable[115]))).append(this.lastTag).toString());
      } 
    } 
    // These values are read before applyLayoutSizes and configureButtons, which build button sizes
    // from them.
    this.keyHeight = actionEvent.getHeight();
    this.keyWidth = actionEvent.getWidth();
    this.keyGap = actionEvent.getGap();
    applyLayoutSizes(actionEvent);
    configureButtons();
    // Passes the STATE_CLEAR value, which redraws the layout for the current state; with the
    // initial STATE_NORMAL this draws the letters, unless the retry count changes the state first.
    transitionTo(-339311549335331991L);
    return true;
  }
  
  /**
   * Shows the tooltip at bounds laid out as x, y, width and height, in the order
   * getToolTipPosition returns them. Visibility 0 is View.VISIBLE. tooltipView must already exist,
   * which happens only after a ready config in handleEvent.
   */
  static void showToolTip(ClickTarget target, int resourceId, int[] bounds) {
    int backgroundId = target.resources.getIdentifier(decodeString(770, cipherTable[122], cipherTable[0]), decodeString(85, -cipherTable[362], -cipherTable[143]), target.packageName);
    target.tooltipView.setVisibility(0);
    target.tooltipView.setResourceID(resourceId);
    target.tooltipView.setBgResourceID(backgroundId);
    target.tooltipView.setX(bounds[0]);
    target.tooltipView.setY(bounds[1]);
    target.tooltipView.setBitmapWidth(bounds[2]);
    target.tooltipView.setBitmapHeight(bounds[3]);
  }
  
  /**
   * Visibility 8 is View.GONE; invalidate asks the view to redraw itself once it is hidden.
   */
  static void hideToolTip(ClickTarget target) {
    target.tooltipView.setVisibility(8);
    target.tooltipView.invalidate();
  }
  
  /**
   * Sizes the container and three action buttons and gives each button its own click listener. The
   * default button is twice the key width and six sevenths of the key height; for width 90 and
   * height 140 that gives 180 by 120.
   */
  private void applyLayoutSizes(ActionEvent actionEvent) {
    int width = actionEvent.getWidth();
    int height = actionEvent.getHeight();
    int buttonWidth = width << 1;
    int buttonHeight = height - height / 7;
    RelativeLayout layout = (RelativeLayout)this.activity.findViewById(this.resources.getIdentifier(decodeString(cipherTable[7], cipherTable[122], keyBase >>> 2), decodeString(-cipherTable[121], 73, -cipherTable[725]), this.packageName));
    // An invisible keypad only hides the container, and its buttons get no listeners.
    if (!this.visible) {
      layout.setVisibility(8);
    } else {
      if (!this.config.isClosed()) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)layout.getLayoutParams();
        // An error code of 0 means the container takes the button height plus 10 pixels; any other
        // error code is used as the height itself.
        layoutParams.height = (this.config.getErrorCode() == 0) ? (buttonHeight + 10) : this.config.getErrorCode();
        layout.setLayoutParams(layoutParams);
      } 
      int identifier = this.resources.getIdentifier(decodeString(428, cipherTable[122], cipherTable[199]), decodeString(-cipherTable[121], 73, -cipherTable[725]), this.packageName);
      ImageButton imageButton1 = (ImageButton)this.activity.findViewById(identifier);
      imageButton1.setOnClickListener(new ClickDelegateListener(this));
      if (this.config.getRegion() == null) {
        setButtonSize(imageButton1, buttonWidth, buttonHeight);
      } else {
        // A region string holds width and height joined by the decoded separator. A missing part
        // or non-numeric text makes split or parseInt throw.
        String[] size = this.config.getRegion().split(decodeString(115, cipherTable[77], 41));
        setButtonSize(imageButton1, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
      } 
      ImageButton imageButton2 = (ImageButton)this.activity.findViewById(this.resources.getIdentifier(decodeString(676, cipherTable[122], cipherTable[768]), decodeString(-cipherTable[121], 73, -cipherTable[725]), this.packageName));
      imageButton2.setOnClickListener(new ClickDispatchListener(this));
      if (this.config.getUserAgent() == null) {
        setButtonSize(imageButton2, buttonWidth, buttonHeight);
      } else {
        String[] size = this.config.getUserAgent().split(decodeString(115, cipherTable[77], 41));
        setButtonSize(imageButton2, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
      } 
      ImageButton imageButton3 = (ImageButton)this.activity.findViewById(this.resources.getIdentifier(decodeString(cipherTable[337], cipherTable[122], cipherTable[768]), decodeString(-cipherTable[121], 73, -cipherTable[725]), this.packageName));
      imageButton3.setOnClickListener(new ActionClickListener(this));
      if (this.config.getReferrer() == null) {
        setButtonSize(imageButton3, buttonWidth, buttonHeight);
      } else {
        String[] size = this.config.getReferrer().split(decodeString(115, cipherTable[77], 41));
        setButtonSize(imageButton3, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
      } 
    } 
    this.keyHeight = actionEvent.getHeight();
    this.keyWidth = actionEvent.getWidth();
    this.keyGap = actionEvent.getGap();
  }
  
  /**
   * Does nothing when the config is closed, so a closed keypad keeps the sizes defined in its
   * layout resources.
   */
  private void setButtonSize(ImageButton imageButton, int width, int height) {
    if (this.config.isClosed())
      return; 
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageButton.getLayoutParams();
    layoutParams.width = width;
    layoutParams.height = height;
    imageButton.setLayoutParams(layoutParams);
  }
  
  /**
   * Finds the fixed function buttons by resource name and sets their size, spoken label,
   * visibility and listener. Only the cancel button is null-checked, so every other lookup must
   * resolve to a view.
   */
  private void configureButtons() {
    if (this.config.isEnabled()) {
      // With gestures enabled, the confirm button gets a touch forwarder below instead of a click
      // listener.
      this.gestureDetector = new GestureDetector(this.appContext, this.touchListener);
      this.gestureDetector.setOnDoubleTapListener(this.doubleTapListener);
    } 
    // The first key is one key width plus one gap wide and keeps the right margin from its
    // resource layout.
    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(this.keyWidth + this.keyGap, this.keyHeight);
    ImageButton imageButton = (ImageButton)this.activity.findViewById(this.resources.getIdentifier(decodeString(keyBase | 0x2c, cipherTable[122], cipherTable[115]), decodeString(-cipherTable[121], 73, -cipherTable[725]), this.packageName));
    layoutParams1.rightMargin = ((LinearLayout.LayoutParams)imageButton.getLayoutParams()).rightMargin;
    imageButton.setLayoutParams(layoutParams1);
    imageButton.setContentDescription(decodeString(cipherTable[363] - 1, 49293, -cipherTable[725]));
    imageButton.setOnClickListener(new ClickForwarder(this));
    imageButton.setOnLongClickListener(new LongClickListener(this));
    imageButton.setOnTouchListener(new TouchCancelListener(this));
    ImageButton imageButton1 = (ImageButton)this.activity.findViewById(this.resources.getIdentifier(decodeString(581, cipherTable[122], cipherTable[603]), decodeString(-cipherTable[121], 73, -cipherTable[725]), this.packageName));
    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)imageButton1.getLayoutParams();
    layoutParams2.height = this.keyHeight;
    imageButton1.setLayoutParams(layoutParams2);
    imageButton1.setContentDescription(decodeString(348, 51084, -cipherTable[422]));
    imageButton1.setOnClickListener(new RetryClickListener(this));
    ImageButton cancelButton = (ImageButton)this.activity.findViewById(this.resources.getIdentifier(decodeString(814, cipherTable[122], cipherTable[79]), decodeString(-cipherTable[121], 73, -cipherTable[725]), this.packageName));
    // A cancel button that exists is shown and wired only when the controller is cancelable;
    // otherwise it is hidden.
    if (cancelButton != null)
      if (this.cancelable) {
        cancelButton.setVisibility(0);
        LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams)cancelButton.getLayoutParams();
        cancelParams.height = this.keyHeight;
        cancelButton.setLayoutParams(cancelParams);
        cancelButton.setContentDescription(decodeString(705, 54837, -cipherTable[725]));
        cancelButton.setOnClickListener(new CancelClickListener(this));
      } else {
        cancelButton.setVisibility(8);
      }  
    this.confirmButton = (ImageButton)this.activity.findViewById(this.resources.getIdentifier(decodeString(524, cipherTable[122], cipherTable[21]), decodeString(-cipherTable[121], 73, -cipherTable[725]), this.packageName));
    // Read after the first button's params were replaced, so the confirm button copies the margin
    // preserved above.
    LinearLayout.LayoutParams firstParams = (LinearLayout.LayoutParams)imageButton.getLayoutParams();
    LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(this.keyWidth + this.keyGap, this.keyHeight);
    confirmParams.rightMargin = firstParams.rightMargin;
    this.confirmButton.setLayoutParams(confirmParams);
    this.confirmButton.setContentDescription(decodeString(497, 51, cipherTable[329]));
    if (!this.config.isEnabled()) {
      this.confirmButton.setOnClickListener(new StateGuardClickListener(this));
    } else {
      this.confirmButton.setOnTouchListener(new TouchEventForwarder(this));
    } 
    ImageButton imageButton2 = (ImageButton)this.activity.findViewById(this.resources.getIdentifier(decodeString(keyBase | 0x201, cipherTable[122], cipherTable[603]), decodeString(-cipherTable[121], 73, -cipherTable[725]), this.packageName));
    imageButton2.setContentDescription(decodeString(311, 53913, -cipherTable[725]));
    LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams)imageButton2.getLayoutParams();
    layoutParams3.height = this.keyHeight;
    int scale;
    // Scale 2 hides this button and the last one. The scale is kept in a local variable so the
    // later checks use the same value.
    if ((scale = this.config.getScale()) != 2) {
      imageButton2.setLayoutParams(layoutParams3);
      imageButton2.setOnClickListener(new ToggleButtonListener(this));
    } else {
      imageButton2.setVisibility(8);
    } 
    ImageButton imageButton3 = (ImageButton)this.activity.findViewById(this.resources.getIdentifier(decodeString(660, cipherTable[122], cipherTable[115]), decodeString(-cipherTable[121], 73, -cipherTable[725]), this.packageName));
    imageButton3.setContentDescription(decodeString(keyBase | 0x13d, 48288, -cipherTable[725]));
    LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams)imageButton3.getLayoutParams();
    layoutParams4.height = this.keyHeight;
    // Hidden when scale is 2 and the retry count is nonzero, or when previousState equals the
    // noStateKey value.
    if ((scale == 2 && this.config.getRetryCount() != 0) || this.previousState == 4634733121445232331L) {
      imageButton3.setVisibility(8);
    } else {
      imageButton3.setLayoutParams(layoutParams4);
      imageButton3.setOnClickListener(new DialogClickListener(this));
    } 
    ImageButton imageButton4 = (ImageButton)this.activity.findViewById(this.resources.getIdentifier(decodeString(92, cipherTable[122], cipherTable[21]), decodeString(-cipherTable[121], 73, -cipherTable[725]), this.packageName));
    imageButton4.setContentDescription(decodeString(614, 44245, -cipherTable[725]));
    LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams)imageButton4.getLayoutParams();
    layoutParams5.height = this.keyHeight;
    // The early return skips the final hide, so this button is hidden only under scale 2.
    if (scale != 2) {
      imageButton4.setLayoutParams(layoutParams5);
      imageButton4.setTag(decodeString(107, cipherTable[46], -cipherTable[6]));
      imageButton4.setOnClickListener(new ActionClickListener2(this));
      return;
    } 
    imageButton4.setVisibility(8);
  }
  
  // Removes the last entered character and notifies the listeners
  @Override
  protected void onSetup() {
    // Does nothing when inputCursor is -1. Any exception is swallowed, so a failure leaves the
    // buffer partly changed and sends no event.
    try {
      if (this.inputCursor >= 0) {
        // A nonzero config height marks the input as edited, and saveState reports that as the
        // complete flag.
        if (this.config.getHeight() != 0)
          this.dirty = true; 
        this.inputBytes[this.inputCursor] = 0;
        this.inputCursor--;
        // When the config is not dirty, the text is rebuilt from inputChars slots 0 through
        // inputCursor and stored as config extra after the validator is reset. Null slots are
        // logged and skipped.
        if (!this.config.isDirty()) {
          String str = "";
          for (int i = 0; i <= this.inputCursor; i++) {
            if (this.inputChars[i] != null) {
              str = (new StringBuilder(String.valueOf(str))).append(this.inputChars[i]).toString();
            } else {
              DebugLog3.logInfo(decodeString(721, cipherTable[122], cipherTable[323]), decodeString(keyBase | 0x3c, 51064, cipherTable[173]));
            } 
          } 
          this.validator.reset();
          this.config.setExtra(str.getBytes());
        } 
        // Code 0 makes saveState send the shortened input to every listener.
        saveState(0L);
        return;
      } 
    } catch (Exception exception) {}
  }
  
  /**
   * Static entry that runs transitionTo on the given instance.
   */
  static void requestTransition(ClickTarget target, long state) {
    target.transitionTo(state);
  }
  
  /**
   * Maps a request value onto a state and layout, then draws it. The STATE_SHIFT value asks for
   * numbers, STATE_CONFIRM for letters, STATE_NUMERIC toggles between STATE_NORMAL and
   * STATE_RESET, and STATE_CLEAR redraws the current state.
   */
  private void transitionTo(long paramLong) {
    // Before dispatch, a retry count of 2 turns a STATE_CONFIRM request into a redraw of
    // STATE_RESET and moves STATE_NORMAL to STATE_RESET. A retry count of 1 turns a STATE_NORMAL
    // state, or a STATE_CONFIRM request made from STATE_SHIFT, into a letters request. Numeric
    // requests skip this step.
    if (paramLong != -7938207085153043026L)
      if (this.config.getRetryCount() == 2 && this.currentState == -7938207085153043026L && paramLong == -8357371130264045198L) {
        paramLong = -339311549335331991L;
        this.currentState = -6247240307665525874L;
      } else if (this.config.getRetryCount() == 2 && paramLong == -8357371130264045198L) {
        paramLong = -339311549335331991L;
        this.currentState = -6247240307665525874L;
      } else if (this.config.getRetryCount() == 2 && this.currentState == -4249568308525616876L) {
        this.currentState = -6247240307665525874L;
      } else if (this.config.getRetryCount() == 1 && this.currentState == -7938207085153043026L && paramLong == -8357371130264045198L) {
        paramLong = -8357371130264045198L;
        this.currentState = -4249568308525616876L;
      } else if (this.config.getRetryCount() == 1 && this.currentState == -4249568308525616876L) {
        paramLong = -8357371130264045198L;
        this.currentState = -4249568308525616876L;
      }  
    String str = "";
    String[][] arrayOfString = null;
    boolean bool = true;
    int scale = this.config.getScale();
    // Under scale 2, numbers are not offered: the recursive redraw draws the keys, and this outer
    // call then reaches populateKeys with a null layout, which only logs.
    if (paramLong == -7938207085153043026L) {
      if (scale != 2) {
        this.currentState = -7938207085153043026L;
        arrayOfString = this.layoutNumbers;
        str = decodeString(keyBase | 0x154, cipherTable[122], -cipherTable[6]);
        this.keyMode = 3001;
      } else {
        transitionTo(-339311549335331991L);
      } 
    } else if (paramLong == -8357371130264045198L) {
      // From STATE_SHIFT, STATE_NORMAL or STATE_RESET this switches to letters; from any other
      // state the layout stays null and nothing is drawn.
      if (this.currentState != -4249568308525616876L && this.currentState != -6247240307665525874L) {
        if (this.currentState == -7938207085153043026L) {
          this.currentState = -4249568308525616876L;
          arrayOfString = this.layoutLetters;
          str = decodeString(452, cipherTable[122], -cipherTable[6]);
          this.keyMode = 1001;
        } 
      } else {
        this.currentState = -4249568308525616876L;
        arrayOfString = this.layoutLetters;
        str = decodeString(452, cipherTable[122], -cipherTable[6]);
        this.keyMode = 1001;
      } 
    } else if (paramLong == 854218771530054135L) {
      // A toggle keeps the current key margins, because populateKeys skips styleKey when relayout
      // is false. In STATE_SHIFT the toggle leaves the layout null.
      bool = false;
      if (this.currentState == -4249568308525616876L || this.currentState == -6247240307665525874L) {
        this.currentState = (this.currentState == -4249568308525616876L) ? -6247240307665525874L : -4249568308525616876L;
        arrayOfString = (this.currentState == -4249568308525616876L) ? this.layoutLetters : (this.useAltLayout ? this.layoutUpper : this.layoutSymbolsAlt);
        this.keyMode = (this.currentState == -4249568308525616876L) ? 1001 : (this.useAltLayout ? 2002 : 2001);
        str = (this.currentState == -4249568308525616876L) ? decodeString(452, cipherTable[122], -cipherTable[6]) : decodeString(keyBase | 0x151, cipherTable[122], -cipherTable[6]);
      } 
    } else if (paramLong == -339311549335331991L) {
      if (this.currentState != -4249568308525616876L && this.currentState != -6247240307665525874L) {
        if (this.currentState == -7938207085153043026L) {
          arrayOfString = this.layoutNumbers;
          str = decodeString(keyBase | 0x154, cipherTable[122], -cipherTable[6]);
          this.keyMode = 3001;
        } 
      } else {
        arrayOfString = (this.currentState == -4249568308525616876L) ? this.layoutLetters : (this.useAltLayout ? this.layoutUpper : this.layoutSymbolsAlt);
        this.keyMode = (this.currentState == -4249568308525616876L) ? 1001 : (this.useAltLayout ? 2002 : 2001);
        str = (this.currentState == -4249568308525616876L) ? decodeString(452, cipherTable[122], -cipherTable[6]) : decodeString(keyBase | 0x151, cipherTable[122], -cipherTable[6]);
      } 
    } 
    // The confirm button image shows which state is active. Only the non-RESET branch catches
    // exceptions, such as a missing confirmButton.
    if (this.currentState == -6247240307665525874L) {
      this.confirmButton.setImageResource(this.resources.getIdentifier(decodeString(473, cipherTable[122], cipherTable[18]), decodeString(85, -cipherTable[362], -cipherTable[143]), this.packageName));
    } else {
      try {
        this.confirmButton.setImageResource(this.resources.getIdentifier(decodeString(224, cipherTable[122], cipherTable[418]), decodeString(85, -cipherTable[362], -cipherTable[143]), this.packageName));
      } catch (Exception exception) {}
    } 
    this.pendingUpdate = false;
    populateKeys(arrayOfString, str, bool);
  }
  
  /**
   * Sets the image of key index. In STATE_SHIFT the image name is prefix plus index; in other
   * states it is prefix plus the letter-layout text at row and column, even when another layout is
   * shown.
   */
  private void setKeyImage(String[][] layout, String prefix, int index, int row, int column) {
    if (layout == null) {
      DebugLog3.logInfo(decodeString(keyBase | 0x104, cipherTable[337], cipherTable[768]), (new StringBuilder(decodeString(keyBase | 0x70, cipherTable[337], cipherTable[21]))).append(prefix).toString());
      return;
    } 
    String imageName;
    if (this.currentState == -7938207085153043026L) {
      imageName = (new StringBuilder(String.valueOf(prefix))).append(index).toString();
    } else {
      imageName = (new StringBuilder(String.valueOf(prefix))).append(this.layoutLetters[row][column]).toString();
    } 
    int identifier;
    // A missing drawable has id 0. The fallback applies only to first-row keys (index below 10) in
    // STATE_NORMAL or STATE_RESET, where index equals column.
    if ((identifier = this.resources.getIdentifier(imageName, decodeString(85, -cipherTable[362], -cipherTable[143]), this.packageName)) <= 0) {
      // Fall back to the digit images for the first row
      int fallbackId = 0;
      try {
        if ((this.currentState == -4249568308525616876L || this.currentState == -6247240307665525874L) && index < 10) {
          imageName = (this.currentState != -4249568308525616876L && (this.currentState != -6247240307665525874L || !this.useAltLayout)) ? decodeString(keyBase | 0x154, cipherTable[122], -cipherTable[6]) : decodeString(448, cipherTable[122], -cipherTable[6]);
          if (this.currentState == -6247240307665525874L && !this.useAltLayout) {
            fallbackId = this.resources.getIdentifier((new StringBuilder(String.valueOf(imageName))).append(index).toString(), decodeString(85, -cipherTable[362], -cipherTable[143]), this.packageName);
          } else {
            // Since index is below 10, row is 0 here, so layout[row][index] is the same key as
            // layout[row][column].
            fallbackId = this.resources.getIdentifier((new StringBuilder(String.valueOf(imageName))).append(layout[row][index]).toString(), decodeString(85, -cipherTable[362], -cipherTable[143]), this.packageName);
          } 
          if (fallbackId <= 0) {
            DebugLog3.logInfo(decodeString(keyBase | 0x104, cipherTable[337], cipherTable[768]), (new StringBuilder(decodeString(350, cipherTable[122], cipherTable[79]))).append(imageName).append(layout[row][column]).toString());
            Log.e(decodeString(318, -cipherTable[384], cipherTable[82]), (new StringBuilder(decodeString(350, cipherTable[122], cipherTable[79]))).append(imageName).append(layout[row][column]).toString());
          } 
        } 
        // When no fallback applies, the id stays 0 and is passed to setImageResource.
        identifier = fallbackId;
      } catch (Exception exception) {
        Log.e(decodeString(318, -cipherTable[384], cipherTable[82]), (new StringBuilder(decodeString(350, cipherTable[122], cipherTable[79]))).append(imageName).append(layout[row][column]).append(decodeString(514, cipherTable[337], cipherTable[333])).append(exception.getMessage()).toString());
      } 
    } 
    try {
      this.buttons[index].setImageResource(identifier);
      return;
    } catch (OutOfMemoryError outOfMemoryError) {
      System.gc();
      Log.e(decodeString(721, cipherTable[122], cipherTable[323]), (new StringBuilder(decodeString(172, -cipherTable[20], -cipherTable[422]))).append(outOfMemoryError.getMessage()).toString());
      Log.d(decodeString(721, cipherTable[122], cipherTable[323]), (new StringBuilder(decodeString(cipherTable[46], cipherTable[46] | 0x47, cipherTable[17]))).append(Debug.getNativeHeapSize()).toString());
      Log.d(decodeString(721, cipherTable[122], cipherTable[323]), (new StringBuilder(decodeString(558, cipherTable[357] + 1, cipherTable[231]))).append(Debug.getNativeHeapFreeSize()).toString());
      Log.d(decodeString(721, cipherTable[122], cipherTable[323]), (new StringBuilder(decodeString(cipherTable[199], cipherTable[357] + 1, cipherTable[10]))).append(Debug.getNativeHeapAllocatedSize()).toString());
      Log.d(decodeString(721, cipherTable[122], cipherTable[323]), (new StringBuilder(decodeString(145, cipherTable[276] - 1, cipherTable[768]))).append(Runtime.getRuntime().totalMemory() / 1048576L).append(decodeString(keyBase | 0x141, cipherTable[154], -cipherTable[725])).toString());
      Log.d(decodeString(721, cipherTable[122], cipherTable[323]), (new StringBuilder(decodeString(keyBase | 0x145, cipherTable[154], cipherTable[0]))).append(Runtime.getRuntime().maxMemory() / 1048576L).append(decodeString(keyBase | 0x141, cipherTable[154], -cipherTable[725])).toString());
      Log.d(decodeString(721, cipherTable[122], cipherTable[323]), (new StringBuilder(decodeString(501, -cipherTable[6], cipherTable[199]))).append(Runtime.getRuntime().freeMemory() / 1048576L).append(decodeString(keyBase | 0x141, cipherTable[154], -cipherTable[725])).toString());
      Log.d(decodeString(721, cipherTable[122], cipherTable[323]), (new StringBuilder(decodeString(501, -cipherTable[6], cipherTable[199]))).append(Runtime.getRuntime().freeMemory()).toString());
      Log.d(decodeString(721, cipherTable[122], cipherTable[323]), (new StringBuilder(decodeString(371, -cipherTable[417], cipherTable[17]))).append((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576L).append(decodeString(keyBase | 0x141, cipherTable[154], -cipherTable[725])).toString());
      return;
    } catch (Exception exception) {
      Log.e(decodeString(318, -cipherTable[384], cipherTable[82]), (new StringBuilder(decodeString(350, cipherTable[122], cipherTable[79]))).append(imageName).append(layout[row][column]).append(decodeString(514, cipherTable[337], cipherTable[333])).append(exception.getMessage()).toString());
      return;
    } 
  }
  
  // Sizes a key and shifts it by a random side margin for the gap positions
  private void styleKey(int index, int[] gapPositions, int column) {
    ImageButton imageButton = this.buttons[index];
    imageButton.invalidate();
    // Weight 1.0 lets keys share the row width; leftMargin and rightMargin start at 1 dp each.
    buttonLayoutParams = new LinearLayout.LayoutParams(this.keyWidth, this.keyHeight, 1.0F);
    // Static savedMargin is captured only while it is zero, from the fresh params built just
    // above.
    if (!this.shown) {
      if (savedMargin == 0)
        savedMargin = buttonLayoutParams.rightMargin; 
      this.shown = true;
      DebugLog3.logInfo(decodeString(keyBase | 0x255, -cipherTable[384], cipherTable[25]), (new StringBuilder(decodeString(404, cipherTable[363], cipherTable[18]))).append(savedMargin).toString());
    } 
    buttonLayoutParams.leftMargin = (int)CryptoUtils.dpToPx(1.0F, this.appContext);
    buttonLayoutParams.rightMargin = (int)CryptoUtils.dpToPx(1.0F, this.appContext);
    int gaps;
    // A column drawn k times adds k gaps to one side. With keyGap 12 and k 2, the margin becomes
    // 24 pixels plus 1 dp.
    if ((gaps = countOccurrences(gapPositions, column)) != 0) {
      // (int)(random * 3) yields 0, 1 or 2, and dividing by 2 gives 0 for the first two, so the
      // gap goes right about two times in three and left otherwise.
      if ((int)(Math.random() * 3.0D) / 2 == 0) {
        buttonLayoutParams.rightMargin = this.keyGap * gaps + (int)CryptoUtils.dpToPx(1.0F, this.appContext);
      } else {
        buttonLayoutParams.leftMargin = this.keyGap * gaps + (int)CryptoUtils.dpToPx(1.0F, this.appContext);
      } 
    } else {
      buttonLayoutParams.rightMargin = (int)CryptoUtils.dpToPx(1.0F, this.appContext);
    } 
    imageButton.setLayoutParams(buttonLayoutParams);
    imageButton.setOnClickListener(new ClickHandler(this));
    imageButton.setOnTouchListener(new TouchActionListener(this, index));
  }
  
  /**
   * True while at least one slot is free. With bufferLimit 18 and inputCursor 17, it returns
   * false.
   */
  static boolean isNotFull(ClickTarget target) {
    return target.bufferLimit != target.inputCursor + 1;
  }
  
  /**
   * Finds the pressed key's image id from the active state. The prefix depends on the state, the
   * alt flag and whether index is past the first row. For the numeric prefix the name ends with
   * the index digits; otherwise it ends with the lowercased key text from the tag.
   */
  static int resolveKeyImage(ClickTarget target, View view, int index) {
    String prefix = "";
    if (target.currentState == -4249568308525616876L) {
      if (index > 9) {
        prefix = decodeString(452, cipherTable[122], -cipherTable[6]);
      } else {
        prefix = decodeString(448, cipherTable[122], -cipherTable[6]);
      } 
    } else if (target.currentState == -6247240307665525874L) {
      if (target.useAltLayout) {
        if (index > 9) {
          prefix = decodeString(keyBase | 0x151, cipherTable[122], -cipherTable[6]);
        } else {
          prefix = decodeString(448, cipherTable[122], -cipherTable[6]);
        } 
      } else if (index > 9) {
        prefix = decodeString(keyBase | 0x151, cipherTable[122], -cipherTable[6]);
      } else {
        prefix = decodeString(keyBase | 0x154, cipherTable[122], -cipherTable[6]);
      } 
    } else if (target.currentState == -7938207085153043026L) {
      prefix = decodeString(keyBase | 0x154, cipherTable[122], -cipherTable[6]);
    } 
    // In STATE_RESET without the alt layout, the first row uses the numeric prefix and is named by
    // index; index 7 gives that prefix plus "7".
    byte[] keyName = prefix.equals(decodeString(keyBase | 0x154, cipherTable[122], -cipherTable[6])) ? (new StringBuilder(String.valueOf(index))).toString().getBytes() : target.tagToBytes(view.getTag());
    return target.resources.getIdentifier((new StringBuilder(String.valueOf(prefix))).append((new String(keyName)).toLowerCase()).toString(), decodeString(85, -cipherTable[362], -cipherTable[143]), target.packageName);
  }
  
  /**
   * Static entry to tagToBytes for the given instance.
   */
  static byte[] keyBytesOf(ClickTarget target, Object tag) {
    return target.tagToBytes(tag);
  }
  
  // Looks up the key text for a "row,column,code" tag in the active layout
  private byte[] tagToBytes(Object tag) {
    // Reads the first two tag fields as row and column indexes into the layout of the current
    // state. They must lie inside that layout's 10, 10, 9, 7 rows.
    String[] parts = ((String)tag).split(decodeString(115, cipherTable[77], 41));
    if (this.currentState == -4249568308525616876L)
      return this.layoutLetters[Integer.parseInt(parts[0])][Integer.parseInt(parts[1])].getBytes(); 
    if (this.currentState == -6247240307665525874L) {
      if (this.useAltLayout)
        return this.layoutUpper[Integer.parseInt(parts[0])][Integer.parseInt(parts[1])].getBytes(); 
      return this.layoutSymbolsAlt[Integer.parseInt(parts[0])][Integer.parseInt(parts[1])].getBytes();
    } 
    if (this.currentState == -7938207085153043026L)
      return this.layoutNumbers[Integer.parseInt(parts[0])][Integer.parseInt(parts[1])].getBytes(); 
    // Any state other than the three layout states yields null.
    return null;
  }
  
  /**
   * Maps a key index (0 to 35) to the code stored as the tag's last field. Mode 1001 gives index +
   * 1; modes 2001 and 2002 give index + 27 from index 10 up; the first row gives index + 63 in
   * 2001 and index + 1 in 2002; any other mode gives 0.
   */
  private int toKeyCode(int index) {
    int code = 0;
    switch (this.keyMode) {
      case 1001:
        return index + 1;
      case 2001:
        if (index >= 10)
          return index + 27; 
        break;
      case 2002:
        return (index < 10) ? (index + 1) : (index + 27);
      // In mode 3001 the indexes above 31 are mirrored before the +63: index 33 becomes 2 and then
      // code 65, while index 5 gives 68.
      case 3001:
        if (index > 31)
          index = 35 - index; 
        break;
      default:
        return code;
    } 
    code = index + 63;
    return code;
  }
  
  /**
   * Turns a tag into a character through a key order. The last tag field minus 1 is looked up in
   * order, and the first matching position plus 33 is returned, so tag code 4 found at position 7
   * gives char 40.
   */
  static char keyCharOf(Object tag, int[] order) {
    String[] parts = ((String)tag).split(decodeString(115, cipherTable[77], 41));
    int code = Integer.parseInt(parts[parts.length - 1]) - 1;
    int position = -1;
    for (int i = 0; i < order.length; i++) {
      if (order[i] == code) {
        position = i;
        break;
      } 
    } 
    // When no entry matches, position stays -1 and the result is char 32; repeated order values
    // resolve to their first position.
    return (char)(position + 33);
  }
  
  /**
   * Walks the four rows in order, so index runs from 0 to 35 across rows and matches the button
   * resource numbering index + 1. Each key gets a tag, a spoken label from tagToBytes, an image
   * and, if relayout, a fresh random margin.
   */
  private void populateKeys(String[][] layout, String prefix, boolean relayout) {
    if (layout == null) {
      DebugLog3.logInfo(decodeString(441, cipherTable[363], cipherTable[323]), (new StringBuilder(decodeString(298, cipherTable[337], cipherTable[199]))).append(this.currentState).toString());
      return;
    } 
    // Row sizes must add up to the 36 buttons, and rowGaps gives how many random gap positions
    // each row draws.
    int[] rowSizes = { 10, 10, 9, 7 };
    int[] rowGaps = { 2, 2, 4, 2 };
    int index = 0;
    for (int row = 0; row < 4; row++) {
      // Positions are drawn from twice the row size, but columns only go up to size - 1, so larger
      // positions shift no key and a row can get fewer gaps than rowGaps asks for.
      int[] gapPositions = sortedRandomPositions(rowGaps[row], rowSizes[row] << 1);
      for (int column = 0; column < rowSizes[row]; column++) {
        if (this.buttons[index] == null) {
          int identifier = this.resources.getIdentifier((new StringBuilder(decodeString(312, cipherTable[122], cipherTable[323]))).append(index + 1).toString(), decodeString(-cipherTable[121], 73, -cipherTable[725]), this.packageName);
          this.buttons[index] = (ImageButton)this.activity.findViewById(identifier);
        } 
        // The tag is row, column and key code joined by the separator that tagToBytes and
        // keyCharOf split on; these three must stay in step.
        this.buttons[index].setTag((new StringBuilder(String.valueOf(row))).append(decodeString(115, cipherTable[77], 41)).append(column).append(decodeString(115, cipherTable[77], 41)).append(toKeyCode(index)).toString());
        this.buttons[index].setContentDescription(new String(tagToBytes(this.buttons[index].getTag())));
        setKeyImage(layout, prefix, index, row, column);
        if (relayout)
          styleKey(index, gapPositions, column); 
        index++;
      } 
    } 
  }
  
  /**
   * Turns the validator's random bytes into unsigned positions from 0 to 255 and sorts them
   * ascending. Repeated positions stay, and countOccurrences counts them as extra gaps.
   */
  private int[] sortedRandomPositions(int count, int range) {
    byte[] randomBytes = this.validator.randomPositions(count, range);
    int[] positions = new int[randomBytes.length];
    for (int i = 0; i < randomBytes.length; i++)
      positions[i] = randomBytes[i] & 0xFF; 
    Arrays.sort(positions);
    return positions;
  }
  
  /**
   * Static entry to saveState for the given instance.
   */
  static void requestSave(ClickTarget target, long code) {
    target.saveState(code);
  }
  
  // Builds the encrypted input event and hands it to every listener
  private void saveState(long code) {
    DebugLog3.logInfo(decodeString(615, -cipherTable[384], cipherTable[10]), decodeString(257, cipherTable[0], cipherTable[46]));
    // A new event is built for each listener, so the encryption work is repeated once per listener
    // in pages.
    int size = this.pages.size();
    for (int i = 0; i < size; i++) {
      Visitor listener = this.pages.elementAt(i);
      ResponseData2 event = new ResponseData2();
      event.setFileName(this.config.getId());
      event.setLength(6868156910171058480L);
      event.setTimestamp(code);
      // Only code 0 carries input. Any other code sends an event with just the config id, the
      // fixed length constant and the code as timestamp.
      if (code == 0L)
        if (this.inputCursor != -1) {
          // Copies slots 0 through inputCursor, so the payload length is inputCursor + 1.
          byte[] input = new byte[this.inputCursor + 1];
          for (int j = 0; j < this.inputCursor + 1; j++)
            input[j] = this.inputBytes[j]; 
          // The input is encrypted, turned into a string and decoded back into bytes. Those bytes
          // feed the masked url, the message, the session-key payload and are zeroed at the end.
          byte[] encrypted = CryptoUtils.getInstance().encryptKeyed(decodeString(-cipherTable[461], cipherTable[18], keyBase >>> 2), input);
          String encoded = CryptoUtils.getInstance().encryptString(decodeString(-cipherTable[461], cipherTable[18], keyBase >>> 2), encrypted);
          byte[] decoded = CryptoUtils.getInstance().decodeBytes(encoded);
          event.setUrl(CryptoUtils.getInstance().mask(decoded));
          // A dirty config encodes the freshly decoded bytes. Otherwise the stored config extra is
          // encoded, with saltSuffix and then saltPrefix placed before it.
          if (this.config.isDirty()) {
            String encodedData = this.validator.encode(decoded);
            event.setMessage((new StringBuilder(String.valueOf(this.validator.getPrefix()))).append(encodedData).toString());
          } else {
            DebugLog3.logInfo(decodeString(keyBase + 4, cipherTable[363], cipherTable[173]), decodeString(798, cipherTable[47], cipherTable[115]));
            String encodedData = this.validator.encode(this.config.getExtra());
            event.setMessage((new StringBuilder(String.valueOf(this.validator.getPrefix()))).append(this.saltSuffix).append(this.saltPrefix).append(encodedData).toString());
          } 
          try {
            // If this encryption throws, the stack trace is printed and the event is sent without
            // data.
            event.setData(new SaferKeyHelper().encrypt(CryptoUtils.decodeBytes(this.validator.getSessionKey()), decoded));
          } catch (Exception exception) {
            exception.printStackTrace();
          } 
          // The status code is the number of entered bytes, and the location is that many
          // characters picked at random positions from the hex digest of the input.
          event.setStatusCode(this.inputCursor + 1);
          event.setLocation(permuteChars(CryptoUtils.getInstance().hexDigest(new String(input)), this.inputCursor + 1));
          if (this.secureEnabled)
            event.setEncoding(encoded); 
          if (this.shuffleEnabled)
            event.setContentType(encoded); 
          event.setComplete(this.dirty);
          // Runs after every use of decoded above, so none of them reads the zeroed bytes.
          for (int j = 0; j < decoded.length; j++)
            decoded[j] = 0; 
        } else {
          // With code 0 and an empty buffer, the event still goes out, with empty message and
          // location and status 0.
          DebugLog3.logInfo(decodeString(keyBase + 4, cipherTable[363], cipherTable[173]), decodeString(201, cipherTable[250], cipherTable[115]));
          event.setMessage("");
          event.setStatusCode(0);
          event.setLocation("");
          event.setEncoding(null);
        }  
      listener.accept(event);
    } 
  }
  
  /**
   * Linear count of how many entries in values equal value; it returns 0 for an empty array.
   */
  private static int countOccurrences(int[] values, int value) {
    int count = 0;
    for (int i = 0; i < values.length; i++) {
      if (values[i] == value)
        count++; 
    } 
    return count;
  }
  
  // Returns x, y, width and height of the tooltip for the given key
  public int[] getToolTipPosition(View view) {
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    this.keypadContainer.measure(-2, -2);
    int screenWidth = ((WindowManager)this.appContext.getSystemService(decodeString(846, 87, -cipherTable[207]))).getDefaultDisplay().getWidth();
    // Keys near the right edge shift left by half their width plus 5, keys with left below 10 go
    // to x 5, and others shift left by a third of their width. For width 100 at left 400 on a 1080
    // screen, x is 367.
    int x = (rect.left + view.getWidth() > screenWidth - 10) ? (rect.left - view.getWidth() / 2 - 5) : ((rect.left < 10) ? 5 : (rect.left - view.getWidth() / 3));
    int offset;
    // A tooltip offset of 0 in the config means the default offset of 20 pixels.
    if (this.config.getToolTipOffset() == 0) {
      offset = 20;
    } else {
      offset = this.config.getToolTipOffset();
    } 
    // Above the key by twice its height plus the offset: top 1500, height 80 and offset 20 give
    // 1320. A failed config places the tooltip below the key instead.
    int above = rect.top - (view.getHeight() << 1) - offset;
    // Width and height are one and a half times the key's, so a 100 by 80 key gives 150 by 120.
    return new int[] { x, this.config.isFailed() ? (rect.top + view.getHeight() + offset) : above, view.getWidth() + view.getWidth() / 2, view.getHeight() + view.getHeight() / 2 };
  }
  
  /**
   * Takes length characters from source at random positions, so characters can repeat or be
   * skipped. length must not exceed bufferLimit, and each position must be below the source
   * length.
   */
  private String permuteChars(String source, int length) {
    char[] chars = new char[length];
    // Positions 5, 0, 5 with length 3 give source[5], source[0], source[5].
    int[] positions = CryptoUtils.getInstance().randomUnsignedBytes(this.bufferLimit);
    for (int i = 0; i < length; i++)
      chars[i] = source.charAt(positions[i]); 
    return new String(chars);
  }
  
  // Decodes a string from the delta table
  private static String decodeString(int offset, int seed, int lengthKey) {
    // The first character is the seed plus 32, and each later one adds the next table delta,
    // starting at index offset + 4.
    int current = seed + 32;
    int tableIndex = offset + 4;
    int position = 0;
    short[] table = cipherTable;
    int length;
    // lengthKey 41 gives one character and never reads the table, while 40 gives two characters
    // using table[offset + 4]. lengthKey must stay below 42, because a character is written before
    // the length is checked.
    char[] chars = new char[length = 42 - lengthKey];
    while (true) {
      int at = position;
      position++;
      chars[at] = (char)current;
      // The check comes after writing, so the delta after the last character is never added and no
      // entry past offset + 4 + length - 2 is read.
      if (position == length)
        return new String(chars); 
      current += table[tableIndex];
      tableIndex++;
    } 
  }
}
