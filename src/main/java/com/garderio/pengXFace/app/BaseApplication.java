/*
 * Application subclass that keeps one static instance, loads a PropertiesConfig from
 * client_config.xml in an app-named folder on external storage, and installs the crash handler at
 * startup. Callers hand it a bitmap plus one or two ImageNode lists and dialog texts. A single
 * worker thread writes the JPEG into that same folder, then stores each list under the file path
 * and each text under a key cut from the path, with a trailing "_" marking the second person's
 * entries. The getters read those keys back, falling back to empty lists or "Love" when the lookup
 * throws.
 */
package com.garderio.pengXFace.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;

import com.garderio.data.ImageNode;
import com.garderio.pengXFace.utils.LogUtil;
import com.garderio.pengXFace.utils.PropertiesConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseApplication extends MultiDexApplication {
    private static final String TAG = "BaseApplication";

    int cacheSizeInM =16;

    private String dialogText;
    private String dialogText2;
    private ArrayList<ImageNode> list ;
    private ArrayList<ImageNode> list2;
    private PropertiesConfig config = null;
    private Bitmap tempBitmap= null;
    private String  savedPath = null;
    private Boolean isDoublePerson = false;
    /**
     * One worker thread, so saves and recycles run strictly in the order they are queued.
     */
    private final ExecutorService saver = Executors.newSingleThreadExecutor();

    /**
     * Set first thing in onCreate, so getAppContext returns null only before the application has
     * been created.
     */
    public static BaseApplication context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // InitDir runs here as well as for each save, so the config file sits in the same folder
        // as the saved images.
        config = PropertiesConfig.getInstance(InitDir()
                .getPath()+"/client_config.xml");
        initCrashHandler();
    }

    @Override
    public void onTerminate() {
        LogUtil.e(TAG,"onTerminate");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        LogUtil.e(TAG,"onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtil.e(TAG,"onTrimMemory");
        super.onTrimMemory(level);
    }

    public static BaseApplication getAppContext() {
        return context;
    }

    private void initCrashHandler() {
        CrashHandler.getInstance().init(this);
    }

    public void setBitmap(final Bitmap bmp, final ArrayList<ImageNode> list , final String dialogText){
          tempBitmap = bmp;
          // The save runs off the calling thread, so getPath may still return the previous path
          // right after this call. Saves run one at a time, each with its own values.
          saver.execute(new Runnable() {
              @Override
              public void run() {
                  BaseApplication.this.list = list;
                  BaseApplication.this.dialogText = dialogText;
                  saveImageToGallery(BaseApplication.this,bmp);
              }
          });
    }

    public void setBitmap(final Bitmap bmp, final ArrayList<ImageNode> list ,
                          final String dialogText ,final ArrayList<ImageNode> list2 ,final String dialogText2){

        tempBitmap = bmp;
        // The fields are set on the save thread, just before this save, so a second setBitmap
        // cannot change what an earlier one saves.
        saver.execute(new Runnable() {
            @Override
            public void run() {
                isDoublePerson = true;
                BaseApplication.this.list = list;
                BaseApplication.this.dialogText = dialogText;
                BaseApplication.this.list2 = list2;
                BaseApplication.this.dialogText2 = dialogText2;
                saveImageToGallery(BaseApplication.this,bmp);
            }
        });
    }

    public Bitmap getBitmap(){
        return tempBitmap;
    }

    /**
     * The path is the saved file's full path, the key saveImageToGallery writes the list under;
     * any exception from the read or the cast yields an empty list instead.
     */
    public ArrayList<ImageNode> getImageInfo(String path){
        ArrayList<ImageNode> list = null;
        try {
            list = (ArrayList<ImageNode>) config.read(path);
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    public ArrayList<ImageNode>[] getImageInfos(String path){
        ArrayList<ImageNode>[] list = new ArrayList[2];
        try {
            list[0] = (ArrayList<ImageNode>) config.read(path);
            // The second list sits under the path plus "_"; if either read throws, both slots are
            // replaced with empty lists, even when the first read had succeeded.
            list[1] = (ArrayList<ImageNode>) config.read(path+"_");
        } catch (Exception e) {
            e.printStackTrace();
            list[0] = new ArrayList<>();
            list[1] = new ArrayList<>();
        }
        return list;
    }

    public String getDialogText(String path){
        String strtemp = "Love";
        try {
            int l = path.length();
            // The key is the 14 characters ending 3 before the end: for a path ending
            // image1234567890123.jpg it is "1234567890123.". A path under 17 characters throws and
            // gives "Love"; otherwise whatever config.get returns is passed through.
            strtemp = (String) config.get(path.subSequence(l-17,l-3).toString());
        } catch (Exception e) {
            e.printStackTrace();
            strtemp = "Love";
        }
        return strtemp;
    }

    public String[] getDialogTexts(String path){
        String[] strtemp = new String[2];
        try {
            int l = path.length();
            strtemp[0] = (String) config.get(path.subSequence(l-17,l-3).toString());
            int l2 = (path+"_").length();
            // Appending "_" shifts the window one place right, so for a path ending
            // image1234567890123.jpg the second key is "234567890123.j", distinct from the first.
            strtemp[1] = (String) config.get((path+"_").subSequence(l2-17,l2-3).toString());
        } catch (Exception e) {
            e.printStackTrace();
            strtemp[0] = "Love";
            strtemp[1] = "Love";
        }
        return strtemp;
    }

    public void recycleBitmap(){
        final Bitmap bmp = tempBitmap;
        // Queued behind the saves, so a save still waiting never compresses a recycled bitmap.
        saver.execute(new Runnable() {
            @Override
            public void run() {
                recycleBitmap(bmp);
            }
        });
    }

    /**
     * Skips null and already recycled bitmaps, so recycling the same bitmap twice does nothing the
     * second time.
     */
    private void recycleBitmap(Bitmap bmp){
        if (bmp != null &&!bmp.isRecycled()){
            bmp.recycle();
        }
    }

    public String getPath(){
        return savedPath;
    }

    protected Boolean saveImageToGallery(Context con, Bitmap bitmap) {
        Boolean ret = true;
        FileOutputStream outStream = null;
        // 首先保存图片
        File appDir = InitDir();
        // The name carries the current time in milliseconds, and the text keys below are cut from
        // the last 17 characters of the path, that is, from this name.
        String fileName = "image" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            outStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
            } finally {
                // Closed in finally so the stream is released even when compress or flush throws;
                // an IOException then skips all the bookkeeping below.
                outStream.close();
            }
            // savedPath changes only after the JPEG has been fully written and closed.
            savedPath = file.getPath();
            config.write(savedPath, list);
            if (dialogText != null){
                int l = savedPath.length();
                config.put(savedPath.subSequence(l-17,l-3).toString(),dialogText);
            }
            // isDoublePerson is set by the two-person setBitmap on this same thread and cleared
            // here once the second entries are written, so a later single-person save does not
            // write list2.
            if (isDoublePerson){
                config.write(savedPath+"_", list2);
                if (dialogText2 != null){
                    int l = (savedPath+"_").length();
                    config.put((savedPath+"_").subSequence
                            (l-17,l-3).toString(), dialogText2);
                }
                isDoublePerson = false;
            }
            // 最后通知图库更新
            con.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.getPath())));
        } catch (FileNotFoundException e) {
            // Both setBitmap callers ignore this result; runtime exceptions other than these two
            // propagate on the executor thread.
            ret = false;
            e.printStackTrace();
        } catch (IOException e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    private File InitDir() {
        File dir = new File(Environment.getExternalStorageDirectory(),
                getApplicationInfo().packageName);
        if (!dir.exists()) {
            // mkdir creates only this last folder level, not any missing parents.
            dir.mkdir();
        }
        return dir;
    }
}
