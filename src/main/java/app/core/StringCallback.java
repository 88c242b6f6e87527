package app.core;

import android.content.Context;

/**
 * A single-method callback that receives a Context and a string.
 */
public interface StringCallback {
	public void handle(Context context, String s);
}
