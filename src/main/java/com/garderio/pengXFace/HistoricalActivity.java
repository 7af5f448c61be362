/*
 * Lists the images this app has saved, as found in the device media store, and lets the user
 * reopen one for editing or delete it. onCreate sets the layout, then loads the filtered photo
 * list into ChoosePhotoAdapter2, closing the screen when nothing is found. A tap goes through
 * OnItemClick, which picks PuzzleActivity2 or PuzzleActivity from a key in client_config.xml. A
 * long press goes through OnItemLongClick, which stores the chosen image and grid and registers
 * the context menu; its Delete item then calls deleteItem, which clears the config entries, the
 * file, the adapter entry and the media index. Both config lookups use the folder made by InitDir.
 */
package com.garderio.pengXFace;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.garderio.data.LoadedImage;
import com.garderio.pengXFace.adapter.ChoosePhotoAdapter;
import com.garderio.pengXFace.adapter.ChoosePhotoAdapter2;
import com.garderio.pengXFace.interfaces.MyAdListener;
import com.garderio.pengXFace.utils.GoogleAdMobleAdsUtils;
import com.garderio.pengXFace.utils.LogUtil;
import com.garderio.pengXFace.utils.PropertiesConfig;
import com.garderio.pengXFace.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoricalActivity extends Activity{
	private ListView listView;
	private ChoosePhotoAdapter2 adapter;
	private GridView gv;
	private LoadedImage loadedImage;
	
	/**
	 * Formats each listed image's modification time as year-month-day for
	 * LoadedImage.modifiedDate.
	 */
	private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Scratch Date reused by fromLongTimeGetDate; each call overwrites it before formatting.
	 */
	private java.util.Date date=new java.util.Date();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		findViewById();
		setDataAndEvent();
	}

	/**
	 * Sets the layout as well as looking up views, so it must run before setDataAndEvent; the
	 * transparent selector hides the list's press highlight.
	 */
	private void findViewById() {
		setContentView(R.layout.activity_history);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void setDataAndEvent() {
		adapter = new ChoosePhotoAdapter2(this);
		listView.setAdapter(adapter);
		ArrayList<LoadedImage> lis = getGalleryPhotos(this);
		
		// With no saved images the user is told so and the screen is closed.
		if(lis.size()<1){
			Toast.makeText(this, getText(R.string.Toast_noPhotos), Toast.LENGTH_LONG).show();
			finish();
		}
		adapter.setLoadImageList(lis);
		
	}

	
	

	// 长按删除
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// 为当前界面创建一个上下文的菜单（ContextMenu）
		menu.add(0, 0, 0, " Delete");
	}

	/**
	 * Item 0 is the lone Delete entry; it acts on the image and grid stored by the most recent
	 * OnItemLongClick, so a long press must come first.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			deleteItem(loadedImage, gv);
			break;
		}
		return true;
	}

	// 上下文菜单（ContextMenu）被关闭时会被调用
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
	}

	// 图库点击事件
	public void OnItemClick(LoadedImage loadedImage,GridView gv) {
		LogUtil.e("OnItemClick",loadedImage.path);
		Bundle b=new Bundle();
		b.putString("data", loadedImage.path);
		
		// The path travels under "data" inside a Bundle that showActivity nests under another
		// "data" extra.
		if(isDoublePerson(loadedImage.path)){
			showActivity(HistoricalActivity.this, PuzzleActivity2.class, b);
		}else{
			showActivity(HistoricalActivity.this, PuzzleActivity.class, b);
		}
	}

	/**
	 * Returns true exactly when pc.read of the key path + "_" completes without throwing; any
	 * exception is printed and leaves the result false.
	 */
	private Boolean isDoublePerson(String filePath) {
		Boolean ret=false;
		String path = InitDir().getPath() + "/client_config.xml";
		PropertiesConfig  pc = PropertiesConfig.getInstance(path);
		String key=filePath+"_";
		try{
			pc.read(key);
			ret=true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Folder named after the package on external storage; it is created if missing and the mkdir
	 * result is not checked.
	 */
	private File InitDir() {
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), this.getApplicationInfo().packageName);
		if (!mediaStorageDir.exists())
			mediaStorageDir.mkdir();
		return mediaStorageDir;
	}


	// 图片长按事件
	public void OnItemLongClick(LoadedImage loadedImage,GridView gv) {

		LogUtil.e("OnItemLongClick",loadedImage.path);

		// Both are kept in fields because the context menu callback receives neither the image nor
		// the grid.
		this.loadedImage = loadedImage;
		this.gv = gv;
		this.registerForContextMenu(this.gv);
	}

	// 删除图片
	private void deleteItem(LoadedImage loadedImage,GridView gv) {

		///////////删除配置文件里面的相应项/////////////////////////////////
		PropertiesConfig pc=PropertiesConfig.getInstance(InitDir().getPath() + "/client_config.xml");
		String path =loadedImage.path;
		// Second key: for a 40-character path it is subSequence(23, 37), the 14 characters ending
		// three before the end; a path shorter than 17 characters makes subSequence throw.
		int startPos=17;
		int length=path.length();
		pc.remove(path);
		pc.remove(path.subSequence(length-startPos, length-3).toString());
		
		
		///////////删除文件/////////////////////////////////////////////////////
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		ChoosePhotoAdapter adapter = (ChoosePhotoAdapter) gv.getAdapter();
		adapter.delPhoto(loadedImage);
		
		// Asks the media scanner to rescan the deleted file's URI so the media store drops its
		// entry.
		Intent media_scanner_intent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.parse("file://" + file.getPath());
		media_scanner_intent.setData(contentUri);
		this.sendBroadcast(media_scanner_intent);
		
	}
	
	private void showActivity(Context ctx,Class<?> cls,Bundle b){
		Intent it = new Intent(ctx,cls);
		it.putExtra("data", b);
		// Passes the intent with request code -8888 to the ad helper; this activity finishes only
		// when the listener reports the ad closed.
		GoogleAdMobleAdsUtils.showInterstitial(this, it,-8888, new MyAdListener() {
			@Override
			public void onAdClosed() {
				finish();
			}
		});
	}
	
	///////////////系统查询相册数据//////////////////////////////////////////
	
    public  ArrayList<LoadedImage> getGalleryPhotos(Context context) {
        ArrayList<LoadedImage> galleryList = new ArrayList<LoadedImage>();
        
        
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = { MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns._ID };
        // Rows come back newest first, so the list keeps that order.
        Cursor cur = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");

        cur.moveToFirst();
        long id;
        String dateTime;
        String path;

        int dateModifiedColumn = cur
                .getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
        int nameColumn = cur
                .getColumnIndex(MediaStore.Images.ImageColumns.TITLE);
        int pathColumn = cur
                .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        int idColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);

        // The loop runs on the row count and advances with moveToNext at the end of each pass,
        // instead of testing moveToNext's result.
        int galleryImageCount = cur.getCount();

        
        String pkg=this.getPackageName();
        
        for (int i = 0; i < galleryImageCount; i++) {

            path = cur.getString(pathColumn);
            dateTime = fromLongTimeGetDate(cur.getString(dateModifiedColumn));
            id = cur.getLong(idColumn);
            
            // Only images whose path contains the package name are kept, which matches files under
            // the folder InitDir creates.
            if(path.contains(pkg)){
            	LogUtil.w("tag", "---file is:"+cur.getString(nameColumn)+","+ cur.getString(pathColumn)+","+ fromLongTimeGetDate(cur.getString(dateModifiedColumn))+","+cur.getString(idColumn));
            	LoadedImage GalleryImage = new LoadedImage();
                GalleryImage.id = id;
                GalleryImage.path = path;
                GalleryImage.modifiedDate = dateTime;
                galleryList.add(GalleryImage);
            }
            cur.moveToNext();
        }
        cur.close();
        return galleryList;

    }
    
    /**
     * DATE_MODIFIED holds seconds, so "1500" becomes 1,500,000 ms before formatting; an unparsable
     * or null string falls back to the current time.
     */
    private String fromLongTimeGetDate(String date){
    	
    	
    	try{
    		long sec=Long.parseLong(date);
    		this.date.setTime(sec*1000);
    	}catch(Exception e){
    		this.date.setTime(new Date().getTime());
    	}
    	return format.format(this.date);
    }

}
