/*
 * Converts dp and sp values to pixels using the display's density factors.
 */
package com.garderio.pengXFace.utils;

import android.content.Context;

public class DisplayUtil {

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel for positive input. Example: 10dp
		// at density 1.5 gives 15.5, which becomes 15.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
