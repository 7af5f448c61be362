package com.garderio.pengXFace.app;

import android.content.Context;

import com.garderio.pengXFace.utils.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception with its stack trace to a file in the app's files folder, then
 * hands it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// Application context, so the handler holds no activity after it ends.
		mContext = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not make this handler its own previous one.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// One file per crash, named by the time in milliseconds.
		File file = new File(mContext.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
		try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
			writer.println("Thread: " + thread.getName());
			ex.printStackTrace(writer);
		} catch (Exception e) {
			LogUtil.e(TAG, "could not write " + file + ": " + e);
		}
		// Null when nothing was installed before; then only the file is written.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
