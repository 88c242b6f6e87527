/*
 * Runnable that shows an AdBannerLayout's content layout and banner view, placing the layout so it
 * ends above a given vertical position.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

final class ShowTabBarTask implements Runnable {
			private AdBannerLayout owner;

			private final int topMargin;

			ShowTabBarTask(AdBannerLayout param, int param2) {
                owner = param;
				topMargin = param2;
			}

			public final void run() {
				owner.contentLayout.postInvalidate();
				owner.rootLayout.postInvalidate();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The layout's current height is read before the new params apply; e.g. topMargin
				// 1200, status bar 60 and height 100 give a margin of 1040.
				params.topMargin = topMargin - CryptoUtils.getStatusBarHeight(owner.activity) - owner.contentLayout.getHeight();
				owner.contentLayout.setLayoutParams(params);
				owner.contentLayout.setVisibility(View.VISIBLE);
				owner.activity.findViewById(owner.bannerId).setVisibility(View.VISIBLE);
			}
		}
