package app.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the widget images are kept: the folder FileDownloadTask writes them to.
 */
public class WidgetStorage {

	public static File getImageDir(Context context) {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/" + context.getPackageName() + "/caches/");
	}
}
