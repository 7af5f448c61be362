/*
 * Supplies the cells of one category's grid in the editor. For TYPE_IMAGE the list holds asset
 * paths; for TYPE_COLOR it holds tab-separated red, green and blue values. Call setChildWidth
 * before the first cell is made, because a new cell takes its size from childW and childH.
 * setSelect marks one position, and the caller must refresh the grid for the mark to show.
 */
package com.garderio.pengXFace.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garderio.pengXFace.R;
import com.garderio.pengXFace.utils.Utils;

import java.util.ArrayList;

/**
 * Grid cells of one category: asset thumbnails, or (TYPE_COLOR) a puzzle_color swatch tinted per
 * "r\tg\tb" row. The selected cell is marked with biao_select.
 */
public class PuzzleViewItemAdapter extends BaseAdapter {
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_COLOR = 1;

	private Context context;
	private int type;
	private int layer;
	private ArrayList<String> list = new ArrayList<String>();
	private int childW;
	private int childH;
	/**
	 * -1 means no cell is selected, since no position equals it.
	 */
	private int select = -1;

	public PuzzleViewItemAdapter(Context context, int layer) {
		this(context, TYPE_IMAGE, layer);
	}

	public PuzzleViewItemAdapter(Context context, int type, int layer) {
		this.context = context;
		this.type = type;
		this.layer = layer;
	}

	public void setLoadImageList(ArrayList<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Cell size in the 480-wide design units.
	 */
	public void setChildWidth(int w, int h) {
		// Scales design units by screen width over 480. Example: on a 720-wide screen the scale is
		// 1.5, so a 100x80 cell becomes 150x120.
		float scale = context.getResources().getDisplayMetrics().widthPixels / 480f;
		childW = (int) (w * scale);
		childH = (int) (h * scale);
	}

	public void setSelect(int select) {
		this.select = select;
	}

	public int getLayer() {
		return layer;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(childW, childH));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(4, 4, 4, 4);
		}
		String item = list.get(position);
		if (type == TYPE_COLOR) {
			// Example: 255, tab, 128, tab, 0 splits into three numbers. trim first drops a
			// trailing carriage return or newline left over from the file's lines. A row with
			// fewer than three numbers throws.
			String[] rgb = item.trim().split("\t");
			imageView.setImageResource(R.drawable.puzzle_color);
			// MULTIPLY tints the swatch image with the colour, so the white parts of puzzle_color
			// show the colour itself.
			imageView.setColorFilter(Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]),
					Integer.parseInt(rgb[2])), PorterDuff.Mode.MULTIPLY);
		} else {
			imageView.setImageBitmap(Utils.readBitMap(context, item));
		}
		if (position == select) {
			imageView.setBackgroundResource(R.drawable.biao_select);
		} else {
			imageView.setBackgroundColor(Color.TRANSPARENT);
		}
		return imageView;
	}
}
