package com.garderio.data;

/**
 * Position and size of a part image in the 480x400 base frame.
 */
public class ImgInfo {
	/**
	 * Public and not final, so any holder can move or resize it.
	 */
	public int x;
	public int y;
	public int w;
	public int h;

	public ImgInfo(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
}
