/*
 * Converts positions and sizes from a 480x800 design grid into this screen's pixels, scaling x by
 * width and y by height separately. It then adds views to a RelativeLayout at the converted place.
 */
package com.garderio.pengXFace.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Lays views out on a 480x800 design grid scaled to this screen.
 */
public class AdaptScreenUtils {
	private static final float DESIGN_W = 480f;
	private static final float DESIGN_H = 800f;
	private int w;
	private int h;

	public AdaptScreenUtils(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		w = dm.widthPixels;
		h = dm.heightPixels;
	}

	public int getW() {
		return w;
	}

	public int screenTransformW(float value) {
		return (int) (value * w / DESIGN_W);
	}

	public int screenTransformH(float value) {
		return (int) (value * h / DESIGN_H);
	}

	/**
	 * rect is x, y, width, height on the design grid.
	 */
	public void addView(View view, int[] rect, RelativeLayout parent) {
		addView(view, new float[] { rect[0], rect[1], rect[2], rect[3] }, parent);
	}

	public void addView(View view, float[] rect, RelativeLayout parent) {
		// Example: on a 720x1280 screen, the rect 240,400,100,50 gives a 150x80 view at margins
		// 360,640. The casts truncate.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				screenTransformW(rect[2]), screenTransformH(rect[3]));
		params.leftMargin = screenTransformW(rect[0]);
		params.topMargin = screenTransformH(rect[1]);
		parent.addView(view, params);
	}
}
