/*
 * A process-wide singleton for key handling plus a few screen and display helpers. The private
 * constructor asks SaferKeyHelper for a key pair and opens a session with it. The session methods
 * then Base64-encode or Base64-decode and run the bytes through that session. Other methods derive
 * a key from a digest of a password, or hex-encode a digest. Algorithm names, reflective method
 * names and log texts are built at runtime by decodeString from the encodedStrings byte table.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 암호화 유틸
 * 
 *
 */
public class CryptoUtils {

	/**
	 * The single instance. It is created lazily by getInstance and never reset.
	 */
	private static CryptoUtils me = null;

	/**
	 * These fields are static but are assigned in the private constructor, so they hold the pair
	 * generated when getInstance first builds the instance.
	 */
	private static byte[] pubkey  = null;
	private static byte[] seckey  = null;
	/**
	 * The shared session helper. encrypt, encodeToString, mask and randomUnsignedBytes depend on
	 * it, so getInstance must run before them; the static and per-call methods create their own
	 * helpers instead.
	 */
	private static SaferKeyHelper ske  = null;



	/**
	 * Synchronized so two first callers cannot each build an instance, since each build would
	 * generate a new key pair and re-initialise the shared session.
	 */
	public static synchronized CryptoUtils getInstance()
	{
		if(me == null) {
			me = new CryptoUtils();
		}
		return me;
	}


	/**
	 * 생성자
	 */
	private CryptoUtils() {

		ske = new SaferKeyHelper();

		// Index 0 is stored as the public key and index 1 as the secret key; initSession must run
		// after this for the session-key methods to work.
		byte[][] genkey = ske.generateKeyPair();
		this.pubkey  = genkey[0];
		this.seckey  = genkey[1];

		ske.initSession(pubkey, seckey);
	}

	public byte[] encrypt(String b64Key) {

		// Base64-decodes the text and then decrypts it with the session key, reversing what
		// encodeToString produces.
		byte[] mbase64EncodedEncryptedkey = ske.base64Decode(b64Key);
		return ske.decryptWithSessionKey(mbase64EncodedEncryptedkey);
	}

	public String encodeToString(byte[] key)
	{
		return ske.base64Encode( ske.encryptWithSessionKey(key) );
	}

    public static String encodeBytes(byte[] b)
    {
    	// Makes a fresh helper per call, so this works without getInstance and touches no session
    	// state.
    	SaferKeyHelper ske = new SaferKeyHelper();
        return ske.base64Encode(b);
    }

    public static byte[] decodeBytes(String b64)
    {
    	SaferKeyHelper ske = new SaferKeyHelper();
    	return ske.base64Decode(b64);
    }

    public byte[] encryptWithKey(String passwd, byte[] p)
    {
        SaferKeyHelper ske = new SaferKeyHelper();
        // The key is the digest of the password's default-charset bytes, so the same password
        // always yields the same key.
        byte[] c = ske.encrypt( digest( passwd.getBytes() ), p );
        return c;
    }

    public byte[] digest(byte[] b) {
		byte[] digest = null;
		try {
			// The algorithm name is decoded at runtime; any exception, including an unknown
			// algorithm, is swallowed and null is returned.
			MessageDigest md = MessageDigest.getInstance(decodeString( 0x1c, encodedStrings[6], encodedStrings[6]|0x6c));
			md.reset();
			digest = md.digest(b);
		} catch (Exception e) {
			// 실패 시 null 반환
		}
		return digest;
	}

	public byte[] encryptSafe(String password) {

		byte[] b = null;
		try {
			// The decoded constant is passed as the password, and the caller's password is treated
			// as Base64 text to decode; a NullPointerException, such as one from a null password,
			// is logged and yields null.
			b = xorWithKey(decodeString( encodedStrings[6], encodedStrings[128], encodedStrings[4]), password);
		} catch (NullPointerException npe) {
			Log.e(decodeString(0x1d, -encodedStrings[11], -encodedStrings[11]|0xb1), decodeString(encodedStrings[32] -1, encodedStrings[77] -1, encodedStrings[25]+1));
			return null;

		}
		return  b;
	}

	public String hexDigest(String kbdSecCode) {

		MessageDigest digest;
		String pString = null;
		try {

			// A missing algorithm prints a stack trace and returns null; a null kbdSecCode throws
			// NullPointerException to the caller.
			digest = MessageDigest.getInstance( decodeString( keyOffset&0xeb, -encodedStrings[11], 120 ) );
			digest.update(kbdSecCode.getBytes());
			byte[] hashedByte = digest.digest();
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < hashedByte.length; ++i)
			{
				// Adding 256 forces three hex digits so substring(1) keeps exactly two with a
				// leading zero; byte 0x0a gives 266, "10a", "0a".
				int unsigned = (hashedByte[i] & 0xFF) + 256;
				String hexString=Integer.toString(unsigned, 16).substring(1);
				strBuf.append(hexString);
			}
			pString = strBuf.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return pString;
	}

    public byte[] encryptKeyed(String passwd, byte[] p)
    {
        SaferKeyHelper ske = new SaferKeyHelper();
        // Uses the same password-derived key as encryptWithKey but calls the helper's decrypt on
        // p.
        byte[] c = ske.decrypt(digest(passwd.getBytes()), p);
        return c;
    }

	public String encryptString(String keyboardSecCode_dgst, byte[] ENCPC) {
		// Runs encryptWithKey and then Base64-encodes the result for transport as text.
		return encodeBytes(encryptWithKey(keyboardSecCode_dgst, ENCPC));
	}

	/** The bytes encrypted under the session key, Base64-encoded: encrypt(String) gives them back. */
	public String mask(byte[] b) {
		return encodeToString(b);
	}

	public int[] randomUnsignedBytes(int size)
	{
		int[] perm = new int[size];
		byte[] b = ske.genPermutation(size);

		// Masks each signed byte to 0–255, so -1 becomes 255; the loop runs over the bytes the
		// helper returned.
		for (int i=0; i<b.length; i++) perm[i] = b[i]&0xff;
		return perm;
	}

	private static final byte[] encodedStrings = { 0x3, -52, -21, 35, 31, 6, 0, 3, 14, -82, 8, -4, 57, 20, -3, 18, -10, -70, 75, 12, -81, 60, 13, 15, -1, 39, 12, -1, -2, -9, 26, -87, 43, 39, -6, 11, 3, 3, 3, 3, 3, 3, 3, 3, -7, 11, 3, 0, 17, 9, -7, 6, -21, -59, 71, 11, -9, 3, -1, 21, -17, -63, 75, 12, -81, 80, 9, -7, 2, -74, 39, 12, -1, -2, -9, 26, -36, 24, 19, -19, -22, 22, 15, -11, 8, 0, 15, -17, 10, 0, 17, -46, 39, 12, -1, -2, -9, 26, -36, 24, 19, -19, 0, 17, -32, 17, 24, -45, 31, 6, 0, 3, 14, -7, -13, 0, 17, -32, 17, 24, -30, 20, -3, 18, -10, -9, -5, -18, 7, 5, 3, 46, 8, -7, -6, 12, -69, 79, -82, 87, 0, -12, -67, 84, -11, 3, 8, -5, 0, 19, -9, 8, 1, -76, 86, -3, -77, 73, 0, 17, -82, 86, -10, -1, -67, 84, -11, -2, 13, -74, 70, 7, 12, -1, -2, -9, 26, -87, 79, -6, 17, 0, -7, -4, 18, -67, -6, 37, 5, 10, -13, 15 };

	private static int keyOffset = 54;

	/**
	 * Rebuilds a string from encodedStrings: the first byte is 49 + start, and each later byte is
	 * the previous one minus 2 plus the next table entry, read from index key + 5 onward.
	 */
	private static String decodeString(int start, int end, int key) {
		int a = 0;
		int c = 49 + start;
		byte[] string = encodedStrings;
		// The output is always end + 3 bytes long, so end = 0 gives three characters.
		byte[] r = new byte[end + 3];
		int i = key + 4;
		do {
			r[a++] = (byte) c;
			i++;
			if (a == r.length)
				break;
			c = (c -2) + string[i];
		} while (true);
		// The hibyte constructor gives every char a high byte of 0, so each output byte maps to
		// one char.
		return new String(r, 0);
	}

	public byte[] xorWithKey(String passwd, String kbdSecCode)
	{
		SaferKeyHelper ske = new SaferKeyHelper();
		// Base64-decodes kbdSecCode, then decrypts it one byte at a time with a key derived from
		// passwd.
		byte[] c = ske.base64Decode(kbdSecCode);
		byte[] ENCPC = new byte[c.length];
		for(int i=0; i<c.length; i++) {
			byte[] d = new byte[1];
			d[0] = c[i];

			// Each byte is decrypted on its own as a one-byte input, and the password digest is
			// recomputed on every iteration.
			byte[] r = ske.decrypt( digest( passwd.getBytes() ), d );
			ENCPC[i] = r[0];

			// Zeroes the one-byte work buffer after its value has been copied out.
			for(int j=0; j<1; j++) d[j] = 0;
		}
		return ENCPC;
	}

	/**
	 * dp 를 px로 변환
	 */
	public static float dpToPx(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// 160 dpi is the baseline: with densityDpi 480 the factor is 3, so 10 dp gives 30 px.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	/**
	 * px를 dp로 변환
	 */
	public static float pxToDp(float px, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// The inverse of dpToPx: at 480 dpi, 30 px gives 10 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	/**
	 * 상태바 높이
	 */
	public static int getStatusBarHeight(Activity a)
	{
		Rect rectgle = new Rect();
		Window window = a.getWindow();
		// The top of the window's visible display frame is the space above it, and that space is
		// returned as the status bar height.
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

		return rectgle.top;

	}

	/**
	 * density에 따라 텍스트 사이즈 레벨 설정 (0, 2~4)
	 */
	public static int getTextSizeLevel(int density) {

		int size = 0;
		// The density maps to a level: 7–10 gives 2, 11–14 gives 3, above 14 gives 4, and anything
		// below 7, such as 5, gives 0.
		if((density >= 7) && (density <= 10)) {
			size = 2;
		} else if ((density >= 11) && (density <= 14)) {
			size = 3;
		} else if (density > 14) {
			size = 4;
		}

		return size;
	}

	/**
     * 스크린 사이즈 구하기
     */
    public static int [] getScreenSize(Context context) {

    	int [] screenSize = new int [2];

       // A Context that is not an Activity throws ClassCastException here, outside the try, and it
       // reaches the caller.
       Activity activity= (Activity) context;
       try {
           Display display=activity.getWindowManager().getDefaultDisplay();
           // API 17 and later read the real metrics; API 14–16 use reflection with a fallback;
           // anything older uses getWidth and getHeight.
           if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                DisplayMetrics dm = new DisplayMetrics();
                display.getRealMetrics(dm);
                screenSize[0]=dm.widthPixels;
                screenSize[1]=dm.heightPixels;
           } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                try {
                        // The method names are decoded at runtime; if lookup or invoke fails, the
                        // catch falls back to the plain width and height.
                        Method mGetRawH = Display.class.getMethod( decodeString( keyOffset, encodedStrings[49], 97) );
                        Method mGetRawW = Display.class.getMethod(decodeString( keyOffset, encodedStrings[10], encodedStrings[10]|0x66));
                        screenSize[0]=(Integer)mGetRawW.invoke(display);
                        screenSize[1]=(Integer)mGetRawH.invoke(display);
                } catch (Exception e) {
                        screenSize[0]=display.getWidth();
                        screenSize[1]=display.getHeight();

                        Log.e(decodeString(encodedStrings[78], encodedStrings[49], encodedStrings[13]), decodeString(encodedStrings[15], keyOffset -1, keyOffset|0x48));
                }
           } else{
                screenSize[0]=display.getWidth();
                screenSize[1]=display.getHeight();
           }

           // A zero dimension is turned into a NullPointerException so it reaches the logging
           // catch; the array is still returned with whatever values were set.
           if (screenSize[0] == 0 || screenSize[1] == 0) throw new NullPointerException();

       }
       catch (IllegalArgumentException iae) {

           iae.printStackTrace();

       } catch (SecurityException secu) {

           secu.printStackTrace();

       } catch (NullPointerException npe) {

           Log.e(decodeString(encodedStrings[78], -encodedStrings[120], 65), decodeString(encodedStrings[77] - 1, encodedStrings[78], encodedStrings[24]));
           npe.printStackTrace();

       }

    	return screenSize;
    }

	/**
     * 태블릿 여부
     */
    public static boolean isTablet(Context context) {
		// 4 is the value of SCREENLAYOUT_SIZE_XLARGE, so this returns true for both the large and
		// the xlarge size classes.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	}
}
