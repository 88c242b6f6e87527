package nh.smart.service.realization;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kr.co.ixdavex.client.framework.view.MainActivity;
import kr.co.ixdavex.client.library.customview.MPWebView;

import nh.smart.R;

import app.core.RequestBuilder;
import app.core.NpkiCertManager;
import app.core.SslGuardChecker;
import app.core.HashUtils;
import app.core.SessionCleaner;
import app.core.CustomImageStore;
import app.core.AesCrypto;
import app.core.MorpheusConfig;
import app.core.CertificateInfo;
import app.core.Base64Codec;
import app.core.AgentManager;
import app.core.CertLoader;
import app.core.NetworkState;
import app.core.UrlParams;
import app.core.ConfigBuilder;
import app.core.FileUtil;
import app.core.ProgressDialog2;
import app.core.Log2;
import app.core.ActivityStack;
import app.core.NativeBridge;
import app.core.CryptoUtils;
import app.core.ServerConnector;
import app.core.KakaoLinkService;
import app.core.KakaoSession;
import app.core.KakaoLinkException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Work started on a background thread here sends its page callbacks through
 * callerObject.runOnUiThread, because WebView.loadUrl has to run on the UI thread.
 */
public class ExtendWNInterface extends NativeBridge{

	/**
	 * Built once in the constructor and reconfigured by every keypad launch. The "eng" branch is
	 * the only place setKorean and setSpecialChars are called, so these methods never set either
	 * option back once a call has turned it off.
	 */
	SessionCleaner secureKeypad;

	/**
	 * Each constructor call overwrites this, so getInstance returns only the most recently built
	 * bridge.
	 */
	private static ExtendWNInterface instance;
	
	public ExtendWNInterface(MainActivity callerObject, WebView targetObject) {
		// The superclass stores callerObject and webView, which every method below uses.
		super(callerObject, targetObject);
		instance = this;
		secureKeypad = new SessionCleaner(this.callerObject);
		// FLAG_SECURE makes the window manager treat the activity's content as secure, which keeps
		// it out of screenshots and off non-secure displays.
		callerObject.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
	
	/**
	 * Keypad results do not come through here; they arrive in onExtendActivityResult under request
	 * code 10.
	 */
	public void wnCBSecurityKeyboard(Intent i) {}

	/** The bridge made last; NativeBridge.wnExtendWNInterface calls the page's exWN... methods on it. */
	public static ExtendWNInterface getInstance() {
		return instance;
	}

	public void setNecessaryObjects(MainActivity callerObject, WebView webView) {
		// Only the activity and WebView are replaced. secureKeypad keeps the activity it was built
		// with in the constructor, and the cast throws ClassCastException unless the view is an
		// MPWebView.
		this.callerObject = callerObject;
		this.webView = (MPWebView) webView;
	}

	public String exWNTestReturnString(String ttt){
		return "I received [" + ttt + "]";
	}

	/**
     * @extend method (URL loading hook; a "calllogin://" URL triggers the site login script)
     **/
    public int extendShouldOverrideUrlLoading(WebView view, String url) {
    	url.indexOf("tel:");
    	// The marker is matched anywhere in the URL, not only as a prefix. The matched URL is
    	// saved under CHECK_LOGIN_URL before the page's mSiteLogin runs, so that script can read
    	// it back.
    	if( url.indexOf("calllogin://") > -1 ){
    		MorpheusConfig.sharedValues.put("CHECK_LOGIN_URL", url);
    		webView.loadUrl( "javascript:mSiteLogin()");
    	}
        // Returns 0 for every URL, including the calllogin ones.
        return 0;
    }
    
    /**
     * @extend method (onPageStarted hook)
     **/
    public void onExtendPageStarted(WebView view, String url, Bitmap favicon) {
        Log2.info("", ">>> 여기는 ExtendWNInterface onPageStarted입니다!!!");
    }
    
    /**
     * @extend method (onPageFinished hook)
     **/
    public void onExtendPageFinished(WebView view, String url) {
        Log2.info("", ">>> 여기는 ExtendWNInterface onPageFinished!!!");
    }
    
    /**
     * @extend method (key event hook)
     **/
    public boolean extendShouldOverrideKeyEvent(WebView view, KeyEvent event) {
    	// Never consumes a key event.
    	return false;
    }
    
    /**
     * Must equal the literal 1235 case in onExtendActivityResult, because the switch there does
     * not refer to this field.
     */
    private final int photoRequstNum = 1235;
    /**
     * Passed by WNMoveToContacts and must equal the literal 100 case in onExtendActivityResult.
     */
    final int contactRequstNum = 100;
    
    
    public void onExtendActivityResult(final Integer requestCode, Integer resultCode, final Intent data) {
        Log2.info("", ">>> 여기는 ExtendWNInterface onExtendActivityResult!!!  requestCode => [ " + requestCode + " ], resultCode => [ " + resultCode + " ], Intent[" + data + "]");
        // Code 10 is the value passed to secureKeypad.launch, 100 and 1235 are the contact and
        // photo pickers, and 1000 is whatever code the page passed to EXWNMoveToOpenOtherApp. Any
        // other code is ignored.
        switch (requestCode) {
        case 10: { // secure keypad result
        	String strVID = data.getStringExtra("encdata");
        	String strVIDARS= data.getStringExtra("clientencdata");
        	String strVIDARSB64 = "";
        	int strVIDARSLEN = 0;
            
        	// When there is no client data, the encdata value is blanked as well, so the page
        	// receives two empty strings and a length of "0".
        	if( strVIDARS == null || strVIDARS == ""){
        		strVIDARS ="";
        		strVID="";
        	}else{
        		// The client data goes through CryptoUtils.encrypt, and only the byte count of
        		// that output is used below. For example, an output of 24 bytes is sent as '24'.
        		byte[] bArs = CryptoUtils.getInstance().encrypt(strVIDARS);
        		strVIDARSB64 = new String(bArs);
        	}
        	strVIDARSLEN = strVIDARSB64.getBytes().length;
        	
        	// The arguments are, in order: the application's secure key, the client data, the
        	// encdata value and that byte count. Each is placed inside single quotes.
        	String nKeyV= String.format("javascript:CBExWNNFSecurityKeyboard('%s','%s','%s','%s')"	, 
        			((ExtendApplication)callerObject.getApplication()).getSecureKey(), 
        			strVIDARS,
        			strVID,
        			String.valueOf(strVIDARSLEN));
        	
            webView.loadUrl(nKeyV);
        	break;
        }
        case 1000: { // sign app result
        	String esrt_param = data.getStringExtra("param");
        	
        	Log2.info("onExtendActivityResult", ">>> result_param["+esrt_param+"]");
        	// These fields are cleared first so a missing or malformed param yields empty strings
        	// instead of the previous result. Because getString throws at the first missing key, a
        	// JSON object without result_msg leaves both the message and the data empty.
        	this.resultCode = "";
        	resultMessage = "";
        	resultData = "";
        	try{
        		JSONObject jobj = new JSONObject(esrt_param);
        		this.resultCode = jobj.getString("result_cd");
        		resultMessage = jobj.getString("result_msg");
        		resultData = jobj.getString("result_data");
        	}catch(Exception e){
        		e.printStackTrace();
        	}	
        	
        	// The runnable reads the instance fields, not locals, so it sends whatever those
        	// fields hold when it runs on the UI thread.
        	callerObject.runOnUiThread( new Runnable() {
        		
        		@Override
        		public void run() {
        			StringBuffer sbuff = new StringBuffer();
        			sbuff.append("javascript:CBSmartSign("); 
        			// The explicit outer-class reference is needed because the method's Integer
        			// parameter resultCode hides the String field of the same name.
        			sbuff.append(jsStringArg(ExtendWNInterface.this.resultCode));
        			sbuff.append(", "); 
        			sbuff.append(jsStringArg(resultMessage));
        			sbuff.append(", "); 
        			sbuff.append(jsStringArg(resultData));
        			sbuff.append(", '"); 
        			// Inside this case requestCode is always 1000, so the page's fourth argument
        			// is the string '1000'.
        			sbuff.append(String.valueOf(requestCode));
        			sbuff.append("');"); 
        			Log2.info("onExtendActivityResult", ">>> sbuff.toString()["+sbuff.toString()+"]");
        			webView.loadUrl(sbuff.toString());
        		}
        	});
        	
        	break;
        }
        case 1235: { // photo picker result
            // A null Intent means the picker returned nothing, and the page then receives an empty
            // path.
            if (data != null) 
            {
                final Uri uri = data.getData();
                callerObject.runOnUiThread(new Runnable() 
                {
                    public void run() 
                    {
                        if (webView != null) 
                        {
                            // The content query in getPathFromUri runs on the UI thread, inside
                            // this runnable.
                            webView.loadUrl("javascript:CBUserPhotoImgPath(" + jsStringArg(getPathFromUri(uri)) + ");");
                        }
                    }
                });
            } 
            else 
            {
                callerObject.runOnUiThread(new Runnable() 
                {
                    public void run() 
                    {
                        if (webView != null) 
                        {
                            webView.loadUrl("javascript:CBUserPhotoImgPath('');");
                        }
                    }
                });
            }
            break;
        }
        case 100: // contact picker result
        {
            // Any result other than RESULT_OK, including a cancelled pick, produces the CANCEL
            // callback.
            if (resultCode == Activity.RESULT_OK)
            {
                responseContactInfo(data);
            } 
            else
            {
                responsePickContactError();
            }
            break;
        }
        default:
            break;
        
        }
    }
    
    
    /**
     * These three fields hold the last result from the sign app. They are shared between
     * onExtendActivityResult and the runnable it posts.
     */
    private String resultCode;
    private String resultMessage;
    private String resultData;
    
    private static String jsStringArg(String value) {
        // The value is percent-encoded here and decoded by the page, so quotes and newlines cannot
        // end the JavaScript string. For example, He said "hi" becomes
        // decodeURIComponent("He%20said%20%22hi%22"). A null value is sent as the text "null".
        return "decodeURIComponent(\"" + encodeURIComponent(String.valueOf(value)) + "\")";
    }
    
    private String getPathFromUri(Uri uri) 
    {
        // When the resolver returns no cursor, the raw path of the URI is used. Otherwise the
        // media DATA column of the first row is read.
        Cursor cursor = callerObject.getContentResolver().query(uri, null, null, null, null);
        String path = null;
        if (cursor == null) 
        {
            path = uri.getPath();
        } 
        else
        {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            path = cursor.getString(idx);
            cursor.close();
        }
        return path;
    }
    
    /**
     * Name of the request, echoed back as the first argument of every CBExGetLocation call.
     */
    private String locationCallbackName = "";
    /**
     * Set by whichever comes first, a fix from either provider or the user cancelling the dialog.
     * Once set, later fixes are dropped so the page is answered once per request.
     */
    private boolean locationReceived = false;
    ProgressDialog progressDialog = null;
    /**
     * The manager and both listeners are kept so stopLocationUpdates can unregister them from the
     * location callbacks or from a later request.
     */
    private LocationManager activeLocationManager = null;
    private LocationCallback gpsLocationListener = null;
    private LocationCallback networkLocationListener = null;

    private void stopLocationUpdates() {
        // Unregisters both providers and clears the references. A second call finds both listeners
        // null and only clears the fields again.
        if (activeLocationManager != null) {
            if (gpsLocationListener != null) {
                activeLocationManager.removeUpdates(gpsLocationListener);
            }
            if (networkLocationListener != null) {
                activeLocationManager.removeUpdates(networkLocationListener);
            }
        }
        gpsLocationListener = null;
        networkLocationListener = null;
    }

    /**
     * Requests the current location from GPS and network providers.
     * @param name
     */
    public void wnExGetLocation(final String name) {
        // The flag and name are reset before listening starts, so a new request discards the state
        // of an earlier one.
        locationReceived = false;
        locationCallbackName = name;
        LocationManager locationManager = (LocationManager) callerObject
                .getApplicationContext().getSystemService(
                        Context.LOCATION_SERVICE);

        // Drops any listeners still registered by a previous request before new ones are added.
        stopLocationUpdates();
        LocationCallback la = new LocationCallback();
        LocationCallback locationListener2 = new LocationCallback();
        activeLocationManager = locationManager;
        gpsLocationListener = la;
        networkLocationListener = locationListener2;
        // Both GPS and network listeners are registered with a zero interval and zero distance, so
        // the first fix from either provider answers the request.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                0L, 0.0F, la);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                0L, 0.0F, locationListener2);

        // Indeterminate and cancelable dialog. It stays in the progressDialog field so the first
        // fix can dismiss it.
        progressDialog = ProgressDialog.show(callerObject, null,
                        "위치정보를 가져오는 중입니다.", true, true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            	// Marks the request as answered before stopping updates, so a fix that arrives
            	// during cancellation does not also send SUCCESS.
            	locationReceived = true;
            	stopLocationUpdates();
                callerObject.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	StringBuffer sbuff = new StringBuffer();
                    	sbuff.append("javascript:CBExGetLocation('");
                    	sbuff.append(locationCallbackName);
                    	sbuff.append("', '");
                    	sbuff.append("FAIL");
                    	sbuff.append("');");
                    	webView.loadUrl(sbuff.toString());
                    }
                });
            }
        });
    }
    /**
     * Non-static inner class, so both listener instances share the outer class's flag, name and
     * dialog.
     */
    public class LocationCallback implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (!locationReceived){
	        	locationReceived = true;
	        	stopLocationUpdates();
	            // Coordinates are sent as Java decimal strings, for example "37.5665" and
	            // "126.978".
	            final String lat		= String.valueOf(location.getLatitude());
	            final String longi	= String.valueOf(location.getLongitude());
	            String Text = "My current location is: Latitud = "
	                    + location.getLatitude() + "Longitud = "
	                    + location.getLongitude();
	
	            Log2.info("", "onLocationChanged[" + Text + "]");
	
	            // Dismisses the dialog of the current request, which is the one held in the field.
	            progressDialog.dismiss();
	            
	            callerObject.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	StringBuffer sbuff = new StringBuffer();
                    	sbuff.append("javascript:CBExGetLocation('");
                    	sbuff.append(locationCallbackName);
                    	sbuff.append("', '");
                    	sbuff.append("SUCCESS");
                    	sbuff.append("', '");
                    	sbuff.append(lat);// lat : 위도 
                    	sbuff.append("', '");
                    	sbuff.append(longi);// longi : 경도 
                    	sbuff.append("');");
                    	webView.loadUrl(sbuff.toString());
	                }
	            });
            }
        }
    
        @Override
        public void onProviderDisabled(String provider) {
            // The same class serves both providers, so this reports GPS_DISABLED for the network
            // provider too. It does not check locationReceived, so it can fire after a request has
            // already been answered.
            Log2.info("", "Gps Disabled..");
            callerObject.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	StringBuffer sbuff = new StringBuffer();
                	sbuff.append("javascript:CBExGetLocation('");
                	sbuff.append(locationCallbackName);
                	sbuff.append("', '");
                	sbuff.append("GPS_DISABLED");
                	sbuff.append("');");
                	webView.loadUrl(sbuff.toString());
                }
            });
        }
    
        @Override
        public void onProviderEnabled(String provider) {
            // Like onProviderDisabled, this reports GPS_ENABLED for either provider regardless of
            // the request state.
            Log2.info("", "Gps Enabled..");
            callerObject.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	StringBuffer sbuff = new StringBuffer();
                	sbuff.append("javascript:CBExGetLocation('");
                	sbuff.append(locationCallbackName);
                	sbuff.append("', '");
                	sbuff.append("GPS_ENABLED");
                	sbuff.append("');");
                	webView.loadUrl(sbuff.toString());
                }
            });
        }
    
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

	public String exWNEncryptString( String origin ){
		// A new cipher object is made on each call. Any exception yields "", so the page cannot
		// tell a failure apart from an empty input.
		AesCrypto aes =  new AesCrypto();
		
		try {
			return aes.encryptString( origin );
		} catch (Exception e) {
			return "";
		}
		
	}
	
	public String exWNDecryptString( String origin ){
		// Mirrors exWNEncryptString: any decryption failure returns "".
		AesCrypto aes =  new AesCrypto();
		
		try {
			return aes.decryptString( origin );
		} catch (Exception e) {
			return "";
		}		
	}
	
	/**
	 * Shows the loading indicator, creating it on first use.
	 * @param message
	 */
	public void exWNShowIndicator(String message){
		// The dialog is kept on the activity through getListener and setListener. Only the first
		// call creates it, so the message is used only then, and later calls show the existing
		// dialog with its original text.
		ProgressDialog2 progressDialog = ((MainActivity)callerObject).getListener();

		if( progressDialog != null ){
			progressDialog.show();
		}else {
			ProgressDialog2 test = ProgressDialog2.show(((MainActivity)callerObject), null, message, true, false);
        	// The indicator cannot be dismissed by touch or the back key; only exWNHideIndicator
        	// closes it.
        	test.setCanceledOnTouchOutside(false); 
        	test.setCancelable(false); 
	        
			((MainActivity)callerObject).setListener(test);
		}
	}
	
	/**
	 * Hides the loading indicator.
	 */
	public void exWNHideIndicator(){
		// Dismisses the dialog without clearing the stored reference, so the next
		// exWNShowIndicator shows this same dialog again.
		ProgressDialog2 progressDialog = ((MainActivity)callerObject).getListener();
		 
		if( progressDialog != null ){ 
			progressDialog.dismiss(); 
		}
	}

	/**
	 * Kind of the network the device is connected to.
	 * @return
	 */
	public String exWNNetworkKind(){
		String result = "";
		// Codes 0, 1 and 2 map to "3G", "WIFI" and "WIBRO". Any other code gives "".
		int kind = NetworkState.getNetworkKind();
		switch(kind)
		{
			case 0: 
				result = "3G";
				break;
			case 1:
				result = "WIFI";
				break;
			case 2:
				result = "WIBRO";
				break;
			default:
				result = "";
				break;
		}
		
		return result;
	}

	
	/**
	 * Fetches the secure keypad public key.
	 * @param url
	 */
	public void exWNSKeyboardPublickey(final String url){

		// The fetch runs on its own thread and the method returns at once, so an exWNSKeyboard
		// call made before it finishes still uses the stored key or URL_PUBKEY.
		new Thread(){
			public void run() {
				
				HashMap<String, Object> tempConfigMap = MorpheusConfig.sharedValues;
				
				try {
					URL connectURL = new URL(url);
					URLConnection liveURLConnection = connectURL.openConnection();
					liveURLConnection.setDoInput(true);
					InputStream sock = liveURLConnection.getInputStream();
					
					Document doc ;
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					try {
						// Reject DOCTYPE declarations so no external entities are resolved
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException featureUnsupported) {
						// setFeature throws ParserConfigurationException when the parser lacks
						// this feature. In that case entity references are left unexpanded
						// instead.
						factory.setExpandEntityReferences(false);
					}
					DocumentBuilder builder = factory.newDocumentBuilder();
					doc = builder.parse(sock);
					
					// Only the text of the first pub element is stored. If there is none, or any
					// error occurs, SKEYPADPUBLICKEY keeps its earlier value or stays absent.
					NodeList nodes = doc.getElementsByTagName("pub");
					if(nodes.getLength() > 0)
					{
						String publickey = nodes.item(0).getTextContent();
						Log2.debug("ExtendWNInterface", publickey);
						tempConfigMap.put("SKEYPADPUBLICKEY", publickey);
					}
				} catch (ParserConfigurationException e) {
					Log2.debug("ExtendWNInterface", e.getMessage());
				} catch (SAXException e) {
					Log2.debug("ExtendWNInterface", e.getMessage());
				} catch (MalformedURLException e) {
					Log2.debug("ExtendWNInterface", e.getMessage());
				} catch (IOException e) {
					Log2.debug("ExtendWNInterface", e.getMessage());
				}
			}
		}.start();
    }
	
	/**
	 * arg00 selects the layout, arg01 is stored as the application's keypad key, arg02 is the
	 * maximum length and arg03 is the title. A non-numeric arg02 throws inside the try, so the
	 * exception is only logged and no keypad opens.
	 */
	public void exWNSKeyboard(String arg00, String arg01, String arg02, String arg03){
		try {
			((ExtendApplication)callerObject.getApplication()).setKeypadKey(arg01);
			
			// These settings are reapplied on every call because secureKeypad is the same object
			// each time.
			secureKeypad.setMode(0);
			secureKeypad.setKeyType(3);
			secureKeypad.setShuffled(true);
			secureKeypad.setSecureInput(true);
			secureKeypad.setUppercase(true);
			HashMap<String, Object> tempConfigMap = MorpheusConfig.sharedValues;
			// A non-empty stored SKEYPADPUBLICKEY takes precedence. Both the absent case and the
			// empty case fall back to the URL_PUBKEY address.
			if(tempConfigMap.containsKey("SKEYPADPUBLICKEY")){
				if(!TextUtils.isEmpty((String)tempConfigMap.get("SKEYPADPUBLICKEY"))){
					Log2.debug("ExtendWNInterface", "[SKEYPADPUBLICKEY] "+(String)tempConfigMap.get("SKEYPADPUBLICKEY"));
					secureKeypad.setPublicKey((String) tempConfigMap.get("SKEYPADPUBLICKEY"));
				}else{
					Log2.debug("ExtendWNInterface", "[URL_PUBKEY] "+(String)tempConfigMap.get("URL_PUBKEY"));
					secureKeypad.setPublicKeyUrl((String) tempConfigMap.get("URL_PUBKEY"));
				}
			}else{
				Log2.debug("ExtendWNInterface", "[URL_PUBKEY] "+(String)tempConfigMap.get("URL_PUBKEY"));
				secureKeypad.setPublicKeyUrl((String) tempConfigMap.get("URL_PUBKEY"));
			}
			
			int maxLength = Integer.parseInt(arg02);
			
			secureKeypad.setTitle(arg03);
			secureKeypad.setMaxLength(maxLength);
		
			// Devices whose Build.MODEL contains this string get a mask length of 15. All other
			// devices keep whatever mask length was set before.
			if( Build.MODEL.indexOf("LG-F480") > -1 ){
				secureKeypad.setMaskLength(15);
			}
			
			//keyboard launch
			secureKeypad.setSecureMode(true);
			// One of two fixed values is passed to launch, chosen only by whether arg00 is "eng".
			long transContext = -2516352365369848050L;
			
			if( arg00.equals("eng") ){
				transContext = 6868156910171058480L;
				secureKeypad.setKorean(false);
				secureKeypad.setSpecialChars(false);
			}
			
			// Request code 10 routes the keypad's result to case 10 of onExtendActivityResult.
			secureKeypad.launch(this.webView, transContext, 10); 
		
		} catch (Exception e) {
			Log2.debug("ExtendWNInterface", "[nfilter]" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Details of a stored certificate.
	 * @param subjectDN
	 * @return
	 */
	public String exWNCertDetail( String subjectDN ){
		// Every lookup reloads the certificates from storage. An unknown subject DN returns "{}".
		CertLoader.CertInfo retCert = removePageJson(subjectDN);
		if (retCert == null) {
			return new JSONObject().toString();
		}
		 
		JSONObject retA = new JSONObject(); 
		try {
			CertificateInfo cert = retCert.cert; 
			retA.put("subjectCN", retCert.commonName);
			retA.put("subjectDN", retCert.subjectDn);
			retA.put("issuer", retCert.organization);
			retA.put("notAfter", retCert.validUntilText);
			retA.put("notBefore", retCert.validFromText);
			retA.put("notBefore", retCert.validFromText);
			retA.put("policy", cert.getCertificateType());
			retA.put("serial", retCert.cert.getSerialNumber().toString() );
		} catch (JSONException e) {
			// A JSONException is only logged, so the page may receive an object with only some of
			// the fields.
			Log2.debug("ExtendWNInterface", e.getMessage());
		}
		
		return retA.toString();
	}

	// 인증서 목록
	public String exWNCertList() {
		// 인증서를 JSON array 로 만든다.
		JSONArray mJsonArray = new JSONArray();
		// Reads the stored certificates again on every call. A certificate whose fields fail to
		// serialize is skipped, and the rest are still listed.
		CertLoader.CertInfo[] certs = hideKeyboard();
		for (CertLoader.CertInfo certInfo : certs) {
			try {
				CertificateInfo cert = certInfo.cert;

				JSONObject obj2 = new JSONObject();
				obj2.put("subjectCN", certInfo.commonName);
				obj2.put("subjectDN", certInfo.subjectDn);
				obj2.put("issuer", certInfo.organization);
				obj2.put("notAfter", certInfo.validUntilText);
				obj2.put("notBefore", certInfo.validFromText);
				obj2.put("policy", cert.getCertificateType());
				mJsonArray.put(obj2);

			} catch (Exception e) {
				Log2.debug("ExtendWNInterface", e.getMessage());
			}
		}

		Log.e("SATGOD", mJsonArray.toString());
		return mJsonArray.toString();
		
	}
	
	/**
	 * Checks the password of a certificate.
	 * @param subjectDN
	 * @param plainPW
	 * @return
	 */
	public String exWNCertPassConfirm( String subjectDN, String plainPW ){
		// The password is passed through CryptoUtils.encrypt and the resulting bytes are turned
		// into a String, which is what loadPrivateKey receives.
		byte[] bplainPW = CryptoUtils.getInstance().encrypt(plainPW);
		String hashedplainPW = new String( bplainPW );
		
		//인증서 선택
		CertLoader.CertInfo retCert = removePageJson(subjectDN);
		
		// The manager is a singleton, so this selection stays in effect for later calls that do
		// not set their own.
		NpkiCertManager.getInstance().setConfig( retCert ); 
		
		JSONObject retA = new JSONObject();
		try{
			boolean valid = NpkiCertManager.getInstance().loadPrivateKey( callerObject, hashedplainPW );
			
			if(valid){
				retA.put("resultCode", "SUCCESS");
				retA.put("resultMsg", "정상");
			}else{
				retA.put("resultCode", "FAIL");
				retA.put("resultMsg", "입력하신 인증서의 비밀번호가 맞지 않습니다.");
			}
			
		} catch (JSONException e) {
			Log2.debug("ExtendWNInterface", e.getMessage());
		}
		
		return retA.toString();
	}
	
	/**
	 * Finds the stored certificate with the given subject DN (the last match wins).
	 * @param subjectDN
	 * @return
	 */
	private CertLoader.CertInfo removePageJson( String subjectDN ){
		// Every certificate is compared, so when two share a DN the last one loaded wins. The
		// result is null when none matches.
		CertLoader.CertInfo selectedcert = null;
		
		CertLoader.CertInfo[] certs = hideKeyboard();
		for( CertLoader.CertInfo sCert : certs){
			if( sCert.subjectDn.equals( subjectDN ) ){
				selectedcert = sCert;
			}
		}
		
		return selectedcert;
	}

	private static String sharedValueText(String key) {
		// Returns null for an absent key, and toString() of any other stored value.
		Object value = MorpheusConfig.sharedValues.get(key);
		return value == null ? null : value.toString();
	}
	
	/**
	 * Loads the certificates stored under NPKI on external storage.
	 * @return
	 */
	private CertLoader.CertInfo[] hideKeyboard(){
		// Certificates are read from the NPKI folder under the external storage root, and a new
		// loader is built on every call.
		String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		CertLoader retCert = new CertLoader( callerObject, rootPath + "/NPKI" );
		
		retCert.loadCerts(callerObject, true); 
		
		return retCert.certs;
	}
	
	/**
	 * Issues a certificate.
	 * @param plainPW
	 * @param ServerIP
	 * @param ServerPort
	 * @param UserID
	 * @param UserSN
	 * @param ref
	 * @param encryptURL
	 * @return
	 */
	public String exWNCertIssueIn( String plainPW, String ServerIP, String ServerPort, String UserID, String UserSN, String ref, String encryptURL ){
		 
		// As in exWNCertPassConfirm, the password reaches the manager as the String made from the
		// CryptoUtils.encrypt bytes.
		byte[] bplainPW = CryptoUtils.getInstance().encrypt(plainPW);
		String hashedplainPW = new String( bplainPW );
		
		// Boolean.valueOf is true only for "true" in any letter case. Null or any other text turns
		// sign mode off.
		boolean encyrpted = Boolean.valueOf( encryptURL ).booleanValue();
		
		// The server address is set on static fields before getInstance, so it applies to every
		// later use of the manager. A non-numeric port throws NumberFormatException out of this
		// method.
		NpkiCertManager.serverHost = ServerIP;
		NpkiCertManager.serverPort = Integer.parseInt( ServerPort );
		
		JSONObject retA = new JSONObject();
		
		NpkiCertManager manager =NpkiCertManager.getInstance();
		manager.setDefaultRef( ref );
		manager.setCredentials( UserID, UserSN );
		manager.setSignMode(encyrpted);
		String resultCode = "";
		String resultMsg = "";
		try {
			// Issuance happens before storage. Only SecurityException is turned into a FAIL
			// result; other exceptions leave the method.
			manager.requestCertificate();
			manager.storeCertificatesWithPassword( callerObject, hashedplainPW );
			
			resultCode = "SUCCESS";
			resultMsg = "인증서를 발급하였습니다.";
			
		} catch (SecurityException e) {
			Log2.debug("ExtendWNInterface", e.getMessage());
			resultCode = "FAIL";
			resultMsg = "인증서 발급에 실패했습니다.["+e.getMessage()+"]"; 
		}
	
		try {
			retA.put("resultCode", resultCode);
			retA.put("resultMsg", resultMsg);
		} catch (JSONException e) {
			Log2.debug("ExtendWNInterface", e.getMessage());
		}
		
		return retA.toString();
	}
	
	/**
	 * Deletes a revoked certificate.
	 * @param serial
	 * @param plainPW
	 * @return
	 */
	public String exWNRevokeCert( String serial, String plainPW ){
		NpkiCertManager manger = NpkiCertManager.getInstance();
		String resultCode = "";
		String resultMsg = "";
		JSONObject retA = new JSONObject();
		
		try{
			// Unlike the other certificate methods, the password is passed unchanged here. A false
			// return gives a FAIL result, not an error.
			boolean nocheck = manger.deleteCertBySerial( callerObject, serial,  plainPW);
			
			if(nocheck){
				resultCode = "SUCCESS";
				resultMsg = "폐기된 인증서를 삭제하였습니다.";
			}else{
				resultCode = "FAIL";
				resultMsg = "폐기된 인증서가 없습니다.";
			}
			
			retA.put("resultCode", resultCode);
			retA.put("resultMsg", resultMsg);
			
		}catch(JSONException e){
			Log2.debug("ExtendWNInterface", e.getMessage());
		} 
		
		return retA.toString();
	}
	
	/**
	 * Checks the certificate password, then verifies the given random value.
	 * @param subjectDN
	 * @param hashedplainPW
	 * @param rnd
	 * @return
	 */
	public String exWNCertConfirm( String subjectDN,  String hashedplainPW, String rnd ){
		
		// The password is transformed twice into separate arrays: one is used for unlockKeys and
		// the other for verifySignature.
		byte[] bplainPW = CryptoUtils.getInstance().encrypt(hashedplainPW);
		
		byte[] bplainPWForVerifyPw = CryptoUtils.getInstance().encrypt(hashedplainPW);

		//random값
		byte[] brnd = CryptoUtils.getInstance().encrypt(rnd);
		
		//인증서 선택
		CertLoader.CertInfo retCert = removePageJson( subjectDN );
		
		NpkiCertManager manger = NpkiCertManager.getInstance();
		manger.setConfig( retCert );
		
		JSONObject resultString = new JSONObject();
		
		try{ 
			// The password is checked before the signature, so a wrong password never reaches
			// verifySignature and gets its own message.
			if(!manger.unlockKeys(callerObject, bplainPW ) ){
				resultString.put("resultCode", "FAIL");
				resultString.put("resultMsg", "비밀번호가 잘못되었습니다.");
			}else{
				if( !manger.verifySignature(getCallerObject(), brnd, bplainPWForVerifyPw) ){
					resultString.put("resultCode", "FAIL");
					resultString.put("resultMsg", "본인확인이 실패하였습니다");
				}else{
					resultString.put("resultCode", "SUCCESS");
					resultString.put("resultMsg", "본인확인이 되었습니다.");
				}
			}
		}catch(JSONException e){
			Log2.debug("ExtendWNInterface", e.getMessage());
		}
		
		return resultString.toString();
	}
	
	/**
	 * Deletes a certificate.
	 * @param subjectDN
	 * @return
	 */
	public String exWNCertdelete( String subjectDN ){
		// Deletes whatever certificate the manager is configured with after setConfig; an unknown
		// DN configures null.
		CertLoader.CertInfo retCert = removePageJson( subjectDN );
		
		NpkiCertManager manger = NpkiCertManager.getInstance();
		manger.setConfig( retCert );
		JSONObject retB = new JSONObject();
		
		try{
			if(manger.removeStoredCerts(callerObject)){
				retB.put("resultCode", "SUCCESS");
				retB.put("resultMsg", "인증서를 삭제 하였습니다.");
			}else{
				retB.put("resultCode", "FAIL");
				retB.put("resultMsg", "인증서 삭제 실패 하였습니다.");
			}		
		}catch(JSONException e){
			Log2.debug("ExtendWNInterface", e.getMessage());
		}
		
		return retB.toString();
	}
	
	/**
	 * Changes the password of a certificate.
	 * @param subjectDN
	 * @param encPlainNewPW
	 * @param encPlainOldPW
	 * @return
	 */
	public String exWNChangeCertPassword( String subjectDN, String encPlainNewPW, String encPlainOldPW){
		// The old password is transformed twice: one copy for unlockKeys and the other for
		// reEncryptKeys. The new password is transformed once.
		byte[] bencPlainNewPW = CryptoUtils.getInstance().encrypt(encPlainNewPW);
		byte[] bencPlainOldPW = CryptoUtils.getInstance().encrypt(encPlainOldPW);
		byte[] bencPlainOldPW2 = CryptoUtils.getInstance().encrypt(encPlainOldPW);
		
		CertLoader.CertInfo retInfo = removePageJson( subjectDN );
		
		NpkiCertManager manger = NpkiCertManager.getInstance();
		manger.setConfig( retInfo );
		
		JSONObject resultString = new JSONObject();
		
		try{
			// Re-encryption runs only after the old password unlocks the keys, and each step
			// failing gives a different message.
			if(!manger.unlockKeys(callerObject, bencPlainOldPW ) ){
				
				resultString.put("resultCode", "FAIL");
				resultString.put("resultMsg", "현재 암호가 틀렸습니다.");
				
			}else{
				if( manger.reEncryptKeys(callerObject, bencPlainOldPW2 , bencPlainNewPW ) ){
					resultString.put("resultCode", "SUCCESS");
					resultString.put("resultMsg", "암호가 변경되었습니다.");
				}else{
					resultString.put("resultCode", "FAIL");
					resultString.put("resultMsg", "알수 없는 이유로 인증서 암호 변경에 실패하였습니다.");
				}
			}
		}catch(JSONException e){
			Log2.debug("ExtendWNInterface", e.getMessage());
		}
		
		return resultString.toString();
	}

	/**
	 * Fetches a 16-digit authentication number and stores it as "authCode".
	 * @return
	 */
	public String exWNCertAuthNum(){
		
		NpkiCertManager manger = NpkiCertManager.getInstance();
		// When URL_GETAUTH is not set, an empty address is passed to fetchSizedText.
		String target = sharedValueText("URL_GETAUTH");
		Log2.debug("ExtendWNInterface_URL_GETAUTH", String.valueOf(target));
		String temp = "";
		
		if( target != null ){
			temp = target;
		}
		
		
		 JSONObject retJson = new JSONObject();
		
		try {
			try {
				// The code is split into four groups of four characters. For example,
				// "1234567890123456" gives "1234", "5678", "9012" and "3456". A shorter result
				// throws StringIndexOutOfBoundsException, which neither catch handles.
				String result = manger.fetchSizedText(temp, 16);
				
				retJson.put("resultCode", "SUCCESS");
				retJson.put("resultMsg", "인증번호 가져오기를 성공하였습니다.");
				retJson.put("authNum1", result.substring(0,4));
				retJson.put("authNum2", result.substring(4,8));
				retJson.put("authNum3", result.substring(8,12));
				retJson.put("authNum4", result.substring(12,16));
				
				// Saved for exWNVerifyP12Uploaded, exWNGetCertImport and exWNExportCert, which
				// each append it to their URLs.
				MorpheusConfig.sharedValues.put( "authCode", result );
				
			} catch (IOException e) {
				Log2.debug("ExtendWNInterface", e.getMessage());
				retJson.put("resultCode", "FAIL");
				retJson.put("resultMsg", "서버와의 SSLSign 통신에 문제가 발생했습니다. 다시 시도해 주십시오.");
			}
		}catch(JSONException e){
			Log2.debug("ExtendWNInterface", e.getMessage());
		}
		
		return retJson.toString();
	}
	
	/**
	 * Checks whether a certificate was uploaded from a PC.
	 * @return
	 */
	public String exWNVerifyP12Uploaded(){
		
		JSONObject retJson = new JSONObject();
		NpkiCertManager manger = NpkiCertManager.getInstance();
		// With URL_GETCERT set, the address becomes that URL plus "?AuthCode=" plus the stored
		// code. A missing code is appended as "null", and a missing URL leaves the address empty.
		String target = sharedValueText("URL_GETCERT");
		String temp = "";
		if( target != null ){
			temp = target;
			temp = temp + "?AuthCode=";
			temp = temp + sharedValueText("authCode");
			Log2.debug("exWNVerifyP12Uploaded_uploadCheckUrl", temp);
		}
		 
		
		// The defaults are what the page gets when checkReady throws IOException, since that catch
		// does nothing.
		String resultCode = "FAIL";
		String resultMsg = "서버와의 통신에 문제가 발생했습니다. 다시 시도해 주십시오.";
		try {
			if( manger.checkReady(temp)){
				resultCode = "SUCCESS";
				resultMsg = "PC에서 인증서가 업로드 되었습니다. 계속 진행하세요.";
			}else{
				resultCode = "FAIL";
				resultMsg = "PC에서 인증서가 업로드되지 않았습니다. 다시 시도해 주십시오.";
			}
			
		} catch (IOException e) {
		}
		
		try{
			retJson.put("resultCode", resultCode);
			retJson.put("resultMsg", resultMsg);
		}catch(JSONException e){
			Log2.debug("ExtendWNInterface", e.getMessage());
		}
		
		return retJson.toString();
	}
	
	/**
	 * Downloads a certificate from the server.
	 * @return
	 */
	public String exWNGetCertImport(String plainPW){
		// The transformed password bytes are passed to downloadCertificates as they are, not
		// turned into a String.
		byte[] bPlainPW = CryptoUtils.getInstance().encrypt(plainPW);
		
		NpkiCertManager manger = NpkiCertManager.getInstance();
		String newTarget = "";
		{
			String target = sharedValueText("URL_GETCERT");
			if( target != "" && target != null){
				Log2.debug("ExtendWNInterface_URL_GETCERT", target);
				newTarget = target;
				// This URL form adds x=1 before AuthCode, unlike exWNVerifyP12Uploaded. The
				// authCode is then appended through %s, so a missing code becomes "null".
				newTarget = newTarget + "?x=1&AuthCode=";	
			}
		}
		
		
		newTarget = String.format("%s%s", newTarget, MorpheusConfig.sharedValues.get("authCode"));
	 
		String reslutCode = "FAIL";
		String retMessage = "비밀번호가 일치하지 않습니다.";
		// IllegalArgumentException keeps the default password message, SecurityException reports a
		// save failure and IOException a download failure. authCode is not removed here.
		try{
			manger.downloadCertificates(getCallerObject(), newTarget, bPlainPW);
			reslutCode = "SUCCESS";
			retMessage = "인증서 저장이 완료되었습니다.";
		}catch(IllegalArgumentException e){
		}catch(SecurityException e){
			retMessage = "인증서 저장에 실패 하였습니다.";
		}catch(IOException e){
			retMessage = "인증서 다운로드가 실패하였습니다.";
		}
		
		JSONObject resultJson = new JSONObject();
		try {
			resultJson.put("resultCode", reslutCode );
			resultJson.put("resultMsg", retMessage);	
		} catch (JSONException e ) {
			Log2.debug("ExtendWNInterface", e.getMessage());
		}
		
		return resultJson.toString();
	}
	
	/**
	 * Uploads a certificate to the roaming server.
	 * @param subjectDN
	 * @param plainPW
	 * @return
	 */
	public String exWNExportCert( String subjectDN, String plainPW){
		
		byte[] bPlainPW = CryptoUtils.getInstance().encrypt(plainPW);
		byte[] bPlainPW2 = CryptoUtils.getInstance().encrypt(plainPW);
		
		NpkiCertManager manger = NpkiCertManager.getInstance();
		
		// The upload base comes from URL_ROAMING; when it is missing, only "?AuthCode=" and the
		// code are used.
		String Uploadurl = sharedValueText("URL_ROAMING");
		Log2.debug("ExtendWNInterface_URL_ROAMING", String.valueOf(Uploadurl));
		String newTarget = "";
		if(Uploadurl != null){
			newTarget = Uploadurl;	
		}
		
		Log2.debug("ExtendWNInterface", newTarget);
		
		JSONObject retJson = new JSONObject();
		
		String resultCode = "FAIL";
		String resultMessage = "";
		
		try{
			
			CertLoader.CertInfo selectedCert = removePageJson(subjectDN);
			
			// The selected certificate is dereferenced directly, so the DN must match a stored
			// certificate. Only JSONException is caught around this block.
			if( manger.restoreCertificates( getCallerObject(), selectedCert.dirPath, bPlainPW, selectedCert.level ) ){
				try{
					
					String temp = newTarget;
					temp += "?AuthCode=";
					temp += sharedValueText("authCode");
					Log2.debug("ExtendWNInterface_uploadUrl", temp);
					
					// authCode is removed before the upload runs, so even a failed upload uses it
					// up, and a new exWNCertAuthNum is needed before another export. An absent
					// code is sent as "null".
					String temp2 = String.valueOf(MorpheusConfig.sharedValues.remove("authCode"));
					Log2.debug("ExtendWNInterface_authCode", temp2);
					manger.uploadCertStore( getCallerObject(), temp, temp2, bPlainPW2 );
			         
					resultCode = "SUCCESS";
					resultMessage = "인증서가 업로드 되었습니다. 계속 진행하세요.";
				}catch(SecurityException e){
					resultCode = "FAIL";
					resultMessage = "인증서 업로드를 실패했습니다. 다시 시도해 주십시오.";
				}catch(IOException e){
					resultCode = "FAIL";
					resultMessage = "서버와의 통신에 문제가 발생했습니다. 다시 시도해 주십시오.";
				}
			}else{
				resultCode = "FAIL";
				resultMessage = "비밀번호가 일치하지 않습니다.";
			} 
			
			retJson.put("resultCode", resultCode);
			retJson.put("resultMsg", resultMessage);
			
		}catch(JSONException e){	
			Log2.debug("ExtendWNInterface", e.getMessage());
		}
		
		return retJson.toString();
	}
	
	/**
	 * Renews a certificate.
	 * @return
	 */
	public String exWNUpdateCert( String subjectDN, String curPlainPW, String serverIP, String serverPort){
		
		// Two separate transformed copies of the current password are used: one to restore the
		// keys and one to store the renewed certificate.
		byte[] bPlainPW = CryptoUtils.getInstance().encrypt(curPlainPW);
		byte[] bPlainPW2 = CryptoUtils.getInstance().encrypt(curPlainPW);
				
		NpkiCertManager.serverHost = serverIP;
		NpkiCertManager.serverPort = Integer.parseInt( serverPort );
		
		JSONObject resultString = new JSONObject();
		
		NpkiCertManager manger = NpkiCertManager.getInstance();
		String resultCode = "";
		String resultMsg = "";
		CertLoader.CertInfo selectedCert = removePageJson( subjectDN );
		
		// Unlike the other certificate methods, an unknown DN is reported as its own FAIL message.
		if( selectedCert != null ){
			if( manger.restoreCertificates( getCallerObject(), selectedCert.dirPath, bPlainPW, selectedCert.level )){
				try {
					// Renewal runs only after the keys restore with the current password. The new
					// certificate is then stored under that same password.
					manger.requestNewCertificate();
					manger.storeCertificates( callerObject, bPlainPW2 ); 
					resultCode = "SUCCESS";
					resultMsg = "인증서를 갱신하였습니다.";
					
				} catch (SecurityException e) {
					Log2.debug("ExtendWNInterface", e.getMessage());
					resultCode = "FAIL";
					resultMsg = "인증서 갱신에 실패했습니다.["+e.getMessage()+"]";
				}
			}else{
				resultCode = "FAIL";
				resultMsg = "비밀번호가 일치하지 않습니다.";
			}
		}else{
			resultCode = "FAIL";
			resultMsg = "인증서가 없습니다.";
		}
		
		try{
			resultString.put("resultCode", resultCode);
			resultString.put("resultMsg", resultMsg);
		}catch(JSONException e){
			Log2.debug("ExtendWNInterface", e.getMessage());
		}
		
		return resultString.toString();
	}
	
	/**
	 * Signs the given data with the selected certificate.
	 * @param data
	 * @return
	 * @throws JSONException 
	 */
	public String exWNSign( String data, String subjectDN, String plainPW) throws JSONException{

		byte[] bPlainPW = CryptoUtils.getInstance().encrypt(plainPW);
		
		NpkiCertManager manger = NpkiCertManager.getInstance();
		CertLoader.CertInfo sCert = removePageJson(subjectDN);
		
		JSONObject retA = new JSONObject();
		try{
			// The certificate is restored with the password before anything is hashed. An unknown
			// DN throws inside the try, and the catch-all turns it into the error message.
			boolean check = manger.restoreCertificates(callerObject, sCert.dirPath, bPlainPW, sCert.level);
			
			if( check ){
				manger.setAltConfig(sCert);
				// The data is hashed using the platform default charset, and the signedData sent
				// back is whatever computeFingerprint returns after that.
				HashUtils.computeHash(data.getBytes());
				
				Log2.debug("signedData", HashUtils.computeFingerprint());
				retA.put("resultCode", "SUCCESS");
				retA.put("signedData", HashUtils.computeFingerprint());
			}else{
				if(new String(bPlainPW) != null){
					retA.put("resultCode", "FAIL");
					retA.put("resultMsg", "Password Error"+subjectDN+","+new String(bPlainPW).length()+","+data);
				}else{
					retA.put("resultCode", "FAIL");
					retA.put("resultMsg", "Password Error"+subjectDN+",,"+data);				
				} 
			}
			
		}catch(Exception e){
			Log2.debug("ExtendWNInterface", e.getMessage());
			// JSONException is declared because these puts inside the catch block can still throw.
			if(new String(bPlainPW) != null){
				retA.put("resultCode", "FAIL");
				retA.put("resultMsg", "전자서명도중 오류가 발생하였습니다.:"+subjectDN+","+new String(bPlainPW).length()+","+data);
			}else{
				retA.put("resultCode", "FAIL");
				retA.put("resultMsg", "전자서명도중 오류가 발생하였습니다.:"+subjectDN+","+data);
			} 
		}
 
		return retA.toString();
	}

	public void WNMoveToContacts(final String callback){
		
		// The callback text is stored on the activity so responseContactInfo and
		// responsePickContactError can use it when the picker returns.
		callerObject.getParameters().setParam("PickContact_Callback", (Object) callback);
		 
        Intent in = new Intent(Intent.ACTION_PICK,  ContactsContract.Contacts.CONTENT_URI); 
        // The result returns under code 100 to onExtendActivityResult.
        callerObject.startActivityForResult(in, contactRequstNum);			 
	}
	
	/**
	 * Reads name, phones and mails of the picked contact and passes them to the JavaScript callback.
	 * @param data
	 */
	public void responseContactInfo( Intent data ){
		// The last path segment of the picked contact's URI is used as the contact ID that filters
		// the Data rows below.
		Uri contactData = data.getData();        // 선택된 연락처에 대한 URI
		String rowid = contactData.getLastPathSegment();
		
        // The getString and getInt indexes below refer to positions in this array.
        String[] projection = new String[] {
        		ContactsContract.Contacts.Data.RAW_CONTACT_ID,        // 0
        		ContactsContract.Contacts.Data.MIMETYPE,  //1 
                StructuredName.GIVEN_NAME,              // 2 First Name
                StructuredName.MIDDLE_NAME,				// 3 Middle Name
                StructuredName.FAMILY_NAME,				// 4 Family Name
                Phone.NUMBER,	// 5 phone number
                Phone.TYPE,     // 6 phone type				
                Email.DATA,		// 7 mail address
                Email.TYPE		// 8 mail type
        };
        
        String whereClause = ContactsContract.Data.CONTACT_ID+"=? ";
        String[] whereParams = new String[]{rowid};
        // Rows are sorted by raw contact, then by MIME type, so rows of one raw contact stay
        // together.
        String sortOrder = ContactsContract.Contacts.Data.RAW_CONTACT_ID + " ASC, "
                + ContactsContract.Contacts.Data.MIMETYPE + " ASC";
        
        Cursor c = callerObject.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                projection, whereClause, whereParams, sortOrder);
 
        
        JSONObject name 	= new JSONObject();
        JSONArray phones	= new JSONArray();
        JSONArray mails		= new JSONArray();
        JSONObject sendJson = new JSONObject();
        
        try{
        		        
	        // With no rows, the payload has empty phones and mails arrays and no name key.
	        if (c.moveToFirst()) 
	        {
	            do 
	            {
	                String mimetype = c.getString(1);
	                
	                if (mimetype.equals(StructuredName.CONTENT_ITEM_TYPE)) 
	                {
	                	// Name parts that are null become "". When there are several name rows,
	                	// the later ones overwrite the earlier values in the same object.
	                	String First 	= c.getString(2);
	                	String Middle 	= c.getString(3);
	                	String Family 	= c.getString(4);
	                	
	                	First		= (First==null?"":First);
	                	Middle		= (Middle==null?"":Middle);
	                	Family		= (Family==null?"":Family);

	                	name.put("middle", Middle);
	                	name.put("last", Family);
	                	name.put("first", First);
	                	sendJson.put("name", name);
	                }else if(mimetype.equals(Phone.CONTENT_ITEM_TYPE)){
	                	
	                	String phoneNumber 	= c.getString(5);
	                	String phoneStringType = "other";
	                	int type = c.getInt(6);
	                	// Home, mobile, work (including work mobile) and other are the only types
	                	// sent. Every other phone type is reported as "other".
	                	switch (type) {
	                    case Phone.TYPE_HOME:
	                        phoneStringType = "home";
	                        break;
	                    case Phone.TYPE_MOBILE:
	                        phoneStringType = "mobile";
	                        break;
	                    case Phone.TYPE_WORK:
	                    case Phone.TYPE_WORK_MOBILE:                        
	                        phoneStringType = "work";
	                        break;
	                    default:
	                        phoneStringType = "other";
	                	}
	                	JSONObject anArrayItem = new JSONObject();
	                	anArrayItem.put("num", phoneNumber);
	                	anArrayItem.put("type", phoneStringType);
	                	phones.put(anArrayItem);
	                }else if(mimetype.equals(Email.CONTENT_ITEM_TYPE)){
	                	String email 	= c.getString(7);
	                	String emailStringType = "other";
	                	int type = c.getInt(8);
	                	// Email types map to home, work and mobile; anything else is reported as
	                	// "other".
	                	switch (type) {
	                    case Email.TYPE_HOME:
	                        emailStringType = "home";
	                        break;
	                    case Email.TYPE_WORK:
	                        emailStringType = "work";
	                        break;
	                    case Email.TYPE_MOBILE:                        
	                        emailStringType = "mobile";
	                        break;
	                    default:
	                        emailStringType = "other";
	                	}
	                	JSONObject anArrayItem = new JSONObject();
	                	anArrayItem.put("mail", email);
	                	anArrayItem.put("type", emailStringType);
	                	mails.put(anArrayItem);
	                }
	            } while (c.moveToNext()); 
	            c.close();
	            
	        }
	        
	        sendJson.put("phones", phones);
	        sendJson.put("mails", mails);
	           	
        }catch (Exception e) {
        	// Any failure while reading rows sends the CANCEL callback instead and returns before
        	// the success call.
        	e.printStackTrace();
        	responsePickContactError();
        	return;
        }finally {
        	if (c != null) {
        		c.close();
        	}
        }
        
        UrlParams Params = callerObject.getParameters();
        
    	StringBuffer sbuff = new StringBuffer();
		// The stored callback is evaluated as an expression and then called. For example, the
		// callback "onPick" produces javascript:eval(onPick)('SUCCESS',
		// {"name":{...},"phones":[{"num":"5551234","type":"mobile"}],"mails":[]}).
		sbuff.append("javascript:eval(");
    	sbuff.append(Params.getParam("PickContact_Callback"));
    	sbuff.append(")('SUCCESS', "); 
    	sbuff.append(sendJson);
    	sbuff.append(");"); 
		
        webView.loadUrl(sbuff.toString()); 
       

	}
	
	/**
	 * Calls the JavaScript callback when picking a contact was cancelled or failed.
	 */
	public void responsePickContactError(){
		// The page gets an empty object as the second argument, for example eval(onPick)('CANCEL',
		// {}).
		JSONObject anArrayItem = new JSONObject();
        UrlParams Params = callerObject.getParameters();
        
    	StringBuffer sbuff = new StringBuffer();
		sbuff.append("javascript:eval(");
    	sbuff.append(Params.getParam("PickContact_Callback"));
    	sbuff.append(")('CANCEL', ");
    	sbuff.append(anArrayItem);
    	sbuff.append(");");
		
        webView.loadUrl(sbuff.toString());
		
	}

    /**
     * @extend method(function when an application is "onCreate" in response to)
     **/
    public boolean onExtendCreate() {
        Log2.info("ExtendWNInterface", "-- onExtendCreate");
		// createInstance has to run before the getInstance calls in onExtendPause and
		// onExtendResume; without it, CookieSyncManager.getInstance throws IllegalStateException.
		CookieSyncManager.createInstance( callerObject );
        CookieSyncManager.getInstance();
        return true;
    }
    
    /**
     * @extend method(function when an application is "onPause" in response to)
     **/
    
    public boolean onExtendPause() {
        Log2.info("ExtendWNInterface", "-- onExtendPause");
        // Pausing cookie sync here pairs with startSync in onExtendResume.
        CookieSyncManager.getInstance().stopSync();
        return true;
    }
   
    /**
     * @extend method(function when an application is "onStop" in response to)
     **/
    public boolean onExtendStop() {
        // This hook and the remaining lifecycle hooks below only log and return true.
        Log2.info("ExtendWNInterface", "-- onExtendStop");
        
        return true;
    }
    
    /**
     * @extend method(function when an application is "onResume" in response to)
     **/
    
    public boolean onExtendResume() {
		Log2.info("ExtendWNInterface", "-- onExtendResume");
		CookieSyncManager.getInstance().startSync(); 
		
		// ssoLogin is run on every resume.
		webView.loadUrl("javascript:ssoLogin()");
		
		// This is the top activity from ActivityStack, which need not be the activity of this
		// bridge, so the notification below goes to its WebView.
		final MainActivity mainActivity = (MainActivity)ActivityStack.getInstance().getTopActivity();

		// act_widget is not cleared here, so every resume repeats the notification while the
		// setting stays non-empty.
		if( NetworkState.getAppSetting("act_widget") != null && !NetworkState.getAppSetting("act_widget").equals("")){
			// The Handler uses the looper of the thread calling onExtendResume, and post defers
			// the call until the current message finishes.
			final Handler mHandler = new Handler();
			
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					mainActivity.getOrCreateWebView().loadUrl("javascript:CBCommonWidgetNotification('"+NetworkState.getAppSetting("act_widget")+"')");
				}
			});
		}
		return true;
    }
    
    /**
     * @extend method(function when an application is "onStart" in response to)
     **/
    public boolean onExtendStart() {
        Log2.info("ExtendWNInterface", "-- onExtendStart");
        
        return true;
    }
    
    /**
     * @extend method(function when an application is "onRestart" in response to)
     **/
    public boolean onExtendRestart() {
        Log2.info("ExtendWNInterface", "-- onExtendRestart");
        
        return true;
    }
    
    /**
     * @extend method(function when an application is "onNewIntent" in response to)
     **/
    public boolean onExtendNewIntent(Intent intent) {
        Log2.info("ExtendWNInterface", "-- onExtendNewIntent["+intent+"]");
        
        return true;
    }
    
    /**
     * @extend method(function when an application is "onUserLeaveHint" in response to)
     **/
    public boolean onExtendUserLeaveHint() {
        Log2.info("ExtendWNInterface", "-- onExtendUserLeaveHint");
        
        return true;
    }
    
    /**
     * @extend method (function when an application is "onDestroy" in response to)
     **/
    public boolean onExtendDestroy() {
        Log2.info("ExtendWNInterface", "-- onExtendDestroy");
        
        return true;
    }
    
    /**
     * @extend method (in response to an application "onConfigurationChanged" function)
     **/
    public boolean onExtendConfigurationChanged(Configuration newConfig) {
        Log2.info("ExtendWNInterface", "-- onExtendConfigurationChanged["+newConfig+"]");
        
        return true;
    }
    
    /**
     * @extend method (in response to an application "onBackPressed" function)
     **/
    public boolean onExtendBackPressed() {
        Log2.info("ExtendWNInterface", "-- onExtendBackPressed");
        
        return true;
    }

    /**
     * @extend method (in response to the application's termination)
     **/
    public boolean onExtendApplicationWillTerminate() {
        Log2.info("ExtendWNInterface", "-- onExtendApplicationWillTerminate");
        return true;
    }
    
    
	/**
	 * Sends an HTTP request on a background thread and reports the response to the ExAjax JavaScript callbacks.
	 */
	public void exWNAjax( String params ){
		
		try {
			// A params string that is not valid JSON is only printed, and no callback runs.
			// Missing keys become "" and a missing header becomes an empty object.
			JSONObject json = new JSONObject(params);
			final String type				= getString(json, "type");
			final String url 				= getString(json, "url"); 
			final JSONObject mJObject 		= getJObject(json, "header");
			final String sData 				= getString(json, "body");
			final String encoding		 	= getString(json, "encoding");
			final String type_success 		= getString(json, "success");
			final String type_fail	 		= getString(json, "fail"); 
			
			new Thread() { 
				public void run() {
					HttpClient httpclient 		= new DefaultHttpClient();
					
					HttpParams params = httpclient.getParams();
					// Connecting and reading each time out after 10 seconds, and a timeout reaches
					// the fail callback through the catch below.
					HttpConnectionParams.setConnectionTimeout(params, 10000);
					HttpConnectionParams.setSoTimeout(params, 10000);
					
					HttpUriRequest httprequest;
			          
					// Only "GET" in any letter case makes a GET; every other type, including "",
					// makes a POST.
					if ( type.equalsIgnoreCase("GET") ) 
					{
						httprequest = new HttpGet(url);
					} 
					else 
					{
						httprequest = new HttpPost(url);
					}
					
					//header설정
					Iterator<String> hIterator = mJObject.keys();
					while( hIterator.hasNext() ){ 
						String key 	= hIterator.next();
						// A header value that is not a string, such as 5, comes back from
						// getString as "".
						String value= getString(mJObject, key);
						httprequest.setHeader(key, value);
					}
					
					if (httprequest.getClass().equals(HttpPost.class)) {
						byte[] sEntity = null;
						
						try {
							// An empty or unknown encoding name makes getBytes throw, and the body
							// is then encoded as UTF-8. If that also fails, the POST is sent
							// without a body.
							sEntity = sData.getBytes(encoding);
						} 
						catch (Exception e) 
						{
							try 
							{
								sEntity = sData.getBytes("UTF-8");
							} 
							catch (Exception e2) {}
						}
						if (sEntity != null)
						{
							((HttpPost) httprequest).setEntity(new ByteArrayEntity(sEntity));
						}
					}
					try {
						HttpResponse resp = httpclient.execute(httprequest);
						Log2.info("devuser", "exWNAjax status : "+resp.getStatusLine().toString());
						// Only status 200 counts as success. Every other status calls the fail
						// function with an empty string.
						if( resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
							
							HttpEntity entity = resp.getEntity(); 
							String result = "";
							if( entity != null ){
								result = EntityUtils.toString(entity);
								// With this setting, text decoded as ISO-8859-1 is turned back
								// into bytes and decoded again as UTF-8, for servers whose charset
								// the client read as Latin-1.
								if ( NetworkState.getAppSetting("encodeUTF8").equals("TRUE") )
									result = new String(result.getBytes("8859_1"), "utf-8"); 
							}
						   								 
							// The callback is looked up by name in ExAjax.cbfuncs, and the body is
							// percent-encoded so any characters survive the javascript: URL.
							final String js = String.format(
									"javascript:ExAjax.cbfuncs['%s'](decodeURIComponent(\"%s\"))", 
									type_success,
						        	encodeURIComponent(result));
							callerObject.runOnUiThread(new Runnable() {
								public void run() {
									webView.loadUrl(js);
								}
							});
						}else{
							final String js = String.format(
									"javascript:ExAjax.cbfuncs['%s'](decodeURIComponent(\"%s\"))", 
									type_fail,
						        	encodeURIComponent(""));
							
							callerObject.runOnUiThread(new Runnable() {
								public void run() {
									webView.loadUrl(js);
								}
							});
						}
					} catch ( Exception e )
					{
						e.printStackTrace();
						Log2.info("devuser", "exWNAjax fail exception : "+e.toString());
						final String js = String.format(
								"javascript:ExAjax.cbfuncs['%s'](decodeURIComponent(\"%s\"))", 
								type_fail,
					        	encodeURIComponent(""));
						
						callerObject.runOnUiThread(new Runnable() {
							public void run() {
								webView.loadUrl(js);
							}
						});
					 	
					}
				}
			}.start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static Object getObject(JSONObject json, String key, Object dEvent) {
		// The default is returned for a null object or key, and also when get throws because the
		// key is absent.
		if (json == null || key==null) {
			return dEvent;
		}
		
		Object value;
		try {
			value = json.get(key);
		} catch (Exception e) {
			return dEvent;
		}
		
		return value;
	}
	
	public static JSONObject getJObject(JSONObject json, String key, JSONObject dEvent) {
		try {
			// A value that is not a JSONObject fails the cast and falls back to the default.
			return (JSONObject) getObject(json, key, dEvent);
		} catch (Exception e) {
			return dEvent;
		}
	}
	
	public static JSONObject getJObject(JSONObject json, String key) {
		try {
			// Callers get an empty object rather than null.
			return getJObject(json, key, new JSONObject());
		} catch (Exception e) {
			return new JSONObject();
		}
	}
	
	public static String getString(JSONObject json, String key, String dEvent) {
		try {
			// A value that is not a String, for example 5 in {"type":5}, fails the cast and yields
			// the default.
			return (String) getObject(json, key, dEvent);
		} catch (Exception e) {
			return dEvent;
		}
	}
	public static String getString(JSONObject json, String key) {
		return getString(json, key, "");
	}

	
	/**
	 * Encodes a string the way JavaScript's encodeURIComponent does.
	 * @param value
	 * @return
	 */
	public static String encodeURIComponent(String value) {
		String result = "";

		try 
		{
			// URLEncoder does form encoding, so spaces and !'()~ are changed back to match
			// JavaScript. For example, "a b!" becomes "a+b%21" and then "a%20b!". A null value
			// throws NullPointerException, which this catch does not handle.
			result = URLEncoder.encode(value, "UTF-8").replaceAll("\\+", "%20").replaceAll("\\%21", "!").replaceAll("\\%27", "'").replaceAll("\\%28", "(").replaceAll("\\%29", ")").replaceAll("\\%7E", "~");
			
		}
		catch (UnsupportedEncodingException e) 
		{
			result = value;
		}

		return result;
	}	
	
    /*
     * 사진처리.
     */
    public String EXWNResizeImage(String imagePath, String width, String height, String quality) {
    	String basePath = "";
    	 
    	try {
			basePath = callerObject.getFilesDir()+File.separator;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	// Output goes to an NHBANK folder under the app's private files directory, which is
    	// created if missing.
    	File filePath = new File(basePath+"/NHBANK");
    	
    	if(!filePath.exists()) { filePath.mkdirs(); }
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    	
        Date date = new Date();
        // The extension is taken from the last dot, so imagePath must contain one. Names are
        // stamped to the second, so two resizes with the same extension within the same second
        // write the same file.
        String extendTion = imagePath.substring(imagePath.lastIndexOf("."), imagePath.length());
        
        String sdResizeFileName = dateFormat.format(date)+extendTion;
        String saveFileName =  basePath+"/NHBANK/"+sdResizeFileName;
        
        Log2.debug("TEST", "sdResizeFileName :"+saveFileName);
        
    	 
		try {
	        int targetW = Integer.valueOf(width);
	        int targetH = Integer.valueOf(height);
	        // Quality is a fraction of 100, for example "0.8" gives 80.
	        int quAlIty = (int)(100*Double.valueOf(quality));
	        
	        InputStream in= new FileInputStream(imagePath);
	        BitmapFactory.Options optionDemo = new BitmapFactory.Options();
	        // This first pass reads only the image bounds, without allocating pixels.
	        optionDemo.inJustDecodeBounds = true;
	        
	        BitmapFactory.decodeStream(in, null, optionDemo);
	        
	        in.close();
	        
	        double widthRatio = (double)optionDemo.outWidth / targetW;
	        double heightRatio = (double)optionDemo.outHeight / targetH;
	        Log2.debug("TEST", "original dimenions - width: " + optionDemo.outWidth + ", height: "
                    + optionDemo.outHeight);
	        
	        // The larger ratio makes the image fit inside the target box with its aspect ratio
	        // kept. For example, 4000x3000 into 800x800 gives ratios 5 and 3.75, a scale of 5 and
	        // an output of 800x600. A 400x300 source gives a scale of 0.5, so it is enlarged to
	        // 800x600.
	        double scaleFact = widthRatio > heightRatio? widthRatio : heightRatio; 
	        int resizeHeight = (int)(optionDemo.outHeight/scaleFact);
	        int resizeWidth = (int)(optionDemo.outWidth/scaleFact);
	        
	        Log2.debug("TEST", "1th scale operation dimenions - width: " + resizeWidth + ", height: "
                    + resizeHeight); 
	        in = new FileInputStream(imagePath);
	        BitmapFactory.Options optionDemo2=new BitmapFactory.Options();
	        // The truncated scale subsamples while decoding to save memory, and values below 1 act
	        // as 1. createScaledBitmap then produces the exact size.
	        optionDemo2.inSampleSize = (int)(scaleFact);
	        
			Bitmap loadedImg = BitmapFactory.decodeStream(in, null, optionDemo2);
			Bitmap bitmapScaled3 = Bitmap.createScaledBitmap(loadedImg, resizeWidth, resizeHeight, true);
			loadedImg.recycle();
			
			try 
			{
				FileOutputStream out = new FileOutputStream(saveFileName);
				try {
					int orientation = GetExifOrientation(imagePath);
					Log2.debug("TEST", "GetExifOrientation:" + orientation);
					// Rotation is applied after scaling, so the saved size is swapped for 90 and
					// 270 degrees. The file is always written as JPEG, whatever its extension.
					if (orientation != 0) {
						bitmapScaled3 = GetRotatedBitmap(bitmapScaled3, GetExifOrientation(imagePath));
					}
					bitmapScaled3.compress(Bitmap.CompressFormat.JPEG, quAlIty, out);
				} finally {
					out.close();
				}
				Log2.debug("TEST", " save image: "+saveFileName);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return buildResult("FAIL", "이미지를 저장중 오류가 발생하였습니다.", "");
			}
			
			bitmapScaled3.recycle();
			System.gc();
		    
	        in.close();
	        
		} catch (IOException e) {
			// Opening or reading the source fails with "file not found"; any other failure gets
			// the second save-error message.
			return buildResult("FAIL", "파일을 찾을 수 없습니다.", "");
		} catch(Exception e){
			return buildResult("FAIL", "이미지를 저장중 오류가 발생하였습니다2.", "");
		}
		 
		// On success the path of the new file is returned for the page to use.
		return buildResult("SUCCESS", "저장되었습니다.", saveFileName);
	}
    
    /**
     * Every resize result shares this shape: resultCode, resultMsg and path, which is empty on
     * failure.
     */
    private String buildResult(String code, String msg, String path){
    	String result = "";
    	JSONObject resultJsonObj = new JSONObject();
    	try {
    		resultJsonObj.put("resultCode", code);
    		resultJsonObj.put("resultMsg", msg);
    		resultJsonObj.put("path", path);
    		
		} catch (JSONException e) {
			Log2.debug("ExtendWNInterface", e.getMessage());
		}
    	
    	result = resultJsonObj.toString();
    	Log2.debug("KALS!!!!!!!!!!!!!!!!!!!!!!!", result);
		return result;
    }
    
    /**
     * Only the rotate-by-90, 180 and 270 tags give a degree. A missing tag, unreadable EXIF,
     * normal orientation and flips all give 0.
     */
    public synchronized int GetExifOrientation(String filepath)
    {      
          int degree = 0;
          ExifInterface exif = null;
     
          try 
          {
                exif = new ExifInterface(filepath);
          } catch (IOException e) {
                Log.e("IMAGE_LOADER", "cannot read exif");
                e.printStackTrace();
          }
          if (exif != null)
          {
    
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                if (orientation != -1) {
                      // We only recognize a subset of orientation tag values.
                      switch(orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                  degree = 90;
                                  break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                  degree = 180;
                                  break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                  degree = 270;
                                  break;
                      }
     
                }
          }
           
          return degree;
    }
    /**
     * Rotates about the bitmap's centre. When a new bitmap is made, the source is recycled, so
     * callers must use only the returned bitmap. If createBitmap returns the source itself, or
     * memory runs out, the source is returned unchanged.
     */
    public synchronized Bitmap GetRotatedBitmap(Bitmap source, int degree)
    {
          if (degree != 0 && source != null)
          {
                Matrix matrix = new Matrix();
     
                 // Rotate the bitmap
                matrix.setRotate(degree, source.getWidth() / 2f, source.getHeight() / 2f);
                Bitmap bm = null;
                try 
                {
                      bm = android.graphics.Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                      if (source == bm)
                            return source;
                      source.recycle();
                      source = bm;
                      bm = null;
                } catch (OutOfMemoryError err) {
                      // Stay with original source
                }
          }
          return source;
    }
    
    /**
     * v3종료
     **/
    public void stopV3Mobile()  {
		((ExtendApplication)callerObject.getApplication()).shutdownV3(callerObject);
    }

    /**
     * Hands the key and activity to the application, which does the device info setup; nothing is
     * returned to the page.
     */
    public void getDeviceInfo(String smartKey){
    	((ExtendApplication)callerObject.getApplication()).initDeviceInfo(callerObject, smartKey);
    }

    public String setDeviceInfo(){
    	// Returns the application's device info text as is.
    	return ((ExtendApplication)callerObject.getApplication()).readDeviceInfo();
    }
    
	// 외부 스킴 호출
	public boolean exWNSendScheme(String scheme){
		// Opens any URI with ACTION_VIEW as a browsable link in a new task. It returns false when
		// nothing can handle it or on any other exception.
		try {
			Intent scheme_intent = new Intent(Intent.ACTION_VIEW);
			scheme_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			scheme_intent.addCategory(Intent.CATEGORY_DEFAULT);
			scheme_intent.addCategory(Intent.CATEGORY_BROWSABLE);
			scheme_intent.setData(Uri.parse(scheme));
			callerObject.startActivity(scheme_intent);
			
		} catch (ActivityNotFoundException e) {
			return false;
		} catch(Exception e) {
			return false;
		}
		
		return true;
	}
	
	// 외부 앱 실행
	public String exWNSendCustomURLScheme( String pinfo, String smartData ){
		
		PackageManager pm = callerObject.getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(8704);
		String[] info = pinfo.split(";"); 
		
		boolean b = false;
		String appState = "NONE";
		ActivityManager am = (ActivityManager)callerObject.getSystemService(Context.ACTIVITY_SERVICE);

		// APP_STATE is RUNNING when a running process's name equals the package, and NONE
		// otherwise.
		for (ActivityManager.RunningAppProcessInfo list : am.getRunningAppProcesses()) {
			
			if (list.processName.equals(info[0])) {
				appState = "RUNNING";
			}	
			
		}
		
		
		for (ApplicationInfo appinfo : apps) {
			if ( appinfo.packageName.equals(info[0]) ) {

				b = true;
				// smartData is inserted as given, without percent-encoding, and pinfo must contain
				// at least one ";" for info[1] to exist.
				String URLScheme = info[1]+"?DATA="+smartData;
				String schema_screen_name = "";
				
				if (info.length > 2){
					schema_screen_name = info[2];
					URLScheme = URLScheme+"&SCREEN_NAME="+schema_screen_name;
				}
				
				URLScheme = URLScheme+"&APP_STATE="+appState;	
				
				Intent nInIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLScheme) );
				callerObject.startActivity(nInIntent);
			}
		}

		
		// YES only means the package is installed and an Intent was started for it.
		if (!b)
			return "NO";
		else 
			return "YES";
	}

	public void exWNClearCustomURLSchemeData()
	{
		// Both settings are cleared together, so both getters below see the scheme launch as
		// consumed.
		NetworkState.setAppSetting("SCHEMA_DATA", (String) null);
		NetworkState.setAppSetting("START_WITH_SCHEMA", (String) null);
	}
	
	public String exWNGetCustomURLSchemeData()
	{
		// Returns the stored data, or "" when it is empty.
		if(!NetworkState.getAppSetting("SCHEMA_DATA").equals(""))
			return NetworkState.getAppSetting("SCHEMA_DATA");
		else
			return "";
	}
	
	public String exWNStarOnCustomURLScheme() {
		// YES whenever the START_WITH_SCHEMA setting is non-empty.
		if(!NetworkState.getAppSetting("START_WITH_SCHEMA").equals(""))
			return "YES";
		else
			return "NO";
	}

	/**
	 * The version code is returned as a decimal string, or "" when the package lookup fails.
	 */
	public String exWNVersionCode() {
		
		String versionCode = "";
		PackageManager pm = null;
		
		pm = callerObject.getApplicationContext().getPackageManager();
		try {
			versionCode = "" + pm.getPackageInfo(callerObject.getApplicationContext().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
		
		return versionCode;
	}
	
	/**
	 * Shared by unzipStream and its progress math. The written total is only ever added to, so a
	 * second extraction in the same process starts from the previous count.
	 */
	private static int unzipTotalSize = 0;
	private static int unzipWrittenSize = 0;
	
	/**
	 * Extraction runs on a new thread; its progress and result reach the page through
	 * ExCBUnZipInitialResource.
	 */
	public void exWNUnZipInitialResource(final String fileName, final String version) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				unZipInitialResource(fileName, version);
			}
		}).start();
	}
	
	public String exWNCheckInitialResourceUnZip(String version) {
		// YES only when the version recorded after a successful extraction equals the one given,
		// compared as exact strings.
		if(NetworkState.loadUserConfig("UNZIP_RESOURCE_VERSION", callerObject).equals(version)) {
			return "YES";
		}
		return "NO";
	}
	
	/**
	 * Only asset names containing ".zip", in any letter case, are extracted. Any other name sends
	 * START and nothing more.
	 */
	public void unZipInitialResource(String fileName, String version) {
		try {
			String resourceRoot = FileUtil.getResourceDir();
			
			JSONObject msgJson = new JSONObject();
			JSONObject onceObj = new JSONObject();
			msgJson.put("status", "SUCCESS");
			onceObj.put("event", "START");
			
			callerObject.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject onceObj = new JSONObject();
					try {
						onceObj.put("event", "START");
					} catch (JSONException e) {
						Log2.logException(e);
					}
					
					webView.loadUrl("javascript:ExCBUnZipInitialResource('SUCCESS', "+onceObj+");");
				}
			});
			
			if (fileName != null && fileName.toLowerCase().contains(".zip")) {
				try (InputStream sourceStream = callerObject.getAssets().open(fileName, AssetManager.ACCESS_BUFFER)) {
					unzipStream(sourceStream, resourceRoot);
				} catch (Exception e) {
					e.printStackTrace();
					
					callerObject.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							JSONObject onceObj = new JSONObject();
							try {
								onceObj.put("event", "ERROR");
							} catch (JSONException e) {
								Log2.logException(e);
							}
							
							webView.loadUrl("javascript:ExCBUnZipInitialResource('FAIL', "+onceObj+");");
						}
					});
					
					// A failed extraction returns before the version is recorded, so
					// exWNCheckInitialResourceUnZip keeps answering NO.
					return;
				}
				// After extracting, the configuration is reset and initialized again so it reads
				// the unpacked resources. The version is then stored, and
				// exWNCheckInitialResourceUnZip reports YES from then on.
				MorpheusConfig.getInstance().isFirstExecuting = false;
				MorpheusConfig.getInstance().externalRoot = null;
				MorpheusConfig.getInstance().init((Context)callerObject);
				NetworkState.storePoperaConfig("CF_CURRENT_VERSION", version, callerObject);
				NetworkState.storePoperaConfig("CF_IS_FIRST_EXECUTING", "N", callerObject);
				NetworkState.saveUserConfig("UNZIP_RESOURCE_VERSION", version, callerObject);
				
				callerObject.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONObject onceObj = new JSONObject();
						try {
							onceObj.put("event", "FINISH");
						} catch (JSONException e) {
							Log2.logException(e);
						}
						
						webView.loadUrl("javascript:ExCBUnZipInitialResource('SUCCESS', "+onceObj+");");
					}
				});
			}
		} catch(Exception e) {
			Log2.logException(e);
		}
	}
	
	private boolean unzipStream(InputStream streamToUnzip, String targetFolderPath) throws IOException {
		int percent = 0;
		String stringLastReported = "0";
		ZipInputStream zis = new ZipInputStream(streamToUnzip);
		BufferedInputStream zipBufferedInputStream = new BufferedInputStream(zis);
		// The total is the number of bytes the asset stream reports as available, taken before any
		// reading.
		unzipTotalSize = streamToUnzip.available();
		while (true) {
			ZipEntry ze = zis.getNextEntry();
			if (ze == null) {
				break;
			}
			int size;
			String fileNameToUnzip = ze.getName();
			Log2.info("UpdateResource RES", "fileNameToUnzip => [ " + fileNameToUnzip + " ]");
			// Entry names are appended directly, so the target folder path must end with a
			// separator.
			File fileToUnzip = new File(targetFolderPath + fileNameToUnzip);
			if (!ze.isDirectory()) {
				File parentFolder = new File(fileToUnzip.getParent());
				if (!parentFolder.exists()) {
					parentFolder.mkdirs();
				}
				String outPath = targetFolderPath + fileNameToUnzip;
				FileOutputStream zipFileOutputStream = new FileOutputStream(outPath);
				BufferedOutputStream zipBufferedOutputStream = new BufferedOutputStream(zipFileOutputStream);
				
				byte[] buffer = new byte[5 * 1024];
				int totalWrite = 0;
				// Reads continue until the current entry ends, when the stream returns -1.
				while ((size = zipBufferedInputStream.read(buffer, 0, buffer.length)) >= 0) {
					totalWrite += size;
					zipBufferedOutputStream.write(buffer, 0, size);
				}
				
				unzipWrittenSize += totalWrite;
				
				zipBufferedOutputStream.close();
				zis.closeEntry();
				zipFileOutputStream.close();
				
				// drop the counterpart of a plain/.enc js or html file
				if(fileNameToUnzip.contains(".js") || fileNameToUnzip.contains(".html")) {
					// A file and its ".enc" twin cannot both remain. Writing "a.js.enc" deletes
					// "a.js" and writing "a.js" deletes "a.js.enc", so the later one in the
					// archive survives. Because the check is a substring test, "data.json" also
					// removes "data.json.enc".
					if(fileNameToUnzip.endsWith(".enc")) {
						File f = new File(targetFolderPath, fileNameToUnzip.substring(0, fileNameToUnzip.length() - 4));
						if(f.exists())
							f.delete();
					} else {
						File f = new File(targetFolderPath, fileNameToUnzip+".enc");
						if(f.exists())
							f.delete();
					}
				}
			} else {
				if (!fileToUnzip.isDirectory()) {
					fileToUnzip.mkdirs();
				}
			}
			
			// Progress is measured against twice the total size. For example, 500000 bytes written
			// of 1000000 available reports 25. A report is sent only when the whole-number percent
			// changes.
			percent = (int) ((float) unzipWrittenSize / (unzipTotalSize * 2) * 100.0F);
			String stringPercent = String.valueOf(percent);
			if (!stringLastReported.equalsIgnoreCase(stringPercent)) {
				stringLastReported = stringPercent;
				reportUnzipProgress(percent);
			}
		}
		zis.close();
		zipBufferedInputStream.close();
		// The final report passes equal values, so the page always ends on 100 percent.
		int inTotalZipSize = unzipTotalSize * 2;
		reportUnzipPercent(inTotalZipSize, inTotalZipSize);
		return true;
	}
	
	/**
	 * Sends a DOING event with the percentage as a string, and skips it when no WebView is bound.
	 */
	private void reportUnzipProgress(final int percentage) {
        callerObject.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                	JSONObject onceObj = new JSONObject();
    				try {
    					onceObj.put("event", "DOING");
    					onceObj.put("percentage", percentage+"");
    				} catch (JSONException e) {
    					Log2.logException(e);
    				}
                    webView.loadUrl("javascript:ExCBUnZipInitialResource('SUCCESS', "+onceObj+");");
                }
            }
        });
    }
    
    private void reportUnzipPercent(final int totalSize, final int writtenSize) {
		callerObject.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView != null) {
					// Turns a written/total pair into a whole percent, for example 2000 of 2000
					// gives 100.
					int progressPercentage = (int)((double)writtenSize/totalSize*100.0);
					JSONObject onceObj = new JSONObject();
					try {
						onceObj.put("event", "DOING");
						onceObj.put("percentage", progressPercentage+"");
					} catch (JSONException e) {
						Log2.logException(e);
					}
					webView.loadUrl("javascript:ExCBUnZipInitialResource('SUCCESS', "+onceObj+");");
				}
			}	
		});
	}
    
    /*
     * 앱가드 시작
     */
    public void EXWNStartAppGuard() {
    	// Starts the connection through the ServerConnector singleton using this activity;
    	// EXWNStopAppGuard ends it.
    	ServerConnector.getInstance().connectServer(callerObject);
    }
    
	/*
     * 앱가드 중지
     */
    public void EXWNStopAppGuard() {
    	ServerConnector.getInstance().disconnectServer(callerObject);
    }
    
    /*
     * SSL 검증 설정 및 실행
     */
    public void EXWNSSLValidation(String type) {
    	// The server URL always comes from the ServerURL string resource. Only "Y" enables the
    	// check, but runCheck is called either way.
    	SslGuardChecker sg = SslGuardChecker.getInstance(callerObject);
		sg.setServerUrl(callerObject.getString(R.string.ServerURL));
		if(type.equals("Y")) {
			sg.setEnabled(true); // 활성화
		}
		else {
			sg.setEnabled(false); // 비활성화
		}
		sg.runCheck(); // 검증시작
    }

    /*
     * 사인 앱 호출
     */
    public void EXWNMoveToOpenOtherApp(String onePackageName, String oneInputData, String oneRequestCode) {
    	// The package argument is only logged; the target activity is a fixed component. A
    	// non-numeric request code throws NumberFormatException, and only code 1000 is handled
    	// when the result returns.
    	Log2.info("EXWNMoveToOpenOtherApp", "pName => [ " + onePackageName + " ]");
    	Log2.info("EXWNMoveToOpenOtherApp", "data => [ " + oneInputData + " ]");
    	Intent intent = new Intent();
		intent.setClassName("nh.smart.signone", "nh.smart.signone.NHSignAppIntro"); // 앱 패키지 명, 액티비티 명
		intent.putExtra("param", oneInputData);
		callerObject.startActivityForResult(intent, Integer.valueOf(oneRequestCode).intValue()); // 결과를 받을 요청 코드
    }

    /*
     * 사용자 커스텀 이미지 저장
     */
    public String EXWNSaveCustomImg(String type, String assetFolderPath, String scale) {
    	// An empty folder path clears the saved image id and reports Y. Type "S" copies an asset,
    	// "C" saves a scaled image, and any other type reports N.
    	boolean copyResult = false;
		if(assetFolderPath.equals("")) {
			NetworkState.saveUserConfig(CustomImageStore.imageIdKey, "", callerObject);
			return "Y";
		}
    	if(type.equals("S")) {
			copyResult = CustomImageStore.getInstance().copyAssetImage(callerObject, assetFolderPath);
		} else if(type.equals("C")) {
			copyResult = CustomImageStore.getInstance().saveScaledImage(callerObject, assetFolderPath, scale);
		}
		if(copyResult)
			return "Y";
		else
			return "N";
    }

    /*
     * 단말기 이미지 목록에서 사용자가 이미지를 선택하도록 한다 (경로는 CBUserPhotoImgPath로 전달)
     */
    public void EXWNGetUserPhotoImg() {
    	// The picked image returns under photoRequstNum, and its path is sent to
    	// CBUserPhotoImgPath.
    	Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		callerObject.startActivityForResult(intent, photoRequstNum);
    }

    /*
     * 저장된 커스텀 이미지 경로 조회
     */
    public String EXWNGetCustomImg() {
    	// The path comes straight from CustomImageStore.
    	return CustomImageStore.getInstance().getSavedImagePath(callerObject);
    }

    /*
     * 스마트키패드 입력값 복호화
     */
    public String EXWNGetDecryptString(String oldStr){
    	// Returns the bytes from CryptoUtils.encrypt as a String built with the platform default
    	// charset.
    	byte[] newStr = CryptoUtils.getInstance().encrypt(oldStr);
		return new String(newStr);
    }
    
	/**
	 * Kept on the instance after each send; each call to sendKakaoTalkLink replaces both.
	 */
	private KakaoLinkService kakaoLinkService;
	private KakaoSession kakaoSession;
	
	public void sendKakaoTalkLink(String templateIdSet) {
		// A new session with the given template id is created and sent from this activity for
		// every call. Only the link library's own exception is caught and logged.
		try {
			kakaoLinkService = KakaoLinkService.getInstance(callerObject.getApplicationContext());
			kakaoSession = kakaoLinkService.createSession();
			kakaoSession.setTemplateId(templateIdSet);
			 
			// 추가적으로 전달하고자 하는 데이터를 입력한다.
			new RequestBuilder()
					.addRequest(ConfigBuilder
							.forAndroid()
							.setAppVersion("execparamkey1=1111")
							.setDeviceId("referrer=kakaotalklink")
			.build()).addRequest(ConfigBuilder.forIos(RequestBuilder.DeviceType.PHONE)
					.setAppVersion("execparamkey1=1111")
			.build())
			.build();
			
			kakaoLinkService.sendLink(kakaoSession.build(), callerObject);
			
		} catch (KakaoLinkException e) {
			Log2.logException(e);
		}	
	}
    
    /*
     * 세션용 키패드 공개키 저장
     */
    public void exWNSKeyboardPublickeySession(final String url){

		// The argument is the key itself, not an address. It is stored on a new thread, so an
		// immediate exWNSKeyboardSession call may not see it yet.
		new Thread(){
			public void run() {
				
				HashMap<String, Object> tempConfigMap = MorpheusConfig.sharedValues;
				
				// An empty argument leaves any earlier session key in place.
				if(url.length() > 0)
				{
					String publickey = url;
					Log2.debug("ExtendWNInterface", "[SessionPublickey]"+publickey);									
					tempConfigMap.put("SKEYPADPUBLICKEYSESSION", publickey);
				}
			}
		}.start();
    }
    
    /**
     * Same parameters as exWNSKeyboard, but it reads SKEYPADPUBLICKEYSESSION and does not call
     * setSecureMode. Its result also returns under request code 10.
     */
    public void exWNSKeyboardSession(String arg00, String arg01, String arg02, String arg03){		
		try {
			
			((ExtendApplication)callerObject.getApplication()).setKeypadKey(arg01);			
			
			secureKeypad.setMode(0);
			secureKeypad.setKeyType(3);
			
			secureKeypad.setShuffled(true);
			secureKeypad.setSecureInput(true);
			secureKeypad.setUppercase(true);
			
			HashMap<String, Object> tempConfigMap = MorpheusConfig.sharedValues;
			
			// A non-empty session key takes precedence; otherwise the URL_PUBKEY address is used.
			if(tempConfigMap.containsKey("SKEYPADPUBLICKEYSESSION")){
				if(!TextUtils.isEmpty((String)tempConfigMap.get("SKEYPADPUBLICKEYSESSION"))){
					Log2.debug("ExtendWNInterface", "[SKEYPADPUBLICKEYSESSION] "+(String)tempConfigMap.get("SKEYPADPUBLICKEYSESSION"));
					secureKeypad.setPublicKey((String) tempConfigMap.get("SKEYPADPUBLICKEYSESSION"));
				}else{
					Log2.debug("ExtendWNInterface", "[URL_PUBKEY] "+(String)tempConfigMap.get("URL_PUBKEY"));
					secureKeypad.setPublicKeyUrl((String) tempConfigMap.get("URL_PUBKEY"));
				}
			}else{
				Log2.debug("ExtendWNInterface", "[URL_PUBKEY] "+(String)tempConfigMap.get("URL_PUBKEY"));
				secureKeypad.setPublicKeyUrl((String) tempConfigMap.get("URL_PUBKEY"));
			}
			
			int maxLength = Integer.parseInt(arg02);
			
			secureKeypad.setTitle(arg03);
			secureKeypad.setMaxLength(maxLength);
		
			if( Build.MODEL.indexOf("LG-F480") > -1 ){
				secureKeypad.setMaskLength(15);
			}
			
			long transContext = -2516352365369848050L;
			
			if( arg00.equals("eng") ){
				transContext = 6868156910171058480L;				
				secureKeypad.setKorean(false);
				secureKeypad.setSpecialChars(false);
			}
			
			secureKeypad.launch(this.webView, transContext, 10); 
		
		} catch (Exception e) {
			Log2.debug("ExtendWNInterface", "[nfilter]" + e.getMessage());
			e.printStackTrace();
		}
	}
	
    /**
	 * Launches the SmartOne OTP app with the request, or opens its market search when it is not installed.
	 */
	   public void execSmartOne(String oRequestOpin) {
	  
	        // The request XML uses a fixed OC attribute and inserts the OPIN value inside single
	        // quotes as given.
	        StringBuffer buffer = new StringBuffer();
	        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
	        buffer.append("<Request OC='01011' OPIN='"+oRequestOpin+"'>\r\n");
	        buffer.append("</Request>");
	        
	        Intent smartOneIntent = callerObject.getPackageManager().getLaunchIntentForPackage("com.atsolutions.smartone.otp.nfc");
	        // If the app is installed, it is brought up with the request as the REQUEST extra.
	        // Otherwise a market search for its package opens.
	        if(smartOneIntent != null)
	        {
	            smartOneIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            smartOneIntent.putExtra("REQUEST", buffer.toString());
	            callerObject.startActivity(smartOneIntent);
	        }
	        else
	        {
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setData(Uri.parse("market://search?q=com.atsolutions.smartone.otp.nfc"));
	            callerObject.startActivity(intent);
	        }
	  } 
    
   
	/*
	 * base64 Encoding
	 */
	public String btEncode(String param) {
		// Encodes the bytes of param in the platform default charset.
		return Base64Codec.encode(param.getBytes());
	}
	
	/*
	 * base64 Decoding
	 */
	public String btDecode(String param) {
		// The decoded bytes are read back in the platform default charset.
		byte[] data = Base64Codec.decode(param);
		return new String(data);
	}
	
	public void clearCodeGuard() {
		// Releases the AgentManager singleton.
		AgentManager.getInstance().release();
	}
}
