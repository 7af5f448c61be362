/*
 * Backs a grid of saved pictures kept in a list that the caller supplies. Each cell is an
 * ImageView a third of the screen wide. The first time a cell shows a picture, its thumbnail is
 * read from storage and cached on the LoadedImage, so later scrolls reuse it. delPhoto removes an
 * entry from that same list and refreshes the grid.
 */
package com.garderio.pengXFace.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garderio.data.LoadedImage;
import com.garderio.pengXFace.utils.Utils;

import java.util.ArrayList;

/**
 * The grid of one day's saved pictures; thumbnails are read once and kept in the LoadedImage.
 */
public class ChoosePhotoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LoadedImage> list;

	public ChoosePhotoAdapter(Context context, ArrayList<LoadedImage> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Removes by equality from the shared list, so the caller's list changes too. An entry that is
	 * not in the list changes nothing, but the grid still refreshes.
	 */
	public void delPhoto(LoadedImage loadedImage) {
		list.remove(loadedImage);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// Example: on a 1080-pixel-wide screen a cell is 360 wide and 300 high (360 * 5 / 6).
			int size = context.getResources().getDisplayMetrics().widthPixels / 3;
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size * 5 / 6));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(4, 4, 4, 4);
		}
		LoadedImage image = list.get(position);
		if (image.ThumbnailsBitmap == null) {
			image.ThumbnailsBitmap = Utils.readBitmapFromSdcard(context, image.path);
		}
		imageView.setImageBitmap(image.ThumbnailsBitmap);
		return imageView;
	}
}
