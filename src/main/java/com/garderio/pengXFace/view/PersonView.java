/*
 * Builds one picture from stacked bitmap layers, each keyed by a scene position, and onDraw paints
 * positions 0 to 28 in ascending order so higher positions cover lower ones. addSence,
 * deleteSence, clearSence and setSavedList maintain the layer list; on its first draw each layer
 * is resized to the canvas and placed by the box Utils.getImgInfo gives for its file name. Eye and
 * eyebrow layers are drawn as two halves with an adjustable gap, the face layer as three strips
 * whose sides widen with zoom, and the other layers through a single matrix. The layer* methods
 * nudge one layer's move, zoom, rotate and distance offsets in fixed steps, clamped to ten steps
 * either side of zero. A Dialog layer gets a text box from a row of dia_loc.txt that takes key
 * input and decides whether a tap is a text click or an image click.
 */
package com.garderio.pengXFace.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.garderio.data.ImageNode;
import com.garderio.data.ImgInfo;
import com.garderio.data.Layer;
import com.garderio.pengXFace.interfaces.OnViewCilckListener;
import com.garderio.pengXFace.utils.DisplayUtil;
import com.garderio.pengXFace.utils.LogUtil;
import com.garderio.pengXFace.utils.TextUtil;
import com.garderio.pengXFace.utils.Utils;

import java.util.ArrayList;
import java.util.regex.Pattern;

@SuppressLint("DrawAllocation")
public class PersonView extends View {
    /**
     * Shared by every layer draw; drawBitmap sets or clears its color filter before each layer.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One ColorMatrix reused for all layers, overwritten with each layer's colors just before its
     * filter is built.
     */
    private ColorMatrix cm = new ColorMatrix();
    /**
     * addSence replaces an entry with the same sencePos instead of adding another, so through it
     * each position holds at most one layer.
     */
    private ArrayList<ViewDate> list = new ArrayList<ViewDate>();
    /**
     * A layer whose sencePos is outside 0 to 28 stays in the list but is never drawn.
     */
    private static final int SenceMax = 29;
    private TextUtil mTextUtil;
    private OnViewCilckListener onClick;
    /**
     * Dialog text area in view pixels, used only to hit-test taps.
     */
    private RectF rect;// 文字区域
    private String showDialogName;
    /**
     * Reference canvas size: layout boxes and dia_loc.txt coordinates are in this space and are
     * scaled by the real size over these values.
     */
    public static final int imageBaseW=480;
    public static final int imageBaseH=400;

    /**
     * Field initializers have already run, so distance is 1.0 here; e.g. width 720 gives scale1
     * 1.5, movex (int)(3.0+0.5)=3 and distance 2.0. Zoom and rotate steps are not scaled.
     */
    public PersonView(Context context, int width) {
        super(context);
        float scale1=width*1.0f/imageBaseW;
        movex = (int)(2*scale1+0.5);
        movey = movex ;
        distance = (float)(distance*scale1+0.5);
        movexMax = movex * MaxActionNum;
        moveyMax = movey * MaxActionNum;
        zoomMax = zoom * MaxActionNum;
        distanceMax = distance * MaxActionNum;
    }

    public void setOnViewCilckListener(OnViewCilckListener onClick) {
        this.onClick = onClick;
    }

    /**
     * Every layer at sencePos gets the array itself, not a copy, so later changes to it show on
     * the next draw; null removes the filter.
     */
    public void setColors(float[] colors, int sencePos) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).sencePos == sencePos) {
                list.get(i).colors = colors;
            }
        }
        invalidate();
    }

    public Boolean containsSence(int pos) {
        Boolean b = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).sencePos == pos) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Returns the first matching layer's file name, or null when no layer has that position.
     */
    public String getFileNamefLayer(int sence) {
        String s = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).sencePos == sence) {
                s = list.get(i).fileName;
                break;
            }
        }
        return s;
    }

    /**
     * Only the first matching layer is recycled and removed; an absent position just redraws.
     */
    public void deleteSence(int sence) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).sencePos == sence) {
                Bitmap b = list.get(i).bitmap;
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
                list.remove(i);
                break;
            }
        }
        // Without its bubble the text box is gone too, so a tap there is an image click.
        if (sence == Layer.Dialog) {
            mTextUtil = null;
        }
        invalidate();
    }

    /**
     * A null bitmap is ignored and leaves the layer list unchanged.
     */
    public void addSence(Bitmap bitmap, String fileName, int sence) {
        if (bitmap == null)
            return;
        Boolean b = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).sencePos == sence) {
                // The old bitmap is recycled before being replaced, and isScaleed is reset so the
                // next draw checks the new bitmap's size against the canvas again.
                list.get(i).bitmap.recycle();
                list.get(i).bitmap = bitmap;
                list.get(i).fileName = fileName;
                list.get(i).isScaleed = false;
                b = true;
            }
        }
        if (!b) {
            ViewDate viewDate = new ViewDate();
            viewDate.sencePos = sence;
            viewDate.bitmap = bitmap;
            viewDate.fileName = fileName;
            list.add(viewDate);
        }
        // The dialog file name chooses the text box row, so each new bubble rebuilds rect and
        // mTextUtil.
        if (sence == Layer.Dialog) {
            showDialogName = fileName;
            intiText(showDialogName);
        }
        invalidate();
    }

    /**
     * 设置对话
     *
     * @param s
     */
    public void setDialogText(String s) {
        // Does nothing unless both the Dialog layer and its text box exist.
        if (containsSence(Layer.Dialog) && mTextUtil != null) {
            mTextUtil.setText(s);
            invalidate();
        }
    }

    public String getDialogText() {
        return containsSence(Layer.Dialog) && mTextUtil != null ? mTextUtil.getText()
                : null;
    }

    /**
     * Fallback width for intiText when the view has no width yet; at the default 480 the scale is
     * 1.
     */
    private int w = imageBaseW;

    public void setDefaultW(int w) {
        this.w = w;
    }

    /**
     * Loaded once as the view is built; getContext() already works because super(context) has run.
     */
    private String[][] textLoc = getTextLoc();

    /**
     * The file name's digits minus one pick the row, so a name whose digits are 12 uses row 11; a
     * name with no digits makes parseInt throw NumberFormatException.
     */
    private void intiText(String s) {
        int index = Integer.parseInt(getDigit(s)) - 1;
        // Past the table's end there is no text box, so taps on the bubble count as image clicks.
        if (index >= textLoc.length) {
            mTextUtil = null;
            return;
        }

        LogUtil.e("intiText", index + ":" + index + ":" + textLoc[index][0].trim()
                + "," + textLoc[index][1].trim() + ","
                + textLoc[index][2].trim() + "," + textLoc[index][3].trim());
        // Before layout getWidth() is 0, so the scale falls back to w; e.g. w 720 gives 1.5,
        // turning a box 10,20,110,60 into rect 15,30,165,90.
        float scale = getWidth() * 1.0f / imageBaseW;
        if (scale == 0) {
            scale = w * 1.0f / imageBaseW;
        }

        LogUtil.e("intiText", index + ":" + index + ":" + scale + "," + scale);
        // The "0" prefix makes an empty field parse as 0, and trim also drops a trailing \r, so "
        // 12" becomes "012", which is 12.
        int x1 = Integer.parseInt("0" + textLoc[index][0].trim());
        int y1 = Integer.parseInt("0" + textLoc[index][1].trim());
        int x2 = Integer.parseInt("0" + textLoc[index][2].trim());
        int y2 = Integer.parseInt("0" + textLoc[index][3].trim());

        LogUtil.e("intiText", index + ":" + index + ":" + x1 + "," + y1 + ","
                + x2 + "," + y2);

        rect = new RectF(x1 * scale, y1 * scale, x2 * scale, y2 * scale);
        // TextUtil gets the box origin plus its width and height in pixels, with an 18sp font size
        // converted to pixels.
        mTextUtil = new TextUtil("Hello !", (int) (x1 * scale),
                (int) (y1 * scale), (int) ((x2 - x1) * scale),
                (int) ((y2 - y1) * scale), 0x00000000, 0x00FF00FF, 0xFF,
                DisplayUtil.sp2px(getContext(), 18));
        LogUtil.e("intiText", index + ":" + index + ":" + rect.left + ","
                + rect.top + "," + rect.right + "," + rect.bottom);
        mTextUtil.InitText();

    }

    /**
     * Removes every non-digit character, so "ab0c7" becomes "07".
     */
    private String getDigit(String str) {
        str = Pattern.compile("[^0-9]").matcher(str).replaceAll("").trim();
        return str;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a text box this returns false, reporting the key as unhandled.
        boolean b = false;
        if (mTextUtil != null)
            b = mTextUtil.KeyDown(keyCode, event);
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Only the press dispatches a click; a press inside rect with a live text box is a
            // text click carrying the current text, any other press an image click.
            case MotionEvent.ACTION_DOWN:
                if (onClick != null) {
                    if (rect != null && mTextUtil != null
                            && contains(rect, x, y)) {
                        onClick.OnCilckText(this, mTextUtil.getText());
                    } else {
                        onClick.OnCilckImage(this);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Recycles and drops every layer bitmap, walking the list backwards, then empties it.
     */
    public void clearSence() {
        for (int i = list.size() - 1; i > -1; i--) {
            list.get(i).bitmap.recycle();
            list.get(i).bitmap = null;
        }
        list.clear();
        invalidate();
    }

    /**
     * Every layer* method clamps its value to this many steps either side of zero.
     */
    private static final int MaxActionNum = 10;
    private int movex = 2;
    private int movey = 2;
    /**
     * Zoom steps of 0.01 keep a layer's zoom within -0.1 to 0.1, a scale factor of 0.9 to 1.1;
     * rotation steps are 1 degree, up to 10 either way.
     */
    private float zoom = 0.01f;
    private float rotate = 1.0f;
    private float distance = 1.0f;
    private int movexMax = movex * MaxActionNum;
    private int moveyMax = movey * MaxActionNum;
    private float zoomMax = zoom * MaxActionNum;
    private float rotateMax = rotate * MaxActionNum;
    private float distanceMax = distance * MaxActionNum;

    private void setColorMatrixColors(ColorMatrix cm, float[] colors) {
        cm.set(colors);
    }

    /**
     * Per-layer state: the bitmap, its file name, its filter and the user offsets that
     * getSavedList and setSavedList carry through ImageNode.
     */
    private static class ViewDate {
        int sencePos;
        Bitmap bitmap;
        /**
         * Set true once drawBitmap has matched the bitmap to the canvas size, so resizing happens
         * at most once per bitmap.
         */
        Boolean isScaleed = false;
        /**
         * Layout box in canvas pixels, filled on first draw from Utils.getImgInfo for the file
         * name.
         */
        ImgInfo imgInf;// 图片位置与大小
        float[] colors;// 滤镜数据
        String fileName;

        /**
         * User offsets, all zero until a layer* method or setSavedList changes them.
         */
        int movex = 0;
        int movey = 0;
        float zoom = 0;
        float rotate = 0;
        float distance = 0;

    }

    /**
     * Scales the bitmap and a fresh copy of the layout box by canvas size over the 480 by 400
     * reference; e.g. a 720 by 600 canvas gives 1.5 on each axis and turns box 100,50,40,30 into
     * 150,75,60,45.
     */
    private Bitmap Zoom(ViewDate viewDate, int w, int h) {
        Bitmap bitmap = viewDate.bitmap;
        viewDate.isScaleed = true;
        float scaleWidth = ((float) w) / imageBaseW;
        float scaleHeight = ((float) h) / imageBaseH;
        ImgInfo info = Utils.getImgInfo(viewDate.fileName);
        viewDate.imgInf = new ImgInfo(info.x, info.y, info.w, info.h);
        scaleImgInfo(viewDate.imgInf, scaleWidth, scaleHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        LogUtil.e(
                "ZoomBitmap:",
                viewDate.fileName + "," + w + "," + h + ","
                        + bitmap.getWidth() + "," + bitmap.getHeight() + ","
                        + resizedBitmap.getWidth() + ","
                        + resizedBitmap.getHeight() + "," + viewDate.imgInf.x
                        + "," + viewDate.imgInf.y + "," + viewDate.imgInf.w
                        + "," + viewDate.imgInf.h + "," + scaleWidth + ","
                        + scaleHeight);
        // createBitmap can hand back the source itself when nothing changes, so the source is
        // recycled only when a different bitmap came back.
        if (resizedBitmap.hashCode() != bitmap.hashCode()) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    /**
     * Each value is scaled and truncated toward zero.
     */
    private void scaleImgInfo(ImgInfo imgInf, float scaleWidth, float scaleHeight) {
        imgInf.x = (int) (imgInf.x * scaleWidth);
        imgInf.y = (int) (imgInf.y * scaleHeight);
        imgInf.w = (int) (imgInf.w * scaleWidth);
        imgInf.h = (int) (imgInf.h * scaleHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = mPaint;
        ColorMatrix cm = this.cm;
        // Scanning by position, not list order, sets the paint order: position 0 first, 28 last
        // and on top.
        for (int i = 0; i < SenceMax; i++) {
            drawBitmap(canvas, cm, paint, i);
        }
    }

    private void drawBitmap(Canvas canvas, ColorMatrix cm, Paint paint, int pos) {
        for (int i = 0; i < list.size(); i++) {
            ViewDate viewDate = list.get(i);
            if (viewDate.sencePos == pos) {
                LogUtil.i(
                        "drawBitmap:",
                        "" + pos + ","
                                + (viewDate.colors != null));
                if (viewDate.colors != null) {// 滤镜
                    setColorMatrixColors(this.cm, viewDate.colors);
                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                } else {
                    paint.setColorFilter(null);
                }
                // Resizes only when the bitmap has not been handled yet and either dimension
                // differs from the canvas.
                if ((!viewDate.isScaleed && viewDate.bitmap.getWidth() != canvas
                        .getWidth())
                        || (viewDate.bitmap.getHeight() != canvas.getHeight() && !viewDate.isScaleed)) {// 拉伸
                    viewDate.bitmap = Zoom(viewDate, canvas.getWidth(),
                            canvas.getHeight());
                } else {
                    viewDate.isScaleed = true;
                }

                // A bitmap already at canvas size skips Zoom, so its box is read unscaled here.
                if (viewDate.imgInf == null) {
                    ImgInfo info = Utils.getImgInfo(viewDate.fileName);
                    viewDate.imgInf = new ImgInfo(info.x, info.y, info.w,
                            info.h);
                }


                // These return rather than continue, so for eye, eyebrow and face positions only
                // the first matching layer is drawn.
                if (viewDate.sencePos == Layer.Eye || viewDate.sencePos == Layer.Eye2
                        || viewDate.sencePos == Layer.Eyebrows) {
                    distance(canvas, viewDate);
                    return;
                }
                if (viewDate.sencePos == Layer.Face) {
                    zoom(canvas, viewDate);
                    return;
                }


                // Order matters: zoom about the view centre, shift by the move offsets, turn about
                // a point three fifths down, then place at the box origin.
                Matrix matrix = new Matrix();
                matrix.setScale(viewDate.zoom + 1, viewDate.zoom + 1, getWidth()
                        / 2, getHeight() / 2);
                matrix.postTranslate(viewDate.movex, viewDate.movey);
                matrix.postRotate(viewDate.rotate, getWidth() / 2, getHeight() * 3
                        / 5);
                matrix.postTranslate(viewDate.imgInf.x, viewDate.imgInf.y);

                canvas.drawBitmap(viewDate.bitmap, matrix, mPaint);

                // The text is drawn right after its bubble, so higher positions can cover it.
                if (viewDate.sencePos == Layer.Dialog && mTextUtil != null)
                    mTextUtil.DrawText(canvas);
            }
        }
    }

    /**
     * Eye2 copies all of Eye's offsets so the pair moves together, which overwrites Eye2's own
     * offsets on every draw while an Eye layer exists.
     */
    private void distance(Canvas canvas, ViewDate viewDate) {
        if (containsSence(Layer.Eye2) && viewDate.sencePos == Layer.Eye2) {
            for (int i = 0; i < list.size(); i++) {
                ViewDate tempViewDate = list.get(i);
                if (tempViewDate.sencePos == Layer.Eye) {
                    viewDate.distance = tempViewDate.distance;
                    viewDate.zoom = tempViewDate.zoom;
                    viewDate.movex = tempViewDate.movex;
                    viewDate.movey = tempViewDate.movey;
                    viewDate.rotate = tempViewDate.rotate;
                    break;
                }
            }
        }

        // py holds half the width and px half the height; the canvas is zoomed about its centre
        // and shifted before drawing.
        float Scale = (viewDate.zoom+1);
        int w=getWidth();
        int h=getHeight();
        float py=w/2;
        float px=h/2;
        canvas.scale(Scale,Scale,py,px);
        canvas.translate(viewDate.movex,viewDate.movey);
        float distance=viewDate.distance;
        Bitmap b=viewDate.bitmap;
        // The left half is drawn distance/2 further left and the right half distance/2 further
        // right, so e.g. distance 4 widens the gap by 4 pixels; a negative distance overlaps them.
        Rect leftsrc = new Rect(0+0, 0,+viewDate.imgInf.w/2, 0+viewDate.imgInf.h);
        RectF leftdst = new RectF(viewDate.imgInf.x-distance/2, viewDate.imgInf.y,
                viewDate.imgInf.x+viewDate.imgInf.w/2-distance/2, viewDate.imgInf.y+viewDate.imgInf.h);
        canvas.drawBitmap(b, leftsrc, leftdst,mPaint);
        Rect rightsrc = new Rect(viewDate.imgInf.w/2, 0,
                viewDate.imgInf.w,viewDate.imgInf.h);
        RectF rightdst = new RectF(viewDate.imgInf.x+viewDate.imgInf.w/2+distance/2,
                viewDate.imgInf.y,viewDate.imgInf.x+viewDate.imgInf.w+distance/2,viewDate.imgInf.y+viewDate.imgInf.h);
        canvas.drawBitmap(b, rightsrc, rightdst,mPaint);
        // Undone in reverse order; w/(w*Scale) is 1/Scale, restoring the canvas for later layers.
        canvas.translate(-viewDate.movex,-viewDate.movey);
        canvas.scale(w/(w*Scale),h/(h*Scale),py,px);

    }

    /**
     * Draws the face in three strips: a 30-pixel centre strip copied at its own size and two side
     * strips stretched outward by result pixels each.
     */
    private void zoom(Canvas canvas, ViewDate viewDate) {
        canvas.translate(viewDate.movex, viewDate.movey);
        canvas.rotate(viewDate.rotate, getWidth() / 2, getHeight()*3/5);
        // E.g. box width 200 and zoom 0.1 give (int)(85*0.1)=8, halved to 4, so each side grows 4
        // pixels; negative zoom narrows them.
        int result=(int)((viewDate.imgInf.w/2-15)*viewDate.zoom)/2;
        Rect leftRect = new Rect (0+0-15,0,0+ viewDate.imgInf.w/2-15, 0+ viewDate.imgInf.h);
        RectF leftRectF = new RectF(viewDate.imgInf.x-15-result, viewDate.imgInf.y
                , viewDate.imgInf.x+viewDate.imgInf.w/2-15, viewDate.imgInf.y+viewDate.imgInf.h);
        canvas.drawBitmap(viewDate.bitmap, leftRect, leftRectF,mPaint);

        Rect centerRect = new Rect (0+ viewDate.imgInf.w/2-15,0,0+ viewDate.imgInf.w/2+15, 0+ viewDate.imgInf.h);
        RectF centerRectF = new RectF(viewDate.imgInf.x+viewDate.imgInf.w/2-15, viewDate.imgInf.y
                , viewDate.imgInf.x+viewDate.imgInf.w/2+15, viewDate.imgInf.y+viewDate.imgInf.h);
        canvas.drawBitmap(viewDate.bitmap, centerRect, centerRectF,mPaint);

        Rect rightRect = new Rect (0+ viewDate.imgInf.w/2+15,0,0+ viewDate.imgInf.w+15, 0+ viewDate.imgInf.h);
        RectF rightRectF = new RectF(viewDate.imgInf.x+viewDate.imgInf.w/2+15, viewDate.imgInf.y
                , viewDate.imgInf.x+viewDate.imgInf.w+15+result, viewDate.imgInf.y+viewDate.imgInf.h);
        canvas.drawBitmap(viewDate.bitmap, rightRect, rightRectF,mPaint);

        // Undone in reverse order, so later layers draw on an unturned canvas.
        canvas.rotate(-viewDate.rotate, getWidth() / 2, getHeight()*3/5);
        canvas.translate(-viewDate.movex, -viewDate.movey);
    }

    /**
     * Builds a region from the path clipped to its own bounds and tests the point truncated to
     * whole pixels.
     */
    private boolean contains(Path path, float x, float y) {
        RectF r = new RectF();
        path.computeBounds(r, true);
        Region region = new Region();
        region.setPath(path, new Region((int) r.left, (int) r.top,
                (int) r.right, (int) r.bottom));
        return region.contains((int) x, (int) y);
    }

    /**
     * Wraps the rectangle in a path to reuse the region test above.
     */
    private boolean contains(RectF rect, float x, float y) {
        Path p = new Path();
        p.addRect(rect, Path.Direction.CCW);
        return contains(p, x, y);
    }

    /**
     * Every layer* method has this shape: take the first layer at tag, step the value, clamp it to
     * the step size times MaxActionNum, and redraw; an unknown tag does nothing.
     */
    public void layerZoomIn(int tag) {
        ViewDate viewDate = getLayerData(tag);
        if (viewDate != null) {
            if (viewDate.zoom + zoom > zoomMax) {
                viewDate.zoom = zoomMax;
            } else {
                viewDate.zoom += zoom;
            }
            invalidate();
        }
    }

    public void layerZoomOut(int tag) {
        ViewDate viewDate = getLayerData(tag);
        if (viewDate != null) {
            if (viewDate.zoom - zoom < -zoomMax) {
                viewDate.zoom = -zoomMax;
            } else {
                viewDate.zoom -= zoom;
            }
            invalidate();
        }
    }

    /**
     * Positive movey shifts the layer down in view coordinates.
     */
    public void layerMoveDown(int tag) {
        ViewDate viewDate = getLayerData(tag);
        if (viewDate != null) {
            if (viewDate.movey + movey >= moveyMax) {
                viewDate.movey = moveyMax;
            } else {
                viewDate.movey += movey;
            }
            invalidate();
        }
    }

    public void layerMoveUp(int tag) {
        ViewDate viewDate = getLayerData(tag);
        if (viewDate != null) {
            if (viewDate.movey - movey <= -moveyMax) {
                viewDate.movey = -moveyMax;
            } else {
                viewDate.movey -= movey;
            }

            invalidate();
        }
    }

    public void layerMoveLeft(int tag) {
        ViewDate viewDate = getLayerData(tag);
        if (viewDate != null) {
            if (viewDate.movex - movex <= -movexMax) {
                viewDate.movex = -movexMax;
            } else {
                viewDate.movex -= movex;
            }
            invalidate();

        }
    }

    public void layerMoveRight(int tag) {
        ViewDate viewDate = getLayerData(tag);
        if (viewDate != null) {
            if (viewDate.movex + movex >= movexMax) {
                viewDate.movex = movexMax;
            } else {
                viewDate.movex += movex;
            }

            invalidate();
        }
    }

    /**
     * Lowers the angle one step, down to -rotateMax.
     */
    public void layerRotateRight(int tag) {
        ViewDate viewDate = getLayerData(tag);
        if (viewDate != null) {
            if (viewDate.rotate - rotate < -rotateMax) {
                viewDate.rotate = -rotateMax;
            } else {
                viewDate.rotate -= rotate;
            }
            invalidate();
        }
    }

    public void layerRotateLeft(int tag) {
        ViewDate viewDate = getLayerData(tag);
        if (viewDate != null) {
            if (viewDate.rotate + rotate > rotateMax) {
                viewDate.rotate = rotateMax;
            } else {
                viewDate.rotate += rotate;
            }
            invalidate();
        }
    }

    /**
     * Lowers the gap between eye or eyebrow halves; below zero the halves overlap.
     */
    public void layerDistanceNear(int tag) {
        ViewDate viewDate = getLayerData(tag);
        if (viewDate != null) {
            if (viewDate.distance - distance < -distanceMax) {
                viewDate.distance = -distanceMax;
            } else {
                viewDate.distance -= distance;
            }
            invalidate();
        }
    }

    public void layerDistanceOutside(int tag) {
        ViewDate viewDate = getLayerData(tag);
        if (viewDate != null) {
            if (viewDate.distance + distance > distanceMax) {
                viewDate.distance = distanceMax;
            } else {
                viewDate.distance += distance;
            }
            invalidate();
        }
    }

    /**
     * Returns the first layer at that position, or null.
     */
    private ViewDate getLayerData(int tage) {
        ViewDate viewDate = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).sencePos == tage) {
                viewDate = list.get(i);
                break;
            }
        }
        return viewDate;
    }

    /**
     * Splits the asset into lines and each line on commas; fields are trimmed where used, so line
     * endings of \r\n also work.
     */
    private String[][] getTextLoc() {
        String[] text = Utils.getAssetsString(getContext(), "dia_loc.txt")
                .split("\n");
        String[][] str2 = new String[text.length][];
        for (int i = 0; i < text.length; i++) {
            str2[i] = text[i].split(",");
        }
        System.out.println("0:" + str2[0][0].trim() + "," + str2[0][1].trim()
                + "," + str2[0][2].trim() + "," + str2[0][3].trim());
        return str2;
    }


    /**
     * Snapshots each layer's file name, position, filter array and offsets but not its bitmap,
     * which setSavedList reloads by file name.
     */
    public ArrayList<ImageNode> getSavedList() {
        ArrayList<ImageNode> list = new ArrayList<ImageNode>();
        for (int i = 0; i < this.list.size(); i++) {
            ImageNode node = new ImageNode();
            node.fileName = this.list.get(i).fileName;
            node.sencePos = this.list.get(i).sencePos;
            node.colors = this.list.get(i).colors;

            node.movex = this.list.get(i).movex;
            node.movey = this.list.get(i).movey;
            node.rotate = this.list.get(i).rotate;
            node.zoom = this.list.get(i).zoom;
            node.distance = this.list.get(i).distance;

            list.add(node);
        }
        return list;
    }

    /**
     * Rebuilt layers start with isScaleed false and no box, so their first draw resizes and places
     * them.
     */
    public void setSavedList(ArrayList<ImageNode> list) {
        this.list.clear();
        for (int i = 0; i < list.size(); i++) {
            ImageNode node = list.get(i);
            ViewDate date = new ViewDate();
            date.fileName = node.fileName;
            date.sencePos = node.sencePos;
            date.colors = node.colors;

            date.zoom = node.zoom;// 比例放大缩小
            date.movex = node.movex;
            date.movey = node.movey;
            date.distance = node.distance;
            date.rotate = node.rotate;

            date.bitmap = Utils.readBitMap(getContext(), node.fileName);
            this.list.add(date);
            // A Dialog entry rebuilds the text box, whose text starts as the default given in
            // intiText.
            if (node.sencePos == Layer.Dialog) {
                showDialogName = date.fileName;
                intiText(showDialogName);
            }
        }
        invalidate();
    }
}
