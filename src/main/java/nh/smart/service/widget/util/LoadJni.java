/*
 * Loads the native library in the constructor and declares two native key-generation methods,
 * which can only be called after that load.
 */
package nh.smart.service.widget.util;

public class LoadJni {

    public LoadJni() {
        System.loadLibrary("hyy_hfframework-jni");
    }
    
    public native String stringGenerateKey();
    public native byte[] generateKey();
}
