package app.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 파일 다운로드
 */
public abstract class FileDownloadTask extends AsyncTask implements StringCallback {

	/**
	 * 콜백 리스너
	 */
	StringCallback listener;
	String filePath;
	int     flags     = 0;
	Context context;
	String  url;
	String  fileName;

	@Override
	protected Object doInBackground(Object[] params) {
		return download((String[]) params);
	}

	@Override
	protected void onPostExecute(Object o) {
		notifyListener((Void) o);
	}

	/**
	 * 생성자 - 생성과 동시에 다운로드를 시작한다.
	 *
	 * @param context  - context;
	 * @param url      - download file url
	 * @param fileName - local filename
	 * @param flags    - flags
	 *
	 */
	public FileDownloadTask(Context context, String url, String fileName, int flags) {
		this.context = context;
		this.url = url;
		this.fileName = fileName;
		this.flags = flags;
		// The task is its own listener by default, so a subclass's handle receives the result
		// unless setListener replaces it.
		setListener(this);
		// Execution begins inside this constructor, before any subclass constructor body runs. No
		// parameters are passed; download reads the fields.
		execute(new String[0]);
	}

	/**
	 * 리스너를 설정
	 *
	 * @param l 완료 시 호출될 리스너
	 */
	public void setListener(StringCallback l) {
		this.listener = l;
	}

	@Override
	protected void onPreExecute() {
		DebugLog2.log("HYY.HUtil", getClass() + ".onPreExecute()");
	}

	protected void notifyListener(Void v2) {
		DebugLog2.log("HYY.HUtil", getClass() + ".onPostExecute()");
		// Runs on the main thread through onPostExecute. It is not reached when download cancels
		// the task.
		listener.handle(context, filePath);
	}

	protected Void download(String... params) {
		DebugLog2.log("HYY.HUtil", getClass() + ".doInBackground()");
		try {
			// A false result from downloadToFile or an exception from resolveFilePath cancels the
			// task, so the listener is not called.
			filePath = resolveFilePath(context, fileName);
			if (!downloadToFile(context, url, fileName)) {
				cancel(true);
				return null;
			}
			DebugLog2.log("HYY.HUtil", getClass() + ".doInBackground().filePath:");
		} catch (Exception ex) {
			cancel(true);
			DebugLog2.logError("HYY.HUtil", "Exception:" + ex.toString());
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		DebugLog2.log("HYY.HUtil", getClass() + ".onCancelled()");
	}

	/**
	 * URL의 내용을 캐쉬 폴더의 파일로 저장
	 *
	 * @param context
	 * @param aURLString 다운로드할 URL
	 * @param filePath 캐쉬 폴더 기준 파일 이름
	 * @return 성공 여부
	 */
	public boolean downloadToFile(Context context, String aURLString, String filePath) {
		// A null or empty URL returns false without opening a connection.
		if (aURLString == null || aURLString.length() <= 0) {
			return false;
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			URL url = new URL(aURLString);
			URLConnection connection = url.openConnection();
			connection.getHeaderField("Content-Length");
			is = connection.getInputStream();
			File file = new File(getCacheDirPath() + filePath);
			os = new FileOutputStream(file);

			copyStream(is, os);

			is.close();
			os.close();

			return true;
		} catch (Exception ex) {
			DebugLog2.logError("HYY.HUtil", "getUrlToFile.Exception:" + ex.toString());
		} finally {
			closeQuietly(is);
			closeQuietly(os);
		}
		return false;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * 로컬 파일 경로 (캐쉬 폴더가 없으면 생성)
	 *
	 * @param context
	 * @param filePath 파일 이름
	 * @return 캐쉬 폴더 기준 전체 경로
	 */
	String resolveFilePath(Context context, String filePath) {
		createCacheDir();
		String dirPath = getCacheDirPath();
		String path = dirPath + filePath;
		return path;
	}

	/**
	 * 파일 복사기 response 복사용
	 *
	 * @param input
	 * @param output
	 */
	public void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[2048];

		int count = 0;
		// Stops at end of stream (-1) and also on a zero-byte read.
		while ((count = input.read(buffer)) > 0) {
			output.write(buffer, 0, count);
		}
	}

	/**
	 * 캐쉬 폴더
	 *
	 * @return 캐쉬 폴더 경로
	 */
	String getCacheDirPath() {
		// Ends with a slash so a bare file name can be appended directly, e.g. "a.pdf" becomes
		// ".../caches/a.pdf".
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/" + context.getPackageName() + "/caches/";
	}

	/**
	 * 디렉토리 생성
	 *
	 * @return 캐쉬 폴더 경로
	 */
	private String createCacheDir() {
		String filePath = "";
		try {
			filePath = getCacheDirPath();
			File dir = new File(filePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception ex) {
			Toast.makeText(context, "디렉토리 생성에 실패하였습니다.", 3000).show();
		}
		return filePath;
	}


}
