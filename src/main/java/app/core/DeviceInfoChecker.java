/*
 * Collects device, SIM, network and app identifiers as JSON and exchanges them with a configured
 * server through form-encoded HTTP POSTs that carry a DEVICEGUARD_CMD value. initDeviceInfo stores
 * the server URL and, on its own thread, runs requestDeviceInfo (command 10000), which obtains an
 * X.509 certificate and may store a device-info string in preferences and a file. fetchTaskList
 * (command 10002) refills the static taskLists, and reportDevice uses it to decide whether the
 * current taskUrl and taskCode should be reported. startReport runs reportDevice on an AsyncTask,
 * which SEED-encrypts the JSON under a random key, RSA-wraps that key with the certificate, posts
 * command 10001, stores the BLOCK answer and verifies the reply MAC. All instances share the
 * static HttpClient, task list, etcInfo and success counter.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfoChecker {
   private String userId = "";
   /**
    * Full task URL, possibly with a query string; reportDevice splits it at the first '?' into a
    * base URL and a query of key=value pairs.
    */
   private String taskUrl = "";
   /**
    * '&'-separated key=value string that reportDevice compares against the code of each matching
    * task entry.
    */
   private String taskCode = "";
   private String appName = "";
   private String appVersion = "";
   private String charset = "";
   /**
    * Shared by all instances; buildDeviceInfoJson adds it as etc1 only when it is non-empty.
    */
   private static String etcInfo = "";
   /**
    * Reset to 0 by initDeviceInfo; incremented once for each report whose reply has STATUS 200 and
    * a MAC equal to the locally computed one.
    */
   private static int successCount = 0;
   private Context context;
   private String serverUrl;
   private String encryptedReport;
   /**
    * Set by requestDeviceInfo from the server's CERT field; reportDevice sends nothing while it is
    * null, because its public key wraps the session key.
    */
   private X509Certificate certificate;
   /**
    * One client for the whole process, built by the first constructor call that finds it null;
    * setTrustDefaultCerts discards it so a new one is built.
    */
   static HttpClient httpClient;
   /**
    * When false, both JSON builders report jailBreak as -1 instead of calling RootDetector.
    */
   static boolean checkJailBreak = false;
   static boolean trustDefaultCerts = true;
   /**
    * Sent through sendBlockBroadcast when a report fails with an SSLException, so listeners get it
    * as a blocking message.
    */
   static String networkErrorMessage = "네트워크 통신 중 오류가 발생 되었습니다. 잠시 후 다시 이용해 주세요.[DG001]";
   /**
    * Public and static; every access here synchronizes on the list object itself, so fetchTaskList
    * can refill it while reportDevice takes a snapshot.
    */
   public static List<TaskItem> taskLists = new ArrayList();

   /**
    * Each instance runs this, but the client is built only while the static field is null; later
    * instances reuse the same client.
    */
   private DeviceInfoChecker() {
      if(httpClient == null) {
         // Scheme 등록
         SchemeRegistry schemeRegistry = new SchemeRegistry();
         // Plain sockets for http on port 80; the https scheme below uses the library's default
         // SSL socket factory on 443.
         schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

         schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

         // 주요 매개변수 설정
         BasicHttpParams params = new BasicHttpParams();
         HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
         // Both the connect timeout and the socket read timeout are 10000 ms, so a silent server
         // makes a call fail after about 10 seconds.
         HttpConnectionParams.setConnectionTimeout(params, 10000); // 10초
         HttpConnectionParams.setSoTimeout(params, 10000); // 10초

         // Multi Thread 등록
         ThreadSafeClientConnManager gr = new ThreadSafeClientConnManager(params, schemeRegistry);
         httpClient = new DefaultHttpClient(gr, params);
      }
   }

   /**
    * Returns the stored device-info string, preferring the DEVICE_INFO preference and falling back
    * to the file that saveDeviceInfo writes. It returns null when neither exists or when reading
    * throws.
    */
   private String loadDeviceInfo() {
      String deviceInfo = null;
      try {
         // Mode 4 is Context.MODE_MULTI_PROCESS, which makes the preference file reload from disk,
         // so a value committed in another process is seen here.
         SharedPreferences pref = this.context.getSharedPreferences("DeviceInfoPref", 4);
         deviceInfo = pref.getString("DEVICE_INFO", (String)null);
         if(deviceInfo == null) {
            String storagePath = this.context.getFilesDir().getAbsolutePath();
            // Same path that saveDeviceInfo writes, so the value survives even if the preference
            // entry is lost.
            String filePath = storagePath + "/NPKI/.btwdi";
            File file = new File(filePath);
            if(file.exists()) {
               FileInputStream in = new FileInputStream(file);
               // The file is read with one read sized by available(), which is enough for the
               // short string saveDeviceInfo writes.
               int size = in.available();
               byte[] buffer = new byte[size];
               in.read(buffer);
               in.close();
               deviceInfo = new String(buffer);
               if(deviceInfo != null) {
                  // Copies the file content back into preferences so later calls are answered from
                  // the preference without touching the file.
                  SharedPreferences.Editor editor = pref.edit();
                  editor.putString("DEVICE_INFO", deviceInfo);
                  editor.commit();
               }
            }
         }
      } catch (Exception e) {
         ;
      }
      return deviceInfo;
   }

   /**
    * Splits a query-style string on '&' and each piece at its first '='; pieces without '=' are
    * dropped, and a repeated key keeps its last value. Example: "a=1&b=x=y&c" gives {a=1, b=x=y}.
    * A null input returns null instead of an empty map.
    */
   private Map parseQuery(String str1) {
      Map parseMap = new HashMap();
      if(str1 == null) {
        return null;
      } else {
         String str2 = "&";
         String[] arr1 = str1.split(str2);
         if(arr1 != null) {
            String str3 = "=";
            for(int i = 0; i < arr1.length; ++i) {
               String str4 = arr1[i];
               int idx1 = str4.indexOf(str3);
               if(idx1 != -1) {
                  parseMap.put(str4.substring(0, idx1), str4.substring(idx1 + 1));
               }
            }
            return parseMap;
         } else {
            return parseMap;
         }
      }
   }

   private String getNetworkType() {
      ConnectivityManager manager = (ConnectivityManager)this.context.getSystemService("connectivity");
      NetworkInfo networkInfo = manager.getActiveNetworkInfo();
      // Type 0 is ConnectivityManager.TYPE_MOBILE, 1 is TYPE_WIFI and 7 is TYPE_BLUETOOTH; any
      // other type, or no connected network, gives "".
      return networkInfo != null && networkInfo.isConnected()?(networkInfo.getType() == 0?"MOBILE":(networkInfo.getType() == 1?"WIFI":(networkInfo.getType() == 7?"BLUETOOTH":""))):"";
   }

   private String getWifiIpAddress() {
      String ipAddr = "";
      WifiManager wifiManager = (WifiManager)this.context.getSystemService("wifi");
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      int ipAddress = wifiInfo.getIpAddress();
      if(ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
         ipAddress = Integer.reverseBytes(ipAddress);
      }

      // BigInteger gives the shortest two's-complement bytes; a four-byte address converts, but an
      // int of 0 (no Wi-Fi address) yields one byte, getByAddress rejects it, and "" is returned.
      byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

      try {
         ipAddr = InetAddress.getByAddress(ipByteArray).getHostAddress();
      } catch (UnknownHostException e) {
         ;
      }

      return ipAddr;
   }

   /**
    * Builds the report JSON with three sections: DA (stored device info, model, hash), device
    * (telephony, network, Wi-Fi and root data) and access (app name, version, task URL and code).
    * It returns "" without a context. If a put throws, the partly filled root is still returned.
    */
   private String buildDeviceInfoJson() {
      if(this.context == null) {
         return "";
      } else {
         ApplicationInfo appInfo = this.context.getApplicationInfo();
         PackageManager packageManager = this.context.getPackageManager();
         PackageInfo packageInfo = null;

         try {
            packageInfo = packageManager.getPackageInfo(appInfo.packageName, 0);
         } catch (PackageManager.NameNotFoundException e) {
            ;
         }

         TelephonyManager tm = (TelephonyManager)this.context.getSystemService("phone");
         WifiManager wifiManager = (WifiManager)this.context.getSystemService("wifi");
         WifiInfo wifiInfo = wifiManager.getConnectionInfo();
         JSONObject root = new JSONObject();
         JSONObject daJson = new JSONObject();
         JSONObject deviceJson = new JSONObject();
         JSONObject accessJson = new JSONObject();

         try {
            daJson.put("DI", this.loadDeviceInfo());
            daJson.put("D1", this.getDeviceModel());
            daJson.put("D2", this.getDeviceHash());
            // True exactly when etcInfo is non-empty, so an empty value adds no etc1 key.
            if(!etcInfo.equals("") || etcInfo.length() != 0) {
               deviceJson.put("etc1", etcInfo);
            }

            deviceJson.put("deviceId", tm.getDeviceId());
            deviceJson.put("userId", this.userId);
            deviceJson.put("mobileNumber", tm.getLine1Number());
            deviceJson.put("imei", tm.getDeviceId());
            deviceJson.put("imsi", tm.getSubscriberId());
            deviceJson.put("usim", tm.getSimSerialNumber());
            deviceJson.put("deviceModel", Build.MODEL);
            deviceJson.put("osType", 1);
            deviceJson.put("osVersion", Build.VERSION.RELEASE);
            deviceJson.put("nicName", "");
            deviceJson.put("ip4Addr", this.getIpv4Address());
            deviceJson.put("proxyIp", this.getProxyAddress());
            deviceJson.put("wifiMacAddr", wifiInfo.getMacAddress());
            deviceJson.put("wifiApSsid", wifiInfo.getSSID());
            deviceJson.put("mobileApSsid", tm.getSimOperatorName());
            // Root detection runs only when checkJailBreak is set; otherwise -1 tells the server
            // the check was skipped.
            if(checkJailBreak) {
               deviceJson.put("jailBreak", RootDetector.isRooted() ? 1 : 0);
            } else {
               deviceJson.put("jailBreak", -1);
            }

            // App name and version are reread from preferences on every build, so values saved by
            // setAppInfo from any instance take priority over the installed package's label and
            // versionName.
            SharedPreferences pref = this.context.getSharedPreferences("DeviceInfoPref", 4);
            this.appName = pref.getString("APP_NAME", "");
            this.appVersion = pref.getString("APP_VER", "");
            if(!this.appName.equals("") && this.appName.length() != 0) {
               accessJson.put("appName", this.appName);
            } else if(appInfo != null) {
               accessJson.put("appName", appInfo.loadLabel(packageManager).toString());
            }

            if(!this.appVersion.equals("") && this.appVersion.length() != 0) {
               accessJson.put("appVersion", this.appVersion);
            } else if(packageInfo != null) {
               accessJson.put("appVersion", packageInfo.versionName);
            }

            // The raw task URL, including any query string, and the task code are echoed back so
            // the server sees what triggered the report.
            accessJson.put("task_url", this.taskUrl);
            accessJson.put("task_code", this.taskCode);
            root.put("DA", daJson);
            root.put("device", deviceJson);
            root.put("access", accessJson);
         } catch (Exception e) {
            NoopLogger.logInfo("CheckDeviceInfo", "obj = " + e.getMessage());
         }

         NoopLogger.logInfo("CheckDeviceInfo", "obj = " + root);
         return root.toString();
      }
   }

   private String getDeviceModel() {
      return Build.MODEL;
   }

   /**
    * Concatenates device id, SIM serial and ANDROID_ID, hashes the result with SHA-256 and
    * Base64-encodes the digest. A null part is appended as the text "null", so the hash stays
    * stable for a device as long as the three values do.
    */
   private String getDeviceHash() {
      TelephonyManager tm = (TelephonyManager)this.context.getSystemService("phone");
      String tmpDeviceId = "";
      tmpDeviceId = tmpDeviceId + tm.getDeviceId();
      tmpDeviceId = tmpDeviceId + tm.getSimSerialNumber();
      tmpDeviceId = tmpDeviceId + Settings.Secure.getString(this.context.getContentResolver(), "android_id");
      String biDeviceHash = new String(Base64Codec2.encode(digest("SHA-256", tmpDeviceId.getBytes())));

      return biDeviceHash;
   }

   /**
    * Returns the first non-loopback IPv4 address in interface enumeration order, or "" when there
    * is none or the interface list cannot be read.
    */
   private String getIpv4Address() {
      try {
         Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

         while(interfaces.hasMoreElements()) {
            NetworkInterface intf = interfaces.nextElement();
            Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();

            while(enumIpAddr.hasMoreElements()) {
               InetAddress addr = enumIpAddr.nextElement();
               if(!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                  String ipAddr = addr.getHostAddress().toString();
                  return ipAddr;
               }
            }
         }
      } catch (SocketException e) {
         ;
      }

      return "";
   }

   /**
    * Creates a new instance on every call rather than returning a cached one; instances differ
    * only in context and per-instance fields, and they share the static client and task list.
    */
   public static DeviceInfoChecker getInstance(Context context) {
      DeviceInfoChecker checker = new DeviceInfoChecker();
      checker.context = context;
      return checker;
   }

   /**
    * If a client already exists, it is dropped, and the throwaway constructor call rebuilds the
    * static client; if none exists yet, only the flag changes.
    */
   public static void setTrustDefaultCerts(boolean trust) {
      trustDefaultCerts = trust;
      if(httpClient != null) {
         httpClient = null;
         new DeviceInfoChecker();
      }

   }

   /**
    * Synchronized on the instance, so two reports on the same checker run one after another, while
    * separate instances from getInstance can run at the same time.
    */
   private synchronized void reportDevice() {
      NoopLogger.logInfo("CheckDeviceInfo", "report : START");

      boolean checkCode = false;

      try {
         String query = "";
         String taskUrl = "";
         int idx = this.taskUrl.indexOf("?");
         if (idx == -1) {
            taskUrl = this.taskUrl;
         } else {
            taskUrl = this.taskUrl.substring(0, idx);
            if (this.taskUrl.length() >= idx + 1)
               query = this.taskUrl.substring(idx + 1).trim();
         }

         // isTaskCode
         List<TaskItem> taskLists;
         // Copies under the list's lock so a concurrent fetchTaskList refill cannot change the
         // list while it is iterated.
         synchronized(DeviceInfoChecker.taskLists) {
            taskLists = new ArrayList<TaskItem>(DeviceInfoChecker.taskLists);
         }
         int taskCount = taskLists.size();
         NoopLogger.logInfo("CheckDeviceInfo", "mTaskLists.size() : " + taskCount);
         NoopLogger.logInfo("CheckDeviceInfo", "URL : " + this.taskUrl);
         NoopLogger.logInfo("CheckDeviceInfo", "CODE : " + this.taskCode);

         for(idx = 0; idx < taskLists.size(); idx++) {
            NoopLogger.logInfo("CheckDeviceInfo", "mTaskLists : " + taskLists.get(idx));
         }

         // An empty list means every report is sent. fetchTaskList clears the list at once and
         // refills it later, so a report started in between is also sent.
         if(taskLists.size() <= 0) {
            // 보고서 체크를 하지 않은 경우
            NoopLogger.logInfo("CheckDeviceInfo", "TaskCode size 0");
            checkCode = true;
         } else {
            Map params1 = this.parseQuery(query);

            // Entries whose url differs from the base URL are skipped. An entry with an empty code
            // sets a match without breaking, so a later entry with the same url can still reset
            // it.
            for(idx = 0; idx < taskLists.size(); ++idx) {
               TaskItem taskItem = taskLists.get(idx);

               // taskUrl이 일치 하는가?
               if(!taskItem.url.equals(taskUrl)) {
                  continue;
               }

               if(TextUtils.isEmpty(taskItem.code)) {
                  NoopLogger.logInfo("CheckDeviceInfo", "TaskURL : equals, TaskCode : null");
                  // taskCode가 NULL일경우 (보고서 url만 체크한다.)
                  checkCode = true;
               }
               else
               {
                  Map params2 = this.parseQuery(taskItem.code);
                  Iterator keys = params2.keySet().iterator();

                  // code를 체크할 경우
                  if(!taskItem.code.equals(this.taskCode) && !(taskItem.code.equals("*"))) {
                     // Otherwise every key in the entry code must appear in taskCode with an equal
                     // value. Example: entry "menu=A&step=2" matches taskCode "step=2&menu=A&x=9",
                     // because extra keys are ignored. An entry code without '=' pairs runs
                     // neither loop and leaves checkCode as before.
                     Map params3 = this.parseQuery(this.taskCode);

                     while(keys.hasNext()) {
                        String key = (String)keys.next();
                        if(params3.containsKey(key)) {
                           if(params3.get(key).equals(params2.get(key))) {
                              NoopLogger.logInfo("CheckDeviceInfo", "code Value: true");
                              checkCode = true;
                           } else {
                              NoopLogger.logInfo("CheckDeviceInfo", "code Value: false");
                              checkCode = false;
                              break;
                           }
                        } else {
                           NoopLogger.logInfo("CheckDeviceInfo", "code Key: false");
                           checkCode = false;
                           break;
                        }
                     }

                     if(checkCode) {
                        // taskCode 형식인 경우
                        NoopLogger.logInfo("CheckDeviceInfo", "is task code");
                        break;
                     }

                     // code를 체크하지 않을 경우
                     keys = params2.keySet().iterator();

                     while(keys.hasNext()) {
                        String key = (String)keys.next();
                        if(params1.containsKey(key)) {
                           if(params1.get(key).equals(params2.get(key))) {
                              NoopLogger.logInfo("CheckDeviceInfo", "parameter Value: true");
                              checkCode = true;
                           } else {
                              NoopLogger.logInfo("CheckDeviceInfo", "parameter Value: false");
                              checkCode = false;
                              break;
                           }
                        } else {
                           NoopLogger.logInfo("CheckDeviceInfo", "parameter Key: false");
                           checkCode = false;
                           break;
                        }
                     }

                     if(checkCode) {
                        // taskCode 형식이면서 param이 있는 경우
                        NoopLogger.logInfo("CheckDeviceInfo", "is task url params");
                        break;
                     }
                  }
                  else {
                     NoopLogger.logInfo("CheckDeviceInfo", "TaskURL : equals, TaskCode : equals");

                     // taskCode를 직접 설정해 놓은 값과 일치할때
                     checkCode = true;
                     break;
                  }
               }
            }
         }

         // No entry matched, so nothing is encrypted or sent.
         if(checkCode == false) {
            NoopLogger.logInfo("CheckDeviceInfo", "isTaskCode false");
            // 보고서 체크에 대상이 아니므로 중단.
            return;
         }

         // Fetches the certificate on the report thread if initDeviceInfo's request has not yet
         // set it on this instance.
         if(this.certificate == null) {
            requestDeviceInfo();
         }

         // 32 random bytes: the first 16 become the SEED key and the last 16 the CBC IV. All 32
         // are RSA-encrypted with the certificate's public key so the server can recover both.
         SecureRandom random = new SecureRandom();
         byte rawKey[] = new byte[32];
         random.nextBytes(rawKey);
         byte keyBuf1[] = ByteArrayUtils.copyRange(rawKey, 0, 16);
         byte keyBuf2[] = ByteArrayUtils.copyFrom(rawKey, 16);
         String encryptedKey = null;
         if(this.certificate != null) {
            try {
               CipherWrapper rsa = CipherWrapper.getInstance("RSA");
               rsa.init(1, this.certificate.getPublicKey());
               encryptedKey = Base64Codec2.encode(rsa.doFinal(rawKey));
            } catch (Exception e) {
               ;
            }
         }


         // Without a certificate, or if RSA encryption threw, the report stops without notice.
         if(encryptedKey == null) {
            return;
         }

         SecretKeySpec key = new SecretKeySpec(keyBuf1, "SEED");
         IvParameterSpec ivp = new IvParameterSpec(keyBuf2);
         CipherWrapper seed = CipherWrapper.getInstance("SEED/CBC/PKCS5");
         try {
            seed.init(1, key, ivp);
            // The JSON is encoded in the TO_CHARSET preference (UTF-8 by default) before
            // encryption. If this throws, the post still goes out with whatever encryptedReport
            // held before, which is null on a fresh instance.
            this.encryptedReport = Base64Codec2.encode(seed.doFinal(this.buildDeviceInfoJson().getBytes(this.getCharset())));
         } catch (Exception e) {
            ;
         }

         HttpPost post = new HttpPost(this.getServerUrl());
         ArrayList nameValuePairs = new ArrayList();
         nameValuePairs.add(new BasicNameValuePair("DEVICEGUARD_CMD", "10001"));
         nameValuePairs.add(new BasicNameValuePair("EK", encryptedKey));
         nameValuePairs.add(new BasicNameValuePair("REPORT", this.encryptedReport));
         // Form values are URL-encoded as EUC-KR, as in every request of this class.
         post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "EUC-KR"));
         HttpResponse response = httpClient.execute(post);
         String responseText = EntityUtils.toString(response.getEntity()).trim();
         NoopLogger.logInfo("CheckDeviceInfo", "" + responseText);
         JSONObject responseJson = new JSONObject(responseText);
         // Missing or JSON-null keys become "", so the comparisons below never see null.
         String block = responseJson.isNull("BLOCK")?"":responseJson.getString("BLOCK");
         String status = responseJson.isNull("STATUS")?"":responseJson.getString("STATUS");
         String mac = responseJson.isNull("MAC")?"":responseJson.getString("MAC");

         NoopLogger.logInfo("CheckDeviceInfo", "BLOCK : " + block);               //차단시 'Y'
         NoopLogger.logInfo("CheckDeviceInfo", "STATUS : " + status);              //정상 '200'
         NoopLogger.logInfo("CheckDeviceInfo", "MAC : " + mac);

         // Expected reply MAC: HMAC-SHA256 keyed by the stored device-info bytes over the
         // Base64-decoded encrypted report, Base64-encoded. It is null if the device info is
         // missing.
         String responseMac = hmacSha256(this.loadDeviceInfo(), this.encryptedReport);
         NoopLogger.logInfo("CheckDeviceInfo", "makeResponseMac : " + responseMac);

         SharedPreferences pref;
         SharedPreferences.Editor editor;
         pref = context.getSharedPreferences("DeviceInfoPref", 0);
         editor = pref.edit();
         // BLOCK is stored on every reply, overwriting the previous value, including with "" when
         // the server omits it.
         editor.putString("BLOCK_INFO", block);
         editor.commit();

         //차단응답 1)
         if(block.equals("Y")) {
            String msg = responseJson.isNull("MSG")?"":responseJson.getString("MSG");
            this.sendBlockBroadcast(msg);
         }

         // A report counts as successful only when the status is "200" and the server's MAC equals
         // the one computed locally.
         if(status.equals("200") && responseMac != null && responseMac.equals(mac)) {
            NoopLogger.logInfo("CheckDeviceInfo", "MAC equals responseMac");
            successCount++;
         }
      } catch (SSLException e) {
         NoopLogger.logError("CheckDeviceInfo", "SSL Hostname verify error: " + e);
         this.sendBlockBroadcast(networkErrorMessage);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Rereads TO_CHARSET from preferences on every call and caches it in the field; UTF-8 is used
    * when it is unset.
    */
   private String getCharset() {
      SharedPreferences pref = this.context.getSharedPreferences("DeviceInfoPref", 0);
      this.charset = pref.getString("TO_CHARSET", "UTF-8");
      return this.charset;
   }

   /**
    * An algorithm name the platform does not support is rethrown as IllegalArgumentException
    * instead of a checked exception.
    */
   private static byte[] digest(String algorithm, byte[] data) {
      MessageDigest md;
      try {
         md = MessageDigest.getInstance(algorithm);
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
         throw new IllegalArgumentException(e.toString());
      }
      md.reset();
      md.update(data);

      return md.digest();
   }

   /**
    * The key is key1's bytes in the platform default charset and the message is key2
    * Base64-decoded. Any failure, including a null argument, returns null.
    */
   private String hmacSha256(String key1, String key2) {
      String result = null;
      try {
         byte[] binkey = key1.getBytes();
         byte[] binkey2 = Base64Codec2.decode(key2);

         Mac mac = Mac.getInstance("HmacSHA256");
         SecretKeySpec secret_key = new SecretKeySpec(binkey, "HmacSHA256");

         mac.init(secret_key);
         byte[] output = mac.doFinal(binkey2);
         result = Base64Codec2.encode(output);
      } catch (Exception e) {

      }

      return result;
   }

   /**
    * The field set by initDeviceInfo on this instance wins; otherwise the SERVER_URL preference is
    * used, and "" when that is unset.
    */
   private String getServerUrl() {

      SharedPreferences pref = this.context.getSharedPreferences("DeviceInfoPref", 4);
      if(this.serverUrl != null && this.serverUrl.length() != 0) {
         return this.serverUrl;
      }

      return pref.getString("SERVER_URL", "");
   }

   /**
    * Writes the device info both to the DEVICE_INFO preference and to NPKI/.btwdi under the app
    * files directory, creating the directory if needed; loadDeviceInfo reads the file when the
    * preference is absent. Failures are swallowed.
    */
   private void saveDeviceInfo(String deviceInfo) {
      try {
         SharedPreferences pref = this.context.getSharedPreferences("DeviceInfoPref", 4);
         SharedPreferences.Editor editor;
         (editor = pref.edit()).putString("DEVICE_INFO", deviceInfo);
         editor.commit();
         String storagePath = this.context.getFilesDir().getAbsolutePath();
         String path = storagePath + "/NPKI";
         File dir = new File(path);
         if(dir.exists() || dir.mkdirs()) {
            path = path + "/.btwdi";
            FileOutputStream out = new FileOutputStream(path);
            out.write(deviceInfo.getBytes());
            out.close();
         }
      } catch (Exception e) {
         ;
      }
   }

   private String getRoamingState() {
      ConnectivityManager manager = (ConnectivityManager)this.context.getSystemService("connectivity");
      NetworkInfo networkInfo = manager.getActiveNetworkInfo();
      if(networkInfo != null) {
         networkInfo.isRoaming();
      }
      return "N";
   }

   /**
    * Sends command 10000 with REQ_DI "N" when device info is already stored, or "Y" plus model
    * (D1) and hash (D2) when it is not. The reply's CERT is decoded as X.509 into certificate, and
    * a non-empty DI is saved.
    */
   private synchronized void requestDeviceInfo() {
      NoopLogger.logInfo("CheckDeviceInfo", "requestDI : START");
      String reqDi;
      if(this.loadDeviceInfo() != null && this.loadDeviceInfo().length() != 0) {
         reqDi = "N";
      } else {
         reqDi = "Y";
      }
      NoopLogger.logInfo("CheckDeviceInfo", "REQ_DI : " + reqDi);

      try {
         String url = this.getServerUrl();
         HttpPost post = new HttpPost(url);
         ArrayList nameValuePairs;
         (nameValuePairs = new ArrayList()).add(new BasicNameValuePair("DEVICEGUARD_CMD", "10000"));
         nameValuePairs.add(new BasicNameValuePair("REQ_DI", reqDi));
         if(reqDi.equals("Y")) {
            nameValuePairs.add(new BasicNameValuePair("D1", this.getDeviceModel()));
            nameValuePairs.add(new BasicNameValuePair("D2", this.getDeviceHash()));
         }

         post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "EUC-KR"));
         HttpResponse response = httpClient.execute(post);
         String responseText = EntityUtils.toString(response.getEntity()).trim();
         NoopLogger.logInfo("CheckDeviceInfo", "" + responseText);
         JSONObject responseJson = new JSONObject(responseText);
         String certText = responseJson.isNull("CERT")?"":responseJson.getString("CERT");
         String deviceInfo = responseJson.isNull("DI")?"":responseJson.getString("DI");
         // An empty or invalid CERT makes certificate generation throw, which skips saving DI and
         // leaves certificate unchanged.
         ByteArrayInputStream certStream = new ByteArrayInputStream(Base64Codec2.decode(certText));
         CertificateFactory factory = CertificateFactory.getInstance("X.509");
         this.certificate = (X509Certificate)factory.generateCertificate(certStream);
         if(deviceInfo.length() == 0 || deviceInfo == null) {
            return;
         }

         this.saveDeviceInfo(deviceInfo);
      } catch (SSLException e) {
         NoopLogger.logError("CheckDeviceInfo", "SSL Hostname verify error: " + e);
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Tells listeners that the device is blocked: isBlocking is always true, and msg carries the
    * text to show.
    */
   private void sendBlockBroadcast(String msg) {
      NoopLogger.logInfo("CheckDeviceInfo", "sendBroadcast start");
      Intent intent = new Intent("kr.co.dorlato.BTW_CheckDeviceInfo");
      intent.putExtra("isBlocking", true);
      intent.putExtra("msg", msg);
      this.context.sendBroadcast(intent);
   }

   private String getProxyAddress() {
      String host = null;
      int port = -1;
      boolean useSystemProperty = false;
      // From API level 14, proxy settings are read from the http.proxyHost and http.proxyPort
      // system properties; older levels use android.net.Proxy.
      if(Build.VERSION.SDK_INT >= 14) {
         useSystemProperty = true;
      }

      String value;
      if(useSystemProperty) {
         host = System.getProperty("http.proxyHost");
         value = System.getProperty("http.proxyPort");
         // A missing port property is treated as -1, so a host without a port yields "host:-1".
         if(value == null) {
            value = "-1";
         }

         port = Integer.parseInt(value);
      } else {
         host = Proxy.getHost(this.context);
         port = Proxy.getPort(this.context);
      }

      if(host == null) {
         return "";
      } else {
         value = host + ":" + port;
         return value;
      }
   }

   /**
    * Each call starts a new AsyncTask, so reportDevice runs off the calling thread; calls on the
    * same instance wait for each other on its lock.
    */
   public void startReport() {
      (new DeviceInfoChecker.ReportTask()).execute(new Void[0]);
   }

   /**
    * Stores the URL in the field and in the SERVER_URL preference, resets successCount, then
    * fetches the certificate on a new thread. It returns before that finishes, so an immediate
    * report may fetch the certificate itself.
    */
   public void initDeviceInfo(String url) {
      NoopLogger.logInfo("CheckDeviceInfo", "initDeviceInfo : START");
      this.serverUrl = url;
      successCount = 0;
      SharedPreferences pref = this.context.getSharedPreferences("DeviceInfoPref", 4);
      SharedPreferences.Editor editor;
      (editor = pref.edit()).putString("SERVER_URL", this.serverUrl);
      editor.commit();
      (new Thread() {
         public void run() {
            DeviceInfoChecker.this.requestDeviceInfo();
         }
      }).start();
   }

   /**
    * Persists name and version so buildDeviceInfoJson on any instance reports them instead of the
    * package's own label and versionName.
    */
   public void setAppInfo(String name, String version) {
      this.appName = name;
      this.appVersion = version;
      SharedPreferences pref = this.context.getSharedPreferences("DeviceInfoPref", 4);
      SharedPreferences.Editor editor;
      (editor = pref.edit()).putString("APP_NAME", this.appName);
      editor.putString("APP_VER", this.appVersion);
      editor.commit();
   }

   /**
    * Clears the shared list at once, then fetches command 10002 on a new thread. TASK_LIST is read
    * as a string holding a JSON array, and entries are built in a local list before being added
    * under the lock. On any failure the list stays empty, which makes every report go through.
    */
   public void fetchTaskList() {
      synchronized(taskLists) {
         taskLists.clear();
      }
      (new Thread() {
         public void run() {
            try {
               String url = DeviceInfoChecker.this.getServerUrl();
               HttpPost post = new HttpPost(url);
               ArrayList nameValuePairs;
               (nameValuePairs = new ArrayList()).add(new BasicNameValuePair("DEVICEGUARD_CMD", "10002"));
               post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "EUC-KR"));
               HttpResponse response = DeviceInfoChecker.httpClient.execute(post);
               String responseText = EntityUtils.toString(response.getEntity()).trim();
               NoopLogger.logInfo("CheckDeviceInfo", "" + responseText);
               JSONObject responseJson = new JSONObject(responseText);
               JSONArray taskArray = new JSONArray(responseJson.getString("TASK_LIST"));

               List<DeviceInfoChecker.TaskItem> fetched = new ArrayList<DeviceInfoChecker.TaskItem>();
               for(int i = 0; i < taskArray.length(); ++i) {
                  JSONObject taskJson = taskArray.getJSONObject(i);
                  // TaskItem is an inner class, so each entry needs this outer instance to be
                  // created.
                  DeviceInfoChecker.TaskItem taskItem = DeviceInfoChecker.this.new TaskItem();
                  // Missing or JSON-null fields become "", so matching never sees null codes or
                  // urls.
                  taskItem.code = taskJson.isNull("code")?"":taskJson.getString("code");
                  taskItem.url = taskJson.isNull("url")?"":taskJson.getString("url");
                  fetched.add(taskItem);
               }
               synchronized(DeviceInfoChecker.taskLists) {
                  DeviceInfoChecker.taskLists.addAll(fetched);
               }

            } catch (SSLException e) {
               NoopLogger.logError("CheckDeviceInfo", "SSL Hostname verify error: " + e);
            } catch (Exception e) {
               ;
            }
         }
      }).start();
   }

   /**
    * Must be set before startReport, because reportDevice reads it when deciding whether to
    * report.
    */
   public void setTaskUrl(String url) {
      this.taskUrl = url;
   }

   /**
    * Builds a second JSON with only the DA and device sections; compared with the report JSON it
    * adds Bluetooth MAC, network type, locale, Wi-Fi and mobile IPs, roaming and operator. The +
    * "" turns null values into the text "null". It returns "" without a context.
    */
   public String getDeviceInfoJson() {
      if(this.context == null) {
         return "";
      } else {
         TelephonyManager tm = (TelephonyManager)this.context.getSystemService("phone");
         WifiManager wifiManager = (WifiManager)this.context.getSystemService("wifi");
         WifiInfo wifiInfo = wifiManager.getConnectionInfo();
         String btAddress = "";

         try {
            BluetoothAdapter adapter;
            // The Bluetooth address is read only when a default adapter exists and is enabled; any
            // failure leaves "".
            if((adapter = BluetoothAdapter.getDefaultAdapter()) != null && adapter.isEnabled()) {
               btAddress = BluetoothAdapter.getDefaultAdapter().getAddress();
            }
         } catch (Exception e) {
            ;
         }

         JSONObject root = new JSONObject();
         JSONObject daJson = new JSONObject();
         JSONObject deviceJson = new JSONObject();

         try {
            daJson.put("DI", this.loadDeviceInfo());
            daJson.put("D1", this.getDeviceModel());
            daJson.put("D2", this.getDeviceHash());
            deviceJson.put("deviceId", tm.getDeviceId() + "");
            deviceJson.put("imei", tm.getDeviceId() + "");
            deviceJson.put("imsi", tm.getSubscriberId() + "");
            deviceJson.put("usim", tm.getSimSerialNumber() + "");
            deviceJson.put("wifiMacAddr", wifiInfo.getMacAddress() == null?"":wifiInfo.getMacAddress());
            deviceJson.put("ethernetMacAddr", "");
            deviceJson.put("btMacAddr", btAddress + "");
            deviceJson.put("deviceModel", Build.MODEL + "");
            deviceJson.put("osVersion", Build.VERSION.RELEASE + "");
            deviceJson.put("service", tm.getNetworkOperatorName() + "");
            deviceJson.put("local", this.context.getResources().getConfiguration().locale + "");
            deviceJson.put("network", this.getNetworkType() + "");
            deviceJson.put("wifi_ip", this.getWifiIpAddress() + "");
            // The mobile IP is filled only when the active network is mobile; otherwise it is "".
            deviceJson.put("3g_ip", this.getNetworkType().equals("MOBILE")?this.getIpv4Address():"");
            if(checkJailBreak) {
               deviceJson.put("jailBreak", RootDetector.isRooted() ? 1 : 0);
            } else {
               deviceJson.put("jailBreak", -1);
            }

            deviceJson.put("roaming", this.getRoamingState() + "");
            deviceJson.put("proxyIp", this.getProxyAddress() + "");
            deviceJson.put("wifiApSsid", wifiInfo.getSSID() + "");
            deviceJson.put("mobileApSsid", tm.getSimOperatorName() + "");
            deviceJson.put("mobileNumber", tm.getLine1Number() + "");
            deviceJson.put("osType", 1);
            root.put("DA", daJson);
            root.put("device", deviceJson);
            NoopLogger.logInfo("CheckDeviceInfo", "obj = " + root.toString());
         } catch (Exception e) {
            NoopLogger.logInfo("CheckDeviceInfo", "obj = " + e.getMessage());
         }

         return root.toString();
      }
   }

   /**
    * Compared in reportDevice with the code of each task entry whose url matches.
    */
   public void setTaskCode(String code) {
      this.taskCode = code;
   }

   /**
    * One server task entry: url must equal the base task URL exactly, and code is either empty,
    * "*", an exact taskCode, or key=value pairs to check.
    */
   public class TaskItem {
      String code = "";
      String url = "";
   }

   /**
    * Runs reportDevice on the AsyncTask background thread; the result is always true, and
    * onPostExecute only hands it to the superclass.
    */
   class ReportTask extends AsyncTask {
      @Override
      protected Object doInBackground(Object... params) {
         return runReport((Void[]) params);
      }

      @Override
      protected void onPostExecute(Object result) {
         handleResult((Boolean) result);
      }

      protected Boolean runReport(Void... params) {
         DeviceInfoChecker.this.reportDevice();
         return Boolean.valueOf(true);
      }

      protected void handleResult(Boolean result) {
         super.onPostExecute(result);
      }
   }
}
