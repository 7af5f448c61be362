/*
 * Displays the bitmap that the application object holds, in imageView1. share passes the
 * application's stored path to Utils.sharePhoto, and back finishes the activity.
 */
package com.garderio.pengXFace;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garderio.pengXFace.app.BaseApplication;
import com.garderio.pengXFace.utils.Utils;

/**
 * Shows the picture just saved, with Share and Back.
 */
public class SavedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saved);
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		// The picture is read from the application object, not from the intent, so it has to be
		// stored there before this screen opens.
		imageView.setImageBitmap(((BaseApplication) getApplication()).getBitmap());
	}

	public void share(View v) {
		Utils.sharePhoto(((BaseApplication) getApplication()).getPath(), this);
	}

	public void back(View v) {
		finish();
	}
}
