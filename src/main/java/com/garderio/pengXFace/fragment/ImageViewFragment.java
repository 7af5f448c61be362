/*
 * Shows one layer's list of image names as a grid and passes taps on its cells to a listener
 * supplied by the caller. The constructor only stores its inputs. onCreate builds the adapter from
 * them, and each onCreateView inflates a fresh grid and attaches that same adapter, so the adapter
 * outlives view teardown. Every lifecycle callback logs its name with the layer number.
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

public class ImageViewFragment extends Fragment {

	private Context context;
	private AdapterView.OnItemClickListener onItemClick;
	private PuzzleViewItemAdapter chooseAdapter;
	private int Layer = 0;
	private GridView gridView;
	private ArrayList<String> nameList;

	public ImageViewFragment(Context context,
			AdapterView.OnItemClickListener onItemClick, int layer,
			ArrayList<String> nameList) {
		this.context = context;
		this.nameList = nameList;
		this.onItemClick = onItemClick;
		this.Layer = layer;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(getClass().toString(), "onCreate:" + Layer);
		// The adapter is built here rather than in onCreateView so that one adapter, with its list
		// and 120 by 90 child size, is kept when the view is recreated. The fragment lifecycle
		// runs onCreate before onCreateView, so gridView never gets a null adapter.
		chooseAdapter = new PuzzleViewItemAdapter(context, Layer);
		chooseAdapter.setLoadImageList(nameList);
		chooseAdapter.setChildWidth(120, 90);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e(getClass().toString(), "onDestroy:" + Layer);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.e(getClass().toString(), "onDestroyView:" + Layer);
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.e(getClass().toString(), "onPause:" + Layer);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e(getClass().toString(), "onResume:" + Layer);
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.e(getClass().toString(), "onStart:" + Layer);
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.e(getClass().toString(), "onStop:" + Layer);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LogUtil.e(getClass().toString(), "onCreateView:" + Layer);
		View view = inflater.inflate(R.layout.puzzle_item, container, false);
		gridView = (GridView) view.findViewById(R.id.gridView1);
		gridView.setAdapter(chooseAdapter);
		gridView.setOnItemClickListener(onItemClick);
		// A transparent selector removes the grid's default highlight behind pressed or selected
		// cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Logs before calling super, unlike the other callbacks, so this line appears ahead of any
		// work the base class does.
		LogUtil.e(getClass().toString(), "onActivityCreated:" + Layer);
		super.onActivityCreated(savedInstanceState);
	}

}
