/*
 * Builds one fragment per LayoutNode, and every fragment shares the same item-click listener. A
 * node on Layer.SkinColor gets a SkinColorFragment filled with the lines of pfcolor.txt. Every
 * other node gets an ImageViewFragment listing the asset paths under sicon/s followed by its
 * title. getLayer maps a page position back to its layer.
 */
package com.garderio.pengXFace.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.AdapterView;

import com.garderio.data.Layer;
import com.garderio.data.LayoutNode;
import com.garderio.pengXFace.fragment.ImageViewFragment;
import com.garderio.pengXFace.fragment.SkinColorFragment;
import com.garderio.pengXFace.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One page per category of layer.txt: skin colour swatches from pfcolor.txt for Layer.SkinColor,
 * otherwise the thumbnails in sicon/s<title>/.
 */
public class ViewPageAdapter extends FragmentPagerAdapter {
	private Context context;
	private AdapterView.OnItemClickListener onItemClick;
	private ArrayList<LayoutNode> list;

	public ViewPageAdapter(FragmentManager fm, Context context, AdapterView.OnItemClickListener onItemClick,
			ArrayList<LayoutNode> list) {
		super(fm);
		this.context = context;
		this.onItemClick = onItemClick;
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		LayoutNode node = list.get(position);
		if (node.getLayer() == Layer.SkinColor) {
			String colors = Utils.getAssetsString(context, "pfcolor.txt");
			return new SkinColorFragment(context, onItemClick, node.getLayer(),
					new ArrayList<String>(Arrays.asList(colors.split("\n"))));
		}
		// Example: the title Hair lists sicon/sHair and yields paths such as sicon/sHair/ plus
		// each file name. If the listing fails, the page is empty.
		String folder = "sicon/s" + node.getTitle();
		ArrayList<String> names = new ArrayList<String>();
		try {
			for (String name : context.getAssets().list(folder)) {
				names.add(folder + "/" + name);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new ImageViewFragment(context, onItemClick, node.getLayer(), names);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public int getLayer(int position) {
		return list.get(position).getLayer();
	}
}
