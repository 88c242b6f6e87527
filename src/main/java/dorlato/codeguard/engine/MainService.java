/*
 * A bound Android service that loads a native engine library from the app's private files
 * directory and hands clients a CodeGuardAgent2 binder. onBind reads the server URL and flags from
 * the Intent, then either loads the library at once or runs prepareEngine on a background thread
 * so an EngineUpdater can act first. Clients register callbacks that receive "OK" or "ERROR". They
 * feed app and server details into a CodeGuardChallenge kept by the binder. They then ask for a
 * report that joins device info, a root or risk check and the result of the native start call,
 * AES-encrypted and Base64-encoded when it holds no error marker. The static statusLog gathers
 * comma-separated step codes that are embedded in error reports.
 */
package dorlato.codeguard.engine;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import app.core.AesCipher;
import app.core.Base64Codec2;
import app.core.ByteArrays2;
import app.core.CodeGuardAgent;
import app.core.CodeGuardAgent2;
import app.core.CodeGuardChallenge;
import app.core.EngineUpdater;
import app.core.HexCodec;
import app.core.NoopLogger;
import app.core.RiskDetector;
import app.core.RootDetector;

public class MainService extends Service
{
    /**
     * Set by the second constructor or by onBind; loadEngineDirect reads the stored engine version
     * only when this is non-null.
     */
    Context context;

    /**
     * Filled from the "SERVER" extra in onBind and replaced by setTag when its tag is non-null;
     * prepareEngine passes it to any EngineUpdater it creates.
     */
    String serverUrl;

    /**
     * Replaced on every onBind, by prepareEngine when it makes a new one, and by each
     * generateToken call; the binder getters read progress from whichever instance is current.
     */
    EngineUpdater updater;

    /**
     * Base64 text set by removeTag; while non-null, getReport appends it after a "!" in every
     * successful report.
     */
    String encodedChallenge = null;
    
    /**
     * Set by the binder's runCheck; getReport uses it as the error detail when the native start
     * call returns null.
     */
    String errorInfo = null;

    boolean useLocation = false;
    
    /**
     * Obtained only when the bind Intent carries LOCATION=true; while it stays null, getReport
     * skips the location lookup.
     */
    LocationManager locationManager;

    /**
     * Static and overwritten with the application's dataDir plus "/files/" by onBind,
     * prepareEngine, checkEngineChecksum and loadEngineDirect; loadEngine loads from whichever
     * value was written last.
     */
    static String dataDir = "/data/data/dorlato.codeguard/files/";

    /**
     * Every pass over this list pairs beginBroadcast with finishBroadcast; RemoteCallbackList
     * holds one broadcast at a time per list.
     */
    final RemoteCallbackList<CodeGuardAgent> callbacks = new RemoteCallbackList<CodeGuardAgent>();

    /**
     * Written by computeToken each time it runs, so it stays null until the first report is
     * generated.
     */
    public static Context appContext;

    /**
     * Built once at field initialization and again in onCreate; it is placed after the engine
     * version in every report.
     */
    String deviceInfo = buildDeviceInfo();


    public MainService()
    {
    }


    /**
     * Keeps the given context so loadEngineDirect can read preferences when the service was
     * constructed directly rather than by the system.
     */
    public MainService(Context context)
    {
        super();
        this.context = context;
    }


    /**
     * Joins model, build id and release with "/", for example MODEL "X1", ID "AB12", release "10"
     * gives "X1/AB12/10"; any exception leaves the empty string.
     */
    private String buildDeviceInfo()
    {
        String di = "";
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(android.os.Build.MODEL).append("/");
            sb.append(android.os.Build.ID).append("/");
            sb.append(android.os.Build.VERSION.RELEASE);
            di = sb.toString();
			// Reports use "##" as their field separator, so a '#' inside device data would split a
			// field; it becomes '_'.
			di = di.replace('#', '_');
        }
        catch (Exception e) {
        }
        return di;
    }

    //--E0 : Start
    public static String statusLog = "E0";

    public static String getStatusLog()
    {
        return statusLog;
    }

    /**
     * Chooses the text to hash: distfinal forces a fixed marker; otherwise switchOsChk runs
     * RootDetector on fold when chk is empty, or RiskDetector on chk when it is not, and a
     * positive result swaps in that detector's reason or matched value; in every other case source
     * is used unchanged. The SHA-1 digest (20 bytes) is then AES-encrypted and Base64-encoded.
     */
    private String computeToken(String source, boolean switchOsChk, boolean distfinal, String fold, String chk)
    {
    	String vSource = source;
        // The 64-hex-digit string is split in two: its first 32 digits become 16 key bytes and its
        // last 32 become 16 IV bytes; getSummary splits it the same way.
        byte[] aesKey = HexCodec.hexToBytes("3E0B61619DF7057CFDFEB91BB60EAE50C830BB317BBDC7C9BD1FECD55FB23324".substring(0, 32));
        byte[] aesIV = HexCodec.hexToBytes("3E0B61619DF7057CFDFEB91BB60EAE50C830BB317BBDC7C9BD1FECD55FB23324".substring(32));
        AesCipher cipher = new AesCipher(aesKey, aesIV);

        // A detector exception only appends ",E32.4"; vSource keeps its value at that moment, so a
        // token is still produced.
        try {
            appContext = getApplicationContext();
            if(distfinal)
    			vSource = "OS_modification_by_rooting_info";
            else if(switchOsChk) {
            	if(chk==null || chk.length()<=0) {
                    boolean chck = RootDetector.checkRootMethods(fold);
                    NoopLogger.logInfo("MainService","DeviceManager : " + chck);
                    if (chck) {
                        vSource = RootDetector.detectionReason;
                        NoopLogger.logInfo("MainService","source : " + RiskDetector.matchedValue);
                    }
                } 
                else {
                	boolean chck = RiskDetector.detectRisk(chk);
                    NoopLogger.logInfo("MainService","DeviceManagerEx : " + chck);
                    if (chck) {
                        vSource = RiskDetector.matchedValue;            
                        NoopLogger.logInfo("MainService","source : " + RiskDetector.matchedValue);
                    }
                }
            }
        }				
        catch(Exception e) {
            statusLog = statusLog + ",E32.4";
        }

        // A missing SHA1 provider becomes an IllegalArgumentException; getReport catches it and
        // stores "OS_CHECK_ERR001" as the secret instead.
        MessageDigest sha1 = null;
        try {
            sha1 = MessageDigest.getInstance("SHA1");
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e.toString());
        }

        sha1.reset();
        // getBytes uses the platform default charset, so the digest depends on that encoding for
        // non-ASCII text.
        sha1.update(vSource.getBytes());
        byte[] data = sha1.digest();
        data = cipher.encrypt(data);

        return Base64Codec2.encode(data);
    }


    /**
     * Static check that also resets the shared dataDir. It reads the whole library file, takes an
     * MD5 digest (16 bytes) and compares it with the Base64-decoded chksum through
     * ByteArrays2.endsWith. A missing file or any exception returns false, with no status code
     * past ",E19.1" for a missing file.
     */
    public static boolean checkEngineChecksum(ApplicationInfo appInfo, String chksum)
    {
        boolean valid = false;
        //--E19.1 : Check engine library checksum
        statusLog = statusLog + ",E19.1";
        try {
            dataDir = appInfo.dataDir + "/files/";
            File so = new File(dataDir + "libCodeGuard.so");
            if(so.exists()) {
                //E19.2 : Check Lib file checksum
                statusLog = statusLog + ",E19.2";
                FileInputStream fis = new FileInputStream(so);
                byte[] b = new byte[fis.available()];
                fis.read(b);
                fis.close();
                MessageDigest sha1 = MessageDigest.getInstance("MD5");
                sha1.update(b);
                byte[] result = sha1.digest();
                byte[] expected = Base64Codec2.decode(chksum);
                if(ByteArrays2.endsWith(result, expected)) {
                    valid = true;
                    //E19.3 : checksum check <ok>
                    statusLog = statusLog + ",E19.3";
                    NoopLogger.logInfo("MainService","Engine checksum ok");
                }
                else {
                    valid = false;
                    //E19.4 : checksum check <fail>
                    statusLog = statusLog + ",E19.4";
                    NoopLogger.logError("MainService","Engine checksum fail");
                }
            }
        }
        catch(Exception e) {
            NoopLogger.logError("MainService","Engine is not exist: " + e);
        }
        return valid;
    }

    /**
     * Runs on the thread started by onBind. It keeps the current updater unless that is null or
     * already in state 3, in which case a new one is made. It calls updateEngine only when the
     * state is neither 1, 2 nor 3, then checks the state again. State 3 loads the library. Any
     * other state falls back on the stored version: a value other than "0.0" loads the existing
     * file, while "0.0" broadcasts ERROR.
     */
    private void prepareEngine()
    {
        EngineUpdater current = updater;
        if(current != null && current.getUpdateState() != 3) {
            //E5 : keep the existing updater
            statusLog = statusLog + ",E5";
		} else {
            //E4 : create a new updater
            statusLog = statusLog + ",E4";
            NoopLogger.logInfo("MainService","prepareEngine, create new Updater");
            current = new EngineUpdater(this, serverUrl);
            updater = current;
        }

        if(current.getUpdateState() != 3) {
            //E6 : engine state is not 3, prepare the data directory
            statusLog = statusLog + ",E6";
            ApplicationInfo _ai = getApplicationContext().getApplicationInfo();
            dataDir = _ai.dataDir + "/files/";

            // In states 1 and 2 updateEngine is not called again, and the state is checked again
            // below as is.
            if(current.getUpdateState() != 1 && current.getUpdateState() != 2) {
                //E7 : call updater.updateEngine()
                statusLog = statusLog + ",E7";
                current.updateEngine();
            }
            //E8 : update step done
            statusLog = statusLog + ",E8";
        }

        // The state is read again because updateEngine, called just above, can change it.
        if(current.getUpdateState() == 3) {
            //E9 : Loading Lib
            statusLog = statusLog + ",E9";
			loadEngine();
		} else {
            try {
                // This is the same "CodeGuardPref" entry that loadEngine and getReport reset to
                // "0.0" when the library fails to link, so a failed load leads here to
                // reportError.
                SharedPreferences pref = getSharedPreferences("CodeGuardPref", Context.MODE_MULTI_PROCESS);
                String engineVersion = pref.getString("CodeGuard_Engine_Version", "0.0");
                if(!"0.0".equals(engineVersion)) {
                    //E9.5 : engine version stored, Loading Lib
                    statusLog = statusLog + ",E9.5";
                    loadEngine();
                }
                else {
                    //E10 : no engine version stored, report error
                    statusLog = statusLog + ",E10";
                    reportError();
                }
            }
            catch(Exception e) {}
        }
    }


    @Override
    public void onCreate()
    {
        NoopLogger.logInfo("MainService","onCreate");
        super.onCreate();

        // Rebuilds device info once the service is created by the system, after the field
        // initializer has already run.
        deviceInfo = buildDeviceInfo();

        if(binder != null) {
            try {
                NoopLogger.logInfo("MainService","BinderPid = " + binder.getVersion() + ", BinderAlive = " + binder.isBinderAlive() + ", BinderCallingPid = " + CodeGuardAgent2.Stub.getCallingPid() + ",BinderCallingUid = " + CodeGuardAgent2.Stub.getCallingUid());
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Unregisters every callback within one broadcast pass; the binder's reset calls this directly
     * before killing the process.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        NoopLogger.logInfo("MainService","onDestroy");

        if(binder != null && callbacks != null) {
            try {
                int N = callbacks.beginBroadcast();
                for(int i = 0; i < N; i++) {
                    NoopLogger.logInfo("MainService","mCallbacks, unregister, " + i);
                    callbacks.unregister(callbacks.getBroadcastItem(i));
                }
                callbacks.finishBroadcast();
                NoopLogger.logInfo("MainService","onDestroy, unregister callbacks");
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onRebind(Intent intent)
    {
        NoopLogger.logInfo("MainService","onReBind intent: " + intent);
        super.onRebind(intent);
    }


    /**
     * START_NOT_STICKY keeps the system from restarting the service after its process is killed;
     * the new Exception's stack trace only records the call path in the log.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        NoopLogger.logInfo("MainService","onStartCommand, intent[" + intent + "] flags[" + flags + "] startId[" + startId + "]");
        new Exception().printStackTrace();
        return START_NOT_STICKY;
    }


    /**
     * Returning true makes the system call onRebind, not onBind, when a client binds again.
     */
    @Override
    public boolean onUnbind(Intent intent)
    {
        NoopLogger.logInfo("MainService","onUnBind intent: " + intent);
        return true;
    }


    /**
     * Each bind replaces updater with a fresh EngineUpdater. Only the Bind and Start actions
     * return the binder; any other action gets null and so no interface.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        //--E1 : onBind
        statusLog = statusLog + ",E1";
        context = getApplicationContext();

        serverUrl = intent.getStringExtra("SERVER");
        updater = new EngineUpdater(this, serverUrl);

        String action = intent.getAction();
        if("dorlato.codeguard.action.Service.Bind".equals(action) || "dorlato.codeguard.action.Service.Start".equals(action)) {
            ApplicationInfo _ai = getApplicationInfo();
            dataDir = _ai.dataDir + "/files/";

            serverUrl = intent.getStringExtra("SERVER");
            useLocation = intent.getBooleanExtra("LOCATION", false);
            if (useLocation) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            }
            NoopLogger.logInfo("MainService","onBind, updateServer: " + serverUrl);
            final boolean justConnect = intent.getBooleanExtra("CONNECT", false);

            NoopLogger.logInfo("MainService","onBind, justConnect: " + justConnect);
            // CONNECT=true, or a missing or empty SERVER extra, loads the library on the calling
            // thread before onBind returns. Otherwise prepareEngine runs on its own thread, onBind
            // returns at once, and the client learns the outcome through its registered callback.
            if(justConnect || serverUrl == null || serverUrl.length() == 0) {//Control Server Updating not using
                //E3 : 1. CONNECT requested,  2. Control Server Updating not using
                statusLog = statusLog + ",E3";
                NoopLogger.logInfo("MainService","onBind, loadEngine");
                loadEngine();
			}
            else {
                //E2 : Control Server Updating using
                statusLog = statusLog + ",E2";

                Thread thread = new Thread(){
                    public void run() {
                        NoopLogger.logInfo("MainService","onBind, prepareEngine start");
                        prepareEngine();
                    }
                };

                thread.start();
            }
            return binder;
        }
		return null;
    }

    /**
     * Implemented by the loaded library; calling it before loading throws UnsatisfiedLinkError,
     * which getReport turns into error code "3".
     */
    public native String start(String appName, String appKey, String userName, String hash, String nonce);


	/**
	 * Loads the library from appInfo's files directory and returns true once System.load succeeds.
	 * It sets EngineUpdater.engineVersion but leaves EngineUpdater.engineLoaded as it was, so
	 * isActive and getReport keep reading the earlier flag.
	 */
	public boolean loadEngineDirect(ApplicationInfo appInfo)
	{
		boolean ret = false;
		try {
			dataDir = appInfo.dataDir + "/files/";
            System.load(dataDir + "libCodeGuard.so");
			ret = true;
            if(context != null) {
                SharedPreferences pref = context.getSharedPreferences("CodeGuardPref", Context.MODE_MULTI_PROCESS);
                EngineUpdater.engineVersion = pref.getString("CodeGuard_Engine_Version", "0.0");
            }
            else {
                // Without a context no preferences can be read, so the version is set to "0.1"
                // directly.
                EngineUpdater.engineVersion = "0.1";
            }
		}
        catch (UnsatisfiedLinkError e) {
            NoopLogger.logError("MainService","Engine libary direct load fail: " + e);
		} 
        catch (Exception e) {
            NoopLogger.logError("MainService","Engine libary direct load fail: " + e);
		}
		return ret; 
	}	

    /**
     * Fills in engineVersion from preferences when unset, then loads the library at most once per
     * process, guarded by the static engineLoaded flag. It broadcasts OK on every call, including
     * when the library was already loaded.
     */
    public void loadEngine()
    {
        try {
            if(EngineUpdater.engineVersion == null) {
                statusLog = statusLog + ",E18";
                SharedPreferences pref = getSharedPreferences("CodeGuardPref", Context.MODE_MULTI_PROCESS);
                EngineUpdater.engineVersion = pref.getString("CodeGuard_Engine_Version", "0.0");
            }
            if(!EngineUpdater.engineLoaded) {
                statusLog = statusLog + ",E19";
                // Loads from the last value written to dataDir; onBind sets it before any call
                // from the bind path.
                System.load(dataDir + "libCodeGuard.so");
                EngineUpdater.engineLoaded = true;
                statusLog = statusLog + ",E20";
            }
            NoopLogger.logInfo("MainService","loadEngine, load lib ok");
            reportLoadOk();
        }
        catch(UnsatisfiedLinkError e) {
            //E21 : Engine libary load fail, reset stored engine version
            statusLog = statusLog + ",E21:" + e.toString();
            // Writing "0.0" makes prepareEngine's fallback report ERROR on a later bind instead of
            // loading the same file again.
            SharedPreferences pref = getSharedPreferences("CodeGuardPref", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("CodeGuard_Engine_Version","0.0");
            editor.commit();
            NoopLogger.logError("MainService","Engine libary load fail: " + e);
        }
        catch(Exception e) {
            //E21.1 : Engine libary load fail
            statusLog = statusLog + ",E21.1";
            NoopLogger.logError("MainService","Engine libary load fail: " + e);
        }
    }


    /**
     * Sends "ERROR" with 0 to each registered callback; a RemoteException from a client is ignored
     * so the remaining callbacks are still reached.
     */
    public void reportError()
    {
        final int n = callbacks.beginBroadcast();
        for(int i = 0; i < n; i++) {
            try {
                NoopLogger.logInfo("MainService","mCallbacks, report, " + i);
                callbacks.getBroadcastItem(i).reportStatus("ERROR", 0);
            }
            catch(RemoteException e) {
            }
        }
        callbacks.finishBroadcast();
    }


    /**
     * Appends ",E23" per callback that accepted the call and ",E24" per one that threw; for
     * example, one live and one dead client add ",E22,E23,E24".
     */
    public void reportLoadOk()
    {
        //E22 : Load success of library
        statusLog = statusLog + ",E22";
        try {
            final int n = callbacks.beginBroadcast();

            for(int i = 0; i < n; i++) {
                try {
                    NoopLogger.logInfo("MainService","mCallbacks, report, " + i);
                    callbacks.getBroadcastItem(i).reportStatus("OK", 0);
                    //E23 : successful interface on callback
                    statusLog = statusLog + ",E23";
                }
                catch(RemoteException e) {
                    //E24 : failed interface on callback
                    statusLog = statusLog + ",E24";
                }
            }
            callbacks.finishBroadcast();
        }
        catch(Exception e) {
            //E25 : failed to catch
            statusLog = statusLog + ",E25";
            e.printStackTrace();
        }
    }


    /**
     * The interface that onBind returns; its methods run on binder threads and share the service
     * fields. generateToken, getReport and formatError use challenge without a null check, so
     * reportEvent or setTag must run first.
     */
    public final CodeGuardAgent2.Stub binder = new CodeGuardAgent2.Stub()
    {
        // Created only by reportEvent and replaced there, holding app info, server data, location
        // and the computed secret between calls.
        CodeGuardChallenge challenge;


        @Override
        public void unregisterCallback(CodeGuardAgent callback)
        {
            NoopLogger.logInfo("MainService","mBinder, unregisterCallback: " + (callback != null ? callback.hashCode() : 0));
            if(callback != null) {
                // A null callback is ignored, and an unknown one is simply not found by
                // RemoteCallbackList.
                callbacks.unregister(callback);
            }
        }


        // A callback added before the library loads waits for the broadcast from loadEngine or
        // prepareEngine. One added afterwards gets an immediate status: ERROR when the updater is
        // in state 4, OK otherwise. Both paths broadcast to every registered callback, so earlier
        // clients receive the status again.
        @Override
        public void registerCallback(CodeGuardAgent callback)
        {
            //--E26
            statusLog = statusLog + ",E26";
            NoopLogger.logInfo("MainService","mBinder, registerCallback: " + callback);
            if(callback != null) {
                callbacks.register(callback);
                //--E27
                if(EngineUpdater.engineLoaded) {
                    statusLog = statusLog + ",E27";
                    // updater is set by onBind, so it is non-null here for any client that reached
                    // this binder.
                    if(updater.getUpdateState() == 4) {
                        NoopLogger.logInfo("MainService","mBinder, registerCallback, reportUpdateError");
                        //--E28
                        statusLog = statusLog + ",E28";
                        reportError();
                    }
                    else {
                        //--E29
                        statusLog = statusLog + ",E29";
                        NoopLogger.logInfo("MainService","mBinder, registerCallback, reportLoadOk");
                        reportLoadOk();
                    }
                }
            }
        }


        // Unregisters all callbacks through onDestroy, then kills this process, so the process
        // ends during this call.
        @Override
        public void reset()
        {
            NoopLogger.logInfo("MainService","mBinder, stop: " + android.os.Process.myPid());

            MainService.this.onDestroy();

            android.os.Process.killProcess(android.os.Process.myPid());
        }


        // A non-null tag replaces serverUrl. It then builds the challenge through reportEvent from
        // this service's own package label and versionName, passing version through.
        @Override
        public void setTag(int version, String tag)
        {
            NoopLogger.logInfo("MainService","mBinder, init: " + version + ", " + tag);

            if(tag != null) {
                serverUrl = tag;
            }
            try {
            	ApplicationInfo aInfo = getApplicationInfo();
                NoopLogger.logInfo("MainService","mBinder, init, pkg name: " + aInfo.packageName);
                PackageManager pm = getPackageManager();
                PackageInfo pInfo = pm.getPackageInfo(aInfo.packageName, 0);
                reportEvent(version, aInfo.loadLabel(pm).toString(), pInfo.versionName);
            }
            catch(PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void setProperty(String key, String value)
        {
            NoopLogger.logInfo("MainService","mBinder, updateParameter: [" + key + "][" + value + "]");

            // Properties sent before any reportEvent or setTag are dropped.
            if(challenge != null) {
                challenge.putExtra(key, value);
            }
        }


        // Download progress: bytes read so far by the current updater, or -1 when there is none;
        // getLevel supplies the matching total.
        @Override
        public int getStatus()
        {
            int bytesRead = -1;
            if(updater != null) {
                bytesRead = updater.bytesRead;
            }

            NoopLogger.logInfo("MainService","mBinder, getUpdate: " + bytesRead);
            return bytesRead;
        }


        @Override
        public int getLevel()
        {
            // Total length reported by the current updater, or -1 without one.
            int contentLength = -1;
            if(updater != null) {
                contentLength = updater.contentLength;
            }

            NoopLogger.logInfo("MainService","mBinder, getUpdateMax: " + contentLength);
            return contentLength;
        }


        @Override
        public int getCount()
        {
            // Defaults to 3 when there is no updater, the same value prepareEngine treats as ready
            // to load.
            int updateState = 3;
            if(updater != null) {
                updateState = updater.getUpdateState();
            }

            NoopLogger.logInfo("MainService","mBinder, getStatus: " + updateState);
            return updateState;
        }


        // Returns the service's process id, which onCreate also logs through the binder.
        @Override
        public int getVersion()
        {
            NoopLogger.logInfo("MainService","mBinder, getPid: " + android.os.Process.myPid());

            return android.os.Process.myPid();
        }


        @Override
        public void shutdown()
        {
            // Does nothing until an updater exists.
            if(updater != null) {
                updater.sessionOut();
            }
        }


        // Reads the process-wide flag that loadEngine sets after System.load succeeds.
        @Override
        public boolean isActive()
        {
            return EngineUpdater.engineLoaded;
        }


        // Replaces any earlier challenge, discarding properties and server info that had been
        // added to it.
        @Override
        public void reportEvent(int version, String name, String arg)
        {
        	//--E30
            statusLog = statusLog + ",E30";
            NoopLogger.logInfo("MainService","mBinder, setAppInfo: " + name + ", " + arg);
            challenge = new CodeGuardChallenge(name, arg, "" + version);
        }
        
        @Override
        public void logMessage(String msg)
        {
            //--E31
            statusLog = statusLog + ",E31";
            NoopLogger.logInfo("MainService","mBinder, updateChallenge: " + msg);

            // Server info sent before a challenge exists is dropped.
            if(challenge != null) {
                challenge.parseServerInfo(msg);
            }
        }

        @Override
        public void runCheck(String msg)
        {
        	// Stored only; getReport uses it as the error detail when the native call returns
        	// null.
        	errorInfo = msg;
        }
        
        @Override
        public String getSnapshot()
        {
            if(challenge != null) {
                return challenge.certificate;
            }
            return null;
        }

        // Sets the static timeout, replaces the updater, and requests a challenge for name + token
        // + "1". When the reply does not start with "E101_NET_ERROR", it is parsed, a summary is
        // generated and sent through getToken, and that result is returned. Otherwise the
        // challenge reply itself is returned.
        @Override
        public String generateToken(String updateServer, int timeout, boolean switchOsChk, boolean distFinal) {
            NoopLogger.logInfo("MainService","mBinder, generateToken, serverUrl: " + updateServer);
        	
            // timeoutMs is static, so it applies to every EngineUpdater in the process, including
            // ones made later by onBind.
            EngineUpdater.timeoutMs = timeout;
            updater = new EngineUpdater(MainService.this, updateServer);
            String chgRes = updater.getChallenge(challenge.name + challenge.token + "1");
            NoopLogger.logInfo("MainService","mBinder, generateToken, check NET_ERROR: " + chgRes.indexOf("E101_NET_ERROR"));
            if (chgRes !=null && !chgRes.startsWith("E101_NET_ERROR")) { // 서버 통신 정상
            	challenge.parseServerInfo(chgRes);
                if (updater.getCodeRcl() != null) {
                	// The app-name prefix is cut from the returned code; for example, appName
                	// "MyApp" with code "MyAppXYZ" gives response "XYZ".
                	challenge.response = updater.getCodeRcl().substring(challenge.appName.length());
                }
                String secretStr = getSummary(switchOsChk, distFinal);
                NoopLogger.logInfo("MainService","mBinder, generateToken, check E101_ENGINE_LOAD_ERROR0_12: " + secretStr.indexOf("E101_ENGINE_LOAD_ERROR0_12"));
                // Each branch below sends secretStr to getToken, so the server receives it whether
                // or not it contains an error marker.
                if (secretStr != null && secretStr.indexOf("E101_ENGINE_LOAD_ERROR0_12") == -1)
                	{
                		chgRes = updater.getToken(secretStr);
                	}
                	else
                	{
                		if (secretStr != null && secretStr.indexOf("E101_ENGINE_LOAD_ERROR0_120") == -1)
                		{
                			chgRes = updater.getToken(secretStr);
                		}
                		else
                		{
                			chgRes = updater.getToken(secretStr);
                			
                		}                		
                	}            	
            }

            NoopLogger.logError("MainService","MainService.STATUS Token = " + getStatusLog());
            return chgRes;
        }
        
        
        // Builds
        // "combined##version/deviceInfo##E101_ENGINE_LOAD_ERROR<code>(statusLog)##location". It
        // permanently rewrites statusLog: past 1000 characters it keeps the first 500 and the last
        // 500 joined by "--" (1002 characters), replaces '#' and appends "(detail)". A null detail
        // appears as "(null)".
        public String formatError(String code, String detailInfo)
        {
            int len = statusLog.length();
            
            if (len>1000) {
            	statusLog = statusLog.substring(0,500) +"--"+ statusLog.substring(len-500);            
            }
            statusLog = statusLog.replace('#', '_'); // 구분자 처리
            statusLog = statusLog + "(" + detailInfo + ")";
            
            StringBuffer sb = new StringBuffer();
            sb.append(challenge.getCombined()).append("##");
            sb.append(EngineUpdater.engineVersion).append("/").append(deviceInfo);
            sb.append("##");
            sb.append("E101_ENGINE_LOAD_ERROR").append(code).append("(").append(statusLog).append(")" );
            sb.append("##");
            sb.append(challenge.getLocationString());

            return sb.toString();
        }
        
        public String errorResponse(String code)
        {
            // An empty detail still appends "()" to statusLog.
            return formatError(code, "");
        }        
        
        // Updates the location, computes the secret, and, when the library is loaded, runs the
        // native start call, timing it. A success gives
        // "combined##version/deviceInfo@ms[!encodedChallenge]*secret##result##location", for
        // example "...@42*abc##res##loc" when start takes 42 ms. Error codes: "1" when the library
        // is not loaded, "4" when start returns null, "2" for an Exception, "3" for
        // UnsatisfiedLinkError.
        @Override
        public String getReport(boolean switchOsChk, boolean distFinal) {
            String secret = null;
            	statusLog = (new StringBuilder(String.valueOf(statusLog))).append(",E32").toString();
                NoopLogger.logInfo("MainService","mBinder, generateResponse...");

                try {
                    if (locationManager != null) {
                        // getBestProvider may return null when no provider is enabled; any
                        // exception from the lookup is only logged and leaves the earlier location
                        // in place.
                        String provider = locationManager.getBestProvider(new Criteria(), true);
                    	Location locC = locationManager.getLastKnownLocation(provider);
                        if (locC != null) {
                        	challenge.setLocation(locC);
                        }
                    }
                }
                catch (Exception e) {
                    NoopLogger.logError("MainService","mBinder, generateResponse location Exception: " + e.getMessage());
                    e.printStackTrace();
                }

                try {
                    // The app name is the text hashed; the signature goes to the root check and
                    // the response to the risk check, so a non-empty response selects
                    // RiskDetector.
                    challenge.secret = computeToken(challenge.appName, switchOsChk, distFinal, challenge.signature, challenge.response);
                }
                catch(Exception e) {
                    statusLog = statusLog + ",E32.5(" + e.getMessage() + ")";
                    challenge.secret = "OS_CHECK_ERR001";                	
                }
                
                try {
                    NoopLogger.logError("MainService","mBinder, generateResponse, deviceStatus: " + challenge.secret);
                    NoopLogger.logError("MainService","MainService.STATUS = " + getStatusLog());
    
                    String respFromServer = null;
                    if (EngineUpdater.engineLoaded) {
                    	// A challenge that lacks appName or appKey is fetched again before the
                    	// native call, in the same way generateToken fetches it.
                    	if(TextUtils.isEmpty(challenge.appName) || TextUtils.isEmpty(challenge.appKey)) {
			                String chgRes2 = updater.getChallenge(challenge.name + challenge.token + "1");
			                if (chgRes2 !=null && !chgRes2.startsWith("E101_NET_ERROR")) {		                	
                    			challenge.parseServerInfo(chgRes2);
                                if (updater.getCodeRcl() != null) {
                                	challenge.response = updater.getCodeRcl().substring(challenge.appName.length());
                                }				        
			                }                    		
                    	}             		                        
			                              
                    	long start = System.currentTimeMillis();
                        respFromServer = start(challenge.appName, challenge.appKey, challenge.name, challenge.token, challenge.challenge);
                        long time = System.currentTimeMillis() - start;
                        StringBuffer sb = new StringBuffer();
                        sb.append(challenge.getCombined()).append("##");
                        sb.append(EngineUpdater.engineVersion).append("/").append(deviceInfo);
                        sb.append("@");
                        sb.append(time);
                        if (encodedChallenge != null) {
                        	sb.append("!");
                            sb.append(encodedChallenge);                        	
                        }                        
                        sb.append("*").append(challenge.secret);
                        sb.append("##");
                        if (respFromServer == null) {
                        	return formatError("4", errorInfo);
                        }
                        
                        // The challenge value is compared with each running process id in decimal;
                        // for example, challenge "1234" and pid 1234 named "proc" append "_proc"
                        // to the result. A SecurityException leaves the result unchanged.
                        if(respFromServer.contains("E101_ENGINE_LOAD_ERROR0_120"))
                        {//프로세스정보 수집
                        	try{
		            			ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		            			// get a list of currently running processes
		            			List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		            			for (ActivityManager.RunningAppProcessInfo process : procList)  
		            			{
		            					if((process.pid+"").equals(challenge.challenge))
		            					{
				            				respFromServer = respFromServer + "_" + process.processName;
				            				break;
		            					}
		            			}
                        	}catch(SecurityException e){
                        	}
                        }
                        
                        sb.append(respFromServer);
                        sb.append("##").append(challenge.getLocationString());
                        secret = sb.toString();
                    }
                	else {
                			secret = formatError("1", EngineUpdater.updateState+"");
                	}
                	// Any report text containing "UnsatisfiedLinkError", such as an exception
                	// message placed in the detail, resets the stored version to "0.0" so a later
                	// prepareEngine fallback reports ERROR.
                	if (secret !=null && secret.indexOf("UnsatisfiedLinkError") != -1) {
                			statusLog = statusLog + ",E32.6";
                			try{
                				SharedPreferences pref = getApplicationContext().getSharedPreferences("CodeGuardPref", android.content.Context.MODE_MULTI_PROCESS);
                				SharedPreferences.Editor editor = pref.edit();
    				            editor.putString("CodeGuard_Engine_Version", "0.0");
    	                        editor.commit();
                			}catch(Exception e){}
                	}

                     NoopLogger.logInfo("MainService","mBinder, generateResponse res: " + secret);
                }
                catch(Exception ex) {
                    NoopLogger.logError("MainService","mBinder, generateResponse Exception: " + ex.getMessage());
                    secret = formatError("2", ex.getMessage());
                    ex.printStackTrace();
                } catch (UnsatisfiedLinkError e) {
                    NoopLogger.logError("MainService","mBinder, generateResponse Error: " + e.getMessage());
                    secret = errorResponse("3");
                    e.printStackTrace();
                }
            return secret;
       }
        
        // Only reports without "E101_ENGINE_LOAD_ERROR" are encrypted, using the same key and IV
        // split as computeToken. Error reports stay readable, which is what lets generateToken
        // search the result for that marker.
        @Override
        public String getSummary(boolean switchOsChk, boolean distFinal) {
                String response = getReport(switchOsChk, distFinal);
                if (response !=null && (response.indexOf("E101_ENGINE_LOAD_ERROR") == -1)) { // 암호화
                	String hexKey = "3E0B61619DF7057CFDFEB91BB60EAE50C830BB317BBDC7C9BD1FECD55FB23324";
    		        byte[] aesKey = HexCodec.hexToBytes(hexKey.substring(0, 32));
    		        byte[] aesIV = HexCodec.hexToBytes(hexKey.substring(32));
    		        AesCipher cipher = new AesCipher(aesKey, aesIV);
    		        byte[] encrypted = cipher.encrypt(response.getBytes());
    		        response = Base64Codec2.encode(encrypted);                    

                }
            return response;
        }
        

        @Override
        public void removeTag(String chgKey)
        {
        	// The Base64 of chgKey's bytes is added to later reports after a "!"; a null chgKey
        	// throws before anything is stored.
        	encodedChallenge = Base64Codec2.encode(chgKey.getBytes());
        }
    };
}
