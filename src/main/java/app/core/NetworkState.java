/*
 * Static helpers for an app whose screens are WebViews. They turn the page's text codes into the
 * integers used for history, transitions and orientation, and map animation codes to transition
 * resources. They show date and time pickers and report the choice back by loading a javascript
 * call into the WebView. They read and write two private SharedPreferences files, build media file
 * paths, query the media store and check network state. They run a device check that reads a path
 * list once into the shared config and then probes the device, and they answer page stack queries
 * as JSON. State shared across calls lives in static fields. dialogShowing lets only one picker
 * open at a time. bridge must be set by requestAppUpdate before sendDataToWeb uses it. The parsed
 * path list is kept in the shared config and only filled while it is still null.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import kr.co.ixdavex.client.framework.view.AbstractActivity;
import kr.co.ixdavex.client.framework.view.MainActivity;
import kr.co.ixdavex.client.library.components.DatePicker;
import kr.co.ixdavex.client.library.customview.MPWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 설명 : 자주 사용하는 유틸리티를 제공하는 클래스
 * 
 */
public class NetworkState {

	// 문자열 복원용 테이블
	private static final short[] codeTable = { 21, -116, -58, 49, 6, 9, 19, -31, 25, 8, 1, -14, 36, 38, -26, 22, 8, 5, 10, 10,
			-2, 137, -198, 200, -41, -91, 31, -33, -54, 148, -124, 204, -204, 77, 124, -84, -4, 26, -16, 28, -69, 58,
			20, 12, -4, 9, 0, -60, 74, 2, -6, 3, -48, 42, 23, 3, 20, -8, 20, -36, 31, 25, -33, 34, -6, 3, -4, 26, -16,
			28, -69, 58, 20, 12, -4, 9, 0, -60, 26, 43, 12, -3, 2, 18, 3, 20, -45, 60, 0, -10, 19, -4, 26, -16, 28, -69,
			58, 20, 12, -4, 9, 0, -60, 26, 43, 12, -3, 2, 18, -36, 42, 7, 10, 4, -28, 38, 3, -8, 1, 17, 18, -5, 19, 2,
			-1, 0, -49, 58, 17, 4, 11, -10, 14, 11, -65, 73, -8, 19, -64, 24, 55, 5, -9, 20, -34, 25, 18, -8, 11, 3, 18,
			-4, 26, -16, 28, -69, 58, 20, 12, -4, 9, 0, -60, 74, 2, -6, 3, -48, 32, 50, -33, 22, 22, -12, 17, -3, 20,
			-10, 18, -26, 34, -6, 3, -4, 26, -16, -46, 74, -9, 3, 23, 2, -4, 16, 10, -70, 74, 2, -6, 3, -48, 24, 48, 0,
			13, 8, -4, 16, -7, 10, -24, 22, 22, -12, 17, -3, 20, -10, 18, -26, 34, -6, 3, -7, 60, 23, -2, 21, 2, -74,
			38, 58, -16, 13, 8, -71, 34, -24, -133, -9, 116, -130, -22, 78, 141, -72, 31, -98, 2, -30, 97, 39, -71, 10,
			0, 16, 15, 1, -29, 16, 5, 2, 9, -7, 9, -8, 24, -6, 18, -12, -49, 57, 10, 2, 3, 13, 12, 2, 5, 10, -6, 10, -2,
			-52, 71, 1, 2, 15, 6, -2, 2, 0, 6, -1, 8, 18, 10, 5, 0, 3, -9, 21, 11, 4, 9, 19, -8, 19, -63, 68, -8, 24,
			-6, 18, -12, -49, 57, 10, 2, 3, 13, 12, 2, 5, 10, -6, 10, -2, -52, 71, 1, 2, 15, 6, 8, -12, 24, 2, 5, 10,
			-10, 4, 0, 10, 6, 22, -8, -1, 7, -4, 26, -16, -46, 74, -9, 3, 23, 2, -4, 16, 10, -70, 34, 31, 25, 3, 20,
			-38, 42, 10, 6, -14, 18, -6, 7, 6, -6, 14 };
	/**
	 * Never reassigned in this class; it is only read in masked or offset form as an argument to
	 * decodeString.
	 */
	private static int key = 238;

	/**
	 * 앱 업데이트 요청 결과를 전달받는 콜백
	 */
	public static abstract class PickerCallback {
		/**
		 * No-op by default, so subclasses override it only when they need date changes; onResult
		 * is the one method every subclass must supply.
		 */
		public void onDateChanged(int year, int month, int day, int week) {
		}
		public abstract void onResult(String result, String value);
	}

	// 사용자 설정 데이터저장 영역 설정
	public static final String POPERA_CONFIG = "popera_mobile_config";						
	/**
	 * A second private preferences file kept apart from POPERA_CONFIG; the save/load/store/read
	 * pairs below pick one file or the other and never mix them.
	 */
	public static final String USER_CONFIG = "user_mobile_config";

	/**
	 * Set to true after a picker dialog is built and cleared by that dialog's listeners. While it
	 * is true, both builders return null, so showDatePicker shows nothing and a second picker
	 * cannot stack on the first.
	 */
	private static boolean dialogShowing = false;
	
	/**
	 * Stays null until requestAppUpdate runs and is replaced on every later call; sendDataToWeb
	 * dereferences it, so that call must come after at least one update request.
	 */
	private static NativeBridge bridge = null;
	
	
	
	/**
	 * Null and any unrecognised text map to 0, the same code as "NEW_SCR", so callers always get
	 * one of 0, 3 or 5.
	 */
	public static int parseHistoryMode(String hisMode) {
		if(hisMode == null)
			return 0;

		// Each branch compares the trimmed text exactly and is case-sensitive: " CLEAR_TOP " gives
		// 5, but "clear_top" falls through to 0.
		if(hisMode.trim().equals("NEW_SCR"))
			return 0;
		else if(hisMode.trim().equals("NO_HISTORY"))
			return 3;
		else if(hisMode.trim().equals("CLEAR_TOP"))
			return 5;
		else
			return 0;
	}

	/**
	 * Inverse of parseHistoryMode for the three known codes, so "NO_HISTORY" → 3 → "NO_HISTORY"
	 * round-trips; any other int, such as 7, comes back as "NEW_SCR".
	 */
	public static String formatHistoryMode(int hisMode) {

		switch (hisMode) {
		case 0:
			return "NEW_SCR";
		case 3:
			return "NO_HISTORY";
		case 5:
			return "CLEAR_TOP";
		default:
			return "NEW_SCR";
		}
	}
	
	/**
	 * Null or unknown text yields 1, while "NONE" yields 0. overrideTransition and
	 * applyPageAnimation treat 1 and 2 alike as the slide-left pair, so an unknown type still
	 * animates.
	 */
	public static int parseAnimationType(String aniType) {
	
		if(aniType == null) 
			return 1;
		else if(aniType.trim().equals("SLIDE_LEFT"))
			return 2;
		else if(aniType.trim().equals("SLIDE_RIGHT"))
			return 3;
		else if(aniType.trim().equals("SLIDE_TOP")) 
			return 4;
		else if(aniType.trim().equals("SLIDE_BOTTOM")) 
			return 5;
		else if(aniType.trim().equals("ZOOM_IN")) 
			return 6;
		else if(aniType.trim().equals("ZOOM_OUT")) 
			return 7;
		else if(aniType.trim().equals("FADE")) 
			return 8;
		else if(aniType.trim().equals("NONE")) 
			return 0;
		else if(aniType.trim().equals("MODAL_UP")) 
			return 9;
		else if(aniType.trim().equals("MODAL_DOWN")) 
			return 10;
		else if(aniType.trim().equals("MODAL_LEFT"))
			return 11;
		else if(aniType.trim().equals("MODAL_RIGHT")) 
			return 12;
		else
			return 1;
	}
	
	// 1: 세로화면, 2: 가로화면, 3: 전체, 0: 자동
	public static int parseOrientation(String orientType) {

		// Stays 0 unless a branch assigns it, and the empty catch at the end returns whatever
		// value was set last.
		int activeMode = 0;
		
		// Read and trimmed before the try; every later comparison against the master setting uses
		// this value.
		String masterType = MorpheusConfig.getInstance().orientationMode.trim();
		Log2.info("MASTER-ORIENTATION-MODE34324543", orientType);
		try{
			// With no "master-orientation-mode" entry in the config JSON, the page's own value
			// wins and the master setting is only a fallback. For example, master "LAND" with page
			// "PORT" gives 1.
			if (MorpheusConfig.getInstance().configJson.has("master-orientation-mode") == false){
				// Null, "undefined" and "DEFAULT" all mean the page did not choose, so the master
				// setting decides.
				if(orientType == null || orientType.trim().equals("undefined") || orientType.trim().equals("DEFAULT")){

					if(masterType.trim().equals("PORT"))
						activeMode = 1;
					else if(masterType.trim().equals("LAND"))
						activeMode = 2;
					else if(masterType.trim().equals("ALL"))
						activeMode = 3;
					else
						activeMode = 0;
				}else {
					// The page chose explicitly; anything other than PORT, LAND or ALL becomes 0
					// (automatic).
					if(orientType.trim().equals("PORT"))
						activeMode = 1;
					else if(orientType.trim().equals("LAND"))
						activeMode = 2;
					else if(orientType.trim().equals("ALL"))
						activeMode = 3;
					else
						activeMode = 0;
				}
			}else {
				// The entry is present, so the master setting takes control. The getString call
				// here throws JSONException if the entry is not a string, and the empty catch
				// below turns that into 0.
				Log2.info("MASTER-ORIENTATION-MODE", MorpheusConfig.getInstance().configJson.getString("master-orientation-mode"));
				// "CUSTOM" hands the decision back to the page. Any other master value forces its
				// own mode: master "LAND" with page "PORT" gives 2, not 1.
				if(masterType.equals("CUSTOM")) {
					
					// In this branch "DEFAULT" is not special: it reaches the inner else and
					// becomes 0, the same as null or "undefined".
					if(orientType == null || orientType.equals("undefined"))
						activeMode = 0;
					else {
						if(orientType.trim().equals("PORT"))
							activeMode = 1;
						else if(orientType.trim().equals("LAND"))
							activeMode = 2;
						else if(orientType.trim().equals("ALL"))
							activeMode = 3;
						else 
							activeMode = 0;
					}
				}else {
					// Here the page value is ignored entirely.
					if(masterType.trim().equals("PORT"))
						activeMode = 1;
					else if(masterType.trim().equals("LAND"))
						activeMode = 2;
					else if(masterType.trim().equals("ALL"))
						activeMode = 3;
					else
						activeMode = 0;
				}
			}
		} catch (Exception e) {

		}
		
		// 0 is also what comes back when the config lookups throw, because the empty catch
		// swallows the exception.
		return activeMode;
	}

	/**
	 * State 1 builds a 12-hour picker that expects AM/PM text and state 2 a 24-hour one; every
	 * other state goes to buildDatePicker. When date is non-null, startDate and endDate must be
	 * non-null too, because the date path calls length() on both.
	 */
	public static void showDatePicker(final Activity activity, final String callbackId, final int state, String date, String startDate, String endDate, final WebView webView, boolean useStatus, int gravity) {
		AlertDialog dialog = null;
		
		// With a null date, blank strings are passed and state 1 or 2 is not special:
		// buildDatePicker receives it and falls into its default full-date branch.
		if(date != null) {
			switch(state)
			{
				case 1 : 
					dialog = buildTimePicker(callbackId, activity, date, false, webView, useStatus);
					break;
				case 2 : 
					dialog = buildTimePicker(callbackId, activity, date, true, webView, useStatus);
					break;
				default :
					dialog = buildDatePicker(callbackId, activity, date, startDate, endDate, state, webView, useStatus, gravity);
			}
			
		
		} else {
			dialog = buildDatePicker(callbackId, activity, "", "", "", state, webView, useStatus, gravity);
		} 
		
		// A null dialog means a picker is already open, and the request is dropped without any
		// callback to the page.
		if (dialog != null) 
			dialog.show();
	}
	
	/**
	 * Synchronized on the class, so two callers cannot both pass the dialogShowing check here.
	 * State picks the input format: 4 is yyyyMM, 5 is MMyyyy, 6 is yyyy, 7 is MM, 8 is dd, 9 is
	 * ddMMyyyy and every other value is yyyyMMdd. Each branch parses the initial value and the
	 * bounds only when their length matches, then installs a listener that sends the chosen fields
	 * to the page.
	 */
	private synchronized static AlertDialog buildDatePicker(final String callbackId, final Activity activity, String date, String startDate, String endDate, int state, final WebView webView, final boolean useStatus, int gravity)
	{
		if(dialogShowing) {
			return null;
		}
			
		
		// Unparsed values keep these defaults: today for the initial value, and 1901–2037 for the
		// allowed range.
		Calendar cal = Calendar.getInstance();
		
		int iYear 	= cal.get(Calendar.YEAR), 		iStartYear 		= 1901,	iEndYear	= 2037;
		int iMonth 	= cal.get(Calendar.MONTH), 		iStartMonth 	= 1, 	iEndMonth 	= 12;
		int iDay 	= cal.get(Calendar.DAY_OF_MONTH), 	iStartDay 	= 1, 	iEndDay 	= 31;
		// The layout code passed to the dialog constructor. Each branch overwrites it (3, 1, 2 or
		// 4); the default branch keeps 7.
		int type 	= 7;
		int iDate 	= 0;
		// True for states 5 and 9 only; it flips the digit order to month-first (MMyyyy) or
		// day-first (ddMMyyyy) and is also passed to the dialog.
		boolean switchMMdd = false;
		
		DatePickerDialog.OnDateSetListener listener = null;
		
		switch(state)
		{
		// No break: state 5 sets the flag and then runs state 4's code.
		case 5 :
			switchMMdd = true;
		case 4 :
			type = 3;
			// Only a 6-character value is parsed; other lengths keep today's year and month.
			// Example: "202403", or "032024" with the flag set, gives year 2024 and month index 2.
			// A month outside 1–12, as in "202413", leaves both unchanged. Non-digit text makes
			// Integer.parseInt throw NumberFormatException, which is not caught here.
			if (date.length() == 6) {
				if(switchMMdd) {
					iDate = Integer.parseInt(date.substring(0, 2));
					int nYear = Integer.parseInt(date.substring(2,6));
					if(iDate <= 12 && iDate >= 1) {
						iYear = nYear;
						iMonth = iDate-1;
					}
				} else {			
					int nYear = Integer.parseInt(date.substring(0, 4));
					iDate = Integer.parseInt(date.substring(4, 6));
					if(iDate <= 12 && iDate >= 1) {
						iYear = nYear;
						iMonth = iDate-1;
					}
				}
			}	
			// Same parsing rules as the initial value, written into the lower bound; an invalid
			// month keeps 1901 and the default start month.
			if (startDate.length() == 6) {
				if(switchMMdd) {
					iDate = Integer.parseInt(startDate.substring(0, 2));
					int nYear = Integer.parseInt(startDate.substring(2,6));
					if(iDate <= 12 && iDate >= 1) {
						iStartYear = nYear;
						iStartMonth = iDate-1;
					}
				} else {			
					int nYear = Integer.parseInt(startDate.substring(0, 4));
					iDate = Integer.parseInt(startDate.substring(4, 6));
					if(iDate <= 12 && iDate >= 1) {
						iStartYear = nYear;
						iStartMonth = iDate-1;
					}
				}
			}	
		
			// The same rules again for the upper bound.
			if (endDate.length() == 6) {
				if(switchMMdd) {
					iDate = Integer.parseInt(endDate.substring(0, 2));
					int nYear = Integer.parseInt(endDate.substring(2,6));
					if(iDate <= 12 && iDate >= 1) {
						iEndYear = nYear;
						iEndMonth = iDate-1;
					}
				} else {			
					int nYear = Integer.parseInt(endDate.substring(0, 4));
					iDate = Integer.parseInt(endDate.substring(4, 6));
					if(iDate <= 12 && iDate >= 1) {
						iEndYear = nYear;
						iEndMonth = iDate-1;
					}
				}
			}	
		
			// Each listener clears the flag first so another picker can open, then sends either a
			// cancel or the result. The 0-based month is padded to two digits: monthOfYear 2
			// becomes "03".
			listener = new DatePickerDialog.OnDateSetListener() {
		
			@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,  int dayOfMonth, int dayOfWeek, boolean canceled) {
					resetDialogFlag();
					if(canceled) {
						sendDatePickerCancel(callbackId, activity, webView, useStatus);
					} else {
						monthOfYear+=1;
						String mothStr = monthOfYear > 9 ? String.valueOf(monthOfYear) : "0"+monthOfYear;
						
						JSONObject jsonData = new JSONObject();
						try {
							if(useStatus)
								jsonData.put("status", "SUCCESS");
							
							jsonData.put("yyyy", 	year)
									.put("MM", 		mothStr);
						} catch (JSONException e) { Log2.logException(e); }
							
						// The response is a javascript: URL calling WNResponseDatePicker with the
						// callbackId exactly as given, unquoted, followed by the JSON text quoted
						// as a string literal by JSONObject.quote. The callbackId must therefore
						// already be a valid script expression.
						final StringBuffer sbScript = new StringBuffer("javascript:WNResponseDatePicker(");
						sbScript.append(callbackId).append(", ").append(JSONObject.quote(jsonData.toString())).append(")");
		
						// Posted through runOnUiThread because WebView methods must run on the UI
						// thread.
						activity.runOnUiThread(new Runnable() { @Override public void run() { webView.loadUrl(sbScript.toString()); }});
					}
				}
			};
		
			break;
		// Year only. Each 4-character value replaces its year, and the result JSON carries just
		// "yyyy" as a number.
		case 6 :
			type = 1;
		
			if (date.length() == 4) 	iYear 	= Integer.parseInt(date);
			if (startDate.length() == 4) 	iStartYear 	= Integer.parseInt(startDate);
			if (endDate.length() == 4) 	iEndYear 	= Integer.parseInt(endDate);
			
			listener = new DatePickerDialog.OnDateSetListener() {
		
		    	@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,  int dayOfMonth, int dayOfWeek, boolean canceled) {
		    		resetDialogFlag();
		    		if(canceled) {
		    			sendDatePickerCancel(callbackId, activity, webView, useStatus);
		    		} else {
		    			monthOfYear+=1;
		    			
		    			JSONObject jsonData = new JSONObject();
		    			try {
		    				if(useStatus)
		    					jsonData.put("status", "SUCCESS");
		    				
		    				jsonData.put("yyyy", year);
		    			} catch (JSONException e) { Log2.logException(e); }
		    			
		    			final StringBuffer sbScript = new StringBuffer("javascript:WNResponseDatePicker(");
						sbScript.append(callbackId).append(", ").append(JSONObject.quote(jsonData.toString())).append(")");
		    				
						activity.runOnUiThread(new Runnable() { @Override public void run() { webView.loadUrl(sbScript.toString()); }});
		    		}
		        }
		    };
		  
		break;
		// Month only. A 2-character bound also pins its year to the current year, so "03" as
		// startDate gives iStartYear = this year and iStartMonth = 2.
		case 7 :
			type = 2;

			// The month arrives 1-based and is stored 0-based: "07" becomes 6.
			if (date.length() == 2) 		iMonth 		= Integer.parseInt(date) - 1;
			if (startDate.length() == 2) {
				iStartYear = iYear;
				iStartMonth = Integer.parseInt(startDate) - 1;
			}
			if (endDate.length() == 2) {
				iEndYear = iYear;
				iEndMonth 	= Integer.parseInt(endDate) - 1;
			}

			listener = new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,  int dayOfMonth, int dayOfWeek, boolean canceled) {
					resetDialogFlag();
					if(canceled)
						sendDatePickerCancel(callbackId, activity, webView, useStatus);
					else {
						monthOfYear+=1;
						String mothStr = monthOfYear > 9 ? String.valueOf(monthOfYear) : "0"+monthOfYear;
						
						JSONObject jsonData = new JSONObject();
						try {
							if(useStatus)
								jsonData.put("status", "SUCCESS");
							
							jsonData.put("MM", mothStr);
						} catch (JSONException e) { Log2.logException(e); }
						
						final StringBuffer sbScript = new StringBuffer("javascript:WNResponseDatePicker(");
						sbScript.append(callbackId).append(", ").append(JSONObject.quote(jsonData.toString())).append(")");
						
						activity.runOnUiThread(new Runnable() { @Override public void run() { webView.loadUrl(sbScript.toString()); }});
					}
				}
			};
			
		
		break;
		// Day only. The result carries just "dd", zero-padded.
		case 8 :
			type = 4;
			
			// A 2-character date sets the day and forces the month index to 0, January.
			if (date.length() == 2) { 
				iDay = Integer.parseInt(date); 
				iMonth = 0; 
			}
			// The bounds take iMonth as it stands at this point. When a date was parsed above,
			// that is 0; otherwise it is the current month. That is why the date is parsed before
			// the bounds.
			if (startDate.length() == 2) { 
				iStartYear = iYear;
				iStartMonth = iMonth;
				iStartDay 	= Integer.parseInt(startDate);
			}
			if (endDate.length() == 2) { 
				iEndYear = iYear;
				iEndMonth = iMonth;
				iEndDay = Integer.parseInt(endDate);
			}
			
			listener = new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,  int dayOfMonth, int dayOfWeek, boolean canceled) {
					resetDialogFlag();
					if(canceled) {
						sendDatePickerCancel(callbackId, activity, webView, useStatus);
					} else {
						monthOfYear+=1;
						// Pads single-digit days, so 7 becomes "07".
						String dayStr = dayOfMonth > 9 ? String.valueOf(dayOfMonth) : "0"+dayOfMonth;
					
						JSONObject jsonData = new JSONObject();
						try {
							if(useStatus)
								jsonData.put("status", "SUCCESS");
							
							jsonData.put("dd", dayStr);
						} catch (JSONException e) { Log2.logException(e); }
						
						final StringBuffer sbScript = new StringBuffer("javascript:WNResponseDatePicker(");
						sbScript.append(callbackId).append(", ").append(JSONObject.quote(jsonData.toString())).append(")");
						
						activity.runOnUiThread(new Runnable() { @Override public void run() { webView.loadUrl(sbScript.toString()); }});
					}
				}
			};

		
		break;
		// No break: state 9 sets day-first order and then runs the default branch.
		case 9 :
			switchMMdd = true;
		default :
			// Only an 8-character value is parsed. The check allows any day 1–31 for any month, so
			// "20240230" passes with month 2 and day 30.
			if (date.length() == 8) {
				if(switchMMdd) {
					iYear 			= Integer.parseInt(date.substring(4, 8));
					iMonth 			= Integer.parseInt(date.substring(2, 4));
					iDay			= Integer.parseInt(date.substring(0, 2));
					
					if(iMonth <= 12 && iMonth >= 1 && iDay <= 31 && iDay >= 1) {
						iMonth = iMonth -1;
					} else {
						// Invalid input falls back to today. Calendar fields 1, 2 and 5 are YEAR,
						// MONTH and DAY_OF_MONTH.
						iYear	= cal.get(1);
						iMonth = cal.get(2);
						iDay 	= cal.get(5);
					}
				} else {
					iYear 			= Integer.parseInt(date.substring(0, 4));
					iMonth 			= Integer.parseInt(date.substring(4, 6));
					iDay			= Integer.parseInt(date.substring(6, 8));
					
					if(iMonth <= 12 && iMonth >= 1 && iDay <= 31 && iDay >= 1) {
						iMonth = iMonth -1;
					} else {
						iYear	= cal.get(1);
						iMonth = cal.get(2);
						iDay 	= cal.get(5);
					}
				}
				
			}	
			// A bound is applied only when its month and day pass the same range check; otherwise
			// the default bound stays.
			if (startDate.length() == 8) {
				int nYear, nMonth, nDay;
				if(switchMMdd) {
					nYear 		= Integer.parseInt(startDate.substring(4, 8));
					nMonth 		= Integer.parseInt(startDate.substring(2, 4));
					nDay		= Integer.parseInt(startDate.substring(0, 2));
				} else {
					nYear 		= Integer.parseInt(startDate.substring(0, 4));
					nMonth 		= Integer.parseInt(startDate.substring(4, 6));
					nDay 		= Integer.parseInt(startDate.substring(6, 8));
				}
				
				if(nMonth <= 12 && nMonth >= 1 && nDay <= 31 && nDay >= 1) {
					iStartYear 		= nYear;
					iStartMonth 	= nMonth - 1;
					iStartDay		= nDay;
				}
			}	
			
			if (endDate.length() == 8) {
				int nYear, nMonth, nDay;
				if(switchMMdd) {
					nYear 		= Integer.parseInt(endDate.substring(4, 8));
					nMonth 		= Integer.parseInt(endDate.substring(2, 4));
					nDay		= Integer.parseInt(endDate.substring(0, 2));
				} else {
					nYear 		= Integer.parseInt(endDate.substring(0, 4));
					nMonth 		= Integer.parseInt(endDate.substring(4, 6));
					nDay 		= Integer.parseInt(endDate.substring(6, 8));
				}
				
				if(nMonth <= 12 && nMonth >= 1 && nDay <= 31 && nDay >= 1) {
					iEndYear 		= nYear;
					iEndMonth 		= nMonth - 1;
					iEndDay			= nDay;
				}
			}
			
			listener = new DatePickerDialog.OnDateSetListener() {
			
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,  int dayOfMonth, int dayOfWeek, boolean canceled) {
					resetDialogFlag();
					if(canceled) {
						sendDatePickerCancel(callbackId, activity, webView, useStatus);
					} else {
						monthOfYear+=1;
					
						String mothStr = monthOfYear > 9 ? String.valueOf(monthOfYear) : "0"+monthOfYear;
						String dayStr = dayOfMonth > 9 ? String.valueOf(dayOfMonth) : "0"+dayOfMonth;
					
						JSONObject jsonData = new JSONObject();
						try {
							if(useStatus)
								jsonData.put("status", "SUCCESS");
							
							// "week" is added only when dayOfWeek is between 0 and 6; any other
							// value leaves it out of the JSON.
							if(dayOfWeek < 0 || 6 < dayOfWeek) {
								jsonData.put("yyyy", 	year)
										.put("MM", 		mothStr)
										.put("dd", 		dayStr);
							} else {
								jsonData.put("yyyy", 	year)
										.put("MM", 		mothStr)
										.put("dd", 		dayStr)
										.put("week", 	dayOfWeek);
								}
						} catch (JSONException e) { Log2.logException(e); }
							
							final StringBuffer sbScript = new StringBuffer("javascript:WNResponseDatePicker(");
							sbScript.append(callbackId).append(", ").append(JSONObject.quote(jsonData.toString())).append(")");
							
							activity.runOnUiThread(new Runnable() { @Override public void run() { webView.loadUrl(sbScript.toString()); }});
						}
					}
				};			
		}
		
		// API 11 and later get the Holo light dialog theme, older devices the light no-title
		// theme. The wrapper is built on the WebView's context, not on the activity argument.
		ContextThemeWrapper themeWrapper = null;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  
			themeWrapper = new ContextThemeWrapper(webView.getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar); 	//Android V3.0 UI 적용 
		else 
			themeWrapper = new ContextThemeWrapper(webView.getContext(), android.R.style.Theme_Light_NoTitleBar); 					//Android under 3.0 UI 적용
		
		// Initialize DatePickerDialog
		DatePickerDialog dialog = new DatePickerDialog(themeWrapper, listener, type, 
				iYear, iMonth, iDay, 
				iStartYear, iStartMonth, iStartDay, 
				iEndYear, iEndMonth, iEndDay,
				switchMMdd, gravity);
		
		// Cancelling the dialog clears the flag and sends a cancel, just as a canceled result from
		// the date listener does.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog){
				resetDialogFlag();
				sendDatePickerCancel(callbackId, activity, webView, useStatus);
			}
		});

		// Set only after the dialog is built. If the constructor throws, the flag stays false and
		// later pickers can still open.
		dialogShowing = true;
		return dialog;
	} 
	
	/**
	 * When useStatus is false, nothing is sent, so the page gets no callback at all for a cancel.
	 */
	private static void sendDatePickerCancel(String callbackId, Activity activity, WebView webView, boolean useStatus)
	{
		if(!useStatus) return;
		
		final StringBuffer sbScript = new StringBuffer("javascript:WNResponseDatePicker(");
		
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("status", "CANCEL");
		} catch (JSONException e) { Log2.logException(e); } 
		
		sbScript.append(callbackId).append(", ").append(JSONObject.quote(jsonData.toString())).append(")");
		
		activity.runOnUiThread(new Runnable() { @Override public void run() { webView.loadUrl(sbScript.toString()); }});
	}
	
	/**
	 * The only place the flag is cleared; both builders depend on it being called from every end
	 * path of their dialogs.
	 */
	private static void resetDialogFlag()
	{		
		dialogShowing = false;
	}
	
	// built Time Picker
	private static AlertDialog buildTimePicker(final String callbackId, final Activity activity, String time, final boolean isTimePicker, final WebView webView, final boolean useStatus)
	{
		// Same single-dialog guard as buildDatePicker, but this method is not synchronized.
		if(dialogShowing) {
			return null;
		}
		
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int miniute = now.get(Calendar.MINUTE);
		
		// In 24-hour mode the input is "HHmm", so "0930" gives 9:30. Other lengths keep the
		// current time, and an out-of-range value such as "2575" falls back to now.
		if(isTimePicker) {
			if (time.length() == 4) {		
				hour = Integer.parseInt(time.substring(0, 2));
				miniute = Integer.parseInt(time.substring(2, 4));
			
				if(hour > 23 || hour < 0 || miniute > 59 || miniute < 0) {
					Calendar cal = Calendar.getInstance();
					hour = cal.get(Calendar.HOUR_OF_DAY);
					miniute = cal.get(Calendar.MINUTE);
				}
			} 
		} else {
			// In 12-hour mode the input is "hhmm" plus "AM" or "PM". "1205AM" gives hour 0,
			// "0930PM" gives 21 and "1200PM" stays 12. Any other suffix leaves the hour as
			// written.
			if (time.length() == 6) {		
				String strPart = time.substring(4, 6);
				hour = Integer.parseInt(time.substring(0, 2));
				miniute = Integer.parseInt(time.substring(2, 4));
			
				if(strPart.equals("AM")) {
					 hour = hour == 12 ? hour = 0 : hour;
				} else if(strPart.equals("PM")) {
					hour = hour == 12 ? hour : hour+12;
				}
				
				if(hour > 23 || hour < 0 || miniute > 59 || miniute < 0) {
					Calendar cal = Calendar.getInstance();
					hour = cal.get(Calendar.HOUR_OF_DAY);
					miniute = cal.get(Calendar.MINUTE);
				}
			}
		}
		
		ContextThemeWrapper themeWrapper = null;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  
			themeWrapper = new ContextThemeWrapper(webView.getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar); 	//Android V3.0 UI 적용 
		else 
			themeWrapper = new ContextThemeWrapper(webView.getContext(), android.R.style.Theme_Light_NoTitleBar); 					//Android under 3.0 UI 적용
		
		// The final constructor argument is the 24-hour flag, so the dialog layout follows
		// isTimePicker.
		TimePickerDialog timePickerDialog = new TimePickerDialog(themeWrapper, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				// Confirming a time fires this callback before the dismiss listener. Clearing the
				// flag here makes the dismiss listener skip its cancel message, so the page gets
				// exactly one response.
				if(!dialogShowing)
					return ;
				
				resetDialogFlag();
				
				String part  = null;
				String minuteStr = null;
				String hourStr = null;
			
				if(isTimePicker) {
					minuteStr = minute > 9 ? String.valueOf(minute) : "0"+minute;	
					hourStr = hour > 9 ? String.valueOf(hour) : "0"+hour;
				} else {
					// Converts to 12-hour text: hour 0 gives "12" AM, 12 gives "12" PM and 13
					// gives "01" PM.
					int nHour = (hour / 12);
					if(nHour > 0) {
						 part = "PM";
						 nHour = hour == 12 ? nHour = 12 : (hour%12);
						 hourStr = nHour > 9 ? String.valueOf(nHour) : "0"+nHour;
					} else {
						part = "AM";
						nHour = hour == 0 ? nHour = 12 : (hour%12);
						hourStr = nHour > 9 ? String.valueOf(nHour) : "0"+nHour;
					}	
						
					minuteStr = minute > 9 ? String.valueOf(minute) : "0"+minute;	
				}
		
				JSONObject jsonData = new JSONObject(); 
				
				try {
					if(useStatus)
						jsonData.put("status", "SUCCESS");
					
					if(isTimePicker) {
						jsonData.put("HH", 		hourStr)
						.put("mm", 		minuteStr);
					} else {
						jsonData.put("HH", 		hourStr)
						.put("mm", 			minuteStr)
						.put("part", 		part);
					}
				} catch (JSONException e) {
					Log2.logException(e); 
				}
				
				final StringBuffer sbScript = new StringBuffer("javascript:WNResponseDatePicker(");
				sbScript.append(callbackId).append(", ").append(JSONObject.quote(jsonData.toString())).append(")");
				
				((Activity)webView.getContext()).runOnUiThread(new Runnable() { @Override public void run() { webView.loadUrl(sbScript.toString()); }});
			}
		}, hour, miniute, isTimePicker);
		// Touches outside the dialog do not close it, so it only closes through its own buttons or
		// back.
		timePickerDialog.setCanceledOnTouchOutside(false);
		
		// The flag is still set here only when no time was chosen, for example after back or
		// Cancel, and that case sends a cancel. The flag is then cleared on every path.
		timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog){
				if(dialogShowing)
					sendDatePickerCancel(callbackId, activity, webView, useStatus);
				
				resetDialogFlag();
			}
		});

		// Set after construction, as in buildDatePicker.
		dialogShowing = true;
		
		return timePickerDialog;
	}
	
	/**
	 * Delegates entirely to the shared config singleton; this class keeps nothing in memory.
	 */
	public static void setAppSetting(String key, String value) {
		MorpheusConfig.getInstance().putValue(key, value);
	}

	/**
	 * 타이틀 : getAppSetting 설명 : 파라미터 key에 해당하는 setting 값을 찾음
	 * 
	 */
	public static String getAppSetting(String key) {
		String ret = MorpheusConfig.getInstance().getValue(key);

		return ret;
	}

	/**
	 * Despite its name, this returns the config's getAllValuesJson result.
	 */
	public static String getAppKey() {
		String ret = MorpheusConfig.getInstance().getAllValuesJson();

		return ret;
	}

	/**
	 * Despite its name, this returns the result of the config's resetValues call.
	 */
	public static String getAppSecret() {
		String ret = MorpheusConfig.getInstance().resetValues();

		return ret;
	}
 
	/**
	 * 타이틀 : savePoperaConfig 설명 : POPERA_CONFIG 영역에 값을 저장
	 * 
	 */
	public static void savePoperaConfig(String preference, String value,
			Context context) {
		// commit writes synchronously and returns a success flag, which is ignored here.
		// storePoperaConfig below does exactly the same thing.
		SharedPreferences pref = context.getSharedPreferences(
				POPERA_CONFIG, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(preference, value);
		editor.commit();
	}

	/**
	 * 타이틀 : loadPoperaConfig 설명 : POPERA_CONFIG 영역의 값을 읽음
	 * 
	 */
	public static String loadPoperaConfig(String preference,
			Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				POPERA_CONFIG, Activity.MODE_PRIVATE);
		// A missing key comes back as an empty string, never null.
		return pref.getString(preference, "");
	}

	/**
	 * 타이틀 : saveUserConfig 설명 : 사용자 설정 정보 저장
	 * 
	 */
	public static void saveUserConfig(String userFolder, String value,
			Context context) {
		// Writes to USER_CONFIG. saveAnimationSettings uses this method for the transition
		// settings that applyStoredAnimation reads back.
		SharedPreferences pref = context.getSharedPreferences(
				USER_CONFIG, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(userFolder, value);
		editor.commit();
	}

	/**
	 * 타이틀 : loadUserConfig 설명 : 사용자 설정 정보를 읽음
	 * 
	 */
	public static String loadUserConfig(String userFolder,
			Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				USER_CONFIG, Activity.MODE_PRIVATE);
		// Missing keys give "", which is what applyStoredAnimation tests for before applying its
		// defaults.
		return pref.getString(userFolder, "");
	}

	
	/**
	 * 타이틀 : storePoperaConfig 설명 : POPERA_CONFIG 영역에 값을 저장
	 * 
	 */
	public static void storePoperaConfig(String preference, String value,
			Context context) {
		// Identical to savePoperaConfig: same file, same mode, same synchronous commit.
		SharedPreferences pref = context.getSharedPreferences(
				POPERA_CONFIG, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(preference, value);
		editor.commit();
	}

	/**
	 * 타이틀 : readPoperaConfig 설명 : POPERA_CONFIG 영역의 값을 읽음
	 * 
	 */
	public static String readPoperaConfig(String preference, Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				POPERA_CONFIG, Activity.MODE_PRIVATE);
		// Same default of "" as loadPoperaConfig.
		return pref.getString(preference, "");
	}

	/**
	 * 타이틀 : storeUserConfig 설명 : 사용자 설정 정보 저장
	 * 
	 */
	public static void storeUserConfig(String userFolder, String value,
			Context context) {
		// Identical to saveUserConfig. clearUserConfig calls this one.
		SharedPreferences pref = context.getSharedPreferences(
				USER_CONFIG, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(userFolder, value);
		editor.commit();
	}

	/**
	 * 타이틀 : readUserConfig 설명 : 사용자 설정 정보를 읽음
	 * 
	 */
	public static String readUserConfig(String userFolder,
			Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				USER_CONFIG, Activity.MODE_PRIVATE);
		// Unlike loadUserConfig, a missing key here returns null rather than "".
		return pref.getString(userFolder, null);
	}
	
	/**
	 * Collects the USER_CONFIG entries into {"status", "keys", "values"}. Every value is cast to
	 * String, so a stored non-string value makes the cast throw. The catch then leaves the result
	 * as {"status":"FAIL"} with no keys or values.
	 */
	public static String getAllUserConfig(Context context) {

		SharedPreferences pref = context.getSharedPreferences(USER_CONFIG, Activity.MODE_PRIVATE);
		Set<? extends Map.Entry<String, ?>> entry = pref.getAll().entrySet();
		
		JSONObject result = new JSONObject();
		JSONArray keys    = new JSONArray();
		JSONObject values = new JSONObject();
		
		try {
			// FAIL is set first so any exception inside the loop leaves that status behind.
			result.put("status", "FAIL");
			for(Map.Entry<String, ?> e : entry) {

				String key = (String)e.getKey();
				values.put(key, (String)e.getValue());
				keys.put(key);
			}
			result.put("status", "SUCCESS");
			result.put("keys", keys);
			result.put("values", values);
			
		}catch(Exception ex) {
		}
		
		return result.toString();
	}
	
	/**
	 * Entries are overwritten with empty strings rather than removed. Afterwards getAllUserConfig
	 * still lists every key, and readUserConfig returns "" instead of null.
	 */
	public static String clearUserConfig(Context context) {
		boolean isSuccess = true;
		
		SharedPreferences pref = context.getSharedPreferences(USER_CONFIG, Activity.MODE_PRIVATE);
		Set<String> keys = pref.getAll().keySet();
		
		JSONObject result = new JSONObject();
		try {
			for(String key : keys)
				NetworkState.storeUserConfig(key, "", context);
		} catch(Exception e) {
			isSuccess = false;
		}
		
		try{
			if(isSuccess)
				result.put("status", "SUCCESS");
			else
				result.put("status", "ERROR");
		}catch(JSONException e){
		}
		return result.toString();
	}
	
	/**
	 * type must be "PHOTO", "MOVIE" or "VOICE"; it picks the base directory from the config, the
	 * extension and a one-letter prefix. The first "/" of tag is removed. Example: "PHOTO" with
	 * tag "/trip" and empty path gives photosPath + "trip/P" + a 17-digit timestamp + ".jpg".
	 */
	public static String buildMediaPath(String tag, String type, String path) {

		StringBuffer sb = new StringBuffer();
		String ext 		= null;
		String prefix 	= null;

		if ("PHOTO".equals(type.trim())) {
			sb.append(MorpheusConfig.getInstance().photosPath);
			ext = ".jpg";
			prefix = "P";
		} else if ("MOVIE".equals(type.trim())) {
			sb.append(MorpheusConfig.getInstance().moviesPath);
			ext = ".mp4";
			prefix = "M";
		} else if ("VOICE".equals(type.trim())) {
			sb.append(MorpheusConfig.getInstance().voicesPath);
			ext = ".amr";
			prefix = "V";
		}

		// The directory is created before the file name is built, so the caller can write to the
		// returned path right away.
		NetworkState.makeDirs(sb.toString()+tag.replaceFirst("/", ""));
		
		if (path.length() > 0) {
			sb.append(tag.replaceFirst("/", "")).append("/");
			sb.append(path);
			sb.append(ext);
		} else {
			// "hh" in this pattern is the 1–12 hour with no AM/PM marker.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmssSSS");
			sb.append(tag.replaceFirst("/", "")).append("/").append(prefix);
			sb.append(formatter.format(Calendar.getInstance().getTime()));
			sb.append(ext);
		}

		return sb.toString();
	}

	/**
	 * ext is appended as given, so the caller supplies the dot. The result is "" only when no
	 * camera directory path comes back.
	 */
	public static String buildCapturePath(String path, String ext) {
		String value = "";
		StringBuffer sb = new StringBuffer();
		String pathString = NetworkState.getCameraDirectory();
		
		if (pathString != null && pathString.length() > 0) {
			sb.append(pathString);
			// Adds a separator only when the directory does not already end in "/".
			if (pathString.charAt(pathString.length() - 1) != '/')
				sb.append(File.separator);

			if (path.length() > 0) {
				sb.append(path);
				sb.append(ext);
			} else {
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSS");
				sb.append(format.format(Calendar.getInstance().getTime()));
				sb.append(ext);
			}

			value = sb.toString();
		}

		return value;
	}

	/**
	 * Prefers DCIM/100MEDIA, then DCIM/100ANDRO, then DCIM/Camera, creating Camera when neither of
	 * the first two exists. mkdirs also creates DCIM when it is missing. The path is returned
	 * whether or not mkdirs succeeded.
	 */
	public static String getCameraDirectory() {
		
		File dirs = null;
		File cameraDirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		
		if(cameraDirs.exists()) {
			dirs = new File(cameraDirs, "100MEDIA");
			if(!dirs.exists()) {
				dirs = new File(cameraDirs, "100ANDRO");
				if(!dirs.exists()){
					dirs = new File(cameraDirs, "Camera");
					if(!dirs.exists()){
						dirs.mkdirs();
					}
				}
			}
		}else{
			dirs = new File(cameraDirs, "Camera");
			dirs.mkdirs();
		}
		
		return dirs.getPath();
	}

	/**
	 * Reads the file-system path column for a content URI; the empty string is returned when the
	 * query has no row.
	 */
	public static String getImagePath(Activity activity, Uri uri) {

		String strValue = "";
		
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity's lifecycle, which is why it is not closed
		// here.
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		if (cursor.moveToFirst()) {
			strValue = cursor.getString(index);
		}
		return strValue;
	}

	/**
	 * Returns a one-element array holding the media item's details. The values are read by column
	 * position, so the order of each projection array must stay as written: index 2 is a date in
	 * seconds and index 4 is orientation or duration.
	 */
	public static JSONArray getMediaInfo(Activity activity, Uri uri, String type) {

		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		
		String[] projection = null;
		Cursor cursor;
		
		boolean isPhoto = false;
		
		if ("PHOTO".equals(type.trim())){
			projection = new String[] {
					MediaStore.MediaColumns.DATA,
					MediaStore.MediaColumns.DISPLAY_NAME,
					MediaStore.MediaColumns.DATE_ADDED,
					MediaStore.MediaColumns.SIZE,
					MediaStore.Images.ImageColumns.ORIENTATION };
			isPhoto = true;
		} else if ("MOVIE".equals(type.trim())) {
			projection = new String[] {
					MediaStore.MediaColumns.DATA,
					MediaStore.MediaColumns.DISPLAY_NAME,
					MediaStore.MediaColumns.DATE_MODIFIED,
					MediaStore.MediaColumns.SIZE,
					MediaStore.Video.VideoColumns.DURATION };
		} else if ("VOICE".equals(type.trim())) {
			projection = new String[] {
					MediaStore.MediaColumns.DATA,
					MediaStore.MediaColumns.DISPLAY_NAME,
					MediaStore.MediaColumns.DATE_MODIFIED,
					MediaStore.MediaColumns.SIZE,
					MediaStore.Video.VideoColumns.DURATION };
		}

		cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		cursor.moveToFirst();

		SimpleDateFormat dateformat 	= new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat timeformat 	= new SimpleDateFormat("HHmmssSSS");
		// Formatting the millisecond duration as a GMT time of day turns it into a zero-based
		// clock text: 83500 ms becomes "000123500" (0 h, 1 min, 23.5 s).
		timeformat.setTimeZone(TimeZone.getTimeZone("GMT"));

		try {
			jsonObject.put("path", cursor.getString(0));
			jsonObject.put("name", cursor.getString(1));
			jsonObject.put("size", cursor.getLong(3));
			
			if(isPhoto) {
				// Media store dates are in seconds and SimpleDateFormat needs milliseconds, hence
				// the multiplication by 1000.
				jsonObject.put("saveDate",		dateformat.format(cursor.getLong(2) * 1000));
				jsonObject.put("orientation", cursor.getLong(4));
			} else {
				jsonObject.put("duration", 	timeformat.format(cursor.getLong(4)));
				jsonObject.put("endDate",			dateformat.format(cursor.getLong(2) * 1000));
				// The start time is taken as the modified time minus the duration.
				jsonObject.put("startDate",		dateformat.format(cursor.getLong(2) * 1000 - cursor.getLong(4)));
			} 
		} catch (JSONException e) {
			Log2.logException(e); 
			// On a JSON failure the partial object is dropped, but an empty object is still added,
			// so the array always has one element.
			jsonObject 	= new JSONObject();
		} finally {
			// Closed in finally so the cursor is released whether or not the JSON writes succeed.
			cursor.close();
		}
		
		jsonArray.put(jsonObject);
		return jsonArray;
	}

	public static String[] jsonToStringArray(JSONArray arg) throws JSONException {
		
		// An empty JSONArray gives an empty String array; a failing element lookup throws
		// JSONException out of the method.
		String[] result = new String[arg.length()];
		for (int index = 0; index < arg.length(); index++) {
			result[index] = arg.getString(index);
		}
		return result;
	}

	/**
	 * 타이틀 : 단말기 네트워크 연결 여부 확인 설명 : 무선 또는 유선 네트워크 연결 상태 확인
	 */

	public static boolean isNetworkAvailable() {

		// Uses the application context stored in the shared config, so it works without an
		// Activity.
		Log2.info("CommonLibUtil", "// isAvailableNetwork..");
		
		ConnectivityManager cm = (ConnectivityManager) MorpheusConfig.getInstance().getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] info = cm.getAllNetworkInfo();
		boolean validNetwork = false;
		// Any single connected network makes the result true; the loop keeps going only to log
		// every network's state.
		for (NetworkInfo networkInfo : info) {
			
			boolean isConnected = networkInfo.isConnected();
			
			if(isConnected)
				validNetwork = true;
			
			Log2.info("CommonLibUtil", "// CTEST Network State [" + networkInfo.getTypeName() + " = " + isConnected + "]");
		}
		return validNetwork;
	}

	/**
	 * 타이틀 : 단말기 사용 가능한 네트워크 종류 확인 설명 : 무선 또는 유선 네트워크 연결 상태 확인
	 * 
	 * 0:Mobile, 1:Wifi, 2:Wibro, 3:Bluetooth, -1:unknown
	 */

	public static int getNetworkKind(){
		Log2.info("CommonLibUtil", "// isAvailableNetworkKind..");
		int retNetwork = -1;
		boolean isAvailableWifi = false;
		boolean isWifiConn = false;
		boolean isAvailableMobile = false;
		boolean isMobileConn = false;
		boolean isAvailableWibro = false;
		boolean isWibroConn = false;
		boolean isAvailableBluetooth = false;
		boolean isBluetoothConn = false;

		ConnectivityManager conn = (ConnectivityManager) MorpheusConfig
				.getInstance().getContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);

		try {
			// getNetworkInfo returns null for a type the device does not support. The resulting
			// exception is caught, and that type stays false.
			isWifiConn = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
			isAvailableWifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable();
		} catch (Exception e) {
			Log2.info("CommonLibUtil", "// Network State : Not Availabled Wifi Network");
		}

		try {
			isMobileConn = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
			isAvailableMobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isAvailable();
		} catch (Exception e) {
			Log2.info("CommonLibUtil", "// Network State : Not Supported Mobile Network");
		}

		try {
			isWibroConn = conn.getNetworkInfo(ConnectivityManager.TYPE_WIMAX).isConnected();
			isAvailableWibro = conn.getNetworkInfo(ConnectivityManager.TYPE_WIMAX).isAvailable();
		} catch (Exception e) {
			Log2.info("CommonLibUtil", "// Network State : Not Supported Wibro");
		}

		try {
			isBluetoothConn = conn.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH).isConnected();
			isAvailableBluetooth = conn.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH).isAvailable();
		} catch (Exception e) {
			Log2.info("CommonLibUtil", "// Network State : Not Supported Bluetooth");
		}

		// One label in this log text is produced by decodeString.
		Log2.info("CommonLibUtil", "// CTEST Network State " + 
		            "[WiFi Avail = " + isAvailableWifi + ", isWifiConn = " + isWifiConn + 
					", Mobile Avail = " + isAvailableMobile + " Conn = " + isMobileConn + decodeString(0xb1, codeTable[8], 0xda) + isAvailableWibro + " Conn = " + isWibroConn + "]");

		// Checked in fixed priority, Bluetooth then WiMAX then Wi-Fi then mobile, so Wi-Fi and
		// mobile both connected gives 1. With nothing both available and connected, the result
		// stays -1.
		if (isAvailableBluetooth && isBluetoothConn)
			retNetwork = 3;
		else if (isAvailableWibro && isWibroConn)
			retNetwork = 2;
		else if (isAvailableWifi && isWifiConn)
			retNetwork = 1;
		else if (isAvailableMobile && isMobileConn)
			retNetwork = 0;

		return retNetwork;

	}

	/**
	 * Builds the shared config only while it is still null. The version, the last "key" text and
	 * the text of every "string" element go into sharedConfig, with the strings collected under
	 * "plist". Later calls skip parsing and go straight to detectRoot.
	 */
	private static boolean parsePlist(XmlPullParser xpp, Context context){
		boolean isRooted = false;

		if(MorpheusConfig.sharedConfig == null)
		{
			MorpheusConfig.sharedConfig = new JSONObject();

			// A START_TAG sets a flag that the next TEXT event consumes. That includes whitespace
			// text between tags, so only text directly following its tag is captured.
			boolean blTag = true, flagPlist = false, flagKey = false, flagArray = false, flagValidString = false;

			JSONArray jsonArr 	= new JSONArray();
			String sbValue = "";	

			try {
				int eventType = xpp.getEventType();

				while (blTag){

					switch (eventType){
					case XmlPullParser.END_TAG:
						sbValue = xpp.getName();
						// Parsing stops at the closing plist tag.
						if(sbValue.compareTo("plist") == 0){
							blTag = false;
						}
						break;

					case XmlPullParser.START_TAG:
						sbValue = xpp.getName();

						if(sbValue.compareTo("plist") == 0){ //PList 찾기 
							flagPlist = true;
						}else if(sbValue.compareTo("key") == 0){
							flagKey = true;
						}else if(sbValue.compareTo("array") == 0){
							flagArray = true;
						}else if(sbValue.compareTo("string") == 0){
							flagValidString = true;
						}
						break;

					case XmlPullParser.TEXT:

						if(flagPlist){ //plist => version 
							flagPlist = false;

							sbValue = xpp.getAttributeValue(null, "version");
							MorpheusConfig.sharedConfig.put("version", sbValue);
							Log2.info("CHECK_PLIST", "// plist version = " + sbValue);

						}else if(flagKey){ //Key
							flagKey = false;

							sbValue = xpp.getText().trim();
							// Each key overwrites the last, so only the final key text is kept.
							MorpheusConfig.sharedConfig.put("key", sbValue);
							Log2.info("CHECK_PLIST", "// key = " + sbValue);

						}else if(flagArray){ //Array
							flagArray = false;

						}else if(flagValidString){//String
							flagValidString = false;

							sbValue = xpp.getText().trim();
							jsonArr.put(sbValue);
							Log2.info("CHECK_PLIST", "// string = " + sbValue);

						}
						break;
					}
					eventType = xpp.next();
				}

				// Written after the loop. If an exception stops parsing early, sharedConfig stays
				// non-null without this entry, and it is not parsed again.
				MorpheusConfig.sharedConfig.put("plist", jsonArr);

			}catch (Exception e) {
				Log2.logException(e);
			}
		}

		// Runs after every call, whether or not parsing happened this time.
		isRooted = detectRoot(context);

		return isRooted;
	}

	/**
	 * Starts as true, so any failure before parsePlist returns leaves the device reported as
	 * rooted. The list is looked for first as a plain file under the external root's "res/"
	 * folder, then as a ".enc" file decrypted with AesCrypto, and last in the app's assets.
	 */
	public static boolean checkRooting(Context context, boolean isNotify) throws Throwable{
		
		boolean isRooted = true;

		try {
			
		    String extPath      = MorpheusConfig.getInstance().externalRoot;
		    String rootPath;
		    try {
		    	Object[] args = { extPath };
		    	// Invoking String.valueOf through reflection gives the same text as a direct call
		    	// ("null" for a null root). An InvocationTargetException is unwrapped so the
		    	// call's own exception surfaces.
		    	rootPath = (String) String.class.getMethod("valueOf", Object.class).invoke(null, args);
		    } catch (Throwable e) {
		    	throw e.getCause();
		    }
			String filePath   	= new StringBuilder(rootPath).append("res/").append(decodeString(111, codeTable[193], 260)).toString();
			File plistFile = new File(filePath);
			
			byte[] fileBytes = null;
			
			// The plain file takes precedence; the ".enc" copy is read only when the plain file is
			// absent.
			if (plistFile.exists()) {
				fileBytes = FileUtil.readBytes(filePath);
				
			} else {
				String pathText;
				try {
					Object[] args = { filePath };
					pathText = (String) String.class.getMethod("valueOf", Object.class).invoke(null, args);
				} catch (Throwable e) {
					throw e.getCause();
				}
				String encPath = new StringBuilder(pathText).append(".enc").toString();
				File encFile = new File(encPath);
				
				if (encFile.exists()) {
					AesCrypto aesCrypto	        = new AesCrypto();
					byte[] encBytes	            = FileUtil.readBytes(encFile.getPath());
					fileBytes 	                = aesCrypto.decryptStream(new ByteArrayInputStream(encBytes));
				}
			}
			
			// Bytes from either file go straight to the pull parser; only when neither file gave
			// any bytes does the asset path run.
			if (fileBytes != null) {
				XmlPullParserFactory xppFactory = XmlPullParserFactory.newInstance();	
			    ByteArrayInputStream inputStream = new ByteArrayInputStream(fileBytes);
			    XmlPullParser xPullParser = xppFactory.newPullParser();
			    xPullParser.setInput(inputStream, null);
			    isRooted = parsePlist(xPullParser, context);
			} else {
				AssetManager am 			       = context.getAssets();
				XmlPullParserFactory xppFactory = XmlPullParserFactory.newInstance();
				InputStream inputStream;
				
				// The two asset branches repeat the same reflective steps and differ only in the
				// asset name, one decoded text and one byte set in the 16-byte array. All class
				// and method names come from decodeString.
				if (FileUtil.existsInAssets(context, decodeString(111, codeTable[193], 260))) {
					String assetName 	= decodeString(111, codeTable[193], 260);
					Object assetInput;
					try {
						Object[] args = { assetName };
						// Calls a one-string method of the AssetManager to get the asset's stream
						// object.
						assetInput = Class.forName(decodeString(codeTable[34], codeTable[5], codeTable[240] - 1))
								.getMethod(decodeString(key & 0x17f, codeTable[13] - 1, 370), String.class).invoke(am, args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					
					String firstArg 	= decodeString(156, codeTable[139], codeTable[46]);
					String secondArg	= decodeString(155, codeTable[251], codeTable[124]);
					Object transformer;
					try {
						Object[] args = new Object[2];
						args[1] = secondArg;
						args[0] = firstArg;
						// Gets an object from a static two-string factory method; the same object
						// is set up below and then wrapped around the asset stream.
						transformer = Class.forName(decodeString(codeTable[240] - 1, codeTable[15], codeTable[87] + 1))
								.getMethod(decodeString(118, -codeTable[249], 360), String.class, String.class).invoke(null, args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					
					String textArg		= decodeString(codeTable[29], codeTable[26], 251);
					String sourceText	= decodeString(120, codeTable[8], codeTable[193]);
					Object textBytes;
					try {
						Object[] args = { textArg };
						textBytes = String.class.getMethod(decodeString(118, -codeTable[27], codeTable[243] + 1), String.class).invoke(sourceText, args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					
					String specName		= decodeString(156, codeTable[13], 299);
					Object bytesParam;
					try {
						Object[] args = new Object[2];
						args[1] = specName;
						args[0] = textBytes;
						bytesParam = Class.forName(decodeString(codeTable[240] - 1, codeTable[18], codeTable[26]))
								.getDeclaredConstructor(byte[].class, String.class).newInstance(args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					
					// placeholder
					byte[] paramBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
					paramBytes[paramBytes[1] >>> 3] = -80;

					Object arrayParam;
					try {
						Object[] args = { paramBytes };
						arrayParam = Class.forName(decodeString(codeTable[240] - 1, codeTable[9], 146)).getDeclaredConstructor(byte[].class)
								.newInstance(args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					
					try {
						Object[] args = new Object[3];
						args[2] = arrayParam;
						args[1] = bytesParam;
						args[0] = 2;
						Class<?> targetClass = Class.forName(decodeString(codeTable[240] - 1, codeTable[15], codeTable[87] + 1));
						String methodName = decodeString(codeTable[240], codeTable[13] - 1, 248);
						Class[] paramTypes = new Class[3];
						paramTypes[0] = int.class;
						int firstSeed = codeTable[240] - 1;
						short firstShift = codeTable[139];
						paramTypes[1] = Class.forName(decodeString(firstSeed, firstShift, firstShift | 0x140));
						int secondSeed = codeTable[240] - 1;
						short secondShift = codeTable[46];
						paramTypes[2] = Class.forName(decodeString(secondSeed, secondShift, secondShift | 0xb2));
						// Invokes a three-argument method on that object with the int 2 and the
						// two objects built just above.
						targetClass.getMethod(methodName, paramTypes).invoke(transformer, args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					
					try {
						Object[] args = new Object[2];
						args[1] = transformer;
						args[0] = assetInput;
						// Wraps the asset stream and the object in a constructed InputStream
						// subclass; this stream is what the parser reads.
						inputStream = (InputStream) Class.forName(decodeString(codeTable[240] - 1, codeTable[130], 86))
								.getDeclaredConstructor(InputStream.class,
								Class.forName(decodeString(codeTable[240] - 1, codeTable[15], codeTable[87] + 1))).newInstance(args);
					} catch (Throwable e) {
						throw e.getCause();
					}
				} else {
					short nameShift = codeTable[43];
					String assetName = decodeString(107, nameShift, nameShift | 0x121);
					Object assetInput;
					try {
						Object[] args = { assetName };
						assetInput = Class.forName(decodeString(codeTable[34], codeTable[5], codeTable[240] - 1))
								.getMethod(decodeString(key & 0x17f, codeTable[13] - 1, 370), String.class).invoke(am, args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					
					String firstArg = decodeString(156, codeTable[139], codeTable[46]);
					String secondArg = decodeString(155, codeTable[251], codeTable[124]);
					Object transformer;
					try {
						Object[] args = new Object[2];
						args[1] = secondArg;
						args[0] = firstArg;
						transformer = Class.forName(decodeString(codeTable[240] - 1, codeTable[15], codeTable[87] + 1))
								.getMethod(decodeString(118, -codeTable[249], 360), String.class, String.class).invoke(null, args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					
					String textArg = decodeString(codeTable[29], codeTable[26], 251);
					String sourceText = decodeString(codeTable[46], codeTable[8], key - 5);
					Object textBytes;
					try {
						Object[] args = { textArg };
						textBytes = String.class.getMethod(decodeString(118, -codeTable[27], codeTable[243] + 1), String.class).invoke(sourceText, args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					
					String specName = decodeString(156, codeTable[13], 299);
					Object bytesParam;
					try {
						Object[] args = new Object[2];
						args[1] = specName;
						args[0] = textBytes;
						bytesParam = Class.forName(decodeString(codeTable[240] - 1, codeTable[18], codeTable[26]))
								.getDeclaredConstructor(byte[].class, String.class).newInstance(args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					
					// placeholder
					byte[] paramBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
					paramBytes[paramBytes[1] & 2] = -4;
					
					Object arrayParam;
					try {
						Object[] args = { paramBytes };
						arrayParam = Class.forName(decodeString(codeTable[240] - 1, codeTable[9], 146)).getDeclaredConstructor(byte[].class)
								.newInstance(args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					
					try {
						Object[] args = new Object[3];
						args[2] = arrayParam;
						args[1] = bytesParam;
						args[0] = 2;
						Class<?> targetClass = Class.forName(decodeString(codeTable[240] - 1, codeTable[15], codeTable[87] + 1));
						String methodName = decodeString(codeTable[240], codeTable[13] - 1, 248);
						Class[] paramTypes = new Class[3];
						paramTypes[0] = int.class;
						int firstSeed = codeTable[240] - 1;
						short firstShift = codeTable[139];
						paramTypes[1] = Class.forName(decodeString(firstSeed, firstShift, firstShift | 0x140));
						int secondSeed = codeTable[240] - 1;
						short secondShift = codeTable[46];
						paramTypes[2] = Class.forName(decodeString(secondSeed, secondShift, secondShift | 0xb2));
						targetClass.getMethod(methodName, paramTypes).invoke(transformer, args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					
					try {
						Object[] args = new Object[2];
						args[1] = transformer;
						args[0] = assetInput;
						inputStream = (InputStream) Class.forName(decodeString(codeTable[240] - 1, codeTable[130], 86))
								.getDeclaredConstructor(InputStream.class,
								Class.forName(decodeString(codeTable[240] - 1, codeTable[15], codeTable[87] + 1))).newInstance(args);
					} catch (Throwable e) {
						throw e.getCause();
					}
				}
				
				// Passing null as the encoding lets the parser work it out from the stream.
				XmlPullParser xPullParser = xppFactory.newPullParser();
			    xPullParser.setInput(inputStream, null);
			    isRooted = parsePlist(xPullParser, context);		
			}
		
		} catch (Exception e) {
			// Caught exceptions are only logged, so isRooted keeps its starting value of true
			// unless parsePlist already returned.
			Log2.error("rootingCheck", "Not Found Plist File",e); 
		}

		//ifrooted = true, device is rooted
		if(isNotify && isRooted) {
			final Context fContext = context;

			AlertDialog.Builder builder = new AlertDialog.Builder(fContext);

			builder.setTitle(getStringResource(fContext, "mp_notification"));
			builder.setMessage(getStringResource(fContext, "mp_rooting_device_cannot_use"));
			builder.setCancelable(false);
			builder.setPositiveButton(getStringResource(fContext, "mp_exit"), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			builder.show();
		}
		
		return isRooted;
	}

	/**
	 * Reports the device as rooted if the config path list is missing, if any listed path exists,
	 * if one specific package is installed, or if running "su" ends with an exit code other than
	 * 255. A model named "sdk" returns false at once and shows no toast.
	 */
	public static boolean detectRoot(Context context) {
		if (Build.MODEL.equalsIgnoreCase("sdk"))
		{
			return false;
		}
		
		boolean isRooted = false;
		
		if (MorpheusConfig.sharedConfig == null)
		{		
			// A null shared config means the list was never parsed, and that counts as rooted.
			isRooted = true;
		} 
		else 
		{
			try{
				
				JSONArray jsonArr = MorpheusConfig.sharedConfig.getJSONArray("plist");
				int nArrCount = jsonArr.length();
				// Every listed path is checked; one existing file is enough, and the loop does not
				// stop early.
				for(int i=0 ; i <nArrCount ; i++)
				{
					String strPath = jsonArr.getString(i);
	
					File exeFile = new File(strPath);
					if(exeFile.exists())
					{
						isRooted = true;
					}
				}
				
				try {
				    // getPackageInfo throws when the package is not installed, so reaching the
				    // next line means it is present.
				    context.getPackageManager().getPackageInfo("com.flywithu.fakeroot", 0); 
				    Log.v("root check", "fake root find");
				    isRooted = true;
				} catch (Exception e) {
					Log.v("root check", "fake root not find");
				}
			}catch(Exception e) {
				Log.v("error realtime", e.toString());	
			}
			
			try {
	
				// A missing su binary makes exec throw IOException, which the outer catch swallows
				// and leaves the flag as it was.
				Process p = Runtime.getRuntime().exec("su");	
				DataOutputStream os = new DataOutputStream(p.getOutputStream());
				try {
				os.writeBytes("echo \"!@#$%@#$&(*(!@#$\" >/system/sd/validating.dat\n");
				os.writeBytes("exit\n");  
				os.flush();
				
				try {
					// Blocks the calling thread until the shell exits. An interrupt skips the
					// exit-code check, and finally still destroys the process.
					p.waitFor();
					if (p.exitValue() != 255) isRooted = true;
					
				} catch (InterruptedException e) {
				}
				} finally {
					p.destroy();
				}
				
			} catch (IOException e) {
			}
		}

		if(isRooted){
			 // Toast.show needs a thread with a Looper, so this method has to be called from one,
			 // usually the UI thread. The message's resource name comes from decodeString.
			 Toast.makeText(context, getStringResource(context, decodeString(112, codeTable[8], 329)), Toast.LENGTH_SHORT).show();
		}
		
		return isRooted;
	}

	/**
	 * The order matters: the activity gets its termination hook, then the whole activity stack is
	 * finished, and only then is the task moved back and the process killed.
	 */
	public static void restartApp(Activity activity) {
		// 사용 중인 애플리케이션 정리
		if(activity instanceof AbstractActivity)
			((AbstractActivity) activity).onApplicationWillTerminate();
		
		ActivityStack.getInstance().finishAll();

		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(activity.getPackageName());
		activity.moveTaskToBack(true);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Creates each level in turn with mkdir and ignores failures. Each segment is prefixed with
	 * the separator, so even "a/b" is treated as "/a/b". For "/sdcard/app" the steps are "/",
	 * "//sdcard" and "//sdcard/app", and java.io.File collapses the doubled separator.
	 */
	public static void makeDirs(String path) {
		String strParent = "";
		File dir		= null;
		
		String[] tag = path.split("/");
		for (int i = 0; i < tag.length; ++i) {
			strParent = strParent + File.separator + tag[i];
			dir = new File(strParent);
			if (!dir.exists()) dir.mkdir();
		}
	}

	public static void saveVideoThumbnail(Context context, String path) {
		// A null bitmap, returned when no thumbnail can be made, ends the method without writing
		// anything.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		if (bitmap == null) return;
		
		// Only a trailing ".mp4" is replaced. Any other name gets ".jpg" appended, so "clip.mov"
		// becomes "clip.mov.jpg".
		path = path.replaceAll("\\.mp4$", "") + ".jpg";
		
		File file = new File(path);
		FileOutputStream fOutputStream = null;
		
		try {
			fOutputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", e.getMessage());
			return;
		}
		
		// JPEG at quality 85, written over any existing file of that name.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOutputStream);

		try {
			fOutputStream.flush();
			fOutputStream.close();
		} catch (IOException e) {
			Log.e("IOException", e.getMessage());
		}

	}

	/**
	 * 타이틀 : 애니메이션 재생 설명 : 애니메이션 타입에 따라 전환되는 애니메이션 재생
	 * 
	 */
	public static void overrideTransition(String animationType, Activity activity) {

		// Resolves the in/out animation resources by name at runtime.
		if(activity == null)
			return;
		
		Resources res = activity.getResources();
		String pkg = activity.getPackageName();
		String tagIn = "";
		String tagOut = "";

		switch (parseAnimationType(animationType)) {
		case 0:
			tagIn = "none_in";
			tagOut = "none_out";
			break;
		case 1:
		case 2:
			tagIn = "slide_left_in";
			tagOut = "slide_left_out";
			break;
		case 3:
			tagIn = "slide_right_in";
			tagOut = "slide_right_out";
			break;
		case 4:
			tagIn = "slide_top_in";
			tagOut = "slide_top_out";
			break;
		case 5:
			tagIn = "slide_bottom_in";
			// The exit animation's resource name for this case comes from decodeString.
			tagOut = decodeString(key & 0x17b, codeTable[8], 0x011c);
			break;
		case 6:
			tagIn = "zoom_in";
			tagOut = "zoom_enter";
			break;
		case 7:
			tagIn = "zoom_out";
			tagOut = "zoom_exit";
			break;
		case 8:
			tagIn = "fade_in";
			tagOut = "fade_out";
			break;
		case 9:
			tagIn = "slide_top_in";
			tagOut = "hold";
			break;
		case 10:
			tagIn = "slide_bottom_in";
			tagOut = "hold";
			break;
		case 11:
			tagIn = "slide_left_in";
			tagOut = "hold";
			break;
		case 12:
			tagIn = "slide_right_in";
			tagOut = "hold";
			break;
		default:
			tagIn = "slide_left_in";
			tagOut = "slide_left_out";
			break;
		}

		// getIdentifier returns 0 for a missing name, and overridePendingTransition treats 0 as no
		// animation for that side.
		int valIn = res.getIdentifier(tagIn, "anim", pkg);
		int valOut = res.getIdentifier(tagOut, "anim", pkg);

		activity.overridePendingTransition(valIn, valOut);
	}

	/**
	 * Finishes the given activity unless it is the top of the stack, and reports which page was
	 * removed. The default result is FAIL, carrying the caller's url and index when they were
	 * given, and a negative index is left out. NOT_FOUND means the stack has no path for the
	 * activity.
	 */
	public static JSONObject removePage(Activity activity, int nHistoryLevel, String url) {
		
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("status", 		"FAIL");
			
			if(url != null && url.length() > 0)
				jsonObject.put("removedPage", 	url);
			
			if(nHistoryLevel >= 0)
				jsonObject.put("removedIndex", 	nHistoryLevel);
			
			String path = ActivityStack.getInstance().getPathOf(activity);
			Activity topActivity = ActivityStack.getInstance().getTopActivity();
			
			// The top activity is never removed; the status stays FAIL.
			if(topActivity != null && activity != null && topActivity.equals(activity))
				jsonObject.put("status", "FAIL");
			else {
				if(path.length() > 0) {
				
	 				int nindex = ActivityStack.getInstance().indexOfActivity(activity);
					
					if(path.contains(".html")) {
						// replaceAll treats both base URLs as regular expressions when stripping
						// them from the path.
						url = path.replaceAll(MorpheusConfig.getInstance().htmlAssetUrl, "").replaceAll(MorpheusConfig.getInstance().htmlUrl, "");
						jsonObject.put("removedPage", url);
						jsonObject.put("removedIndex", nindex);
						jsonObject.put("status", "SUCCESS");
					} else {
						// A non-HTML path is a dotted class name, and the last segment is
						// reported: "app.view.MainActivity" gives "MainActivity".
						String tmp[] = path.split("\\.");
						jsonObject.put("removedPage", tmp[tmp.length - 1]);
						jsonObject.put("removedIndex", nindex);
						jsonObject.put("status", "SUCCESS");
					}
					
					// When the stack refuses to finish the activity, the SUCCESS details are
					// discarded and only {"status":"FAIL"} is returned.
					if(!ActivityStack.getInstance().finishActivity(activity)) {
						jsonObject = new JSONObject();
						jsonObject.put("status", "FAIL");
					}
					
				} else 
					jsonObject.put("status", "NOT_FOUND");
			}
		} catch (JSONException e) {
			Log2.logException(e); 
			try{
				jsonObject = new JSONObject();
				jsonObject.put("status", "FAIL");
			} catch(JSONException ex) {
			}
		}  
		
		return jsonObject;
			
	}
	
	/**
	 * Reports the activity's page name and stack index with status SELECTED, or NOT_FOUND when the
	 * stack has no path for it.
	 */
	public static JSONObject getCurrentPage(Activity activity) { 
		
		String path = ActivityStack.getInstance().getPathOf(activity);
		int nIndex = ActivityStack.getInstance().indexOfActivity(activity);
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("status", "FAIL");
			
			if(path.length() == 0)
				jsonObject.put("status", "NOT_FOUND");
			else {
				
				if(path.contains(".html")) {
					String url = path.replaceAll(MorpheusConfig.getInstance().htmlAssetUrl, "").replaceAll(MorpheusConfig.getInstance().htmlUrl, "");
				
					MPWebView webView = null;
					JSONObject object = new JSONObject();
					

					int childCount = 0;
					ViewFlipper flipper = null;
					if(activity instanceof MainActivity) {
						MainActivity main = (MainActivity)activity;
						flipper = main.getViewFlipper();
						// Child 0 is excluded from the tab count, so tab pages are reported only
						// when the flipper has at least three children.
						childCount = flipper.getChildCount()-1;
					}
					
					if(flipper != null && childCount > 1) {
				
						JSONArray array = new JSONArray();
						// Starts at 1 so child 0 is never listed. Every other child is assumed to
						// be an MPWebView, and the cast throws if it is not.
						for(int i=1; i<flipper.getChildCount(); i++) {
							
							webView = (MPWebView)flipper.getChildAt(i);
							String name = webView.getName().replaceAll(MorpheusConfig.getInstance().htmlAssetUrl, "").replaceAll(MorpheusConfig.getInstance().htmlUrl, "");
							
							if( MorpheusConfig.getInstance().hasAssetResources) {
								array.put("/"+name);
							} else {
								array.put(name);
							}
						}
						
						jsonObject.put("selectedTabPage", array);
					}
					
					jsonObject.put("status", "SELECTED");
					
					// With asset resources, names get a leading "/", matching how getAllPages
					// reports them.
					if( MorpheusConfig.getInstance().hasAssetResources) {
						jsonObject.put("selectedPage", "/"+url);
					} else {
						jsonObject.put("selectedPage", url);
					}
					jsonObject.put("selectedIndex", nIndex);
						
				} else {
					String tmp[] = path.split("\\.");
					jsonObject.put("status", "SELECTED");
					jsonObject.put("selectedPage", tmp[tmp.length - 1]);
					jsonObject.put("selectedIndex", nIndex);
				}
			} 
		} catch (JSONException e) {
			Log2.logException(e); 
		}
		return jsonObject;
	}
	
	/**
	 * Walks the stack from index 0 upward. "pages" is a flat list of names, while "totalPages"
	 * holds one object per entry with "page" and, for HTML pages with tabs, "tabPage". The status
	 * is ALL on success; a JSON failure leaves FAIL.
	 */
	public static JSONObject getAllPages() {
		
		int nSize = ActivityStack.getInstance().size();
		
		JSONObject jsonObject 	= new JSONObject();
		JSONArray jsonPages 	= new JSONArray(); 
		JSONArray jsonTotalPages 	= new JSONArray(); 
		
		try {
			jsonObject.put("status", "FAIL");
			
			for(int i=0; i<nSize; i++) {
				String path 		= ActivityStack.getInstance().getPathAt(i);
				Activity activity  	= ActivityStack.getInstance().getActivityById(i);
				
				if(path.contains(".html")) {
					String url = path.replaceAll(MorpheusConfig.getInstance().htmlAssetUrl, "").replaceAll(MorpheusConfig.getInstance().htmlUrl, "");

					
					if( MorpheusConfig.getInstance().hasAssetResources) {
						jsonPages.put("/"+url);
					} else {
						jsonPages.put(url);
					}
					
					JSONObject object = new JSONObject();
					
					int childCount = 0;
					ViewFlipper flipper = null;
					if(activity instanceof MainActivity) {
						MainActivity main = (MainActivity)activity;
						flipper = main.getViewFlipper();
						childCount = flipper.getChildCount()-1;
					}
					
					// Same rule as getCurrentPage: tabs appear only when the flipper has more than
					// two children.
					if(flipper != null && childCount > 1) {
				
						JSONArray array = new JSONArray();
						for(int j=1; j<flipper.getChildCount(); j++) {
							
							MPWebView webView = (MPWebView)flipper.getChildAt(j);
							String name = webView.getName().replaceAll(MorpheusConfig.getInstance().htmlAssetUrl, "").replaceAll(MorpheusConfig.getInstance().htmlUrl, "");
							
							if( MorpheusConfig.getInstance().hasAssetResources) {
								array.put("/"+name);
							} else {
								array.put(name);
							}
						}
						object.put("tabPage", array);
					}

					if( MorpheusConfig.getInstance().hasAssetResources) {
						object.put("page", "/"+url);
					} else {
						object.put("page", url);
					}
					jsonTotalPages.put(object);
					
				} else {
					String tmp[] 		= path.split("\\.");
					jsonPages.put(tmp[tmp.length - 1]);
					JSONObject object = new JSONObject();
					object.put("page", tmp[tmp.length - 1]);
					jsonTotalPages.put(object);
				}
			}
			
			jsonObject.put("status", "ALL");
			jsonObject.put("pages", jsonPages);
			jsonObject.put("totalPages", jsonTotalPages);
		} catch (JSONException e) {
			Log2.logException(e); 
		}
		return jsonObject;
		
	}
	
	public static boolean isLocalPage(String value) {
		
		if(value.indexOf("http://") >= 0)
			return false;
		else if(value.indexOf("https://") >= 0)
			return false;
		
		return true;
	}
	
	/**
	 * The delay is stored under "ani_offset" and the duration under "ani_duration";
	 * applyStoredAnimation reads the same keys.
	 */
	public static void saveAnimationSettings(int duration, int delay, String type, Context context) {
		
		NetworkState.saveUserConfig("ani_offset", String.valueOf(delay), context);
		NetworkState.saveUserConfig("ani_duration", String.valueOf(duration), context);
		NetworkState.saveUserConfig("ani_type", type, context);

	}
	
	public static void applyStoredAnimation(final MainActivity activity, ViewFlipper flipper, final int nViewCount, final MPWebView webView, final int nState) {
		
		String sOffset = NetworkState.loadUserConfig("ani_offset", activity.getApplicationContext());
		String sDuration = NetworkState.loadUserConfig("ani_duration", activity.getApplicationContext());
		String sType = NetworkState.loadUserConfig("ani_type", activity.getApplicationContext());
		
		// Missing settings default to no start offset and a 200 ms duration.
		if(sOffset.equals("")) sOffset = "0";
		if(sDuration.equals("")) sDuration = "200";
		
		int nAniType;
		// With no stored type, nViewCount is used directly as the animation code.
		if(sType.equals("")) 
			nAniType = nViewCount;
		else
			nAniType = NetworkState.parseAnimationType(sType);
		
		// The local named nDuration holds the stored offset and nDelay the stored duration. They
		// are passed in that order to applyPageAnimation's start offset and duration parameters,
		// so "50" and "300" give a 50 ms offset and a 300 ms animation.
		int nDuration = Integer.parseInt(sOffset.trim());
		int nDelay = Integer.parseInt(sDuration.trim());
		
		NetworkState.applyPageAnimation(activity, flipper, nAniType, webView, nState, nDuration, nDelay);
		
	}
	
	/**
	 * Plays the transition on the flipper, and when the entering animation starts it runs the
	 * page's script. nType must be 0–12, since any other value leaves both resource names empty.
	 */
	public static void applyPageAnimation(final MainActivity activity, ViewFlipper flipper, int nType, final MPWebView webView, final int nState, int nFromDelay, int nToDelay) {
		
		Context context 				= activity.getApplicationContext();
		Resources res 				= context.getResources();	
		String pkg 						= context.getPackageName();
		Animation animIn 				= null;
		Animation animOut 			= null;
		String tagIn 					= "";
		String tagOut 					= "";
		
		Animation.AnimationListener aniListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						
						StringBuffer sb = new StringBuffer();
				    	// State 0 applies the page's orientation and calls onInitPage. State 1
				    	// calls onRestorePage. State 2 first removes the last flipper child and
				    	// then restores. Any other state loads an empty script.
				    	if(nState == 0) {
		 				
				    		String orientType = (String) activity.getParameters().getParam("ORIENT_TYPE");
							NetworkState.setOrientation(activity, orientType);
							activity.getViewFlipper().bringToFront();
							
							sb.append("javascript: onInitPage();");
							
						} else if (nState == 1) {
							sb.append("javascript: onRestorePage();");
						} else if(nState == 2 ) {
							
							ViewFlipper flipper = activity.getViewFlipper();
							flipper.removeViewAt(flipper.getChildCount() - 1);
							flipper.bringToFront();
							
							sb.append("javascript: onRestorePage();");
							Log2.info("tabanimation", "tab_back_page");
						}

						// Whatever view the flipper shows at that moment becomes the activity's
						// WebView before the script is loaded into it.
						MPWebView loadWebView = (MPWebView)activity.getViewFlipper().getCurrentView();
						activity.setWebView(loadWebView);
				    	loadWebView.loadUrl(sb.toString());
						
				    	ActivityStack.getInstance().logStack();
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {}

			@Override
			public void onAnimationEnd(Animation arg0) {}
		};
		
		switch (nType) {
			case 0:
				tagIn 			= "none_in";
				tagOut 		= "none_out";
				break;
			case 1:
			case 2:
				tagIn 			= "slide_left_in";
				tagOut 		= "slide_left_out";
				break;
			case 3:
				tagIn 			= "slide_right_in";
				tagOut 		= "slide_right_out";
				break;
			case 4:
				tagIn 			= "slide_top_in";
				tagOut 		= "slide_top_out";
				break;
			case 5:
				tagIn 			= "slide_bottom_in";
				// As in overrideTransition, this exit resource name comes from decodeString.
				tagOut 		= decodeString(key & 0x17b, codeTable[8], 0x011c);
				break;
			case 6:
				tagIn 			= "zoom_in";
				tagOut 		= "zoom_enter";
				break;
			case 7:
				tagIn 			= "zoom_out";
				tagOut 		= "zoom_exit";
				break;
			case 8:
				tagIn 			= "fade_in";
				tagOut 		= "fade_out";
				break;
			case 9:
				tagIn 			= "slide_top_in";
				tagOut 		= "hold";
				break;
			case 10:
				tagIn 			= "slide_bottom_in";
				tagOut 		= "hold";
				break;
			case 11:
				tagIn 			= "slide_left_in";
				tagOut 		= "hold";
				break;
			case 12:
				tagIn 			= "slide_right_in";
				tagOut 		= "hold";
				break;
		}
		
		final int valIn			= res.getIdentifier(tagIn, "anim", pkg);
		final int valOut 			= res.getIdentifier(tagOut, "anim", pkg);
			
		animIn 		= AnimationUtils.loadAnimation(context, valIn);
		animOut 	= AnimationUtils.loadAnimation(context, valOut);
		
		if(animIn != null) {
			
			animIn.setAnimationListener(aniListener);
			// The start offset delays the animation and the duration sets its length; the outgoing
			// animation gets the same timing.
			animIn.setStartOffset(nFromDelay);
			animIn.setDuration(nToDelay);
			
			animOut.setStartOffset(nFromDelay);
			animOut.setDuration(nToDelay);
			
		}
		
		// Type 0 only plays the entering animation on the flipper itself and does not set the
		// flipper's in/out animations.
		if(nType == 0) {
			
			animIn.setStartOffset(nFromDelay);
			animIn.setDuration(nToDelay);
			flipper.startAnimation(animIn);
			
		} else {
			
			flipper.setInAnimation(animIn);
			flipper.setOutAnimation(animOut);
			// startAnimation on the flipper is what fires the listener's onAnimationStart, which
			// then runs the page script.
			flipper.startAnimation(animIn);
		}
		
	}
	
	/**
	 * Turns parseOrientation's code into a requested screen orientation; 0 and any other value
	 * release the lock.
	 */
	public static void setOrientation(Activity activity, String value) {

		switch (parseOrientation(value)) {
		case 1:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			
			// API 10 and later allow either landscape direction by sensor; older versions get
			// fixed landscape.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			else
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 3:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		default:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		}
	}
	
	public static int getResourceId(Context context, String type, String name) {
		// Returns 0 when no resource of that type and name exists.
		int result = context.getResources().getIdentifier(name, type, context.getPackageName());
		return result;
	}

	public static String getStringResource(Context context, String stringName) {
		return getStringResourceOrDefault(context, stringName, null);
	}
	
	public static String getStringResourceOrDefault(Context context, String stringName, String defaultValue) {
		
		// A null context or a missing resource both give the default, or "" when no default was
		// passed, so callers never get null.
		if(context == null)
			return defaultValue != null ? defaultValue : "";

		int resId = context.getResources().getIdentifier(stringName, "string", context.getPackageName());
		
		if(resId == 0)
			return defaultValue != null ? defaultValue : "";
		else 
			return context.getString(resId);
	}
	
	public static void requestAppUpdate(AbstractActivity context, String url, String message, PickerCallback callback)
	{
		// A new bridge is built on every call and replaces the previous one that sendDataToWeb
		// would use.
		bridge = new NativeBridge(context, null);
		bridge.wnRequestAppUpdating(url, message, callback);
	}
	
	public static void sendDataToWeb(String callbackId, String type, String json, ResponseCallback options)
	{
		// Goes through the bridge created by the latest requestAppUpdate.
		bridge.wnResponseDataToWeb(callbackId, type, json, options);
	}
	
	// codeTable 로부터 문자열을 복원
	private static String decodeString(int nXOR, int size, int shiftNum){
 		// Rebuilds a string from the table. The first byte is 221 - nXOR and the length is 41 -
 		// size. Each later byte adds table[shiftNum + 5 + k] - 5 to the byte before it. Example:
 		// size 40 gives a one-byte string, 221 - nXOR, with no table read. Reads go up to index
 		// shiftNum + 3 + length, which must stay inside the table.
 		int i = 0;
 		int value = 221 - nXOR;
 		int length = 41 - size;
 		int shiftStart = shiftNum + 4;
 		short[] table = codeTable;
 		byte[] strBytes = new byte[length];
 		int last = length - 1;
 		if (table == null) value = value + shiftStart - 5;
 		while (true) {
 			strBytes[i] = (byte) value;
 			if (i++ == last) {
 				// The hibyte constructor places each byte in the low 8 bits of a char with a zero
 				// high byte, so every value maps to a char from 0 to 255.
 				return new String(strBytes, 0);
 			}
 			shiftStart++;
 			value = value + table[shiftStart] - 5;
 		}
 	}


	/** Keeps a security module's blocking message (CODE_SSL_MSG, CODE_DEVICE_MSG) where the page reads its settings; the launcher clears both at start. */
	public static void sendBlockingMessage(String key, String msg, MainActivity activity) {
		// Writes the same message under the same key into both preference files.
		savePoperaConfig(key, msg, activity);
		saveUserConfig(key, msg, activity);
	}

	/** Shows the blocking message; the screen closes when it is confirmed. */
	public static void showBlockingMessage(String key, String msg, final MainActivity activity) {
		// The dialog cannot be cancelled, and its OK button finishes the activity; the key
		// argument is not used.
		new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

}
