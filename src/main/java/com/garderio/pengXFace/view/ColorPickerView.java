/*
 * Draws a hue ring and a centre disc in the current colour. A touch inside the ring's band,
 * between half the radius and the full radius from the centre, takes the colour at that angle. It
 * then repaints the disc, tells the listener, and calls setLayerColor when the activity is a
 * PuzzleActivity or PuzzleActivity2. Touches outside the band are consumed and ignored. colorAt
 * repeats the sweep gradient's interpolation, so the reported colour matches the painted one.
 */
package com.garderio.pengXFace.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

import com.garderio.pengXFace.PuzzleActivity;
import com.garderio.pengXFace.PuzzleActivity2;

/**
 * A hue wheel; the colour under the finger is reported to the listener and applied to the
 * editor's current layer.
 */
@SuppressLint("ViewConstructor")
public class ColorPickerView extends View {
	private static final int[] HUES = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
			0xFFFFFF00, 0xFFFF0000 };
	private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final OnColorChangedListener listener;
	private final Activity activity;

	public ColorPickerView(Context context, int initialColor, double scale, OnColorChangedListener listener,
			Activity activity) {
		super(context);
		this.listener = listener;
		this.activity = activity;
		// Example: scale 1.5 gives radius 120 and a 60-wide stroke drawn at 90. The painted band
		// then runs from 60 to 120, the same band the touch test accepts.
		radius = (float) (80 * scale);
		wheelPaint.setShader(new SweepGradient(0, 0, HUES, null));
		wheelPaint.setStyle(Paint.Style.STROKE);
		wheelPaint.setStrokeWidth(radius / 2);
		centerPaint.setColor(initialColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.translate(getWidth() / 2f, getHeight() / 2f);
		canvas.drawCircle(0, 0, radius * 3 / 4, wheelPaint);
		canvas.drawCircle(0, 0, radius / 3, centerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		float d = (float) Math.sqrt(dx * dx + dy * dy);
		if (d < radius / 2 || d > radius) {
			return true;
		}
		int color = colorAt((float) Math.atan2(dy, dx));
		centerPaint.setColor(color);
		invalidate();
		if (listener != null) {
			listener.colorChanged(color);
		}
		if (activity instanceof PuzzleActivity) {
			((PuzzleActivity) activity).setLayerColor(color);
		} else if (activity instanceof PuzzleActivity2) {
			((PuzzleActivity2) activity).setLayerColor(color);
		}
		return true;
	}

	/** The wheel's colour at an angle in radians, as the sweep gradient paints it. */
	private int colorAt(float angle) {
		float unit = (float) (angle / (2 * Math.PI));
		if (unit < 0) {
			unit += 1;
		}
		// Example: straight down is angle pi/2, so unit is 0.25 and p is 1.5. That is halfway
		// between magenta and blue, giving rgb(128, 0, 255).
		float p = unit * (HUES.length - 1);
		// The min keeps i at the next-to-last index or below, so a unit that rounds to exactly 1
		// still has a following colour.
		int i = Math.min((int) p, HUES.length - 2);
		float f = p - i;
		int c0 = HUES[i];
		int c1 = HUES[i + 1];
		return Color.rgb(Math.round(Color.red(c0) + (Color.red(c1) - Color.red(c0)) * f),
				Math.round(Color.green(c0) + (Color.green(c1) - Color.green(c0)) * f),
				Math.round(Color.blue(c0) + (Color.blue(c1) - Color.blue(c0)) * f));
	}

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}
}
