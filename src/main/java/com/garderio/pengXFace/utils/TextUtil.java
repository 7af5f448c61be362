/*
 * Holds a text box's string and wraps it into lines that fit the box width at the paint's text
 * size. It draws the background rectangle and then the visible lines. lines, lineHeight and
 * pageLines are only set by InitText, so it must run after each text change before any drawing or
 * scrolling; setText calls it itself. KeyDown moves the first shown line by one with the up and
 * down pad keys and returns false at either end.
 */
package com.garderio.pengXFace.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import java.util.ArrayList;

/**
 * The text box of a speech bubble: the text is broken into lines that fit the width, and as many
 * lines as fit the height are shown from the current scroll line.
 */
public class TextUtil {
	private String text;
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private final int backColor;
	private final int textColor;
	private final int alpha;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArrayList<String> lines = new ArrayList<>();
	private int lineHeight;
	private int pageLines;
	private int firstLine = 0;

	public TextUtil(String text, int x, int y, int width, int height, int backColor, int textColor, int alpha,
			int textSize) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.backColor = backColor;
		this.textColor = textColor;
		this.alpha = alpha;
		paint.setTextSize(textSize);
	}

	public void InitText() {
		Paint.FontMetrics fm = paint.getFontMetrics();
		lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
		// Example: a height of 100 and a line height of 24 give 4 visible lines. A line height of
		// zero gives none.
		pageLines = lineHeight > 0 ? height / lineHeight : 0;
		lines.clear();
		// The limit -1 keeps trailing empty strings. A text ending in a newline therefore gets an
		// empty last line, and an empty text still yields one empty line.
		for (String paragraph : text.split("\n", -1)) {
			int start = 0;
			do {
				int count = paint.breakText(paragraph, start, paragraph.length(), true, width, null);
				// A box narrower than one character still takes one character a line.
				count = Math.max(count, Math.min(1, paragraph.length() - start));
				lines.add(paragraph.substring(start, start + count));
				start += count;
			} while (start < paragraph.length());
		}
		// Clamps the scroll so the last page stays full after rewrapping. Example: with 10 lines
		// and 4 visible, a firstLine of 8 becomes 6.
		firstLine = Math.max(0, Math.min(firstLine, lines.size() - pageLines));
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		InitText();
	}

	public String getText() {
		return text;
	}

	private ArrayList<String> getVisibleLines() {
		int end = Math.min(lines.size(), firstLine + pageLines);
		return new ArrayList<>(lines.subList(Math.min(firstLine, end), end));
	}

	public void DrawText(Canvas canvas) {
		paint.setColor(backColor);
		canvas.drawRect(x, y, x + width, y + height, paint);
		paint.setColor(textColor);
		paint.setAlpha(alpha);
		// ascent is negative, so the first baseline sits one ascent below the box top and the
		// first line starts at the top edge.
		float baseline = y - paint.getFontMetrics().ascent;
		for (String line : getVisibleLines()) {
			canvas.drawText(line, x, baseline, paint);
			baseline += lineHeight;
		}
	}

	public boolean KeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP && firstLine > 0) {
			firstLine--;
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && firstLine + pageLines < lines.size()) {
			firstLine++;
			return true;
		}
		return false;
	}
}
