/*
 * Downloads resource packages one after another. Each element of resources lists zip files to
 * fetch and paths to delete; each zip is downloaded either through a connector found by reflection
 * or over HttpURLConnection, checked against its md5, unpacked beside itself and deleted. The
 * constructor resets the shared state and starts a ResourceDispatcher for the first package. When
 * every file of a package is marked done, onResourceDownloaded reports its version and starts the
 * next package; after the last it reports 100 percent and onComplete. The callback, byte counts
 * and cancel flag are static, shared by all downloader threads and replaced by each new instance;
 * fail sets the flag once, and the loops check it to stop.
 */
package app.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;

import kr.co.ixdavex.client.framework.view.AbstractActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateResourceManager {

	/**
	 * fileIndex points one past the package in progress, which is why the package is read back as
	 * resources[fileIndex-1].
	 */
	private JSONObject resources[] = null;
	private String basePath = null;
	private String key = null;
	/**
	 * Static, so constructing a new manager redirects every later report to its callback.
	 */
	private static UpdateCallback callback = null;
	/**
	 * The sum of "total_file_size" over all packages, used as the denominator for every
	 * percentage.
	 */
	private static int totalSize = 0;
	private static int sizeSum = 0;
	private static int pendingCount = 0;
	private static int receivedBytes = 0;
	private static int fileIndex = 0;
	private static boolean cancelled = false;
	private AbstractActivity activity;
	
	/**
	 * Synchronized and guarded by cancelled, so only the first failure calls onError; later
	 * failures stay silent until the next constructor clears the flag.
	 */
	public static synchronized void fail() {
		if(cancelled == false) {
			cancelled = true;
			callback.onError("UPDATE_RESOURCE_ERROR", null);
		}
	}
	
	public UpdateResourceManager(JSONObject[] resources, String basePath, String key, UpdateCallback callback, AbstractActivity activity) {
		this.resources = resources;
		this.basePath = basePath;
		this.key = key;
		UpdateResourceManager.callback = callback;
		this.activity = activity;
		
		fileIndex = 0;
		cancelled = false;
		sizeSum = 0;
		receivedBytes = 0;
		
		// With an empty array nothing is started and the callback is never called.
		if(resources.length > 0) {
			// calculate total file size.
			try {
				int tmpsize = 0;
				for(int i=0; i<resources.length; i++)
				{
					// A missing or null size counts as 0, so sizes 300 and null give 300; if
					// getInt throws, the empty catch leaves totalSize at its previous value.
					if(!resources[i].isNull("total_file_size"))
						tmpsize = resources[i].getInt("total_file_size");
					else
						tmpsize = 0;
					sizeSum += tmpsize;
				}
				totalSize = sizeSum;	
			}
			catch(Exception e) {}
	 				
			// The post-increment leaves fileIndex at 1 while package 0 is downloading.
			new ResourceDispatcher(resources[fileIndex++]).start();
		}
	}
	
	class ResourceDispatcher extends Thread {
		
		private JSONArray files;
		private JSONArray removeFiles;
		
		/**
		 * A package needs both "files" and "remove_files"; if either is missing, the fields stay
		 * null and run fails when it reaches them.
		 */
		public ResourceDispatcher(JSONObject resource) {
			try {
				files = resource.getJSONArray("files");
				removeFiles = resource.getJSONArray("remove_files");
			} 
			catch (Exception e) { }
		}
		
		@Override
		public void run() {
			boolean success = true;
			try {
				// 발송 전에 완전히 삭제되어야 할 파일들을 삭제한다.(리소스 파일과 리소스 암호화파일)
				for(int i=0; i<removeFiles.length(); i++) {
					FileUtil.deleteFile(removeFiles.getString(i).trim());	
					FileUtil.deleteFile(removeFiles.getString(i).trim() + ".enc");
				}
				
				for(int i=0; i<files.length(); i++) {
					// The name is the current milliseconds followed by the index, so 5000 ms and i
					// 2 give "50002.zip".
					String fileName = Long.toString(Calendar.getInstance().getTimeInMillis()) + i + ".zip";
					new ResourceDownloader(files.getJSONObject(i), fileName).start();
					// The downloads of a package run concurrently on their own threads, started
					// one second apart.
					Thread.sleep(1000);
				}
				// A package with no files moves straight to the completion check; the null entry
				// is not used there.
				if(files.length() == 0)
					onResourceDownloaded(null);
			}
			catch(Exception e) {
				e.printStackTrace();
				success = false;
			}
			if(callback!=null && success == false) {
				fail();
				Log2.info("UpdateResource RES", "httpUpdateCallBack.onFail #1");
			}
		}
	}
	
	/**
	 * One thread per zip file; success collects the md5 and unzip results before they are
	 * reported.
	 */
	public class ResourceDownloader extends Thread {
		
		private String url;
		private String md5;
		private File targetFile;
		private JSONObject entry;
		boolean success = true;
		
		/**
		 * targetFile is basePath concatenated with the name, so basePath must end with a
		 * separator.
		 */
		public ResourceDownloader(JSONObject json, String fileName) {
			try {
				md5 = json.getString("md5").trim();
				url = json.getString("url").trim();	
				entry = json;
				targetFile = new File(basePath + fileName);
				Log2.info("DownloadResourcesThread", url);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void run() {
			// A true result means a connector took the download over and the built-in path is
			// skipped; otherwise the file is fetched here.
			if(!delegateDownload(url, targetFile, this)) {
				try {
					Log2.info("onProgress","내부 모듈을 이용하여 다운로드 합니다.");
					Log2.info("onProgress", "Will download res file[" + targetFile.getPath() + "]");
					URL dlUrl = new URL(url);	            
		            HttpURLConnection urlConnection = null;
		            if (dlUrl.getProtocol().toLowerCase().equals("https")) {
		                urlConnection = (HttpsURLConnection) dlUrl.openConnection();
		            } 
		            else {
		                urlConnection = (HttpURLConnection) dlUrl.openConnection();
		            }
		            
		            urlConnection.setRequestMethod("GET");
	            
		            // Both timeouts are 180000 ms, that is three minutes.
		            urlConnection.setConnectTimeout(180000);
		            urlConnection.setReadTimeout(180000);
		            
		            urlConnection.setDoInput(true);
		            urlConnection.setDoOutput(false);
		            
		            urlConnection.connect();
		            
		            int read;
		            byte[] buffer = new byte[5120];
		            
		            BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(targetFile));
		            BufferedInputStream is = new BufferedInputStream(urlConnection.getInputStream());
		            
		            try {
		            while ((read = is.read(buffer)) != -1) {
		            	// 다운로드 중 취소 신호가 들어오면 모든 다운로드를 중지한다.
		            	if(cancelled == true)
		            		return;
		            	
		                fos.write(buffer, 0, read);
		                // Each chunk is added to the shared byte count across all downloader
		                // threads.
		                UpdateResourceManager.updateProgress(read);
		            }
		            fos.flush();
		            }
		            finally {
		            fos.close();
		            is.close();
		            urlConnection.disconnect();
		            }
		            
		            urlConnection.disconnect();
		            
		            // The md5 is compared case-sensitively here.
		            if (md5.equals(Md5Util.md5File(targetFile.getPath()))) {
		            	// The parent keeps the trailing slash, so "/data/res/50002.zip" unzips
		            	// into "/data/res/".
		            	String parent = targetFile.getPath().substring(0, targetFile.getPath().lastIndexOf('/') + 1);
		            	
		            	if(unzip(new FileInputStream(targetFile), new File(parent)) == false) {
		            		success = false;
		            	}
		            }
		            else {
		            	 success = false;
		            }
		            
		            // 압축을 풀었으므로 zip파일은 삭제한다.
		            FileUtil.deleteFile(AppUtils.fileName(targetFile.getPath()));
		            
		            // The entry is marked done even on failure, but fail returns before the
		            // completion check is reached.
		            entry.put("done", true);
			       
			        // 다운로드 완료된 파일에 대한 처리
				    if ( !success ) {
				    	fail();
				    	Log2.info("UpdateResource RES", "httpUpdateCallBack.onFail #2");
				    	return;
				    }				
					onResourceDownloaded(entry);
				}
				catch (Exception e) {
					e.printStackTrace();
					fail();
					Log2.info("UpdateResource RES", "httpUpdateCallBack.onFail #3");
				}
			}
		}
		
		/**
		 * 외부 모듈에서 다운로드를 완료한 경우 호출되어 targetFile과 entry를 이용하여 다음 단계로 넘어간다.
		 */
		public void finishDownload() {
			try {
				Log2.info("DownloadResourcesThread", "downloadFinish()");
				Log2.info("DownloadResourcesThread", targetFile.getPath());
            
	            // Unlike the built-in path, this compares the md5 ignoring case and resolves the
	            // path through FileUtil.getFullPath.
	            if (md5.toUpperCase().equals(Md5Util.md5File(FileUtil.getFullPath(targetFile.getPath())).toUpperCase())) {            	
	            	String parent = targetFile.getPath().substring(0, targetFile.getPath().lastIndexOf('/') + 1);
	            	if(unzip(new FileInputStream(targetFile), new File(parent)) == false) {
	            		success = false;
	            	}
	            }
	            else {
	            	 success = false;
	            }
	            
	            FileUtil.deleteFile(AppUtils.fileName(targetFile.getPath()));
	            
	            entry.put("done", true);
		       
		        // 다운로드 완료된 파일에 대한 처리
			    if ( !success ) {
			    	fail();
			    	Log2.info("UpdateResource RES", "httpUpdateCallBack.onFail #2");
			    	return;
			    }
			    
				onResourceDownloaded(entry);
			}
			catch (Exception e) {
				e.printStackTrace();
				fail();
				Log2.info("UpdateResource RES", "httpUpdateCallBack.onFail #3-1");
			}
		}
		
		/**
		 * Looks up the config map under key, gets a connector for it, and calls its
		 * extendResourceFileDownload(String, File, ResourceDownloader) by reflection. It returns
		 * true as soon as the call returns, whatever value comes back; only these four reflection
		 * exceptions fall back to the built-in download.
		 */
		private boolean delegateDownload(String url, File targetFile, ResourceDownloader resDownloader) {
			try {
				 @SuppressWarnings("unchecked")
				HashMap<String, String> configMap = (HashMap<String, String>) MorpheusConfig.getInstance().networkMap.get(key);
				 Object connector = MorpheusConfig.getInstance().getNetworkConnector(configMap);
				 Method method = connector.getClass().getMethod("extendResourceFileDownload", new Class[]{ String.class, File.class, ResourceDownloader.class });
				 Object ret = method.invoke(connector, new Object[]{ url, targetFile, resDownloader });
				
				 Log2.info("HttpAppUpdatingManager", "extendResourceFileDownload " + (ret != null ? ret.getClass().getName() : null) + " : " + ret);
				 return true;
				 
			} catch (IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException e) {
			}
			return false;
		}
	}
	
	/**
	 * Synchronized per instance because downloaders of one package finish on different threads; a
	 * call proceeds only when it finds every file of the current package marked done.
	 */
	private synchronized void onResourceDownloaded(JSONObject entry) {
		try {
			JSONArray files = resources[fileIndex-1].getJSONArray("files");
			
			boolean success = true;
			
			for(int i=0; i<files.length(); ++i) {
				// A file whose "done" is missing, null or false means the package is not finished
				// yet.
				if(files.getJSONObject(i).isNull("done") || files.getJSONObject(i).getBoolean("done") == false) {
					success = false;
					break;
				}
			}
			
			if(success == true && cancelled == false) {
				
				JSONObject res = resources[fileIndex-1];
				String roleId = null;
				
				Log2.info("UpdateResource RES", "Resource download is successed!!");
				
				if(res.has("role_id")) {
					roleId = res.getString("role_id");
				}
				
				// Reports the package's "version" along with its "role_id", or null when there is
				// none.
				callback.onVersionReady(res.getString("version"), roleId);

				// Starts the next package if any remain; otherwise reports a final 100 percent and
				// completion.
				if(fileIndex < resources.length) {
					new ResourceDispatcher(resources[fileIndex++]).start();				
				}
				else {
					if(callback != null) {
						callback.onProgress(100, 100, 0, 100);
						callback.onComplete();
					} 
				}
			}
			else {
				Log2.info("UpdateResource RES", "Resource download is not finished.");
			}
			
		} 
		catch (Exception e) {
			fail();
			Log2.info("UpdateResource RES", "httpUpdateCallBack.onFail #4");
		}
	}
	
	/**
	 * With totalSize 10000, receivedBytes 4000 and a 1000-byte chunk, receivedBytes becomes 5000,
	 * remain 5000 and percentage 50.
	 */
	public static synchronized void updateProgress(int bytesReceived) {
		receivedBytes += bytesReceived;
		int remain = totalSize-receivedBytes;
		int percentage = (int) ((((double) receivedBytes)/((double) totalSize))*100);
		
		Log2.info("UpdateResource RES", "deliveryProgressInfo total[" + totalSize + "], received[" + receivedBytes + "], remain[" + remain + "], percentage[" + percentage + "]");
		callback.onProgress(totalSize, bytesReceived, remain, percentage);
	}
	
	/**
	 * Writes each entry under target and returns false on cancel, on an entry outside target, or
	 * on a write error; the zip stream is closed in the finally block either way.
	 */
	private boolean unzip(InputStream fileIn, File target) throws IOException {
		
		boolean success = true;
		ZipEntry ze = null;
		
		ZipInputStream zipIn = new ZipInputStream(fileIn);
		
		File tmpFile;
		
	    try {
	    while ( (ze = zipIn.getNextEntry()) != null) {
	    	
	    	if(cancelled == true)
	    		return false;
	    	
	    	String fileNameToUnzip = ze.getName();
	   
	    	Log2.info("UpdateResource RES", "fileNameToUnzip => [ "+ fileNameToUnzip+" ]");
	    	tmpFile = new File(target, fileNameToUnzip);
	    	
	    	// 대상 폴더 밖을 가리키는 항목은 허용하지 않는다.
	    	if ( !tmpFile.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator) ) {
	    		success = false;
	    		break;
	    	}
	    	
	    	if ( ze.isDirectory() ) {
	    		// mkdir creates only one level; parents of ordinary files are created just below.
	    		tmpFile.mkdir();
	    		continue;
	    	}
	    	
	    	File upperFile = new File(tmpFile.getParent());
	    	if ( upperFile.exists() == false ) {
	    		upperFile.mkdirs();
	    	}
	    	
	    	try {
	    		saveStream(zipIn, tmpFile);
	    		// Writing "a.js.enc" deletes a plain "a.js", and writing "a.js" deletes
	    		// "a.js.enc", so only the form unzipped last remains.
	    		if(fileNameToUnzip.endsWith(".enc")) {
					File f = new File(target, fileNameToUnzip.substring(0, fileNameToUnzip.length() - 4));
					if(f.exists())
						f.delete();
				}
				else {
					File f = new File(target, fileNameToUnzip + ".enc");
					if(f.exists())
						f.delete();
				}
	    	} 
	    	catch ( Exception e ) {
	    		e.printStackTrace();
	    		success = false;
	    		break;
	    	}
	    }
		
		}
		finally {
		if (zipIn != null) {
			zipIn.close();
		}
		}
		
		return success;
	}
	
	/**
	 * Copies only the current zip entry, since ZipInputStream.read returns -1 at the entry's end.
	 * Copy errors are printed and rethrown.
	 */
	private File saveStream(ZipInputStream is, File file) throws IOException {
	    FileOutputStream fos = null;
	    BufferedOutputStream bos = null;
	    try {
	    	fos = new FileOutputStream(file);
	    	bos = new BufferedOutputStream(fos);
	    	int read;
	    	int readTotal = 0;
	    	byte[] buffer = new byte[5120];
	    	while ((read = is.read(buffer)) != -1) {
	    		readTotal += read;
	    		bos.write(buffer, 0, read);
	    	}
	    } 
	    catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    } 
	    finally {
	        bos.flush();
	        if (fos != null) {
	        	fos.close();
	        }
	        if (bos != null) {
	        	bos.close();
	        }
	    }

	    return file;
	}
	
	/**
	 * 다운로드가 실패로 중단되었는지
	 */
	public static boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * 정해진 값만큼 받아졌다고 가정한다.
	 * @param bytes
	 */
	public static void setReceivedBytes(int bytes) {
		// The next updateProgress call adds onto this value.
		receivedBytes = bytes;
	}
	
	/**
	 * 현재까지 받은 사이즈를 가져온다.
	 */
	public static int getReceivedBytes() {
		return receivedBytes;
	}
	
	/**
	 * onComplete and onVersionReady must be implemented; onError and onProgress are no-ops unless
	 * overridden, and in this class onError always gets "UPDATE_RESOURCE_ERROR" with a null
	 * exception.
	 */
	public static abstract class UpdateCallback {
		public abstract void onComplete();
		public abstract void onVersionReady(String version, String roleId);
		public void onError(String errorCode, Exception error) {}
		
		/**
		 * 다운로드 통계정보를 보고한다.
		 * @param total 전체 다운로드 사이즈
		 * @param received 이번에 받은 사이즈
		 * @param remain 남은 사이즈
		 * @param percentage 백분위
		 */
		public synchronized void onProgress(int total, int received, int remain, int percentage) {}
	}
}
