/*
 * Home screen of the app. onCreate builds three image buttons in a RelativeLayout placed through
 * AdaptScreenUtils, initialises Mobile Ads and resolves consent to set GoogleAdMobleAdsUtils.mNPA,
 * stores the image layout table parsed from config1.txt in Utils, loads the banner and
 * interstitial ads and asks for storage and location permissions. Button taps route through
 * onClick and showActivity to PuzzleActivity (type 1), PuzzleActivity2 (type 2) or
 * HistoricalActivity, each shown via the interstitial helper. The consent callbacks and the form
 * may update mNPA after the ads have started loading.
 */
package com.garderio.pengXFace;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.garderio.data.ImgInfo;
import com.garderio.pengXFace.base.BaseActivity;
import com.garderio.pengXFace.utils.AdaptScreenUtils;
import com.garderio.pengXFace.utils.GoogleAdMobleAdsUtils;
import com.garderio.pengXFace.utils.MPermissionUtils;
import com.garderio.pengXFace.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends BaseActivity implements View.OnClickListener,MPermissionUtils.TipsDialogOnClickListener {

	private ImageView iv;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private RelativeLayout relativeLayout;

	private AdaptScreenUtils adaptScreen;
	public static long mShowAds=0;

	private ConsentForm form;
	private ConsentInformation consentInformation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.findViewById();
		this.setDataAndEvent();
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

		//////////////////////////判断欧盟gdpr 
		consentInformation = ConsentInformation.getInstance(this);
		String[] publisherIds = {"ca-app-pub-0000000000000000"};
		// The listener runs when the consent lookup finishes, which can be after the ad loads at
		// the end of onCreate have started.
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				// User's consent status successfully updated.
					if (consentInformation.isRequestLocationInEeaOrUnknown()) {
						// Only EEA or unknown locations change mNPA; elsewhere it keeps its prior
						// value. UNKNOWN sets non-personalised first and then asks the user
						// through the consent form.
						if (consentStatus == ConsentStatus.PERSONALIZED) {
							//同意授权
							GoogleAdMobleAdsUtils.mNPA=false;
						} else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
							//不同意授权
							GoogleAdMobleAdsUtils.mNPA=true;
						}else if(consentStatus == ConsentStatus.UNKNOWN){
							GoogleAdMobleAdsUtils.mNPA=true;
							// Consent status is unknown. Show consent form to obtain user consent.
							execGooglerenderedConsentForm();
						}
					}
			}
			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				// User's consent status failed to update.
				try {
					// If the lookup fails, EEA or unknown locations get non-personalised ads and
					// others personalised; an exception here is swallowed, leaving mNPA unchanged.
					if (consentInformation.isRequestLocationInEeaOrUnknown()) {
						GoogleAdMobleAdsUtils.mNPA=true;
					}else{
						GoogleAdMobleAdsUtils.mNPA=false;
					}
				} catch (Exception e) {
					
				}
			}
		});
		Utils.setImgInfoMap(getArrayMap());
		GoogleAdMobleAdsUtils.loadBinnerAd(this);
		GoogleAdMobleAdsUtils.loadInterstitial(MainActivity.this);
		checkPermission();
	}

	/**
	 * Builds the consent form with the privacy policy URL and both ad options, then loads it; the
	 * form is shown only from onConsentFormLoaded. When the form closes, every status other than
	 * PERSONALIZED sets mNPA true, as does any form error.
	 */
	private void execGooglerenderedConsentForm(){
		URL privacyUrl = null;
		try {
			privacyUrl = new URL("https://policies.google.com/privacy");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		form = new ConsentForm.Builder(MainActivity.this, privacyUrl)
				.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormLoaded() {
						// Consent form loaded successfully.
						form.show();
					}

					@Override
					public void onConsentFormOpened() {
						// Consent form was displayed.
					}

					@Override
					public void onConsentFormClosed(
							ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						// Consent form was closed.
						if (consentStatus == ConsentStatus.PERSONALIZED) {
							//同意授权
							GoogleAdMobleAdsUtils.mNPA=false;
						} else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
							//不同意授权
							GoogleAdMobleAdsUtils.mNPA=true;
						}else if(consentStatus == ConsentStatus.UNKNOWN){
							GoogleAdMobleAdsUtils.mNPA=true;
						}else{
							GoogleAdMobleAdsUtils.mNPA=true;
						}
					}

					@Override
					public void onConsentFormError(String errorDescription) {
						// Consent form error.
						GoogleAdMobleAdsUtils.mNPA=true;
					}
				})
				.withPersonalizedAdsOption()
				.withNonPersonalizedAdsOption()
				.build();

		form.load();
	}

	/**
	 * Requests write storage and coarse location with request code 1; denial shows a tips dialog
	 * whose buttons call back into OnClickOk and OnClickCancel below.
	 */
	private void checkPermission() {
		//构建一个请求权限的数组
		String[] permissions = new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION
		};
		int requestCode = 1;     //请求码
		MPermissionUtils.requestPermissionsResult(this, requestCode, permissions, new MPermissionUtils.OnPermissionListener() {
			@Override
			public void onPermissionGranted() {
			}
			@Override
			public void onPermissionDenied() {
				MPermissionUtils.showTipsDialog(MainActivity.this,MainActivity.this);
			}

		});
	}

	@Override
	public void OnClickOk() {
	}

	@Override
	public void OnClickCancel() {
		// Choosing cancel in the permission tips dialog closes the app's home screen.
		MainActivity.this.finish();
	}

	/**
	 * Sets the layout, then creates the views with fixed ids 1000 to 1003 and hands each to
	 * adaptScreen.addView with its placement array, which adds it to relativeLayout; that layout
	 * is then appended to LinearLayout01.
	 */
	public void findViewById() {
		setContentView(R.layout.activity_main);
		LinearLayout ll = (LinearLayout) this.findViewById(R.id.LinearLayout01);
		this.relativeLayout = new RelativeLayout(this);

		this.adaptScreen = new AdaptScreenUtils(this);
		// Id 1000 has no case in onClick, so taps on this image do nothing.
		this.iv =this.getImageView(R.drawable.happy_face, 1000);
		this.adaptScreen.addView(iv, new int[] { 40, 120, 400, 100 },relativeLayout);

		this.iv1 = this.getImageView(R.drawable.btn_one, 1001);
		this.adaptScreen.addView(iv1, new int[] { 50, 270, 180, 182 },relativeLayout);

		this.iv2 = this.getImageView(R.drawable.btn_two, 1002);
		this.adaptScreen.addView(iv2, new int[] { 250, 270, 180, 182 },relativeLayout);

		this.iv3 = this.getImageView(R.drawable.btn_historical, 1003);
		this.adaptScreen.addView(iv3, new int[] { 99, 500, 282, 91 },relativeLayout);
		
		
		
		ll.addView(relativeLayout);
	}

	/**
	 * Re-registers the listeners already set by getImageView on the three buttons.
	 */
	public void setDataAndEvent() {
		this.iv1.setOnClickListener(this);
		this.iv2.setOnClickListener(this);
		this.iv3.setOnClickListener(this);
		
	}

	private ImageView getImageView(int icon_res, int id) {
		ImageView iv=new ImageView(this);
		iv.setId(id);
		iv.setOnClickListener(this);
		iv.setBackgroundResource(icon_res);
		return iv;
	}

	@Override
	public void onClick(View v) {
		Bundle b=new Bundle();
		// Generated ids 1001 to 1003 and the layout ids imageView1 to imageView3 route the same
		// way: first to PuzzleActivity with type 1, second to PuzzleActivity2 with type 2, third
		// to HistoricalActivity with an empty Bundle.
		switch(v.getId())
		{
		case 1001:
			b.putInt("type",1);
			showActivity(MainActivity.this, PuzzleActivity.class, b);
			break;
		case 1002:
			b.putInt("type",2);
			showActivity(MainActivity.this, PuzzleActivity2.class, b);
			break;
		case 1003:
			showActivity(MainActivity.this, HistoricalActivity.class, b);
			break;
		case R.id.imageView1:
			b.putInt("type",1);
			showActivity(MainActivity.this, PuzzleActivity.class, b);
			break;
		case R.id.imageView2:
			b.putInt("type",2);
			showActivity(MainActivity.this, PuzzleActivity2.class, b);
			break;
		case R.id.imageView3:
			showActivity(MainActivity.this, HistoricalActivity.class, b);
			break;
		}
	}

	
	/**
	 * Uses the two-argument showInterstitial with no close listener, unlike HistoricalActivity, so
	 * this screen does not finish itself.
	 */
	private void showActivity(Context ctx,Class<?> cls,Bundle b){
		Intent it = new Intent(ctx,cls);
		it.putExtra("data", b);
		GoogleAdMobleAdsUtils.showInterstitial(this, it);
	}

	/**
	 * Each config line is name,x,y,w,h; a line with fewer than five fields or a non-number
	 * throws and aborts startup.
	 */
	private ArrayMap<String,ImgInfo> getArrayMap(){
		// Example: a line "a,10,20,30,40" maps key "a" to ImgInfo(10,20,30,40); a repeated name
		// replaces the earlier entry.
		ArrayMap<String,ImgInfo> mArr=new ArrayMap<>(); 
		String str=Utils.getAssetsString(this, "config1.txt");
		// String.split drops trailing empty strings, so a final newline in the file adds no empty
		// line, while a blank line inside the file throws.
		String[] arr=str.split("\n");
		for(int i=0;i<arr.length;i++){
			System.out.println(arr[i]);
			String[] mstrs=arr[i].split(",");

			int x=Integer.parseInt(mstrs[1]);
			int y=Integer.parseInt(mstrs[2]);
			int w=Integer.parseInt(mstrs[3]);
			// Only the last field is trimmed, which removes a trailing carriage return or space; a
			// space before fields 1 to 3 makes parseInt throw.
			int h=Integer.parseInt(mstrs[4].trim());
			ImgInfo imgInfo=new ImgInfo(x,y,w,h);
			mArr.put(mstrs[0], imgInfo);

		}
		return mArr;
	}
}
