/*
 * Reports a click on a text item, with its text, or a click on an image.
 */
package com.garderio.pengXFace.interfaces;

import android.view.View;

public interface OnViewCilckListener {
	void OnCilckText(View view, String text);

	void OnCilckImage(View view);
}
