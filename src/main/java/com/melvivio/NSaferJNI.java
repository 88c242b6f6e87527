package com.melvivio;

/**
 * Thin binding to the native "NSaferJNI" library. Every method below is native and depends on that
 * library being loaded.
 */
public class NSaferJNI  {

    static{
        // Runs once, when the class is first initialised. An Exception or link error thrown while
        // loading is printed and ends the process with status 1.
        try{
            System.loadLibrary("NSaferJNI");
        }catch(Exception | UnsatisfiedLinkError ex){
            System.err.println("error while loading library");
            System.err.println("\t:" + ex.toString());
            System.exit(1);
        }

    }


/**
 * encryption and decryption
 */

      public native byte[] N_Encrypt(int algorithm, byte[] key, byte[] data);
      public native byte[] N_Decrypt(int algorithm, byte[] key, byte[] data);

/**
 * dynamic keying
 */
      public native byte[] N_GenPadString(byte[] input, int length, int mode );
      public native byte[] N_GenKeyGapString(byte[] input, int length, int mode);

/**
 * key generate and so on
 */
      public native byte[] N_GenRandFromSeed(byte[] seed, int length);
      public native byte[] N_DeriveKey(int algorithm, int length, byte[] password, byte[] salt);

      /**
       * Each entry of the returned array is a separate byte array. Their order is set by the
       * native side.
       */
      public native byte[][] N_GenerateKeypair(int algorithm, int keyBits);

      public native byte[] N_Sign(int algorithm, byte[] privateKey, byte[] data);
      /**
       * The result is an int status, not a boolean.
       */
      public native int N_Verify(int algorithm, byte[] publicKey, byte[] data, byte[] signature);

      public native String N_Base64Encode(byte[] data);
      public native byte[] N_Base64Decode(String encoded);


/**
 * for debugging
 */

      public native void N_HexDump(byte[] data, String title);
      public native int N_GetStatusCode();
      public native void N_FHexDump(byte[] data, String title, String path);

      public native byte[] N_GenPermutation(byte[] seed, int length);

}
