/*
 * A full-screen RelativeLayout that adds itself to the hosting activity's window content while it
 * is being constructed, and starts hidden. The context passed to any constructor must be an
 * Activity, because init casts it and uses its window. A separate 100x100 centered layout params
 * object is kept, and setSize edits it.
 */
package kr.co.ixdavex.client.library.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class Indicator extends RelativeLayout {

	private boolean initialized = false;

	private Context activity = null;

	private RelativeLayout.LayoutParams layoutParams = null;

	public Indicator(Context context) {
		super(context);
		init(context);
	}

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Indicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Throws ClassCastException if the view is inflated or built with a non-Activity context.
		this.activity = (Activity) context;

		this.layoutParams = new RelativeLayout.LayoutParams(100, 100);
		this.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// addContentView below reads getLayoutParams(), so the view must get MATCH_PARENT before
		// that call to cover the whole content area.
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// The view starts GONE, so callers must set it visible to show it.
		setVisibility(View.GONE);
		
		((Activity) this.activity).getWindow().addContentView(this, this.getLayoutParams());
	}

	/**
	 * Indicator 크기 조정시 사용
	 * @param x
	 * @param y
	 */
	public void setSize(int x, int y) {
		// Values are pixels, as for any LayoutParams.
		this.layoutParams.height = y;
		this.layoutParams.width = x;
	}

	/**
	 * Indicator 배경 색상 조정시 사용
	 * @param color
	 */
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	/**
	 * Indicator 투명도 조절시 사용
	 * @param alpha
	 */
	public void setAlpha(int alpha) {
		// getBackground() is null until a background is set, so call setBackgroundColor first.
		// Drawable alpha runs from 0 (transparent) to 255 (opaque).
		super.getBackground().setAlpha(alpha);
	}
	
	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable); 
	}
}
