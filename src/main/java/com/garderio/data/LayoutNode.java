package com.garderio.data;

/**
 * One category tab from layer.txt: its thumbnail folder title, its layer and its tab icon.
 */
public class LayoutNode {
	/**
	 * Plain holder filled through setters; title and icon stay null and layer 0 until set.
	 */
	private String title;
	private int layer;
	private String icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
