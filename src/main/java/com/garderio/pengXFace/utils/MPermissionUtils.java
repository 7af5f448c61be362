/*
 * Checks a set of runtime permissions. If any are missing, it asks for just those and keeps the
 * request code and listener in static fields until the answer arrives. The activity must forward
 * its onRequestPermissionsResult here, or the listener never hears back. Below API 23 nothing is
 * checked, so the listener is told granted at once. showTipsDialog shows a dialog that cannot be
 * cancelled, whose two buttons call the matching listener method.
 */
package com.garderio.pengXFace.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports the answer to the listener of that request code.
 */
public class MPermissionUtils {
	private static int mRequestCode = -1;
	private static OnPermissionListener mOnPermissionListener;

	public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			OnPermissionListener listener) {
		List<String> denied = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= 23) {
			for (String permission : permissions) {
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					denied.add(permission);
				}
			}
		}
		if (denied.isEmpty()) {
			listener.onPermissionGranted();
		} else {
			// Only one request is tracked. A second request made before the first is answered
			// replaces the code and listener, and an answer carrying the older code is then
			// ignored.
			mRequestCode = requestCode;
			mOnPermissionListener = listener;
			activity.requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
		}
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != mRequestCode || mOnPermissionListener == null) {
			return;
		}
		// An empty result, as from a cancelled request, counts as denied. Otherwise every entry
		// must be granted.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		if (granted) {
			mOnPermissionListener.onPermissionGranted();
		} else {
			mOnPermissionListener.onPermissionDenied();
		}
	}

	public static void showTipsDialog(Context context, final TipsDialogOnClickListener listener) {
		new AlertDialog.Builder(context)
				.setTitle("Permissions needed")
				.setMessage("This app needs storage and location permissions to save your pictures. "
						+ "Please allow them in the app settings.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.OnClickOk();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.OnClickCancel();
					}
				})
				.setCancelable(false)
				.show();
	}

	public interface OnPermissionListener {
		void onPermissionGranted();

		void onPermissionDenied();
	}

	public interface TipsDialogOnClickListener {
		void OnClickOk();

		void OnClickCancel();
	}
}
