/*
 * Composites layered bitmaps into one off-screen ARGB bitmap the size given to the constructor and
 * hands that bitmap to an ImageView. Layers live in a list keyed by sencePos. Every mutating
 * method changes an entry and then calls invalidate, which erases the bitmap and paints levels 0
 * to 28 in order through drawBitmap. A layer's first draw rescales its bitmap and its ImgInfo from
 * the 480x400 base to the real size. Eye, Eye2 and Eyebrows are painted as two halves pulled apart
 * by distance, and Face as three strips widened by zoom. The Dialog layer owns a TextUtil box
 * placed from a dia_loc.txt row, and getSavedList/setSavedList round-trip each layer's
 * adjustments.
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
import android.widget.ImageView;

import com.garderio.data.ImageNode;
import com.garderio.data.ImgInfo;
import com.garderio.data.Layer;
import com.garderio.pengXFace.interfaces.OnViewCilckListener;
import com.garderio.pengXFace.utils.DisplayUtil;
import com.garderio.pengXFace.utils.LogUtil;
import com.garderio.pengXFace.utils.TextUtil;
import com.garderio.pengXFace.utils.Utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 不使用View来展示，而是把所有图层画到一张图片上，再交给ImageView展示。
 */
@SuppressLint({ "DrawAllocation", "WrongCall" })
public class PersonView2 {
	// Number of single steps from zero to each adjustment limit; each limit is a step size times
	// this.
	private static final int MaxActionNum = 10;
	// onDraw paints levels 0 to 28 only, so an entry whose sencePos is outside that range is
	// stored but never drawn.
	private static final int SenceMax = 29;		//图层数量
	//设置标准宽度和高度，方便在不同屏幕分辨率下按比例设置各种图层的位置
	public final static int imageBaseW = 480;		//标准宽度
	// A canvas of w=960, h=800 gives scale factors of 2 on both axes for every base coordinate.
	public final static int imageBaseH = 400;		//标准高度
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);		//画笔
	private ColorMatrix cm = new ColorMatrix();		//色彩过滤
	private Context context;						//上下文
	/**
	 * 图层的结构类
	 */
	private static class ViewDate{
		/**
		 * Replaced by the scaled copy on the first draw; addSence and deleteSence recycle the
		 * bitmap held here.
		 */
		Bitmap bitmap;			//图片
		int sencePos;			//层次
		/**
		 * Stays null until the first draw, which fills it with the file's ImgInfo scaled to the
		 * canvas.
		 */
		ImgInfo imgInf;			//位置信息
		/**
		 * A 4x5 ColorMatrix array, stored by reference; null draws the layer with no color filter.
		 */
		float[] colors;			//颜色
		String fileName;		//文件名字
		
		/**
		 * addSence resets this to false so that a replaced bitmap gets scaled again.
		 */
		private Boolean isScaleed = false;		//是否已经进行了缩放
		private int movex = 0;								//左右移动距离
		private int movey = 0;								//上下移动距离
		/**
		 * Extra scale added to 1, so 0.1 draws at 110%; it can go negative down to -zoomMax.
		 */
		private float zoom = 0.0f;							//放大倍数
		private float rotate = 0; 							//左右旋转
		/**
		 * Extra gap in pixels between the two halves of a split layer; a negative value makes them
		 * overlap.
		 */
		private float distance = 0;  						//两个分隔的时候，左右移动距离
	}
	
	// addSence keeps one entry per sencePos by replacing in place, while setSavedList adds entries
	// as given.
	private ArrayList<ViewDate> list = new ArrayList<>();	//缓存图层的数组
	
	//上下左右移动距离
	private int movex = 2;		//左右移动距离
	// Step sizes for one press; the constructor rescales movex, movey and distance to the screen
	// width, while zoom and rotate keep these values.
	private int movey = 2;		//上下移动距离
	private float zoom = 0.01f;					//放大倍数
	private float rotate = 1;				//旋转量
	private float distance = 1; 				//两个分隔的时候，左右移动距离
	
	//上下左右中能移动的极限距离
	private int movexMax = movex * MaxActionNum;		//左右移动距离
	private int moveyMax = movey * MaxActionNum;		//上下移动距离
	private float zoomMax = zoom * MaxActionNum;					//放大倍数
	private float rotateMax = rotate * MaxActionNum;					//旋转量
	private float distanceMax = distance * MaxActionNum;		//两个分隔的时候，左右移动距离
	private ImageView imageView;
	
	/**
	 * 构造，参数为上下文，控件，宽度,高度
	 */
	public PersonView2(Context context, ImageView view,int w, int h){
		this.context = context;
		this.imageView = view;
		this.w = w;
		this.h = h;
		// Loaded first because intiText indexes this table whenever a Dialog layer is added.
		textLoc = getTextLoc();
		
		// For w=720 the ratio is 1.5, so movex=(int)(3.0+0.5)=3, and
		// distance=(float)(1.5+0.5)=2.0.
		movex = (int)((w * 1.0f / imageBaseW) * 2.0f + 0.5 );		//左右移动距离
		movey = movex;					//上下移动距离
		distance = (float)((w * 1.0f / imageBaseW) + 0.5); 	//两个分隔的时候，左右移动距离
		
		//初始化上下左右移动的极限距离，
		movexMax = (int) (movex * MaxActionNum * (w * 1.0f / imageBaseW));		//左右移动距离
		moveyMax = (int) (movey * MaxActionNum *  (w * 1.0f / imageBaseW)) ;		//上下移动距离
		zoomMax = zoom * MaxActionNum *  (w * 1.0f / imageBaseW) ;					//放大倍数
		distanceMax = distance * MaxActionNum * (w * 1.0f / imageBaseW) ;			//两个分隔的时候，左右移动距离
		
		
        // One bitmap and canvas are reused by every redraw; w and h must be positive for
        // createBitmap.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
	}
	
	private OnViewCilckListener onClick;
	public void setOnViewCilckListener(OnViewCilckListener onClick){
		this.onClick = onClick;
	}
	// Every entry with this level takes the array; a null array removes the filter on the next
	// draw.
	public void setColors(float[] colors, int pos){
		for(int i = 0;i < list.size(); i ++){
			if(list.get(i).sencePos == pos){
				list.get(i).colors = colors;
			}
		}
		invalidate();
	}
	public Boolean containsSence(int pos){
		Boolean isf = false;
		for(int i = 0;i < list.size(); i ++){
			if(list.get(i).sencePos == pos){
				isf = true;
				break;
			}
		}
		return isf;
	}
	// Returns null when no entry has this level.
	public String getFileNamefLayer(int pos){
		for(int i = 0;i < list.size(); i ++){
			if(list.get(i).sencePos == pos){
				return list.get(i).fileName;
			}
		}
		return null;
	}
	/**
	 * 删除层次比如layer=1的图片，从list里面去掉
	 * @param layer
	 */
	public void deleteSence(int layer){
		// Only the first matching entry is removed; the break comes right after remove, so the
		// shifted indices are never read. Its bitmap is recycled, so the caller must not draw it
		// again.
		int pos = -1;
		for(int i = 0;i < list.size(); i ++){
			if(list.get(i).sencePos == layer){
				pos = i;
				//释放图片
				Bitmap bit = list.get(i).bitmap;
				if(bit != null && !bit.isRecycled()){
					bit.recycle();
				}
				list.remove(pos);
				break;
			}
		}
		// Without its bubble the text box is gone too, so a press there is an image click.
		if(layer == Layer.Dialog){
			mTextUtil = null;
		}
		invalidate();
	}
	private String showDialogName;
	// A null bitmap is ignored with no redraw. On a replace, the move, zoom, rotate, distance and
	// colors of the layer are kept and only the image changes.
	public void addSence(Bitmap bmp, String fileName, int layer) {
	    if(bmp == null){
	    	return;
	    }
		Boolean isExist = false;
		//已经存在，则替换
		for(int i = 0;i < list.size(); i ++){
			if(list.get(i).sencePos == layer){
				//释放原有图内存
				list.get(i).bitmap.recycle();
				//赋新值
				list.get(i).bitmap = bmp;
				list.get(i).fileName = fileName;
				// Forces Zoom on the next draw, which rescales the new bitmap and rebuilds imgInf
				// from the new file name.
				list.get(i).isScaleed = false;
				isExist = true;
			}
		}
		//不存在，则直接添加进去
		if(!isExist){
			ViewDate date = new ViewDate();
			date.sencePos = layer;
			date.bitmap = bmp;
			date.fileName = fileName;
			list.add(date);
		}
		
		// Rebuilding the text box resets its text to the default, so setDialogText has to be
		// called again after a new bubble.
		if(layer == Layer.Dialog){
			showDialogName = fileName;
			intiText(showDialogName);
		}
		invalidate();
	}
	
	// Has no effect unless a Dialog layer exists and intiText built a text box for it.
	public void setDialogText(String text){
		if(containsSence(Layer.Dialog)){
			if(mTextUtil != null){
				mTextUtil.setText(text);
				invalidate();
			}
		}
	}
	public String getDialogText(){
		if(containsSence(Layer.Dialog)){
			if(mTextUtil != null){
				return mTextUtil.getText();
			}
		}
		return null;
	}
	
	private String[][] textLoc;
	private RectF rect;
	private TextUtil mTextUtil;
	/**
	 * 初始化图片中的文字显示
	 * @param name
	 */
	private void intiText(String name){
		//文件名中的数字（从1开始）对应文字位置表中的行
		int type = (Integer.parseInt(getDigit(name)) - 1 );
		// A file name whose digits are "12" selects row 11; a row past the table's end leaves no
		// text box, so touches count as image clicks.
		if(type >= textLoc.length){
			mTextUtil = null;
			return;
		}
		
		LogUtil.e("intiText", type+":"+type+":"+ textLoc[type][0].trim() + 
				","+ textLoc[type][1].trim()+
				","+ textLoc[type][2].trim()+
				","+ textLoc[type][3].trim());
		float scaleW = w * 1.0f /imageBaseW;
		float scaleH = w * 1.0f /imageBaseW;
		if(scaleW == 0){
			scaleW = w * 1.0f /imageBaseW;
		}
		LogUtil.e("intiText", type+":"+type+":"+ scaleW + "," + scaleH);
		// The "0" prefix lets an empty field parse as 0 and does not change a number: "0"+"12"
		// parses as 12.
		int x1 = Integer.parseInt(0 + textLoc[type][0].trim());
		int y1 = Integer.parseInt(0 + textLoc[type][1].trim());
		int x2 = Integer.parseInt(0 + textLoc[type][2].trim());
		int y2 = Integer.parseInt(0 + textLoc[type][3].trim());
		LogUtil.e("intiText", type+":"+type+":"+ x1 + "," + y1 + "," + x2 + "," + y2);
		// A row of 10,20,110,60 at w=960 gives a hit box of 20,40,220,120; the text box below uses
		// the same scaled corner and size.
		rect = new RectF(x1 * scaleW, y1 * scaleH, x2 * scaleW, y2 * scaleH);
		mTextUtil  = new TextUtil("Hello !", (int)(x1 * scaleW),(int)(y1 * scaleH),(int)((x2-x1)*scaleW),(int)((y2-y1)*scaleH), 0, 0xFF00FF, 255,DisplayUtil.sp2px(context, 18));
		LogUtil.e("intiText", type+":"+type+":"+ (x1 * scaleW)+","+(y1 * scaleH)+","+(x2 * scaleW)+","+(y2 * scaleH));
		// The text box must be initialized before DrawText or KeyDown use it.
		mTextUtil.InitText();
	}
	/**
	 * 获取字符串中的数字
	 * @param str
	 * @return
	 */
	private String getDigit(String str){
		// Removes every non-digit character, joining all digit runs: "a1b2" becomes "12".
		Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(str);
        str = m.replaceAll("").trim();
        return str;
	}
	
	// Keys reach only the dialog text box; returns false when there is none.
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean falg = false;
		if(mTextUtil != null){
			falg = mTextUtil.KeyDown(keyCode, event);
		}
		return falg;
	}
	
	// Only ACTION_DOWN is handled, and the event coordinates are compared straight against rect in
	// bitmap pixels. Always returns false.
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
        float y = event.getY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(onClick != null){
				if(rect != null && mTextUtil != null && contains(rect, x, y)){
					onClick.OnCilckText(imageView,mTextUtil.getText());
				}else{
					onClick.OnCilckImage(imageView);
				}
			}
			break;
		}
		return false;
	}
	/**
     * 清除所有图片的数据
     * 直接将所有数据释放之后，清空整个list
     */
    public void clearSence(){
    	// Each bitmap is recycled and the reference dropped before the list is cleared.
    	for(int i = list.size() - 1;i > -1;i --){
    		list.get(i).bitmap.recycle();
    		list.get(i).bitmap = null;
    	}
    	list.clear();
    	invalidate();
    }
    
    /**
     * 设置色彩矩阵
     * @param cm
     * @param m
     */
    private void setColorMatrixColors(ColorMatrix cm, float[] m) {
        cm.set(m);
    }
    
    // Scales the whole bitmap by w/480 and h/400 whatever its size, and scales the layer's ImgInfo
    // the same way. At 960x800 a 100x50 bitmap becomes 200x100 and an ImgInfo x of 30 becomes 60.
    private Bitmap Zoom(ViewDate item,final int w, final int h) {
		
    	Bitmap bmp = item.bitmap;
    	/**设置已经缩放*/
    	item.isScaleed = true;
    	
    	float scaleWidth = w * 1.0f /imageBaseW;
    	float scaleHeight = h * 1.0f / imageBaseH;
    	
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        
        ImgInfo info = Utils.getImgInfo(item.fileName);
		
        // A copy is used because scaleImgInfo rescales the fields in place, and the values from
        // getImgInfo must not be changed.
        item.imgInf = new ImgInfo(info.x, info.y, info.w, info.h);
		/** 计算图片 */
		scaleImgInfo(item.imgInf, scaleWidth, scaleHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height,
                matrix, true);
        
        LogUtil.e("ZoomBitmap:", w + "," + h + "," + width + "," + height+","+
        		newBitmap.getWidth() + "," + newBitmap.getHeight()+","+
        		item.imgInf.x + "," + item.imgInf.y+","+
        		item.imgInf.w + "," + item.imgInf.h+","+
        		scaleWidth + "," + scaleHeight+"" );
        // The source is recycled unless createBitmap handed back that same object.
        if (newBitmap.hashCode() != bmp.hashCode()) {
            bmp.recycle();
        }
        return newBitmap;
	}
    /**
	 * 计算真实情况下的各种长度
	 * @param info
	 * @param x
	 * @param y
	 */
	private void scaleImgInfo(ImgInfo info,float x,float y){
		// The casts truncate: x=15 at scale 1.5 gives 22.5, stored as 22.
		info.x = (int) (info.x * x);
		info.y = (int) (info.y * y);
		info.w = (int) (info.w * x);
		info.h = (int) (info.h * y);
	}
	
	private Bitmap bitmap;
	private Canvas canvas;
	private int w;
	private int h;
	protected void onDraw(Canvas canvas) {
		// The bitmap has to be wiped first because the same canvas is painted again on every
		// redraw.
		bitmap.eraseColor(Color.TRANSPARENT); 
		canvas.drawColor(Color.TRANSPARENT);
		Paint mPaint = this.mPaint;
		ColorMatrix cm = this.cm;
		
		// Level order is paint order, so a higher sencePos is drawn over a lower one.
		for(int i = 0; i < SenceMax; i ++){
			drawBitmap(canvas, cm, mPaint,i);
		}
		
		imageView.setImageBitmap(bitmap);
	}
	/**
     * 重绘布局
     */
    public void invalidate(){
    	// Draws at once on the calling thread; every mutating method ends here.
    	this.onDraw(canvas);
    }
    /**
	 * 画图：控制绘制每一步骤（图片）
	 * @param canvas
	 * @param cm
	 * @param mPaint
	 * @param count
	 */
	private void drawBitmap(Canvas canvas, ColorMatrix cm, Paint mPaint,int count) {
			//遍历所有图层
			for(int i = 0;i < list.size(); i ++){
				//图层
				ViewDate item = list.get(i);
				//如果图层级别等于当前级别，则绘制
				if(item.sencePos == count){
					LogUtil.i("drawBitmap:", count + "," + (item.colors != null));
					//设置颜色
					if(item.colors != null){
						setColorMatrixColors(cm, item.colors); 
						mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
					}else{
						mPaint.setColorFilter(null);
					}
					
					//缩放
					if((item.isScaleed || item.bitmap.getWidth() == canvas.getWidth()) 
							&& (item.bitmap.getHeight() == canvas.getHeight() ||item.isScaleed)){
						// Also reached when the bitmap already matches the canvas size; that
						// bitmap is never scaled, and its imgInf is filled below with the unscaled
						// values.
						item.isScaleed = true;
					}else{
						item.bitmap = Zoom(item,canvas.getWidth(), canvas.getHeight());
					}
					//记录图片的坐标等信息
					if(item.imgInf == null){
						ImgInfo info = Utils.getImgInfo(item.fileName);
						item.imgInf = new ImgInfo(info.x, info.y, info.w, info.h);
					}
					/**分成左右两半的图层，绘制方式不一样，此处需要单独处理*/
					if(item.sencePos == Layer.Eye || item.sencePos == Layer.Eye2 || item.sencePos == Layer.Eyebrows){
						// The return ends this level's pass after the first matching eye or face
						// entry, so any later entry with the same level is not drawn.
						distance(canvas,item);
						return;
					}else if(item.sencePos == Layer.Face){ /**分三段拉伸绘制*/
						zoom(canvas,item);
						return;
					}
					
					// Scale about the canvas centre, shift by the layer's own move, rotate about
					// (w/2, 3h/5), then place at the scaled ImgInfo corner; zoom 0.1 scales by
					// 1.1.
					Matrix matrix = new Matrix();
					matrix.setScale(item.zoom + 1, item.zoom + 1, w / 2, h / 2);
					matrix.postTranslate(item.movex, item.movey);
					matrix.postRotate(item.rotate, w / 2, h * 3 / 5);
					matrix.postTranslate(item.imgInf.x, item.imgInf.y);
					
					canvas.drawBitmap(item.bitmap, matrix, mPaint);
					
					
					// Text is drawn right after its bubble, so it lies on the bubble but under any
					// higher level.
					if(item.sencePos == Layer.Dialog){
						if(mTextUtil != null){
							mTextUtil.DrawText(canvas);
						}
					}
				}
			}
	}
	
	/**分成左右两半、可调整间距的图层；图层10沿用图层9的参数*/
	private void distance(Canvas g,ViewDate item){
		
		// Eye2 takes Eye's adjustment values on each draw, so its own stored steps are overwritten
		// and it moves with Eye.
		if(containsSence(Layer.Eye2) && item.sencePos == Layer.Eye2){
			for(int i = 0; i < list.size(); i ++){
				ViewDate t = list.get(i);
				if(t.sencePos == Layer.Eye){
					item.distance = t.distance;
					item.zoom = t.zoom;
					item.movex = t.movex;
					item.movey = t.movey;
					item.rotate = t.rotate;
					break;
				}
			}
		}
		//缩放
		g.scale(item.zoom + 1, item.zoom + 1, w / 2, h / 2);
		//平移
		g.translate(item.movex, item.movey );
		
		// Left half shifts left by distance/2 and right half right by distance/2: with x=100, w=80
		// and distance 4 the halves land at 98..138 and 142..182.
		float distance = item.distance;
		Bitmap bmp2 = item.bitmap;
		//前半部分
		g.drawBitmap(bmp2, new Rect(0, 0, 0 + item.imgInf.w / 2, 0 + item.imgInf.h), 
				new RectF(item.imgInf.x - distance / 2, item.imgInf.y, item.imgInf.x + item.imgInf.w / 2 - distance / 2, item.imgInf.y +  item.imgInf.h), mPaint);
		//后半部分
		g.drawBitmap(bmp2, new Rect(item.imgInf.w / 2, 0, item.imgInf.w , 0 + item.imgInf.h), 
				new RectF(item.imgInf.x +  item.imgInf.w / 2 + distance / 2,item.imgInf.y, item.imgInf.x +  item.imgInf.w + distance / 2,item.imgInf.y +item.imgInf.h), mPaint);
		g.translate(-item.movex, -item.movey );
		
		//缩放还原
		g.scale(w * 1.0f / (w * (item.zoom + 1)), h * 1.0f / ((item.zoom + 1) * h), w / 2, h / 2);
	}
	
	// Draws Face in three strips: a 30-pixel centre strip (t on each side of the middle) at its
	// own size, and two outer strips stretched outward by distance.
	private void zoom(Canvas g,ViewDate item){
		//平移
		g.translate(item.movex, item.movey);
		g.rotate(item.rotate, w / 2, h * 3 / 5);
		
		int t = 15;
		// With imgInf.w=200 and zoom 0.1: (int)((100-15)*0.1)=8, and 8/2 gives 4 pixels of stretch
		// per side; a negative zoom narrows the sides.
		int distance = (int) ((item.imgInf.w / 2 - t) * item.zoom) / 2;
		//左半部分
		g.drawBitmap(item.bitmap, new Rect(-t, 0, 0 + item.imgInf.w / 2 - t, 0 + item.imgInf.h), 
				new RectF(item.imgInf.x - t - distance, item.imgInf.y, item.imgInf.x + item.imgInf.w / 2 - t, item.imgInf.y + item.imgInf.h), mPaint);
		//中间部分
		g.drawBitmap(item.bitmap, new Rect(0 + item.imgInf.w / 2 - t,  0, 0 + item.imgInf.w / 2 + t, 0 + item.imgInf.h), 
				new RectF(item.imgInf.x + item.imgInf.w / 2 - t,  item.imgInf.y, item.imgInf.x + item.imgInf.w / 2 + t, item.imgInf.y + item.imgInf.h), mPaint);
		//右半部分
		g.drawBitmap(item.bitmap, new Rect(item.imgInf.w / 2 + t, 0, item.imgInf.w + t, 0 + item.imgInf.h), 
				new RectF(item.imgInf.x +  item.imgInf.w / 2 + t,item.imgInf.y, item.imgInf.x +  item.imgInf.w + t + distance,item.imgInf.y +item.imgInf.h), mPaint);
		// Undone in reverse order, so later layers and redraws use an unturned canvas.
		g.rotate(-item.rotate, w / 2, h * 3 / 5);
		g.translate(-item.movex, -item.movey);
	}
	
	
	// The path's region is clipped to its own bounds, and the point is truncated to ints before
	// the test.
	private boolean contains(Path path, float x, float y) {

		RectF r = new RectF();

		path.computeBounds(r, true);

		Region region = new Region();

		region.setPath(path, new Region((int) r.left, (int) r.top, (int) r.right, (int) r.bottom));

		return region.contains((int) x, (int) y);

	}

	private boolean contains(RectF r, float x, float y) {

		Path path = new Path();

		path.addRect(r, Path.Direction.CCW);

		return contains(path, x, y);

	}
    
	/******************************************************************
     * 				缩放、移动、旋转等操作
     ******************************************************************/
	/**
	 * 放大
	 * @param layer
	 */
	public void layerZoomIn(int layer){
		// Every adjust method works the same way: nothing happens for a missing layer; otherwise
		// the value moves one step, is clamped to ±limit and the image is redrawn.
		ViewDate item = getLayerData(layer);
		if(item != null){
			if((item.zoom + zoom) > zoomMax){
				item.zoom = zoomMax;
			}else{
				item.zoom += zoom;
			}
			invalidate();
		}
	}
	/**
	 * 缩小
	 * @param layer
	 */
	public void layerZoomOut(int layer){
		ViewDate item = getLayerData(layer);
		if(item != null){
			if((item.zoom - zoom) < -zoomMax){
				item.zoom = -zoomMax;
			}else{
				item.zoom -= zoom;
			}
			invalidate();
		}
	}
	/**
	 * 向下移动
	 * @param layer
	 */
	public void layerMoveDown(int layer){
		ViewDate item = getLayerData(layer);
		if(item != null){
			if((item.movey + movey) >= moveyMax){
				item.movey = moveyMax;
			}else{
				item.movey +=  movey;
			}
			invalidate();
		}
	}
	/**
	 * 向上移动
	 * @param layer
	 */
	public void layerMoveUp(int layer){
		ViewDate item = getLayerData(layer);
		if(item != null){
			if((item.movey - movey) <= -moveyMax){
				item.movey = -moveyMax;
			}else{
				item.movey -=  movey;
			}
			invalidate();
		}
	}
	/**
	 * 向左移动
	 * @param layer
	 */
	public void layerMoveLeft(int layer){
		ViewDate item = getLayerData(layer);
		if(item != null){
			if((item.movex - movex) <= -movexMax){
				item.movex = -movexMax;
			}else{
				item.movex -= movex;
			}
			invalidate();
		}
	}
	/**
	 * 向右移动
	 * @param layer
	 */
	public void layerMoveRight(int layer){
		ViewDate item = getLayerData(layer);
		if(item != null){
			// With movex 3 and limit 45, a value of 44 would reach 47, which passes the limit, so
			// it is set to 45.
			if((item.movex + movex) >= movexMax){
				item.movex = movexMax;
			}else{
				item.movex += movex;
			}
			invalidate();
		}
	}
	/**
	 * 图层向右旋转
	 * @param layer
	 */
	public void layerRotateRight(int layer){
		// Rotation limits are ±10 degrees, and unlike the other limits they are not scaled by
		// screen width.
		ViewDate item = getLayerData(layer);
		if(item != null){
			if((item.rotate - rotate) < -rotateMax){
				item.rotate = -rotateMax;
			}else{
				item.rotate -= rotate;
			}
			invalidate();
		}
	}
	/**
	 * 图层向左旋转
	 * @param layer
	 */
	public void layerRotateLeft(int layer){
		ViewDate item = getLayerData(layer);
		if(item != null){
			if((item.rotate + rotate) > rotateMax){
				item.rotate = rotateMax;
			}else{
				item.rotate += rotate;
			}
			invalidate();
		}
	}
	/**
	 * 图层向里面靠齐（合并）
	 * @param layer
	 */
	public void layerDistanceNear(int layer){
		// Can go below zero down to -distanceMax, pulling the two halves over each other.
		ViewDate item = getLayerData(layer);
		if(item != null){
			if((item.distance - distance) < -distanceMax){
				item.distance = -distanceMax;
			}else{
				item.distance -= distance;
			}
			invalidate();
		}
	}
	/**
	 * 图层向外面分开
	 * @param layer
	 */
	public void layerDistanceOutside(int layer){
		ViewDate item = getLayerData(layer);
		if(item != null){
			if((item.distance + distance) > distanceMax){
				item.distance = distanceMax;
			}else{
				item.distance += distance;
			}
			invalidate();
		}
	}
	/**
	 * 获取从当前图层的数据
	 * @param layer
	 * @return
	 */
	private ViewDate getLayerData(int layer){
		// Returns the first entry with this level, or null.
		for(int i = 0;i < list.size();i ++){
			if(list.get(i).sencePos == layer){
				return list.get(i);
			}
		}
		return null;
	}
	
	/****************************************************************
	 * 			读取dia_loc.txt中的文件信息
	 ***************************************************************/
	/**
	 * 读取dia_loc.txt文件的信息
	 */
	private String[][] getTextLoc(){
		// Each line of the asset becomes one row split on commas, and every row needs at least
		// four fields; the later trim calls strip the "\r" left by CRLF line ends.
		String temp = Utils.getAssetsString(context, "dia_loc.txt");
		String[] locations = temp.split("\n");
		String[][] d = new String[locations.length][];
		for(int i = 0;i < locations.length; i ++){
			d[i] = locations[i].split(",");
		}
		System.out.println("0:" + d[0][0].trim() +","+ d[0][1].trim()+","+ d[0][2].trim()+","+ d[0][3].trim());
		
		return d;
	}
	
	// Records only file name, level, colors and adjustments; the colors array is shared by
	// reference, and neither bitmaps nor ImgInfo are kept.
	public ArrayList<ImageNode> getSavedList(){
		ArrayList<ImageNode> list = new ArrayList<ImageNode>();
		for(int i = 0;i < this.list.size(); i ++){
			ImageNode info = new ImageNode();
			info.fileName = this.list.get(i).fileName;
			info.sencePos = this.list.get(i).sencePos;
			info.colors = this.list.get(i).colors;
			info.movex = this.list.get(i).movex;
			info.movey = this.list.get(i).movey;
			info.rotate = this.list.get(i).rotate;
			info.zoom = this.list.get(i).zoom;
			info.distance = this.list.get(i).distance;
			list.add(info);
		}
		
		return list;
	}
	
	// Rebuilt entries start unscaled with a null imgInf, so the redraw at the end scales each of
	// them again.
	public void setSavedList(ArrayList<ImageNode> list){
		this.list.clear();
		for(int i = 0;i < list.size(); i ++){
			ImageNode info = list.get(i);
			ViewDate item = new ViewDate();
			item.fileName = info.fileName;
			item.sencePos = info.sencePos;
			item.colors = info.colors;
			item.zoom = info.zoom;
			item.movex = info.movex;
			item.movey = info.movey;
			item.distance = info.distance;
			item.rotate = info.rotate;
			
			//从缓存中获取一张图片
			item.bitmap = Utils.readBitMap(context, info.fileName);
			this.list.add(item);
			
			// A restored Dialog entry rebuilds its text box from the file name, which starts with
			// the default text.
			if(info.sencePos == Layer.Dialog){
				showDialogName = item.fileName;
				intiText(showDialogName);
			}
		}
		invalidate();
	}
}
