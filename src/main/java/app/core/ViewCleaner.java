package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Releases a closing screen's view tree: drops backgrounds, images and listeners so no key image
 * or input stays referenced after the screen is gone.
 */
public class ViewCleaner {
	public static void clean(View view) {
		if (view == null)
			return;
		view.setBackground(null);
		view.setOnClickListener(null);
		view.setOnTouchListener(null);
		if (view instanceof ImageView)
			((ImageView) view).setImageDrawable(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				clean(group.getChildAt(i));
		}
	}
}
