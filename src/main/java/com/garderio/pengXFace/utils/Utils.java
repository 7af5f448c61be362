/*
 * Static Android helpers that read text and bitmaps from assets, raw resources and files,
 * downsampling large images to save memory. Other helpers scale bitmaps and wrap them as
 * drawables, set and release view backgrounds, capture a view into a PNG file and pick a storage
 * directory. Image files are sent to other apps through a chooser, and both share paths build
 * their URI in getShareUri, which picks the form by API level. One instance method toggles full
 * screen and keeps that state in default shared preferences. A static map holds image info by file
 * name: setImgInfoMap replaces it and getImgInfo reads it with a fallback.
 */
package com.garderio.pengXFace.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.garderio.data.ImgInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("NewApi") public class Utils {
    /**
     * Read once when the class loads; only setBackground(Drawable, View) uses it, while the other
     * methods read Build.VERSION.SDK_INT directly.
     */
    private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;

    /**
     * Reads the asset into one buffer sized by available() and decodes it as UTF-8; on IOException
     * the trace is printed and null is returned.
     */
    public static String getAssetsString(Context context, String name) {
        String result = null;
        try {
            InputStream open = context.getAssets().open(name);
            int length = open.available();
            byte[] buffer = new byte[length];
            open.read(buffer);
            open.close();
            result = new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void setBackground(Context context, View view, Bitmap bitmap) {
        // Passing the context's resources lets the drawable take its density from them.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        setBackgroundDrawable(context, view, bitmapDrawable);
    }

    public static void setBackgroundDrawable(Context context, View view, Drawable drawable) {
        // View.setBackground exists from API 16, so older devices go through the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    public static void recycleView(View view){
        view.setTag(false);
        // The background must be a BitmapDrawable or null; any other drawable type makes this cast
        // throw ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) view.getBackground();
        // The background is detached before the bitmap is recycled, so the view can't draw a
        // recycled bitmap afterwards.
        view.setBackgroundResource(0);
        if (drawable != null) {
            // Clearing the callback drops the drawable's reference back to the view.
            drawable.setCallback(null);
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null && ! bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        System.gc();
    }

    /**
     * Each call flips the state. A stored true (the default is false) clears FLAG_FULLSCREEN and
     * FLAG_LAYOUT_NO_LIMITS and stores false; otherwise both flags are set and true is stored.
     * Unlike the other helpers it is an instance method.
     */
    public void fullScreenChange(Activity activity) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean fullScreen = shared.getBoolean("fullScreen", false);
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        LogUtil.i(getClass().getName(), "fullScreen的值:" + fullScreen);
        if (fullScreen) {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            SharedPreferences.Editor editor = shared.edit();
            // commit() writes the preference synchronously, so the next call reads the new value.
            editor.putBoolean("fullScreen", false).commit();
        } else {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            SharedPreferences.Editor editor = shared.edit();
            editor.putBoolean("fullScreen", true).commit();
        }
    }

    /**
     * Makes the same directory choice as getFile but returns a path string ending in a slash. The
     * external app-specific directory is used when getExternalFilesDir returns non-null, else the
     * internal files directory.
     */
    public static String getPath(Context context) {
        if (context.getExternalFilesDir(null) == null) {
            return context.getFilesDir().getPath()+"/";
        } else {
            return context.getExternalFilesDir(null).getPath()+"/";
        }
    }

    public static File getFile(Context context) {
        if (context.getExternalFilesDir(null) == null) {
            return context.getFilesDir();
        } else {
            return context.getExternalFilesDir(null);
        }
    }

    public static Boolean saveView(View view, String path) {
        Boolean re = false;
        // The drawing cache is enabled only for this capture, then destroyed and disabled so the
        // bitmap is not kept. The result is false when the cache bitmap is null or saveImage
        // fails.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            if (saveImage(bitmap, path)) {
                re = true;
            }
        }
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return re;
    }

    public static Bitmap getBitmapFromView(View view) {
        // Destroying and re-enabling the cache first forces a fresh capture instead of a stale
        // cached bitmap. The returned bitmap belongs to the view's drawing cache and is not a
        // copy.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        view.setDrawingCacheEnabled(true);
        Bitmap bmp = view.getDrawingCache();
        return bmp;
    }

    public static Boolean saveImage(Bitmap bmp, String path) {
        // Passing false to FileOutputStream overwrites any existing file, and try-with-resources
        // closes the stream on every path.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path, false))) {
            //默认压缩品质好像对png格式的图片没影响
            boolean written = bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            // Returns compress's own result; any exception, such as a missing directory, gives
            // false.
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void share(Context context, String imgPath) {
        File file = new File(imgPath);
        // Nothing happens when the file does not exist. The MIME type is image/jpeg whatever the
        // file holds.
        if (file.exists())

        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, getShareUri(context, file));
            intent.setType("image/jpeg");
            context.startActivity(Intent.createChooser(intent, "photo"));
        }
    }

    /**
     * w and h are target pixel sizes, and each axis is scaled on its own, so 400×200 into 200×200
     * uses factors 0.5 and 1.0. The source is recycled when the hash codes differ, so callers must
     * not use resBitmap afterwards unless it is the bitmap returned.
     */
    public static Bitmap zoomBitmap(Bitmap resBitmap, int w, int h) {
        int width = resBitmap.getWidth();
        int height = resBitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(resBitmap, 0, 0, width, height, matrix, true);
        if (resBitmap.hashCode() != newbm.hashCode()) {
            resBitmap.recycle();
        }
        return newbm;
    }

    /**
     * Unlike zoomBitmap, w and h are scale factors: 0.5f and 0.5f turn 400×200 into 200×100. The
     * same recycle rule applies to the source.
     */
    public static Bitmap ZoomBitmap(Bitmap resBitmap, float w, float h) {
        int width = resBitmap.getWidth();
        int height = resBitmap.getHeight();
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(w, h);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(resBitmap, 0, 0, width, height, matrix, true);
        if (newbm.hashCode() != resBitmap.hashCode()) {
            resBitmap.recycle();
        }
        return newbm;
    }

    /**
     * 方法描述：返回资源图片缩小后的Drawable drawable=Utils.ZoomBitmap2Drawable(bitmap,
     * getResources(), arg0, arg0);
     */
    public static Drawable ZoomBitmap2Drawable(Bitmap resBitmap, Resources res, int w, int h) {
        // The ints w and h are the target size in pixels. The original bitmap is recycled unless
        // it is returned unchanged.
        resBitmap = zoomBitmap(resBitmap, w, h);
        BitmapDrawable bd = new BitmapDrawable(res, resBitmap);
        return bd;
    }

    /**
     * 方法描述：将BitmapDrawable转成bitmap
     */
    private static Bitmap drawableToBitamp(Drawable drawable) {
        // Throws ClassCastException for any drawable that is not a BitmapDrawable.
        BitmapDrawable d = (BitmapDrawable) drawable;
        return d.getBitmap();
    }

    /**
     * 方法描述：资源图片的缩放
     */
    public static Drawable ZoomDrawable(Drawable resDrawable, Resources res, int w, int h) {
        Bitmap bm = drawableToBitamp(resDrawable);
        // w and h are the target size in pixels. This recycles the bitmap that backs resDrawable,
        // so resDrawable must not be drawn after this call.
        bm = zoomBitmap(bm, w, h);
        return new BitmapDrawable(res, bm);
    }

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // ARGB_4444 halves memory against ARGB_8888 at lower colour depth. From API 21 the
        // platform ignores inPurgeable and inInputShareable.
        opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        // Returns null if the resource can't be decoded; the stream is closed either way.
        Bitmap mBitmap = BitmapFactory.decodeStream(is, null, opt);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    /**
     * 从asset资源包中读取bitmap
     */
    public static Bitmap readBitMap(Context context, String fileName) {
        AssetManager asserts = context.getResources().getAssets();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
        Bitmap bm = null;
        try {
            InputStream is = asserts.open(fileName);
            bm = BitmapFactory.decodeStream(is, null, opt);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return bm;
    }


    public static Bitmap readBitmapFromSdcard(Context context, String path) {
        // 获取资源图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the bounds: it returns null and fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        Bitmap mBitmap = BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int scale;
        // The sample size comes from the longer side, height over 150 for portrait and width over
        // 200 otherwise. For a 3000×4000 image that gives 4000/150 = 26, which the decoder rounds
        // down to the power of two 16, giving about 188×250.
        if (height > width) {
            scale = height / 150;
        } else {
            scale = width / 200;
        }
        // Images under 150 tall or 200 wide give 0, which is raised to 1 so they decode at full
        // size.
        if (scale <= 0) {
            scale = 1;
        }
        options.inSampleSize = scale; // 设置采样率
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        // Config.ARGB_8888 是设置默认的解码器，
        // Config.RGB_565 使用低功耗低存储的方式，默认是32位，而RGB_565解码图片，只需要16为，可以节约内存
        // Config.ALPHA_8 使用8位存储，降低质量保留透明通道
        options.inPurgeable = true; // 同时设置才会有效
        options.inInputShareable = true; // 当系统内存不够时候图片自动被回收
        options.inJustDecodeBounds = false;
        try {
            mBitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            // After an OutOfMemoryError, mBitmap still holds the null from the bounds pass, so
            // null is returned.
            System.gc();
            Log.e("TAG", "OutOfMemoryError");
        }
        return mBitmap;
    }

    public static Bitmap readBitmapFromPhoto(Context context, String path) {
        // 获取资源图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap mBitmap = BitmapFactory.decodeFile(path, options);
        // The sample size is fixed at 4, so a 4000×3000 photo decodes to 1000×750.
        options.inSampleSize = 4; // 设置采样率
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        // Config.ARGB_8888 是设置默认的解码器，
        // Config.RGB_565 使用低功耗低存储的方式，默认是32位，而RGB_565解码图片，只需要16为，可以节约内存
        // Config.ALPHA_8 使用8位存储，降低质量保留透明通道
        options.inPurgeable = true; // 同时设置才会有效
        options.inInputShareable = true; // 当系统内存不够时候图片自动被回收
        options.inJustDecodeBounds = false;
        try {
            mBitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            Log.e("TAG", "OutOfMemoryError");
        }
        return mBitmap;
    }

    public static Bitmap readBitmapFromAsset(Context context, String path) {
        AssetManager asserts = context.getAssets();
        // 获取资源图片
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        Bitmap mBitmap = null;
        try {
            // The asset is opened twice because the bounds pass consumes the first stream. It uses
            // the same 150/200 sampling rule as readBitmapFromSdcard.
            InputStream is = asserts.open(path);
            mBitmap = BitmapFactory.decodeStream(is, null, opt);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.i("readBitMapFromAsset", "yuan: " + opt.outWidth + "," + opt.outHeight);
        int height = opt.outHeight;
        int width = opt.outWidth;
        int scale;
        if (height > width) {
            scale = height / 150;
        } else {
            scale = width / 200;
        }
        if (scale <= 0) {
            scale = 1;
        }
        opt.inSampleSize = scale; // 设置采样率
        opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
        // Config.ARGB_8888 是设置默认的解码器，
        // Config.RGB_565 使用低功耗低存储的方式，默认是32位，而RGB_565解码图片，只需要16为，可以节约内存
        // Config.ALPHA_8 使用8位存储，降低质量保留透明通道
        opt.inPurgeable = true; // 同时设置才会有效
        opt.inInputShareable = true; // 当系统内存不够时候图片自动被回收
        opt.inJustDecodeBounds = false;
        try {
            InputStream is = asserts.open(path);
            mBitmap = BitmapFactory.decodeStream(is, null, opt);
            is.close();
            // This logs the decoded, sampled size, since the real decode overwrites outWidth and
            // outHeight.
            LogUtil.i("readBitMapFromAsset", "new: " + opt.outWidth + "," + opt.outHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mBitmap;
    }


    /**
     * Shared static state keyed by file name; setImgInfoMap swaps the whole map.
     */
    private static ArrayMap<String, ImgInfo> listMap = new ArrayMap<>();

    public static ImgInfo getImgInfo(String fileName) {
        ImgInfo imgInfo = listMap.get(fileName);
        if (imgInfo == null) {
            // An unknown name gets a new ImgInfo(0, 0, 480, 400) on each call, never null.
            return new ImgInfo(0, 0, 480, 400);
        }
        return imgInfo;
    }

    public static void setImgInfoMap(ArrayMap<String, ImgInfo> map) {
        // Stores the caller's map by reference, so later changes the caller makes show up in
        // getImgInfo.
        listMap = map;
    }

    public static Bitmap decodeFile(String filePath, int dims) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(filePath, opts);
        if (bitmap == null) {
            System.out.println("bitmap为空");
        }

        float realHeight = opts.outHeight;//真实的高度
        float realWidth = opts.outWidth;//真实的宽度
        System.out.println("真实图片高度：" + realHeight + "宽度:" + realWidth);
        // dims is a target width, and height plays no part. Width 1000 with dims 300 gives
        // (1001)/300 = 3, which the decoder rounds down to 2, giving a 500-pixel-wide bitmap.
        int size = (int) ((realWidth + 1) / dims);
        opts.inSampleSize = size <= 0 ? 1 : size;//设置缩放比例
        opts.inJustDecodeBounds = false;// 注意这里,一定要设置为false,因为上面我们将其设置为true来获取图片尺寸了
        bitmap = BitmapFactory.decodeFile(filePath, opts);
        // A missing or undecodable file gives null, which is handed back as it is.
        if (bitmap == null) {
            return null;
        }
        int picWidth = bitmap.getWidth();
        int picHeight = bitmap.getHeight();
        System.out.println("缩略图高度：" + picHeight + "宽度:" + picWidth);
        return bitmap;
    }

    @SuppressLint("NewApi") public static void setBackground(Drawable drawable, View view) {
        // Does the same as setBackgroundDrawable with the argument order reversed, but checks the
        // API level cached at class load.
        if (currentapiVersion < 16) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * From API 24 a file:// URI in an intent throws, so the file goes out through the app's
     * FileProvider.
     */
    private static Uri getShareUri(Context context, File file) {
        if (Build.VERSION.SDK_INT > 23) {
            // The authority must match a FileProvider declared as the package name plus
            // ".fileprovider", or getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static void sharePhoto(String photoPath, Activity activity) {
        // Unlike share, neither sharePhoto overload checks that the file exists before starting
        // the chooser.
        sharePhoto(new File(photoPath), activity);
    }

    public static void sharePhoto(File photoFile, Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, getShareUri(activity, photoFile));
        shareIntent.setType("image/jpeg");
        activity.startActivity(Intent.createChooser(shareIntent, "share"));
    }

}
