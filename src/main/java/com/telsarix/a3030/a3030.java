/*
 * Runs a native root check. verify rejects null arguments, then checks the bundled native library
 * by comparing a SHA-256 hex digest with a constant for the device ABI, and only then calls the
 * native a3032 under a class lock. The static initializer loads the library once, when the class
 * loads. A load failure is recorded in libLoaded, which later only adds diagnostic logging.
 * Results are integers, and the Java side uses negative values for the failures it detects itself.
 */
package com.telsarix.a3030;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import app.core.DigestUtil;
import app.core.TagMarker;

/**
 * 네이티브 라이브러리를 이용해 루팅 여부를 검사합니다.
 */
public class a3030 {

    private static final String TAG = a3030.class.getSimpleName();
    /**
     * Only the static initializer clears this. checkLibrary reads it only to decide whether to log
     * file details, and it still runs the digest check either way.
     */
    private static boolean libLoaded = true;

    private static TagMarker checker = null;

    private static Timer timer = null;
    private static TimerTask timerTask = null;
    private static TimerTask retryTask = null;
    static {
        // Both catches set libLoaded to false. The Throwable clause is needed because a missing or
        // incompatible library raises UnsatisfiedLinkError, which is an Error that the Exception
        // clause does not catch.
        try {
            System.loadLibrary("a3030");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            libLoaded = false;
        } catch (Throwable t) {
            Log.e(TAG, t.toString());
            libLoaded = false;
        }
    }

    /**
     * Always checks with level mask 0, since levelMask(false) yields 0. Returns -3 for a null
     * context or description, -2 when the library check fails, -1 when the native call throws, and
     * otherwise the native result.
     */
    public static int verify(Context context, String desc) {
        return verifyLevel(context, desc, levelMask(false));
    }

    private static int verifyLevel(Context context, String desc, int level) {

        // The only caller passes level 0, so this branch is reached only through a null argument.
        if (null == context || null == desc || 0 > level)
            return -3;

        if (false == checkLibrary(context))
            return -2;

        return verifyNative(context, desc, level);
    }

    private static int verifyNative(Context context, String desc, int level) {
        int result = 0;

        // The class lock makes concurrent verify calls enter the native code one at a time.
        synchronized (a3030.class) {
            try {
                result = a3032(context, desc, level);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                result = -1;
            } catch (Throwable t) {
                Log.e(TAG, t.toString());
                result = -1;
            }
        } // synchronized

        return result;
    }

    private static boolean checkLibrary(Context context) {
        String library = null;
        String digest = null;
        boolean valid = false;

        // 라이브러리 로딩 실패 시 자세한 정보 출력
        if (false == libLoaded)
            logLibraryInfo(context);

        // 라이브러리 경로
        String path;
        // SDK levels above FROYO read nativeLibraryDir. Older levels assume dataDir plus /lib.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            path = context.getApplicationInfo().nativeLibraryDir;
        } else {
            Log.i(TAG, "This machine has legacy sdk");
            path = context.getApplicationInfo().dataDir + "/lib";
        }
        Log.d(TAG, "libPath : " + path);

        if (null == path)
            return false;

        // 라이브러리
        library = path.concat("/liba3030.so");
        // 해쉬
        digest = DigestUtil.sha256Hex(library);

        // A null digest leaves valid false. Every ABI other than arm64-v8a, x86 included, is
        // compared with the second constant, and the hex comparison ignores case.
        if (null != digest) {
            if(Build.CPU_ABI.equals("arm64-v8a")) {
                Log.i(TAG, "This machine is arm64-v8a");
                valid = digest.equalsIgnoreCase("0A23C9B6355943C1A47AA32E458DB46D5954997013EBA3C4928556EB82195754");
            } else {
                Log.i(TAG, "This machine is armeabi");
                valid = digest.equalsIgnoreCase("B6FCD3A83327F0636F7A49A1745FCB832ADBCAE0FF720252AD4DBEE68E2947E0");
            }
        }

        return valid;
    }

    /**
     * 라이브러리가 정상적으로 로딩되지 않았을 때, 라이브러리 파일에 대한 정보를 출력한다.
     */
    private static void logLibraryInfo(Context context) {

        if (null == context) {
            Log.w(TAG, "printLibraryInfo: context is null.");
            return;
        }

        // 라이브러리 경로를 얻는다.
        String path = context.getApplicationInfo().dataDir;

        if (null == path) {
            Log.w(TAG, "printLibraryInfo: library path is null.");
            return;
        }
        // This always uses dataDir/lib, whatever the SDK level, while checkLibrary uses
        // nativeLibraryDir above FROYO.
        path = path.concat("/lib/liba3030.so");

        File file = new File(path);

        // 파일 존재 여부 체크
        if (true == file.exists()) {
            // 파일의 존재는 존재하지만 parameter로 받은 파일이 폴더나 "/dev/null" 등과 같이 해당 파일과 다를 경우
            if (false == file.isFile()) {
                Log.e(TAG, "root checker library must be a file.");
            }
            // permission 체크
            if (false == file.canRead()) {
                Log.e(TAG, "cannot read root checker library.");
            }
        } else {
            Log.e(TAG, "cannot find root checker library.");
        }

        return ;
    }

    /**
     * @param setAll true면 0xf, 아니면 0
     * @return 검사 레벨 마스크
     */
    private static int levelMask(boolean setAll) {
        // 0xf sets the four low bits; verify always calls this with false.
        int mask = 0;

        if (true == setAll) {
            mask = 0xf;
        }
        return mask;
    }

    /**
     * native method
     */
    private static native int a3031(String parameter);
    /**
     * Called only by verifyNative, which passes its int result back to verify's caller unchanged.
     */
    private static native int a3032(Context context, String desc, int level);
    private static native String getLibVersion(String appKey);
}
