/*
 * Static helpers for a bottom banner ad and one shared interstitial ad. loadInterstitial must run
 * before showInterstitial can show anything; it creates the ad, and its listener loads a fresh ad
 * each time one closes. showInterstitial wraps the next step (start the intent, then tell the
 * listener) in a Runnable. If an ad is loaded, that step is parked in mOnClosed and run from
 * onAdClosed; otherwise it runs at once. Every request carries the npa extra while mNPA is true.
 */
package com.garderio.pengXFace.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.garderio.pengXFace.interfaces.MyAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Banner and interstitial ads. showInterstitial goes on (starts the intent, then calls the
 * listener) once a shown ad is closed, or at once when no ad is loaded.
 */
public class GoogleAdMobleAdsUtils {
	private static final String BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
	private static final String INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000001";
	/** Request code meaning "start the intent, no result wanted". */
	private static final int NO_RESULT = -8888;

	/** True when ads must be non-personalised (from the consent answer). */
	public static boolean mNPA = true;

	private static InterstitialAd mInterstitialAd;
	/**
	 * Holds the step waiting for the shown ad to close. There is only one slot, so a later
	 * showInterstitial with a loaded ad overwrites it.
	 */
	private static Runnable mOnClosed;

	private static AdRequest getAdRequest() {
		AdRequest.Builder builder = new AdRequest.Builder();
		if (mNPA) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}
		return builder.build();
	}

	public static void loadBinnerAd(Activity activity) {
		AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(BANNER_ID);
		activity.addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		adView.loadAd(getAdRequest());
	}

	public static void loadInterstitial(Activity activity) {
		mInterstitialAd = new InterstitialAd(activity.getApplicationContext());
		mInterstitialAd.setAdUnitId(INTERSTITIAL_ID);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				if (mOnClosed != null) {
					// The slot is cleared before the step runs. The step then runs only once, and
					// if it shows another ad, the new step it parks is kept.
					Runnable r = mOnClosed;
					mOnClosed = null;
					r.run();
				}
				mInterstitialAd.loadAd(getAdRequest());
			}
		});
		mInterstitialAd.loadAd(getAdRequest());
	}

	public static void showInterstitial(Activity activity, Intent intent) {
		showInterstitial(activity, intent, NO_RESULT, null);
	}

	public static void showInterstitial(final Activity activity, final Intent intent, final int requestCode,
			final MyAdListener listener) {
		Runnable goOn = new Runnable() {
			@Override
			public void run() {
				if (intent != null) {
					// NO_RESULT means startActivity. Any other code uses startActivityForResult,
					// so the caller receives onActivityResult.
					if (requestCode == NO_RESULT) {
						activity.startActivity(intent);
					} else {
						activity.startActivityForResult(intent, requestCode);
					}
				}
				if (listener != null) {
					listener.onAdClosed();
				}
			}
		};
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mOnClosed = goOn;
			mInterstitialAd.show();
		} else {
			goOn.run();
		}
	}
}
