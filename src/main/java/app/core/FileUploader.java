/*
 * Uploads files and form fields to a URL as one multipart POST on a background thread. Progress
 * goes either to a dialog or to the callback, and the outcome goes either to the callback or to a
 * toast. The constructor sets up that feedback on the calling thread and then starts the worker.
 * The worker builds headers from httpHeaders, text parts from formFields and file parts from the
 * "files" array in filesJson, then sends the request and reads the reply. cleanup is shared by the
 * dialog's cancel listener, the failure path and the normal end of the worker; it dismisses the
 * dialog and shuts the client down.
 */
package app.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONArray;
import org.json.JSONObject;

public class FileUploader {

	/**
	 * The only text passed to onFailure when the worker throws; a completed request that does not
	 * count as a success passes an empty string instead.
	 */
	private final String errorKey = "FILE_UPLOAD_ERROR";
	private UploadCallback callback = null;
	private String url;
	private String formFields;
	private String filesJson;
	/**
	 * The dialog is built only when showDialog is true and reportToCallback is false; when
	 * reportToCallback is true, progress goes to callback.onProgress and no dialog appears.
	 */
	private final boolean showDialog;
	private final boolean reportToCallback;
	final Activity activity;
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that runs the
	 * constructor; the worker posts its toasts through it.
	 */
	Handler handler = new Handler();
	ProgressDialog progressDialog = null;
	
	/**
	 * Receives the number of bytes sent so far; the listener built in the worker turns that into a
	 * percentage.
	 */
	public static interface ProgressListener {
		void onBytesSent(long progress);
	}
	
	public static abstract class UploadCallback {
		public abstract void onSuccess(String message);
		public abstract void onFailure(String error);
		/**
		 * A no-op by default, so only callers that ask for progress need to override it.
		 */
		public void onProgress(int total, int received, int remain, int percentage) {}
	}
	
	final String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Written by the worker and cleared by cleanup, which can also run on the UI thread from the
	 * cancel listener; cleanup is synchronized for that reason.
	 */
	private HttpClient httpClient = null;
	
	public FileUploader(String url, String httpHeaders, String formFields, String filesJson, boolean showDialog, boolean showProgressCallback, UploadCallback callback, Activity activity, String charsetName) {
		
		this.url = url;
		this.formFields = formFields;
		this.filesJson = filesJson;
		this.callback = callback;
		this.showDialog = showDialog;
		this.reportToCallback = showProgressCallback;
		this.activity = activity;
		
		// When showDialog is false, a toast announces the start instead of a dialog.
		if ( this.showDialog ) {
			if ( reportToCallback == false ) {
				progressDialog = new ProgressDialog(activity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setTitle(NetworkState.getStringResource(activity, "mp_file_send"));
				progressDialog.setMessage(NetworkState.getStringResource(activity, "mp_file_sending"));
				progressDialog.show();
				// Cancelling runs cleanup, which shuts down the client's connection manager
				// beneath the request that the worker may still be running.
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override public void onCancel(DialogInterface dialog) {
						cleanup();
					}
				});
			}
		}
		else 
			Toast.makeText(MorpheusConfig.getInstance().getContext(), NetworkState.getStringResource(activity, "mp_start_file_upload"), Toast.LENGTH_LONG).show();
		
		// Everything from here to the end of run happens off the constructing thread, so callback
		// methods called directly in it run on this worker.
		new Thread() {
            public void run() {
				StringBuilder sb = null;
				String responseString = "";
				boolean success = false;

				try {
					httpClient = new DefaultHttpClient();
					httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
					HttpPost request = new HttpPost(FileUploader.this.url);
					long totalFileSize = 0;
					
					// Init HTTP Headers
					MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					// Header names and values are parsed from httpHeaders by UrlParams; setHeader
					// replaces any earlier value with the same name.
					if ( httpHeaders != null && httpHeaders.equals("") == false ) {
						UrlParams headerParams = new UrlParams(httpHeaders);
						
						Set<String> headerNames = (Set<String>) headerParams.paramNames();
						for ( String headerName: headerNames ) {
							String headerValue = (String) headerParams.getParam(headerName);
							// The one-argument URLDecoder.decode uses the platform default
							// encoding, not charsetName.
							headerValue = URLDecoder.decode(headerValue);
							Log2.info("HttpHeaders", "HEADERS:["+ headerName + "]=[" + headerValue +"]");
							request.setHeader(headerName, headerValue);
						}
					}
					
					// Init Form Data
					Charset charset = Charset.forName(charsetName);
					// Each form field becomes a text part encoded with charsetName; an unknown
					// charset name makes Charset.forName throw, which lands in the failure path.
					UrlParams formFieldParams = new UrlParams(formFields);
					for ( String formKey: (Set<String>) formFieldParams.paramNames() ) {
						String value = (String) formFieldParams.getParam(formKey);
						reqEntity.addPart(formKey, new StringBody(value, charset));
					}
					
					// Init Files Data
					JSONObject jsonTmp = new JSONObject(filesJson);
					// filesJson must be an object whose "files" array holds objects with "name"
					// (the part name) and "localpath"; a missing key throws JSONException and the
					// upload fails.
					JSONArray filesJSONArr = jsonTmp.getJSONArray("files");
		
					for (int i = 0 ; i < filesJSONArr.length(); ++i) {
						JSONObject file = filesJSONArr.getJSONObject(i);
						String name = file.getString("name");
						String localpath = file.getString("localpath");
						Log2.info("sFile", "localpath:"+localpath);
						File sFile = new File(localpath.replace("file://", ""));
						Log2.info("sFile", "sFile:"+sFile.getName());
						
						// Only file lengths are summed, not form fields or multipart boundaries; a
						// missing file adds 0.
						totalFileSize += sFile.length();
						Log2.info("sFile", "totalFileSize:"+totalFileSize);
						
						// The extension is the text after the last dot, lowercased, so "Photo.JPG"
						// looks up "jpg"; with no dot, lastIndexOf gives -1 and the whole name is
						// looked up. An unknown extension yields a null type.
						String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(sFile.getName().substring(sFile.getName().lastIndexOf(".")+1, sFile.getName().length()).toLowerCase());
						Log2.info("sFile", "mimeType:"+type);
						
						FileBody fileBody = new FileBody(sFile, type);
						reqEntity.addPart(name, fileBody);
					}
					
					final long total = totalFileSize;
					
					ProgressListener pl = new ProgressListener() {
						@Override
						public void onBytesSent(final long sended) {
							
							// For total 2,000,000 and sended 500,000, per is 25.0; because the
							// body also carries form fields and boundaries, sended can pass total
							// and per can exceed 100.
							final float per = (((float) sended / total) * 100);
							final float tmpPer = per;
							Log2.info("HttpBianryTransManager", ">> transferred total[" + total + "], sended[" + sended + "], per["+(int)per+"]");
							
							if(reportToCallback) {
								// Values are truncated to int and passed as they are, even above
								// 100 percent; the dialog branch below drops values over 100.
								callback.onProgress((int) total, (int) sended, (int) (total-sended), (int) per);
							}
							else if( tmpPer <= 100 && progressDialog != null )
								progressDialog.setProgress((int) tmpPer);
						}
					};
					
					// The listener reaches the request only through this ProgressHttpEntity
					// wrapped around reqEntity.
					request.setEntity(new ProgressHttpEntity(reqEntity, pl));
					Log2.info("HttpBianryTransManager", "executing request " + request.getRequestLine());
					
					// Blocks the worker until the server answers or the connection is shut down by
					// cleanup.
					HttpResponse response = httpClient.execute(request);
					int statusCode = response.getStatusLine().getStatusCode();
					// The body is read as UTF-8 whatever charsetName is, with lines joined without
					// breaks. Success means a 2xx status and a non-empty trimmed body.
					BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
		
					sb = new StringBuilder();
					String line = null;
					if (reader != null) {
						while((line =  reader.readLine()) != null) {
							sb.append(line);
						}
		
						Log2.info("HttpBianryTransManager", "Response [" + sb.toString().trim() + "]");
						responseString = sb.toString().trim();
		
						reader.close();
		
						if ( responseString.equals("") == false && statusCode >= 200 && statusCode < 300 )
							success = true;
					}
				}
				catch(Exception e) {
					Log2.logException(e);
					// On an exception, onFailure is called on the worker thread whatever
					// showDialog is, and the return below skips the toast branch.
					if ( callback != null )
						callback.onFailure(errorKey);

					cleanup();
					
					return;
				}

				cleanup();
				
				// With no callback, the outcome is not shown at all, not even as a toast.
				if ( callback != null ) {
					
					final boolean reportedSuccess = success;
					
					// With showDialog true the callback hears the outcome directly on the worker;
					// otherwise only a toast is posted to the handler's thread and onSuccess and
					// onFailure are not called.
					if (showDialog)
					{
						if (reportedSuccess)
							callback.onSuccess(responseString);
						else
							callback.onFailure("");
					}
					else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if ( reportedSuccess )
									Toast.makeText(MorpheusConfig.getInstance().getContext(), NetworkState.getStringResource(activity, "mp_success_file_upload"), Toast.LENGTH_LONG).show();
								else
									Toast.makeText(MorpheusConfig.getInstance().getContext(), NetworkState.getStringResource(activity, "mp_fail_file_upload"), Toast.LENGTH_LONG).show();								
							}
						});
					}
				}
            }
        }.start();
	}

	/**
	 * Synchronized because the UI thread (cancel) and the worker can both call it; a second call
	 * finds httpClient already null and skips the shutdown.
	 */
	private synchronized void cleanup() {
		if(showDialog )
			dismissDialog();

		if ( httpClient != null ) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
	}

	/**
	 * Reached from the worker through cleanup as well as from outside; if dismiss throws, the
	 * error is only logged and progressDialog stays set.
	 */
	public void dismissDialog() {
		if(progressDialog!=null) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
				
			} catch(Exception e) {
				Log2.logException(e);
			}
		}
	}
	
}
