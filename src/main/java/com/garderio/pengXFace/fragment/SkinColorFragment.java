/*
 * Shows a grid of skin color entries for one layer and forwards cell taps to the caller's
 * listener. Unlike the image grid, the adapter is built in the constructor in color mode, so it
 * exists before any lifecycle callback. Each onCreateView attaches that same adapter to a newly
 * inflated grid.
 */
package com.garderio.pengXFace.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garderio.pengXFace.R;
import com.garderio.pengXFace.adapter.PuzzleViewItemAdapter;
import com.garderio.pengXFace.utils.LogUtil;

import java.util.ArrayList;

public class SkinColorFragment extends Fragment {

	private Context context;
	private AdapterView.OnItemClickListener onItemClick;
	private PuzzleViewItemAdapter chooseAdapter;
	private int Layer;
	private GridView gridView;
	private ArrayList<String> list;

	public SkinColorFragment(Context context,
			AdapterView.OnItemClickListener onItemClick, int layer,
			ArrayList<String> list) {
		this.context = context;
		this.list = list;
		this.onItemClick = onItemClick;
		this.Layer = layer;
		// Created with TYPE_COLOR and the layer, then given the list and a 120 by 90 child size
		// before the fragment is attached.
		chooseAdapter = new PuzzleViewItemAdapter(context,
				PuzzleViewItemAdapter.TYPE_COLOR, layer);
		chooseAdapter.setLoadImageList(list);
		chooseAdapter.setChildWidth(120, 90);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because of list.size(), a null list throws here when the fragment is created.
		LogUtil.e(getClass().toString(), "onCreate:" + Layer + "," + list.size()
				+ "," + context);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.puzzle_item, container, false);

		gridView = (GridView) view.findViewById(R.id.gridView1);
		gridView.setAdapter(chooseAdapter);
		gridView.setOnItemClickListener(onItemClick);
		// A transparent selector hides the default highlight on pressed cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
