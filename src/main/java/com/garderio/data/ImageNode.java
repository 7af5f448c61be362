/*
 * Serializable record of one placed image element: offsets, zoom, rotation, distance, text,
 * colors, source file name and the int sencePos, all public with numeric fields starting at zero.
 */
package com.garderio.data;

import java.io.Serializable;

public class ImageNode implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public int movex = 0;
    public int movey = 0;
    public float zoom = 0F;
    public float rotate = 0F;
    public float distance = 0;
    public String text;
    public float[] colors;
    public String fileName;
    public int sencePos;
}
