package app.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Service class to transfer files over FTP: uploads local files to the server,
 * downloads server files to the device or reads a server directory listing.
 *
 */

public class FtpTransfer{
	/**
     * Upload error code.
     */
    private final String uploadErrorKey = "FTP_FILE_UPLOAD_ERROR";
    
    /**
     * Download error code.
     */
    private final String downloadErrorKey = "FTP_FILE_DOWNLOAD_ERROR";
    
    /**
     * Dir-Info error code.
     */
    private final String dirInfoErrorKey = "FTP_FILE_DIRINFO_ERROR";

    private TransferCallback callback = null;
    // Set when the dialog is cancelled, which reports the failure itself.
    private volatile boolean cancelled = false;
    Handler handler = new Handler();
    ProgressDialog progressDialog = null;	
	FtpTransManager ftpClient = null;
	private final boolean blocking;
	final Activity activity;

	// System action name : Network connectivity has changed.
    final String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
	
	// Connection configuration JSON (host, username, password, port)
	private String configJson;
	
	// Json data which contains the information about the files to be transferred and their location (remote/local)
	private String transferJson;
	
	// Json data which contains the list of files
	private JSONArray fileList = new JSONArray();
	
	// Holds the type of transfer : 0 = UPLOAD, 1 = DOWNLOAD, 2 = DIR-INFO
	private int transferType;
	
	/**
	 * Constructor
	 * 
	 * @param configJson The file transfer configuration string.
	 * @param transferJson Json data which contains the information about the files to be transferred and their location (remote/local)
	 * @param blocking Whether to show a cancelable progress dialog and report every result to the callback
	 * @param callback Use the callback method to determine the status of the function
	 * @param activity Application's activity
	 * @param transferType Type of the transfer like upload/download/dir-info
	 */
	public FtpTransfer( String configJson, String transferJson, boolean blocking,
			TransferCallback callback, Activity activity, int transferType) {
		this.configJson = configJson;
		this.transferJson = transferJson;
        this.callback = callback;
		this.blocking = blocking;
		this.activity = activity;
		this.transferType = transferType;
        // All FTP work runs on this thread. The dialog and toasts are posted through handler,
        // which binds to the constructing thread, so that thread needs a Looper.
        Thread t = new Thread() {
            @Override
            public void run() {
                boolean success = false;
                // error starts as the key of transferType, so a bad config, a bad port or a failed login
                // reports the code of the requested transfer.
                String error = transferType == 2 ? dirInfoErrorKey : (transferType == 1 ? downloadErrorKey : uploadErrorKey);
	    		try {	    			
	    			JSONObject job = new JSONObject(configJson);	
	    			String host = job.getString("host");
	    			String username = job.getString("username");
	    			String password = job.getString("password");	    			
	    			// The port is stored as a string; a non-numeric value throws here and ends as
	    			// a failure in the catch below.
	    			int port = Integer.parseInt(job.getString("port").trim());
	    			
	    			handler.post(new Runnable() {
	    				@Override
	                    public void run() {
	    					if (blocking) {
		    					showProgressDialog();
	    					} else {
			    				if (transferType == 2) {
			        				Toast.makeText(MorpheusConfig.getInstance().getContext(), NetworkState.getStringResource(activity, "mp_ftp_read_list"), Toast.LENGTH_LONG).show();
			        			} else if (transferType == 1) {
			        				Toast.makeText(MorpheusConfig.getInstance().getContext(), NetworkState.getStringResource(activity, "mp_start_file_download"), Toast.LENGTH_LONG).show();
			        			} else {
			        				Toast.makeText(MorpheusConfig.getInstance().getContext(), NetworkState.getStringResource(activity, "mp_start_file_upload"), Toast.LENGTH_LONG).show();			        				
			    				}
	    					}
	    				}
	    			});

	    			// Create and initialize the ftp client
	    			ftpClient = new FtpTransManager();	    			
	    			TransferOptions options = new TransferOptions();
	    			options.showProgress = true;
	    			boolean loginStatus = ftpClient.connect(host, username, password, port, options);
					// If login fails, no branch runs and success stays false.
					if (loginStatus) {						
						if (transferType == 0) {
							error = uploadErrorKey;
			    			JSONObject trans = new JSONObject(transferJson);
			    			JSONArray transJsonArr = trans.getJSONArray("files");
			    			for (int i=0; i<transJsonArr.length(); i++ ) {
			    				JSONObject localObj = transJsonArr.getJSONObject(i);	
			    				String localpath = localObj.getString("localpath");	    				
			    				String targetpath = localObj.getString("targetdir");			    				
			    				String targetname = localObj.getString("targetname");
			    				// releaseResources nulls ftpClient when the dialog is cancelled,
			    				// which ends the loop at the next file.
			    				if (ftpClient == null) {
			    					break;
			    				}
			    				// A lost connection ends the loop with success false.
			    				// An empty "files" array leaves success false.
			    				if (ftpClient.isConnected()) {
				       				success = ftpClient.upload(localpath, targetname, targetpath);
									if (!success) {
										break;
									}
				    			} else {
				    				success = false;
				    				break;
				    			}
			    			}
						} else if (transferType == 1) {
							error = downloadErrorKey;
			    			JSONObject trans = new JSONObject(transferJson);
			    			String localpath = trans.getString("localpath");
			    			String destPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			    			String localPathTemp = "Android/data/test/" + localpath;		
			    			// Canonical paths resolve ".." and links, so a localpath that leaves
			    			// Android/data/test is rejected before any directory is created.
			    			if (!isWithinDirectory(new File(destPath, "Android/data/test"), new File(destPath, localPathTemp))) {
			    				throw new IllegalArgumentException("Local path outside of download directory: " + localpath);
			    			}
			    			// Directories are created one segment at a time because mkdir makes
			    			// only the last level; its result is not checked.
			    			String dirPaths[] = localPathTemp.split("/");	
			    			for (int i = 0; i < dirPaths.length; i++) {			    				
			    				destPath  += File.separator + dirPaths[i];
			    				File file = new File(destPath);    								    			
				    			if (!file.exists()) {
			    					file.mkdir();
				    			}
			    			}
			    			localpath = destPath + File.separator;
			    			JSONArray transJsonArr = trans.getJSONArray("serverfiles");
			    			for (int i = 0; i < transJsonArr.length(); i++) {
			    				String serverpath = transJsonArr.getString(i);
			    				int index = serverpath.lastIndexOf("/");
			    				// Only the name after the last '/' is kept. With no '/',
			    				// lastIndexOf gives -1 and the whole path is used.
			    				String targetpath = serverpath.substring(index + 1);
			    				if (ftpClient == null) {
			    					break;
			    				}
			    				if (ftpClient.isConnected()) {
									success = ftpClient.download(serverpath, localpath + targetpath);
									if (!success) {
										// A failed download is retried once after logout; a second
										// failure stops the loop with success false.
										ftpClient.logout();
										success = ftpClient.download(serverpath, localpath + targetpath);
										if (!success) {
											break;
										}
									}
			    				}
			    			}
						} else if (transferType == 2) {
							error = dirInfoErrorKey;
			    			JSONObject trans = new JSONObject(transferJson);
			    			String serverpath = trans.getString("serverpath");
			    			if (ftpClient.isConnected()) {
				    			success = ftpClient.listDirectory(serverpath, fileList);
				    			// An empty listing triggers one retry after logout, so a directory
				    			// that is really empty is read twice.
				    			if (fileList.length()==0) {
				    				ftpClient.logout();
					    			success = ftpClient.listDirectory(serverpath, fileList);
				    			}
			    			}
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MorpheusConfig.getInstance().getContext(), NetworkState.getStringResource(activity, "mp_transfer_type_incorrect"), Toast.LENGTH_LONG).show();
								}
							});
						}						
					}						
	    		} catch (Exception e) {
	    			success = false;
	                Log2.logException(e);
	    		} finally {
	    			// Runs on success, failure and exceptions alike, so the connection is released
	    			// before any result is reported.
	    			FtpTransManager client = ftpClient;
	    			if (client != null) {
	    				client.disconnect();
	    				ftpClient = null;
	    			}
	    		}
	    		if (blocking) {
	    			handler.post(new Runnable() {
	    				@Override
	                    public void run() {
	    					dismissProgressDialog();
	    				}
	    			});
	    		}

				if (callback != null && !cancelled) {
					final String showError = error;
					final boolean showStatus = success;
					// In blocking mode the callback is called directly on this worker thread.
					// Otherwise the result is posted to handler, and only a successful listing
					// reaches the callback; other outcomes become toasts.
					if (blocking) {
						if (showStatus) {
							if (transferType == 2) {
			    	    		callback.onSuccess(fileList.toString());			    	    					    			
							} else {
			    	    		callback.onSuccess("SUCCESS");			    			
							}
						} else {	
			    			callback.onFailure(showError);
			    		}
					} else {
						handler.post(new Runnable() {
							@Override
		                    public void run() {
								if (showStatus) {
									if (transferType == 2) {
					    	    		callback.onSuccess(fileList.toString());			    	    					    			
									} else if (transferType == 1) {
					    				Toast.makeText(MorpheusConfig.getInstance().getContext(), NetworkState.getStringResource(activity, "mp_success_file_download"), Toast.LENGTH_LONG).show();
					    			} else {
					    				Toast.makeText(MorpheusConfig.getInstance().getContext(), NetworkState.getStringResource(activity, "mp_success_file_upload"), Toast.LENGTH_LONG).show();			        				
									}
						    	} else {
									if (transferType == 2) {
										Toast.makeText(MorpheusConfig.getInstance().getContext(), NetworkState.getStringResource(activity, "mp_fail_ftp_read_list"), Toast.LENGTH_LONG).show();
					    			} else if (transferType == 1) {
					    				Toast.makeText(MorpheusConfig.getInstance().getContext(), NetworkState.getStringResource(activity, "mp_fail_file_download"), Toast.LENGTH_LONG).show();
					    			} else {
					    				Toast.makeText(MorpheusConfig.getInstance().getContext(), NetworkState.getStringResource(activity, "mp_fail_file_upload"), Toast.LENGTH_LONG).show();			        				
									}
						    	}
							}
						});
					}
				}
            }
        };    
        t.start();
	}

    private void showProgressDialog() {
        progressDialog = ProgressDialog.show(activity, null, 
                NetworkState.getStringResource(activity, "mp_file_sending"), true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    	cancelled = true;
                    	releaseResources();
                    	// Cancelling reports failure right away, and the worker thread then
                    	// reports nothing.
                    	if (transferType == 0) {
                    		callback.onFailure(uploadErrorKey);
						} else if (transferType == 1) {
							callback.onFailure(downloadErrorKey);
						} else if (transferType == 2) {
							callback.onFailure(dirInfoErrorKey);
						}
                    }
                });
    }
    
    static boolean isWithinDirectory(File baseDir, File target) throws IOException {
    	String base = baseDir.getCanonicalPath();
    	String path = target.getCanonicalPath();
    	// Adding the separator keeps a sibling such as "testX" from matching the prefix "test";
    	// the base directory itself is accepted.
    	return path.equals(base) || path.startsWith(base + File.separator);
    }

    private void releaseResources() {
    	
		if (ftpClient != null) {
			ftpClient.disconnect();
			ftpClient = null;
		}
    			
    	if (blocking) {
    		dismissProgressDialog();
    	}
    }
        
    public void dismissProgressDialog() {  

		if (progressDialog != null) {
			try {
				// progressDialog is cleared only after dismiss returns, so a failed dismiss leaves
				// the reference in place.
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				Log2.logException(e);
			}
		}
	}

	/**
	 * Callback method, need to override the methods for determining the status of the function
	 *
	 */		
    public static abstract class TransferCallback {    	

    	/**
    	 * 
    	 * @param resultMsg Gets the String response.
    	 * 
    	 */
        public abstract void onSuccess(String resultMsg);

        /**
    	 * 
    	 * @param errorCode Gets the Error value.
    	 */
        public abstract void onFailure(String errorCode);
        
    }
}
