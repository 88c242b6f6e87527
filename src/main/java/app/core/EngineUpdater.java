/*
 * Talks to a server through one shared Apache HttpClient by sending GET requests to
 * "CodeGuard/check.jsp" with a numeric command: 101 checks the engine version, 102 downloads the
 * native library, 200 fetches a challenge, 300 trades a challenge response for a token, and 400
 * ends the session. getChallenge can first call updateEngine. updateEngine runs checkUpdate, which
 * sets expectedMd5 and latestVersion, so it must come before the download. The download is
 * streamed, its Base64 MD5 is compared with the server's value, and the result is installed as
 * libCodeGuard.so. Progress is kept in the static updateState, and every step appends a code to
 * MainService.statusLog.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import dorlato.codeguard.engine.MainService;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.MessageDigest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One client is built per instance, but updateState, engineVersion and engineLoaded are static, so
 * every instance reads and writes the same values.
 */
public class EngineUpdater {

	// 0 = check, 1 = modify, 2 = download, 3 = ok, 4 = error
	public static int updateState = 0;
	
	/**
	 * Read only in the constructor, where it sets both the connect and read timeouts, so a change
	 * only reaches clients built afterwards.
	 */
	public static int timeoutMs = 10000;
	
	/**
	 * checkUpdate loads this from preferences, with "0.0" when nothing is stored; a successful
	 * updateEngine replaces it with latestVersion.
	 */
	public static String engineVersion = null;
	
	/**
	 * Public so another thread can show download progress as bytesRead against contentLength.
	 * contentLength is negative when the server sends no length.
	 */
	public int contentLength;
	public int bytesRead;
	
	/**
	 * Stays null when built with the one-argument constructor. getChallenge then skips the engine
	 * checks, while updateEngine needs it for preferences and files.
	 */
	private MainService service = null;
	private HttpClient httpClient = null;
	/**
	 * Used as a prefix directly followed by "CodeGuard/check.jsp", so it must end in a slash.
	 */
	private String serverUrl = null;
	/**
	 * The Base64 MD5 from the ENGINE_MD field, set by checkUpdate and compared against the
	 * downloaded bytes.
	 */
	private String expectedMd5 = null;
	private String latestVersion = null;
	/**
	 * Only assigned when a challenge response carries CODE_RCL, so an earlier value survives
	 * responses that lack it.
	 */
	private String codeRcl = null;
	
	/**
	 * When true, updateEngine refuses to replace the library and ends in state 4.
	 */
	public static boolean engineLoaded = false;
	
	public EngineUpdater(String u) {
		serverUrl = u;
		
		SSLSocketFactory sf0 = null;
		try{
			sf0 = SSLSocketFactory.getSocketFactory();
		
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", sf0, 443));

		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
		HttpConnectionParams.setSoTimeout(params, timeoutMs);
		// The thread-safe manager lets the single client serve calls made from several threads.
		ThreadSafeClientConnManager tsccm =	new ThreadSafeClientConnManager(params,	schemeRegistry);

		httpClient = new DefaultHttpClient(tsccm, params);
		
		// Resets the shared state, which also affects any other live instance.
		updateState = 0;
	}
	
	public EngineUpdater(MainService s, String u) {
		this(u);
		service = s;
	}
	
	/**
	 * Returns the server's CODE_CHALLENGE, or an "E101_NET_ERROR_00n&&" code followed by
	 * statusLog. The result is null for an IOException that is neither a connect timeout nor a
	 * refused connection.
	 */
	public String getChallenge(String appInfo) {
		MainService.statusLog = MainService.statusLog + ",E30.1";
		NoopLogger.logInfo("Updater", "getChallenge");
		
		try{
			// If the engine is not loaded, a download is tried only when libCodeGuard.so is
			// missing. An existing but unloaded file is left alone.
			if(!EngineUpdater.engineLoaded){
				MainService.statusLog = MainService.statusLog + ",E30.2";
				if(service != null){
					NoopLogger.logInfo("Updater", "engine load not ok, try to update engine");
					File libFile = new File(service.getApplicationInfo().dataDir + "/files/" + "libCodeGuard.so");
					if(!libFile.exists()){
						MainService.statusLog = MainService.statusLog + ",E30.3";

						updateEngine();
						if(this.getUpdateState() == 3){
							service.loadEngine();
							NoopLogger.logInfo("Updater", "engine download and load ok");
							MainService.statusLog = MainService.statusLog + ",E30.4";
						}else{
							MainService.statusLog = MainService.statusLog + ",E30.4.1";
						}
					}
				}
			}
			else{
				MainService.statusLog = MainService.statusLog + ",E30.6";
				if(service != null){
					NoopLogger.logInfo("TIME", "engine load ok, init time check");
					
					// MODE_MULTI_PROCESS makes these reads pick up values written by another
					// process.
					SharedPreferences prefs = service.getSharedPreferences("CodeGuardPref", Context.MODE_MULTI_PROCESS);
					long initT = prefs.getLong("INIT_TIME", 0);
					long limitT = prefs.getLong("LIMIT_TIME", 0);
					
					NoopLogger.logInfo("TIME", "init , TIME: " +initT);
					NoopLogger.logInfo("TIME", "limit , TIME: " +(limitT != 0 ? limitT : 30)*60*1000);
					NoopLogger.logInfo("TIME", "currentTimeMillis , TIME: " +System.currentTimeMillis());
					// limit is in minutes, 30 when unset
					if( initT + (limitT != 0 ? limitT : 30)*60*1000 < System.currentTimeMillis()){
						NoopLogger.logInfo("TIME", "to long init , processing");
						MainService.statusLog = MainService.statusLog + ",E30.7";
						
						updateEngine();
						
						if(this.getUpdateState() == 3){
							service.loadEngine();
							NoopLogger.logInfo("Updater", "engine download and load ok");
							MainService.statusLog = MainService.statusLog + ",E30.8";
						}
					}
				}
			}
		}catch(Exception e){}
		
		String challenge = null;
		try {

			// Falls back to the URL that checkUpdate stored in preferences.
			if(serverUrl == null && service != null){
				SharedPreferences prefs = service.getSharedPreferences("CodeGuardPref", Context.MODE_MULTI_PROCESS);
				serverUrl = prefs.getString("SERVER_URL", "0.0");
			}
			
			String request = serverUrl + "CodeGuard/check.jsp?CODEGUARD_CMD=" + "200" + "&CODE_APP_INFO="
					+ URLEncoder.encode(appInfo);
			NoopLogger.logInfo("Updater", "getChallenge to: " + request);
			HttpGet get = new HttpGet(request);
			
			// CALL
			NoopLogger.logInfo("Updater", "[NET] Ready to send request: get challenge");
			long start = System.currentTimeMillis();
			HttpResponse response = httpClient.execute(get);
			NoopLogger.logInfo("Updater", "[NET] getting response: get challenge, [" + (System.currentTimeMillis() - start) + "ms]" );
			// HttpEntity
			String responseBody = EntityUtils.toString(response.getEntity()).trim();
			NoopLogger.logInfo("Updater", "getChallenge res: " + responseBody);
				
			JSONObject obj = new JSONObject(responseBody);

			challenge = obj.getString("CODE_CHALLENGE");
				
			String rcl_b64 = null;
			// isNull is true both for a missing key and for a JSON null, so rcl_b64 stays null in
			// either case.
			if (!obj.isNull("CODE_RCL")){
				rcl_b64 = obj.getString("CODE_RCL");
			}
			NoopLogger.logInfo("Updater", "rcl_b64: " + rcl_b64);
			
			if (rcl_b64 != null) {
				codeRcl = new String(Base64Codec2.decode(rcl_b64));
				NoopLogger.logInfo("Updater", "CODE_RCL: " + codeRcl);
			}

			MainService.statusLog = MainService.statusLog + ",E30.5";
		} catch (ParseException ex) {
			// The statusLog after "&&" hands the caller the trail of step codes that led to the
			// failure.
			challenge = "E101_NET_ERROR_002" + "&&" +MainService.statusLog;
			ex.printStackTrace();
		} catch (IOException ex) {
			if(ex instanceof ConnectTimeoutException){
				challenge = "E101_NET_ERROR_001" + "&&" +MainService.statusLog;
			}
			else if(ex instanceof ConnectException){
				challenge = "E101_NET_ERROR_000" + "&&" +MainService.statusLog;
			}
			ex.printStackTrace();
		} catch (JSONException ex) {
			challenge = "E101_NET_ERROR_003" + "&&" +MainService.statusLog;
			ex.printStackTrace();
		} catch (IllegalArgumentException ex) {
			challenge = "E101_NET_ERROR_004"+ "&&" +MainService.statusLog;
			ex.printStackTrace();
		}
		
		NoopLogger.logInfo("Updater", "getChallenge, challenge: " + challenge);
		NoopLogger.logInfo("Updater", "CODE_RCL, CODE_RCL: " + codeRcl);
		return challenge;
	}

	/**
	 * The outcome goes to updateState: 3 when the library is current or newly installed, 4 on any
	 * failure. Every exception is caught here.
	 */
	public void updateEngine() {

		try {
			NoopLogger.logInfo("Updater", "Start Engine Update");
			MainService.statusLog = MainService.statusLog + ",E12.1"; 
			updateState = 0;

			checkUpdate(service);
			// 3 means checkUpdate found the stored version and checksum current; 4 means the check
			// itself failed.
			if (updateState == 4 || updateState == 3)
				return;

			updateState = 1;
			if(engineLoaded){
				
				MainService.statusLog = MainService.statusLog + ",E12";
				NoopLogger.logInfo("Updater", "Need to update Engine, but lib is already loaded, occur update error");
				updateState = 4;
				return;
			}
			
			MainService.statusLog = MainService.statusLog + ",E13";
			
			String cpuAbi = "";
			try{
				cpuAbi = Build.CPU_ABI;
			}catch(Exception e){
			}
			String abi = "";
			// An ABI such as "arm64-v8a" adds "&ABI=64", while "armeabi-v7a" adds nothing.
			if (cpuAbi.contains("64")){
				abi = "&" + "ABI" + "=" + "64";
			}
			
			SharedPreferences prefs = service.getSharedPreferences("CodeGuardPref", Context.MODE_MULTI_PROCESS);
			boolean is64Enabled = prefs.getBoolean("64Enabled", true);
					
			// 64Enabled defaults to true; when set to false, the 32-bit library is requested even
			// on a 64-bit device.
			if(!is64Enabled)
				abi = "";
			
			NoopLogger.logInfo("Updater", "CPU_ABI = " + abi);
						
			String request =  serverUrl + "CodeGuard/check.jsp?CODEGUARD_CMD=" + "102" + abi;
			
			HttpGet get = new HttpGet(request);
			
			NoopLogger.logInfo("Updater", "[NET] Ready to send request: engine download");
			long start = System.currentTimeMillis();
			HttpResponse response = httpClient.execute(get);

			NoopLogger.logInfo("Updater", "[NET] getting response: engine download, [" + (System.currentTimeMillis() - start) + "ms]" );
					
			// HttpEntity
			HttpEntity entity = response.getEntity();
            // getContentLength returns a long that is -1 when unknown; the value is cast to int
            // here.
            contentLength = (int) entity.getContentLength();

            BufferedInputStream in = new BufferedInputStream(entity.getContent());
            FileOutputStream downloadFos = null;
            
            MessageDigest md = null;
			updateState = 2;
			
			try{
				md = MessageDigest.getInstance("MD5");
			}catch(Exception e){
				e.printStackTrace();
			}
			// Sized to the announced length when known, otherwise it starts at 8192 bytes and
			// grows.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(contentLength > 0 ? contentLength : 8192);
			byte[] buf = new byte[8192];

            try {
            downloadFos = service.openFileOutput("libCodeGuard.so.down",0);
            // Ends after contentLength bytes or at end of stream. With an unknown length, only end
            // of stream stops the loop.
            for(bytesRead = 0;contentLength < 0 || bytesRead < contentLength; ) {
            	int length = in.read(buf);
            	if(length == -1)
            		break;
            	// Each chunk goes to the ".down" file and to memory; the memory copy is what gets
            	// installed after the checksum passes.
            	downloadFos.write(buf, 0, length);
            	baos.write(buf, 0, length);
            	
            	if(md != null)
            		md.update(buf, 0, length);
            	bytesRead += length;
            }
            } finally {
            // clean up
            try {
            	// The nested finally closes the network stream even when closing the file throws.
            	if(downloadFos != null)
            		downloadFos.close();
            } finally {
            	in.close();
            }
            }
            baos.close();
            
            NoopLogger.logInfo("Updater", "Engine Download...MD: " + expectedMd5);
            
			if(md != null || expectedMd5 != null){

	            String md5 = Base64Codec2.encode(md.digest());
	            NoopLogger.logInfo("Updater", "check checksum..: " + md5);
	            // On a mismatch the thrown exception reaches the outer catch, which sets state 4,
	            // and libCodeGuard.so is not written.
	            if(!expectedMd5.equals(md5)) {	
	            	NoopLogger.logInfo("Updater", "check checksum..error: " + md5);
	            	MainService.statusLog = MainService.statusLog + ",E14";
	            	throw new Exception("checksum error");
	            } else {
	            	NoopLogger.logInfo("Updater", "check checksum..ok: " + md5);
	            	FileOutputStream fos = service.openFileOutput("libCodeGuard.so",0);
	            	
	            	// If writeTo throws, the partly written library is deleted so no truncated
	            	// file stays behind. The exception still ends the update in state 4.
	            	boolean written = false;
	            	try {
	            		baos.writeTo(fos);
	            		written = true;
	            	} finally {
	            		if(!written){
	            			service.deleteFile("libCodeGuard.so");
	            			fos.close();
	            		}
	            	}
	            	
	            	fos.close();
	            	MainService.statusLog = MainService.statusLog + ",E15"; 
	            }
			}
            
            NoopLogger.logInfo("Updater", "Engine Update Complete...Version: " + latestVersion);

            // The version is saved only after the library is written, so the next checkUpdate
            // compares against what is installed.
            SharedPreferences.Editor editor = prefs.edit();
			editor.putString("CodeGuard_Engine_Version", latestVersion);			
			editor.commit();
			
			NoopLogger.logInfo("Updater", "Engine Version: " + prefs.getString("CodeGuard_Engine_Version", "0.0") + " , Preferences size : " + prefs.getAll().size() );
			
			EngineUpdater.engineVersion = latestVersion;
					
			// State 3 tells getChallenge to call service.loadEngine.
			updateState = 3;
			MainService.statusLog = MainService.statusLog + ",E16"; 
		} catch (Exception e) {
			MainService.statusLog = MainService.statusLog + ",E17:" + e.toString(); 
			updateState = 4;
			e.printStackTrace();
		}

			
	}

	/**
	 * Sets state 3 only when the stored version equals ENGINE_VERSION and MainService confirms the
	 * checksum. Otherwise it leaves 0 so updateEngine downloads, and any exception gives 4.
	 */
	public void checkUpdate(Context c){
		
		MainService.statusLog = MainService.statusLog + ",E11.1"; 
		try {
			
			SharedPreferences prefs = c.getSharedPreferences("CodeGuardPref", Context.MODE_MULTI_PROCESS);
			engineVersion = prefs.getString("CodeGuard_Engine_Version", "0.0");
			boolean is64Enabled = prefs.getBoolean("64Enabled", true);
			NoopLogger.logInfo("Updater", "Current Engine Version: " + engineVersion);
			updateState = 0;
			
			NoopLogger.logInfo("Updater", "checkUpdate, serverUrl: " + serverUrl);
			
			// Insert serverUrl into prefs
			if(serverUrl != null){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("SERVER_URL", serverUrl);
				editor.commit();
			}
			
			String cpuAbi = "";
			try{
				cpuAbi = Build.CPU_ABI;
			}catch(Exception e){
			}
			String abi = "";
			if (cpuAbi.contains("64")){
				abi = "&" + "ABI" + "=" + "64";
			}
			if(!is64Enabled)
				abi = "";
			
			NoopLogger.logInfo("Updater", "CPU_ABI = " + abi);
						
			String request = serverUrl + "CodeGuard/check.jsp?CODEGUARD_CMD="
					+ "101" + "&"+"OS"+"=" + "CG1" + abi;
			HttpGet get = new HttpGet(request);
			
			// CALL
			NoopLogger.logInfo("Updater", "[NET] Ready to send request: checkUpdate");
			long start = System.currentTimeMillis();
			HttpResponse response = httpClient.execute(get);
			NoopLogger.logInfo("Updater", "[NET] getting response: checkUpdate, [" + (System.currentTimeMillis() - start) + "ms]" );
				
			// HttpEntity
			String responseBody = EntityUtils.toString(response.getEntity()).trim();
			NoopLogger.logInfo("Updater", "Version Msg: <START>" + responseBody + "<END>");
				
			JSONObject obj = new JSONObject(responseBody);
			
			// getString throws when either key is missing, so such a reply ends in state 4.
			latestVersion = obj.getString("ENGINE_VERSION");
			expectedMd5 = obj.getString("ENGINE_MD");
				
			NoopLogger.logInfo("Updater", "New Engine Version: " + latestVersion);
				
			
			if(engineVersion.equals(latestVersion) && 
				MainService.checkEngineChecksum(c.getApplicationInfo(), expectedMd5)
				) {
					MainService.statusLog = MainService.statusLog + ",E11"; 
					updateState = 3;
					return;
			}
			
		} catch (Exception e) {
			updateState = 4;
			e.printStackTrace();
		}
	}

	/**
	 * Reads the static field, so it reflects whichever instance set it last.
	 */
	public int getUpdateState() {
		return updateState;
	}

	/**
	 * Returns CODE_TOKEN, or null after any failure, since every exception is swallowed.
	 */
	public String getToken(String challengeResponse) {
		NoopLogger.logInfo("Updater", "getToken");
		
		String token = null;
		try {
			
			if(serverUrl == null && service != null){
				SharedPreferences prefs = service.getSharedPreferences("CodeGuardPref", Context.MODE_MULTI_PROCESS);
				serverUrl = prefs.getString("SERVER_URL", "0.0");
			}
			String request = serverUrl + "CodeGuard/check.jsp?CODEGUARD_CMD=" + "300"
					+ "&CODE_RESPONSE=" + URLEncoder.encode(challengeResponse);
			
			NoopLogger.logInfo("Updater", "getToken, request: " + request);
			
			HttpGet get = new HttpGet(request);
			
			// CALL
			NoopLogger.logInfo("Updater", "[NET] Ready to send request: get token");
			long start = System.currentTimeMillis();
			HttpResponse response = httpClient.execute(get);
			NoopLogger.logInfo("Updater", "[NET] getting response: get token, [" + (System.currentTimeMillis() - start) + "ms]");

			// HttpEntity
			String responseBody = EntityUtils.toString(response.getEntity()).trim();
			NoopLogger.logInfo("Updater", "getToken, response length: " + responseBody.length());
			JSONObject obj = new JSONObject(responseBody);
			token = obj.getString("CODE_TOKEN");
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		// Only whether a token arrived is logged, never its value.
		NoopLogger.logInfo("Updater", "getToken, token: " + (token != null ? "<received>" : null));
		return token;
	}

	/**
	 * Holds the decoded CODE_RCL from the most recent getChallenge that carried one.
	 */
	public String getCodeRcl() {
		return codeRcl;
	}
	
	/**
	 * Sends command 400 and only logs the reply. Errors are printed and not reported to the
	 * caller.
	 */
	public void sessionOut() {
		NoopLogger.logInfo("Updater", "sesstion_out");
		
		try {

			NoopLogger.logInfo("Updater", "sesstion_out, request: " + serverUrl);

			String request = serverUrl + "CodeGuard/check.jsp?CODEGUARD_CMD=" + "400";
			
			HttpGet get = new HttpGet(request);
			
			// CALL
			NoopLogger.logInfo("Updater", "[NET] Ready to send request: sesstion_out");
			HttpResponse response = httpClient.execute(get);

			// HttpEntity
			String responseBody = EntityUtils.toString(response.getEntity()).trim();
			NoopLogger.logInfo("Updater", "sesstion_out, response: " + responseBody);
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
