/*
 * Integer codes for the four sides. isVertical is true only for TOP and BOTTOM.
 */
package com.garderio.pengXFace.common;

public class Direction {
	public static final int LEFT = 0;
	public static final int TOP = 1;
	public static final int RIGHT = 2;
	public static final int BOTTOM = 3;

	public static boolean isVertical(int direction) {
		return direction == TOP || direction == BOTTOM;
	}
}
