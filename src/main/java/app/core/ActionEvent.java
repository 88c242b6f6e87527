package app.core;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.SparseIntArray;

/**
 * Screen metrics for a keypad: the screen size (or the size given for a dynamic keypad), the
 * layout options the activity sets (11: key gap, 22: layout size) and the current layout value.
 */
public class ActionEvent {
	private final Activity activity;
	private final int width;
	private final int height;
	private final SparseIntArray options = new SparseIntArray();
	private String value = "";
	private int orientation = 0;

	public ActionEvent(Activity activity) {
		this(activity, false, 0, 0);
	}

	public ActionEvent(Activity activity, int layoutSize) {
		this(activity, false, 0, 0);
		options.put(22, layoutSize);
	}

	public ActionEvent(Activity activity, boolean dynamic, int width, int height) {
		this.activity = activity;
		int[] screen = CryptoUtils.getScreenSize(activity);
		this.width = dynamic && width > 0 ? width : screen[0];
		this.height = dynamic && height > 0 ? height : screen[1];
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getGap() {
		return options.get(11);
	}

	public int getLayoutSize() {
		return options.get(22);
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}

	public int getDensityDpi() {
		return activity.getResources().getDisplayMetrics().densityDpi;
	}

	public void setOption(int key, int option) {
		options.put(key, option);
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValue(String value, int orientation) {
		this.value = value;
		this.orientation = orientation;
	}

	/** Left edge of the window's visible frame. */
	public int getOffsetX() {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.left;
	}
}
