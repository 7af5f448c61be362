/*
 * Called after an interstitial closes, or at once when none was shown.
 */
package com.garderio.pengXFace.interfaces;

public interface MyAdListener {
	void onAdClosed();
}
