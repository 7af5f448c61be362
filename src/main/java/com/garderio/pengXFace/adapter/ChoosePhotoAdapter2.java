/*
 * Groups a flat list of saved pictures into one row per day. Each row is a date label above a
 * three-column NoScrollGridView backed by ChoosePhotoAdapter. A tap or long press on a cell is
 * passed to the HistoricalActivity together with that grid, so the activity can act on both the
 * picture and the grid that holds it. No rows show until setLoadImageList is called.
 */
package com.garderio.pengXFace.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garderio.data.LoadedImage;
import com.garderio.pengXFace.HistoricalActivity;
import com.garderio.pengXFace.view.NoScrollGridView;

import java.util.ArrayList;

/**
 * The history list: one row per day, the day's pictures in a grid. A tap reopens the picture, a
 * long press prepares its context menu.
 */
public class ChoosePhotoAdapter2 extends BaseAdapter {
	private HistoricalActivity activity;
	/**
	 * days and photos are parallel lists: photos.get(i) holds the pictures of days.get(i).
	 */
	private ArrayList<String> days = new ArrayList<String>();
	private ArrayList<ArrayList<LoadedImage>> photos = new ArrayList<ArrayList<LoadedImage>>();

	public ChoosePhotoAdapter2(HistoricalActivity activity) {
		this.activity = activity;
	}

	/**
	 * Groups the pictures by modifiedDate, keeping the order given.
	 */
	public void setLoadImageList(ArrayList<LoadedImage> list) {
		days.clear();
		photos.clear();
		for (LoadedImage image : list) {
			// This is a linear search over the days seen so far. Example: dates A, B, A give days
			// [A, B] and photos [[1st, 3rd], [2nd]], so each date's row sits where that date first
			// occurs.
			int index = days.indexOf(image.modifiedDate);
			if (index < 0) {
				days.add(image.modifiedDate);
				photos.add(new ArrayList<LoadedImage>());
				index = days.size() - 1;
			}
			photos.get(index).add(image);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.VERTICAL);
		TextView day = new TextView(activity);
		day.setText(days.get(position));
		day.setPadding(8, 8, 8, 4);
		row.addView(day);
		// Declared final so the listeners below can pass this grid to the activity.
		final NoScrollGridView grid = new NoScrollGridView(activity);
		grid.setNumColumns(3);
		grid.setAdapter(new ChoosePhotoAdapter(activity, photos.get(position)));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				activity.OnItemClick((LoadedImage) parent.getItemAtPosition(pos), grid);
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
				activity.OnItemLongClick((LoadedImage) parent.getItemAtPosition(pos), grid);
				// Not consumed, so the context menu that the activity registers opens.
				return false;
			}
		});
		row.addView(grid);
		return row;
	}
}
