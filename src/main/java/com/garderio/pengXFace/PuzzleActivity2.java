/*
 * Builds a screen for composing two figures side by side from layered image assets and saving the
 * composed picture. initView lays out a toolbar, a 480×400-unit frame holding the left and right
 * figure views with an animation surface under it, and a bottom panel of layer tabs with a
 * ViewPager. initViewData fills the tabs, then either restores a saved pair or builds two default
 * figures. Clicks are routed by view id ranges to colour, tab, tool and toolbar handlers, which
 * act on the shared fields photo (the current figure) and layer (the current layer kind).
 */
package com.garderio.pengXFace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.gplibs.magicsurfaceview.MagicMultiSurface;
import com.gplibs.magicsurfaceview.MagicSurface;
import com.gplibs.magicsurfaceview.MagicSurfaceView;
import com.gplibs.magicsurfaceview.MagicUpdaterListener;
import com.garderio.data.ImageNode;
import com.garderio.data.Layer;
import com.garderio.data.LayoutNode;
import com.garderio.pengXFace.adapter.PuzzleViewItemAdapter;
import com.garderio.pengXFace.adapter.ViewPageAdapter;
import com.garderio.pengXFace.app.BaseApplication;
import com.garderio.pengXFace.common.Direction;
import com.garderio.pengXFace.interfaces.MyAdListener;
import com.garderio.pengXFace.interfaces.OnViewCilckListener;
import com.garderio.pengXFace.updater.MultiScrapUpdater;
import com.garderio.pengXFace.updater.WaveAnimUpdater;
import com.garderio.pengXFace.utils.AdaptScreenUtils;
import com.garderio.pengXFace.utils.DisplayUtil;
import com.garderio.pengXFace.utils.GoogleAdMobleAdsUtils;
import com.garderio.pengXFace.utils.LogUtil;
import com.garderio.pengXFace.utils.Utils;
import com.garderio.pengXFace.view.ColorPickerView;
import com.garderio.pengXFace.view.MImageView;
import com.garderio.pengXFace.view.PersonView2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for figure clicks, page changes, adapter item clicks, plain view clicks and
 * pager touches, so every callback works on the same fields below.
 */
@SuppressLint("NewApi")
public class PuzzleActivity2 extends FragmentActivity implements OnViewCilckListener, ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener {

	/**
	 * Converts design units to pixels through addView, screenTransformW and screenTransformH; the
	 * toolbar and figure area are given as 480 units wide.
	 */
	private AdaptScreenUtils adaptScreen;

	private RelativeLayout relativeLayout;// 底层

	private ImageView ivSave, ivColor, ivBack, ivShake;

	private FrameLayout frameLayout;

	/**
	 * The two image views the figures draw into; ids 2001 and 2002 tell them apart in
	 * OnCilckImage.
	 */
	private MImageView p1, p2;

	/**
	 * Side indicators; selectImG shows one and hides the other to mark the touched half.
	 */
	private ImageView select1, select2;

	/**
	 * Turns pager touches other than down and up into onScroll calls that drag the tab strip.
	 */
	private GestureDetector mGestureDetector;

	private PersonView2 photo1, photo2;// 自定义View

	private PopupWindow popupWindowColorPiker, popupWindowColorList;

	/**
	 * The figure view that drags, pinches and resetMove change; selectImG sets it together with
	 * photo.
	 */
	private MImageView selectedImage;

	/**
	 * Figure that layer edits, colours and tools apply to. It is static so setText can reach it
	 * without an activity reference; initViewData starts it at photo1.
	 */
	private static PersonView2 photo;

	/**
	 * Kind of layer the current tab edits; set by page changes, item clicks and addRandom, and
	 * read by the colour, tool and toolbar code.
	 */
	private int layer = Layer.Face;

	/**
	 * Sets the dialog text of the current figure; does nothing before photo has been set.
	 */
	public static void setText(String text) {
		if (photo != null)
			photo.setDialogText(text);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Asset path of the current background, or null while the frame shows its default drawable;
	 * the save button appends it to the left figure's list.
	 */
	private String background = null;

	/**
	 * Screen y just below the colour bar, recorded by showColorPopUp so the picker popup can open
	 * under the bar.
	 */
	private int colorPickerY = 0;

	/**
	 * Tab definitions read from layer.txt; tab i has button id 3000 + i.
	 */
	private ArrayList<LayoutNode> layoutList = new ArrayList<LayoutNode>();

	/**
	 * Colours of the swatches in the colour bar now shown, in order; swatch id 2001 + i maps to
	 * index i.
	 */
	private ArrayList<Integer> colorBar = new ArrayList<Integer>();// 颜色条中的颜色值

	/**
	 * One expression line per entry, read from bqgroup.txt.
	 */
	private ArrayList<String> expressions = new ArrayList<>();// 表情

	private ViewPager viewPage;

	private HorizontalScrollView horizontalScrollView;

	/**
	 * Tab button currently highlighted, kept so its highlight can be cleared when another tab is
	 * selected.
	 */
	private View preView;

	private LinearLayout linearLayout;

	private ViewPageAdapter viewPageAdapter;

	/**
	 * True between a tab click and the page change it causes, so onPageSelected skips scrolling
	 * the tab strip for it.
	 */
	private Boolean isCilikItem = false;

	/**
	 * initView must run first: initViewData fills and reads the views it creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzle);
		initView();
		initViewData();
	}

	@Override
	protected void onDestroy() {
		// Popups still showing would leak their windows.
		if (popupWindowActiobBar != null) popupWindowActiobBar.dismiss();
		if (popupWindowColorList != null) popupWindowColorList.dismiss();
		if (popupWindowColorPiker != null) popupWindowColorPiker.dismiss();
		super.onDestroy();
	}

	/**
	 * Takes the text an activity started with request code 11 returns in the extra named txt and
	 * sets it on the current figure.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == requestCodeTextInPut && resultCode == RESULT_OK) {
			String contentText = data.getStringExtra("txt");
			setText(contentText);

			LogUtil.i(getClass().getName(), contentText);

		}
	}

	private final int requestCodeTextInPut = 11;

	/**
	 * Routes clicks by id: 2000–2999 are colour swatches, 3000–3999 layer tabs, 4000–4999 tools in
	 * the tool popup, and 1001–1006 the toolbar buttons and side indicators. For example id 4003
	 * moves the current layer up.
	 */
	@Override
	@SuppressLint("ResourceType")
	public void onClick(View v) {
		if (v.getId() / 1000 == 2) {
			colorClick(v);
			return;
		} else if (v.getId() / 1000 == 3) {
			// The remainder is the tab index, so id 3002 selects page 2. The flag is set before
			// setCurrentItem so onPageSelected sees it. This branch then reaches the switch, where
			// no case matches.
			int item = v.getId() % 1000;
			isCilikItem = true;
			viewPage.setCurrentItem(item);
		} else if (v.getId() / 1000 == 4) {
			toolClick(photo, v);
			return;
		}

		switch (v.getId()) {
		case 1001:// 退出
			// The screen closes only once the interstitial's close callback runs.
			GoogleAdMobleAdsUtils.showInterstitial(this, null, -8888, new MyAdListener() {

				@Override
				public void onAdClosed() {
					finish();
				}
			});

			break;
		case 1002:// 调色板
			showColorPopUp(v);
			break;
		case 1003: {// 换一批
			
			
			
			// Time of the click; the wave reveal of the frame runs only when the close callback
			// arrives more than 100 ms later.
			final long startTime=System.currentTimeMillis();
			GoogleAdMobleAdsUtils.showInterstitial(this, null, -8888, new MyAdListener() {

				@Override
				public void onAdClosed() {

					if (System.currentTimeMillis()>startTime+100) {
						frameLayout.setVisibility(View.INVISIBLE);
						show(3);
						
					}
				
					// Glasses and eye whites are cleared, then eye, nose, mouth and eyebrows get
					// random picks; addRandom leaves layer set to Layer.Eyebrows.
					delLayer(Layer.Glasses);
					delLayer(Layer.Eye2);
					addRandom("Eye", Layer.Eye);
					addRandom("Nose", Layer.Nose);
					addRandom("Mouth", Layer.Mouth);
					addRandom("Eyebrows", Layer.Eyebrows);
					
				}
			});
		}
			break;
		case 1004:// 保存
		{
			// The frame is captured as a bitmap before the background node is added to the left
			// list.
			Bitmap bitMap = Utils.getBitmapFromView(frameLayout);

			ArrayList<ImageNode> infos1 = photo1.getSavedList();
			String dialogtext1 = photo1.getDialogText();

			ArrayList<ImageNode> infos2 = photo2.getSavedList();
			String dialogtext2 = photo2.getDialogText();

			// The background is appended as the last node of the left figure's list with sencePos
			// 1. initViewData takes such a last node off again when it restores a saved file.
			if (background != null) {
				ImageNode node = new ImageNode();
				node.fileName = background;
				node.sencePos = Layer.Background;
				infos1.add(node);
			}
			((BaseApplication) (getApplication())).setBitmap(bitMap, infos1, dialogtext1, infos2, dialogtext2);

			// Opens the saved-picture screen through the interstitial helper.
			GoogleAdMobleAdsUtils.showInterstitial(this, new Intent(this, SavedActivity.class));
			break;
		}
		// Both indicator ids reset the selected figure's scale, rotation and translation.
		case 1005:
		case 1006:
			resetMove(v.getId());

			break;
		}
	}

	/**
	 * Lists the folder sicon/s plus name and loads the chosen file name from icon/ plus name onto
	 * the current figure. The index is 1 + nextInt(length - 1), so the first listed entry is never
	 * picked, and with two entries the second always is. The field layer is set to pos as a side
	 * effect.
	 */
	private void addRandom(String name, int pos) {
		try {
			String[] names = getAssets().list("sicon/s" + name);
			String fileName = "icon/" + name + "/" + names[new Random().nextInt(names.length - 1) + 1];
			this.layer = pos;
			addLayer(photo, fileName, layer);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Defers applying the chosen item until the interstitial closes; the same 100 ms rule as the
	 * shuffle button decides whether the frame replays the wave reveal.
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final long startTime=System.currentTimeMillis();
		
		GoogleAdMobleAdsUtils.showInterstitial(this, null, -8888, new MyAdListener() {
			@Override
			public void onAdClosed() {
				if (System.currentTimeMillis()>startTime+100) {
					frameLayout.setVisibility(View.INVISIBLE);
					show(3);
				}
				
				applySelection(parent, view, position, id);
			}
		});
	}
	
	/**
	 * Marks the item selected in its adapter, then applies it by the adapter's layer kind: skin
	 * colour items recolour, expression items set several layers, and other items swap one layer's
	 * image.
	 */
	public void applySelection(AdapterView<?> parent, View view, int position, long id) {
		PuzzleViewItemAdapter adapter = (PuzzleViewItemAdapter) parent.getAdapter();
		adapter.setSelect(position);

		adapter.notifyDataSetInvalidated();

		layer = adapter.getLayer();
		// Skin items are tab-separated RGB lines. The filter shifts each channel by its difference
		// from the base 251,215,189: picking 255,200,180 gives offsets +4, −15 and −9, so a pixel
		// of exactly the base colour becomes the picked one. Body skin and face get the same
		// filter.
		if (layer == Layer.SkinColor) {
			int color = getColor((String) adapter.getItem(position));

			float[] f = getColorFilter(color, 251, 215, 189);
			photo.setColors(f, Layer.Clothe_Actor);// Skin.

			photo.setColors(f, Layer.Face);// Face.
		} else if (layer == Layer.Expression) {
			// Expressions are looked up by list position, so the adapter's item order must match
			// the lines of bqgroup.txt.
			addExpression(expressions.get(position));
			return;
		} else {
			String file = (String) adapter.getItem(position);

			// Clothes also set the skin layer, matched by the text after the first underscore: a
			// file ending in _012.png loads icon/Skin/The skin_012.png.
			if (layer == Layer.Clothes) {
				// 服装再加一层皮肤
				String skinFile = "icon/Skin/The skin_" + file.split("_")[1];
				addLayer(photo, skinFile, Layer.Clothe_Actor);
			} else if (layer == Layer.Eye) {
				// 眼睛再加一层眼白，没有对应文件时删除眼白层
				String eyeWhiteFile = "icon/Eye2/Eye_" + file.split("_")[1];

				// Opening and closing the asset only checks that it exists; a missing eye-white
				// file throws, and the Eye2 layer is removed instead.
				try {
					getAssets().open(eyeWhiteFile).close();
					addLayer(photo, eyeWhiteFile, Layer.Eye2);
				} catch (Exception e) {
					e.printStackTrace();

					delLayer(Layer.Eye2);
				}

			}

			// A file ending in /001.png clears the layer. Any other path is mapped to the
			// full-size set: every /s becomes / and sicon becomes icon, so sicon/sA/sA_005.png
			// loads icon/A/A_005.png. The extra skin or eye-white layer above has already been set
			// by this point.
			if (!file.endsWith("/001.png")) {// 第一个
				file = file.replace("/s", "/").replace("sicon", "icon");
				addLayer(photo, file, layer);
			} else {
				delLayer(layer);
			}
		}

	}

	/**
	 * Applies one expression line of tab-separated fields in the order eyebrows, eye, blush,
	 * mouth, glasses, nose. A field longer than one character is a file suffix, so 031 in field 1
	 * loads icon/Eye/Eye_031.png; a shorter field clears that layer. Eye whites are cleared first.
	 * Returns the last path built.
	 */
	private String addExpression(String expression) {
		delLayer(Layer.Eye2);
		// 眉毛、眼睛、腮红、嘴、眼镜、鼻子
		String[] info = expression.split("\t");
		String file = null;
		int layer = 0;
		for (int i = 0; i < info.length; i++) {
			String item = info[i].trim();
			switch (i) {
			case 0: // 眉毛
				layer = Layer.Eyebrows;
				file = "icon/Eyebrows/Eyebrows_" + item + ".png";

				break;
			case 1:// "眼睛"
				layer = Layer.Eye;
				file = "icon/Eye/Eye_" + item + ".png";

				break;
			case 2:// "腮红",

				layer = Layer.Blush;
				file = "icon/Blush/Blush_" + item + ".png";

				break;
			case 3:// "嘴巴"
				layer = Layer.Mouth;
				file = "icon/Mouth/Mouth_" + item + ".png";

				break;
			case 4:// "眼镜"
				layer = Layer.Glasses;
				file = "icon/Glasses/Glasses_" + item + ".png";

				break;
			case 5:// "鼻子"
				layer = Layer.Nose;
				file = "icon/Nose/nose_" + item + ".png";

				break;
			}

			LogUtil.e("addExpression", i + "," + file);

			if (item.length() > 1) {
				addLayer(photo, file, layer);
			} else {
				delLayer(layer);
			}
		}

		return file;
	}

	/**
	 * A tap on a figure's text opens the input popup pre-filled with that text.
	 */
	@Override
	public void OnCilckText(View view, String text) {

		showInputPop(text, 2);

	}

	/**
	 * Each call builds a new popup whose callback sets the current figure's dialog text. Below API
	 * 24 it drops down from the back button; from 24 on it is placed at x 0 and at the back
	 * button's screen y plus its height.
	 */
	private void showInputPop(String ext, int orientation) {

		InPutPopupWindow inPutPopupWindow = new InPutPopupWindow(this, new InPutPopupWindow.OnTextChange() {

			@Override
			public void onTextChange(String txt) {
				setText(txt);

				LogUtil.i(getClass().getName(), txt);

			}
		}, orientation, ext);
		
		 if (inPutPopupWindow.isShowing() ) {
			 inPutPopupWindow.dismiss();
		 }else {
			 if (android.os.Build.VERSION.SDK_INT < 24) {
				 inPutPopupWindow.showAsDropDown(ivBack);
				
			}else {
				int[]location=new int[2];
				ivBack.getLocationOnScreen(location);
				
				int y=location[1];//get y.
				
				inPutPopupWindow.showAtLocation(ivBack,Gravity.NO_GRAVITY,0,y+ivBack.getHeight());
				
				
			}
		 }
	}

	/**
	 * A figure click switches the current figure by view id; any other id leaves photo unchanged.
	 */
	@Override
	public void OnCilckImage(View view) {
		switch (view.getId()) {
		case 2001:
			photo = photo1;
			break;
		case 2002:
			photo = photo2;
			break;
		}
	}

	/**
	 * Background paths are kept in background and drawn on the frame itself, so view is ignored
	 * for them; every other path becomes a layer of the given figure at slot pos.
	 */
	private void addLayer(PersonView2 view, String file, int pos) {
		if (pos == Layer.Background) {
			background = file;
			Bitmap bitmap = Utils.readBitMap(this, file);
			Utils.setBackground(this, frameLayout, bitmap);
		} else {
			Bitmap bitmap = Utils.readBitMap(this, file);
			view.addSence(bitmap, file, pos);
		}
	}

	/**
	 * Acts on the current figure photo, whatever figure was last passed to addLayer.
	 */
	private void delLayer(int pos) {
		photo.deleteSence(pos);
		if (pos == Layer.Background) {

			// Removing the background restores the default frame drawable, because the background
			// was never a layer inside the figure. The path is forgotten so a later save does not
			// store it.
			frameLayout.setBackgroundResource(R.drawable.photo_bg);
			background = null;
		}
	}

	/*************************** init view **********************************/

	// 指定布局，等比缩放，添加View.
	@SuppressLint("ResourceType")
	public void initView() {
		// Builds the screen in design units: a 45-high toolbar, the 400-high figure area starting
		// at y 45 and the 355-high layer panel starting at y 445, 800 units in all.
		LinearLayout root = (LinearLayout) this.findViewById(R.id.LinearLayout01);
		relativeLayout = new RelativeLayout(this);
		adaptScreen = new AdaptScreenUtils(this);

		View bg = new View(this);
		adaptScreen.addView(bg, new int[] { 0, 0, 480, 45 }, relativeLayout);
		bg.setBackgroundResource(R.drawable.edit_bar);

		// Toolbar buttons sit at x 40, 160, 280 and 400, 2.5 units from the top, each 40 units
		// square.
		ivBack = getImageView(R.drawable.btn_back, 1001);
		adaptScreen.addView(ivBack, new float[] { 40, 2.5f, 40, 40 }, relativeLayout);

		ivColor = getImageView(R.drawable.btn_color, 1002);
		adaptScreen.addView(ivColor, new float[] { 160, 2.5f, 40, 40 }, relativeLayout);

		ivShake = getImageView(R.drawable.btn_shake, 1003);
		adaptScreen.addView(ivShake, new float[] { 280, 2.5f, 40, 40 }, relativeLayout);

		ivSave = getImageView(R.drawable.btn_save, 1004);
		adaptScreen.addView(ivSave, new float[] { 400, 2.5f, 40, 40 }, relativeLayout);

		// Holds both figures and is what gets saved and animated; delLayer restores this default
		// drawable when the background is removed.
		frameLayout = new FrameLayout(this);
		frameLayout.setBackgroundResource(R.drawable.photo_bg);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(2000, LayoutParams.WRAP_CONTENT);
		frameLayout.setLayoutParams(params);

		// The animation surface covers the same rectangle as the frame and is added first, so the
		// frame draws above it.
		mSurfaceView = new MagicSurfaceView(this);
		adaptScreen.addView(mSurfaceView, new int[] { 0, 45, 480, 400 }, relativeLayout);

		p1 = new MImageView(this);
		p1.setScaleType(ImageView.ScaleType.FIT_XY);
		p1.setId(2001);

		p2 = new MImageView(this);
		p2.setScaleType(ImageView.ScaleType.FIT_XY);
		p2.setId(2002);
		// Each figure view spans the whole 480×400 area. The left one is shifted 110 units left
		// and the right one 110 units right, so they overlap in the middle and bringToFront
		// decides which draws on top.
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(adaptScreen.screenTransformW(480),
				adaptScreen.screenTransformH(400));
		params1.leftMargin = -adaptScreen.screenTransformW(110);
		frameLayout.addView(p1, params1);

		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(adaptScreen.screenTransformW(480),
				adaptScreen.screenTransformH(400));
		params2.leftMargin = adaptScreen.screenTransformW(110);
		frameLayout.addView(p2, params2);

		adaptScreen.addView(frameLayout, new int[] { 0, 45, 480, 400 }, relativeLayout);

		// -----------------自定义view2--------------------
		photo1 = new PersonView2(this, p1, adaptScreen.screenTransformW(480), adaptScreen.screenTransformH(400));
		// Each PersonView2 gets its image view's touches and reports text and image clicks back to
		// this activity.
		photo1.setOnViewCilckListener(this);
		p1.setOnTouchEvent(photo1);

		photo2 = new PersonView2(this, p2, adaptScreen.screenTransformW(480), adaptScreen.screenTransformH(400));
		photo2.setOnViewCilckListener(this);
		p2.setOnTouchEvent(photo2);

		// 左右选中指示
		select1 = getImageView(R.drawable.p_select, 1005);
		// Indicators at x 20 and 260, one over each half.
		adaptScreen.addView(select1, new float[] { 20, 65, 40, 40 }, relativeLayout);

		select2 = getImageView(R.drawable.p_select, 1006);
		adaptScreen.addView(select2, new float[] { 260, 65, 40, 40 }, relativeLayout);

		// --------------layer Control-------------------
		mGestureDetector = new GestureDetector(this, new BouncyGestureListener());

		// The layer panel is inflated from a layout; the pager's touches come to onTouch so the
		// tab strip follows swipes.
		LayoutInflater inflater = (LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View contentView = inflater.inflate(R.layout.layer_select, null);

		viewPage = (ViewPager) contentView.findViewById(R.id.viewPager);
		viewPage.setOnTouchListener(this);

		horizontalScrollView = (HorizontalScrollView) contentView.findViewById(R.id.horizontalScrollView1);
		linearLayout = (LinearLayout) contentView.findViewById(R.id.linearLayout1);

		adaptScreen.addView(contentView, new int[] { 0, 445, 480, 355 }, relativeLayout);
		root.addView(relativeLayout);
	}

	// 自定义HorizontalScrollView滚动方法
	class BouncyGestureListener implements GestureDetector.OnGestureListener {

		/**
		 * Returning true from onDown lets the detector go on to deliver scroll events.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Scrolls the tab strip by about half the finger movement: a distanceX of 20.5 px
			// scrolls 10 px, and the cast truncates toward zero.
			horizontalScrollView.smoothScrollBy((int) ((distanceX - 0.5) / 2), 0);// 速度滚动
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

	}

	// 添加数据，控制层级顺序.
	private void initViewData() {
		// Tab buttons get ids 3000 + i, matching page i, which onClick and setPageChangState rely
		// on; the first tab starts highlighted.
		layoutList = getIconArray();

		LayoutInflater inflater = getLayoutInflater();

		for (int i = 0; i < layoutList.size(); i++) {
			View tempView = inflater.inflate(R.layout.layer_button, null);
			ImageView temp = (ImageView) tempView.findViewById(R.id.imageView1);

			Bitmap bitmap = Utils.readBitmapFromAsset(this, "iconFolder/" + layoutList.get(i).getIcon());

			temp.setId(3000 + i);
			temp.setImageBitmap(bitmap);
			temp.setOnClickListener(this);

			linearLayout.addView(tempView);

			if (i == 0) {
				preView = tempView;
				tempView.setBackgroundResource(R.drawable.biao_select);
			}
		}

		// 初始设置选中
		select1.setVisibility(View.VISIBLE);
		select2.setVisibility(View.INVISIBLE);

		// The page listener is set before the adapter is attached.
		viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), this, this, layoutList);
		viewPage.setOnPageChangeListener(this);// 选中页更改时出发

		viewPage.setAdapter(viewPageAdapter);// 填充数据。

		String text = Utils.getAssetsString(this, "bqgroup.txt");

		// Each line of bqgroup.txt is one expression, indexed by its list position in
		// applySelection.
		expressions.addAll(Arrays.asList(text.split("\n")));

		// 当前选中图片
		photo = photo1;
		// The left figure starts as the current one, matching the visible left indicator.
		selectedImage = p1;

		// 读取已保存的数据
		String fileName = null;
		try {
			// The saved entry's key is the string data in the bundle data; the application returns
			// two layer lists and two dialog texts, index 0 for the left figure and 1 for the
			// right.
			Bundle bundle = getIntent().getBundleExtra("data");

			fileName = bundle.getString("data");

			ArrayList<ImageNode>[] imageInfos = ((BaseApplication) getApplication()).getImageInfos(fileName);
			String dialogText[] = ((BaseApplication) getApplication()).getDialogTexts(fileName);

			// The last node of the left list is removed and used as the background only if its
			// sencePos is 1, so a saved list without a background keeps all its layers. If any
			// step throws, restoring stops and fileName stays set, unless the bundle itself was
			// missing.
			ImageNode backgroundNode = imageInfos[0].get(imageInfos[0].size() - 1);
			if (backgroundNode.sencePos == Layer.Background) imageInfos[0].remove(imageInfos[0].size() - 1);// 如果List添加Bg，则移除

			photo1.setSavedList(imageInfos[0]);

			if (dialogText[0] != null) {
				photo1.setDialogText(dialogText[0]);
			}

			photo2.setSavedList(imageInfos[1]);
			if (dialogText[1] != null) {
				photo2.setDialogText(dialogText[1]);
			}

			if (backgroundNode.sencePos == Layer.Background) {// 添加背景

				// The background path goes to the frame, whichever figure photo is.
				addLayer(photo, backgroundNode.fileName, Layer.Background);
			}
		} catch (Exception e) {
			e.printStackTrace();// 有的时候会存在null的情况。
		}

		// Default figures are built only when no saved key was read.
		if (fileName == null) {
			intiPeople();
		}
	}

	/**
	 * Builds a clickable image button: the id picks its action in onClick, and the drawable is set
	 * as its background.
	 */
	private ImageView getImageView(int rid, int id) {
		ImageView imageView = new ImageView(this);
		imageView.setId(id);
		imageView.setOnClickListener(this);
		imageView.setBackgroundResource(rid);

		return imageView;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		LogUtil.e("onPageScrollStateChanged", state + "");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LogUtil.e("onPageScrolled", position + "," + positionOffset + "," + positionOffsetPixels);

	}

	private int selectItem;

	/**
	 * Records the page for onTouch, scrolls the tab strip only when the change came from a swipe,
	 * and updates the toolbar state.
	 */
	@Override
	public void onPageSelected(int position) {
		LogUtil.e("onPageSelected", position + " s,s " + isCilikItem);
		selectItem = position;
		if (isCilikItem) {
			isCilikItem = false;
		} else {// 滚动选中
			scrollTo(position);
		}

		setPageChangState(position);

	}

	// 获取页面改变状态，记录layer，调色板是否可用,序号是添加的，在修改时需要保持。
	private void setPageChangState(int position) {
		// The palette button is enabled only for hair, eye and face layers, the three that
		// setLayerColor handles.
		layer = viewPageAdapter.getLayer(position);

		if (layer == Layer.Hair || layer == Layer.Eye || layer == Layer.Face) {
			ivColor.setBackgroundResource(R.drawable.btn_color);// 可用
			ivColor.setClickable(true);
		} else {
			ivColor.setBackgroundResource(R.drawable.color_001_no);// 不可用
			ivColor.setClickable(false);
		}

		// Tab ids are 3000 + page, so page 2 finds view 3002.
		View currentView = findViewById(position + 3000);
		if (preView != null)
			preView.setBackgroundColor(Color.WHITE);// 改回来

		preView = currentView;
		currentView.setBackgroundResource(R.drawable.biao_select);// 更改

		// 当前项目选中后，以及和PopupWidow的冲突，PopupWidow显示与隐藏后，调整位置。
		linearLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A screen closed meanwhile gets no new popup.
				if (isDestroyed()) return;
				// After 640 ms the tool popup is rebuilt for the new layer and an open colour bar
				// is closed, because its swatches were built for the old layer.
				popupWindowActiobBar(linearLayout);
				if (popupWindowColorList != null && popupWindowColorList.isShowing()) {
					popupWindowColorList.dismiss();
					popupWindowColorList = null;
				}
			}
		}, 640);
	}

	// 滚动控制

	private void scrollTo(int position) {

		// Scrolls so the strip's offset becomes twice the measured tab width times position modulo
		// 100: with 60 px tabs, page 3 scrolls to 360 px. smoothScrollBy gets the difference from
		// the current offset, so the target is absolute.
		View view = findViewById(position + 3000);
		view.measure(0, 0);
		int length = view.getMeasuredWidth() * 2 * (position % 100);

		horizontalScrollView.smoothScrollBy(length - horizontalScrollView.getScrollX(), 0);

	}

	/*************************** color popup *****************************/

	// 显示调色板，提供取色器、常用色
	private void showColorPopUp(View source) {

		// A second press closes the bar instead of opening another one.
		if (popupWindowColorList != null && popupWindowColorList.isShowing()) {
			popupWindowColorList.dismiss();
			popupWindowColorList = null;
			return;
		}
		// popWindow显示指定的样式
		popupWindowColorList = new PopupWindow(getColorListView(layer == Layer.Face), LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindowColorList.setBackgroundDrawable(null);

		// The bar opens at x 5, 2.5 units below the button's bottom; the same y is kept in
		// colorPickerY for the picker.
		int[] location = new int[2];
		source.getLocationOnScreen(location);
		popupWindowColorList.showAtLocation(source, Gravity.NO_GRAVITY, 5,
				location[1] + adaptScreen.screenTransformH(2.5f) + source.getHeight());
		colorPickerY = location[1] + adaptScreen.screenTransformH(2.5f) + source.getHeight();

	}

	/**
	 * Builds a scrolling row of swatches. The face layer uses pfcolor.txt with no picker button;
	 * other layers get a picker at id 2000 and use xzcolor.txt. Swatch i gets id 2001 + i and
	 * colour colorBar[i].
	 */
	private View getColorListView(Boolean noClear) {

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setBackgroundResource(R.drawable.color_bar_bg);

		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		horizontalScrollView.setLayoutParams(params3);

		LinearLayout linearLayout2 = new LinearLayout(this);
		FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		linearLayout2.setLayoutParams(params4);

		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adaptScreen.screenTransformW(45),
				adaptScreen.screenTransformH(45));

		if (!noClear) {
			// 取色
			ImageView img = new ImageView(this);
			img.setPadding(3, 3, 3, 3);
			img.setId(2000);
			img.setOnClickListener(this);
			img.setLayoutParams(params);
			img.setImageResource(R.drawable.c_piker);
			linearLayout2.addView(img);
		}
		// 常用颜色
		String text = Utils.getAssetsString(this, noClear ? "pfcolor.txt" : "xzcolor.txt");
		ArrayList<String> colors = new ArrayList<String>();
		colors.addAll(Arrays.asList(text.split("\n")));
		// Refilled on every build so colorBar's indices match only the swatches now shown.
		colorBar.clear();
		for (int i = 0; i < colors.size(); i++) {
			int color = getColor(colors.get(i));
			colorBar.add(color);
			ImageView swatch = new ImageView(this);
			swatch.setPadding(3, 3, 3, 3);
			swatch.setId(2000 + i + 1);

			// Filter
			ColorMatrixColorFilter filter2 = new ColorMatrixColorFilter(getColorFilter(color, -1));
			// mutate keeps this swatch's colour filter from being shared with other drawables
			// loaded from the same resource.
			Drawable d = getResources().getDrawable(R.drawable.puzzle_color).mutate();
			d.setColorFilter(filter2);
			swatch.setImageDrawable(d);

			swatch.setOnClickListener(this);
			swatch.setLayoutParams(params);

			linearLayout2.addView(swatch);// 向父容器添加View
		}

		horizontalScrollView.addView(linearLayout2);
		horizontalScrollView.setPadding(4, 4, 4, 4);

		linearLayout.addView(horizontalScrollView);

		return linearLayout;
	}

	/**
	 * -1 is Color.WHITE, so every base channel is 255 and each offset is the picked channel minus
	 * 255: picking 200,100,50 shifts by −55, −155 and −205. Hair recolours the hair layer, eye
	 * recolours the Eye2 layer, and face recolours skin and face from the 251,215,189 base; other
	 * layers are left as they are.
	 */
	public void setLayerColor(int c) {
		if (layer == Layer.Hair) {
			photo.setColors(getColorFilter(c, -1), Layer.Hair);
		} else if (layer == Layer.Eye) {
			photo.setColors(getColorFilter(c, -1), Layer.Eye2);// 修改眼珠
		} else if (layer == Layer.Face) {// 修改皮肤和面部
			float[] f = getColorFilter(c, 251, 215, 189);
			photo.setColors(f, Layer.Clothe_Actor);
			photo.setColors(f, Layer.Face);
		}
	}

	/**
	 * Id 2000 opens the picker on the next frame; id 2000 + n applies colorBar entry n − 1, so
	 * 2003 applies entry 2.
	 */
	private void colorClick(View v) {
		int vid = v.getId() % 2000;

		if (vid == 0) {// 0是取色动作

			// 显示调色板
			relativeLayout.post(new Runnable() {
				@Override
				public void run() {
					showColorPickerPopUp(relativeLayout);
				}
			});

		} else {
			setLayerColor(colorBar.get(vid - 1));// 获取实际序号与实际调色板对应
		}
	}

	// color Pick
	private void showColorPickerPopUp(View source) {
		// The picker popup is built once and reused, and each call toggles it. It opens at x 5, 45
		// units plus 8 px below colorPickerY, which puts it under the colour bar.
		if (popupWindowColorPiker == null) {

			popupWindowColorPiker = new PopupWindow(getColorPickerView(), LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			popupWindowColorPiker.setFocusable(true);
			popupWindowColorPiker.setOutsideTouchable(true);
			popupWindowColorPiker.setBackgroundDrawable(new BitmapDrawable());
		}
		if (popupWindowColorPiker.isShowing()) {
			popupWindowColorPiker.dismiss();
		} else {
			int yOffset = adaptScreen.screenTransformH(45) + 8;
			int[] location = new int[2];
			source.getLocationOnScreen(location);
			popupWindowColorPiker.showAtLocation(source, Gravity.NO_GRAVITY, 5, colorPickerY + yOffset);
		}

	}

	/**
	 * Builds a 120×120-unit picker; scale is getW() over 480, so with getW() of 960 the picker
	 * receives 1.4.
	 */
	private View getColorPickerView() {
		AdaptScreenUtils adaptScreen = new AdaptScreenUtils(this);
		double scale = adaptScreen.getW() * 1.0f / 480;
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		ColorPickerView mColorPickerView = new ColorPickerView(this, Color.WHITE, 0.7 * scale, null, this);

		int width = adaptScreen.screenTransformW(120);
		int height = adaptScreen.screenTransformH(120);

		mColorPickerView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		mColorPickerView.setBackgroundColor(Color.BLACK);

		linearLayout.addView(mColorPickerView);

		return linearLayout;
	}

	/********************
	 * 更多操作
	 ******************************/
	private PopupWindow popupWindowActiobBar;

	/**
	 * Always dismisses and drops the old tool bar, then builds one for the current layer; a layer
	 * kind with count -1 gets no bar. The bar is placed above view, its top at view's top minus
	 * the bar's 40-unit height.
	 */
	private void popupWindowActiobBar(View view) {
		if (popupWindowActiobBar != null) {
			if (popupWindowActiobBar.isShowing()) {
				popupWindowActiobBar.dismiss();
			}
			popupWindowActiobBar = null;
		}
		if (popupWindowActiobBar == null) {// 创建条件选中后第一次执行

			int size = getNumFromLayer(layer);
			if (size > 0) {

				popupWindowActiobBar = new PopupWindow(getActiobBarView(size), adaptScreen.screenTransformW(480),
						adaptScreen.screenTransformH(40));

				popupWindowActiobBar.setBackgroundDrawable(new BitmapDrawable());

				int[] location = new int[2];
				view.getLocationOnScreen(location);

				int yPos = location[1];
				int hPos = popupWindowActiobBar.getHeight();

				// 显示在view的上方
				popupWindowActiobBar.showAtLocation(view, Gravity.NO_GRAVITY, 0, yPos - hPos);
			}
		}
	}

	/**
	 * Centres size buttons of 40 units with 14-unit gaps in 480 units: the start is (480 − 40·size
	 * − 14·(size − 1)) / 2, which is 85 for six buttons and 139 for four, and each next button is
	 * 54 further on. Face and hair get zoom and rotate (4), glasses zoom and up/down (4), eye and
	 * eyebrows zoom, up/down and distance (6), and the rest zoom, up/down and left/right (6).
	 */
	private View getActiobBarView(int size) {

		LinearLayout parent = new LinearLayout(this);
		parent.setBackgroundResource(R.drawable.color_bar_bg);

		RelativeLayout relativeLayout = new RelativeLayout(this);

		float pos = (480 - size * 40 - (size - 1) * 14) / 2;
		// zoom in

		ImageView zoomIn = getImageView(R.drawable.zoom_in, 4001);
		adaptScreen.addView(zoomIn, new float[] { pos, 2.5f, 40, 40 }, relativeLayout);

		pos += 54;
		ImageView zoomOut = getImageView(R.drawable.zoom_out, 4002);
		adaptScreen.addView(zoomOut, new float[] { pos, 2.5f, 40, 40 }, relativeLayout);

		parent.addView(relativeLayout);

		if (layer == Layer.Hair || layer == Layer.Face) {// 头发、脸没有上下移动
		} else {
			pos += 54;
			ImageView moveUp = getImageView(R.drawable.move_up, 4003);
			adaptScreen.addView(moveUp, new float[] { pos, 2.5f, 40, 40 }, relativeLayout);

			pos += 54;
			ImageView moveDown = getImageView(R.drawable.move_down, 4004);
			adaptScreen.addView(moveDown, new float[] { pos, 2.5f, 40, 40 }, relativeLayout);
		}

		if (layer == Layer.Eyebrows || layer == Layer.Eye || layer == Layer.Glasses || layer == Layer.Face || layer == Layer.Hair) {// 眉毛、眼睛、眼镜、脸、头发
			// 无左右移动
		} else {
			pos += 54;
			ImageView moveRight = getImageView(R.drawable.move_right, 4005);
			adaptScreen.addView(moveRight, new float[] { pos, 2.5f, 40, 40 }, relativeLayout);

			pos += 54;
			ImageView moveLeft = getImageView(R.drawable.move_left, 4006);
			adaptScreen.addView(moveLeft, new float[] { pos, 2.5f, 40, 40 }, relativeLayout);
		}

		if (layer == Layer.Face || layer == Layer.Hair) {// （脸、头发）旋转
			pos += 54;
			ImageView turnRight = getImageView(R.drawable.rotate_left, 4007);
			adaptScreen.addView(turnRight, new float[] { pos, 2.5f, 40, 40 }, relativeLayout);

			pos += 54;
			ImageView turnLeft = getImageView(R.drawable.rotate_right, 4008);
			adaptScreen.addView(turnLeft, new float[] { pos, 2.5f, 40, 40 }, relativeLayout);
		}

		// The second distance button is placed at pos + 54 without advancing pos.
		if (layer == Layer.Eyebrows || layer == Layer.Eye) {// 眼睛、眉毛
			pos += 54;
			ImageView distanceNear = getImageView(R.drawable.distance_near, 4009);
			adaptScreen.addView(distanceNear, new float[] { pos, 2.5f, 40, 40 }, relativeLayout);

			ImageView distanceOutside = getImageView(R.drawable.distance_outside, 4010);
			adaptScreen.addView(distanceOutside, new float[] { pos + 54, 2.5f, 40, 40 }, relativeLayout);
		}
		return parent;
	}

	/**
	 * Tool ids 4001–4010 map to remainders 1–10, each applying one transform to the current layer
	 * kind of the given figure; any other remainder does nothing.
	 */
	private void toolClick(PersonView2 personView, View source) {
		int vid = source.getId() % 4000;
		switch (vid) {
		case 1:// zoom In
			personView.layerZoomIn(layer);
			break;
		case 2:// zoom Out
			personView.layerZoomOut(layer);
			break;
		case 3:// MoveUp
			personView.layerMoveUp(layer);
			break;
		case 4:// MoveDown
			personView.layerMoveDown(layer);
			break;
		case 5:// MoveRight
			personView.layerMoveRight(layer);
			break;
		case 6:// MoveLeft
			personView.layerMoveLeft(layer);
			break;
		case 7:// 旋转
			personView.layerRotateRight(layer);
			break;
		case 8:// 旋转
			personView.layerRotateLeft(layer);
			break;
		case 9:// 距离拉近
			personView.layerDistanceNear(layer);
			break;
		case 10:// 距离拉远
			personView.layerDistanceOutside(layer);
			break;
		}
	}

	/**
	 * Reads layer.txt as JSON with parallel arrays title, layer and icon, and builds the tabs from
	 * last to first, so the last JSON entry becomes tab 0. A parse error, including a layer or
	 * icon array shorter than title, returns the nodes built so far.
	 */
	private ArrayList<LayoutNode> getIconArray() {
		ArrayList<LayoutNode> array = new ArrayList<LayoutNode>();

		String text = Utils.getAssetsString(this, "layer.txt");

		// Clears the field that the returned list replaces.
		layoutList.clear();

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(text);
			JSONArray titles = jsonObject.getJSONArray("title");
			JSONArray layers = jsonObject.getJSONArray("layer");
			JSONArray icons = jsonObject.getJSONArray("icon");

			for (int i = titles.length() - 1; i > -1; i--) {
				LayoutNode node = new LayoutNode();
				node.setTitle(titles.getString(i));
				node.setLayer(layers.getInt(i));
				node.setIcon(icons.getString(i));
				array.add(node);
			}
		} catch (JSONException e) {
			e.printStackTrace();// 用来查看调试
		}

		return array;
	}

	// 改变颜色的RGBA
	private float[] getColorFilter(int colorFill, int colorOrgin) {
		// Uses the channels of colorOrgin as the base colour.
		return getColorFilter(colorFill, Color.red(colorOrgin), Color.blue(colorOrgin), Color.green(colorOrgin));
	}

	/**
	 * Returns a 4×5 ColorMatrix array: identity on R, G, B and alpha plus a per-channel offset of
	 * fill minus base. Pixels are shifted, not replaced, so a pixel equal to the base becomes the
	 * fill colour, and the filter clamps results to 0–255.
	 */
	private float[] getColorFilter(int colorFill, int red, int green, int blue) {
		int oldColorR = Color.red(colorFill);
		int oldColorB = Color.blue(colorFill);
		int oldColorG = Color.green(colorFill);

		float[] f = new float[] { 1, 0, 0, 0, oldColorR - red, 0, 1, 0, 0, oldColorG - green, 0, 0, 1, 0, oldColorB - blue,
				// 通道是R G B A
				0, 0, 0, 1, 0 };

		return f;
	}

	// 根据rgb获取整型颜色值
	private int getColor(String text) {
		// Parses three tab-separated integers; "255\t128\t0" gives Color.rgb(255, 128, 0). Fewer
		// fields or non-numbers throw.
		String[] info = text.trim().split("\t");
		return Color.rgb(Integer.parseInt(info[0]), Integer.parseInt(info[1]), Integer.parseInt(info[2]));
	}

	// 用户数据
	private void intiPeople() {
		// 添加背景、衣服、皮肤、脸、头发、眉毛、眼睛、鼻子、嘴、腮红、眼镜
		addLayer(photo1, "icon/BeiJing/Bg02.png", Layer.Background);
		// After the shared background, this builds the left figure's layers, then the right
		// figure's, which has no background of its own.
		addLayer(photo1, "icon/Clothes/Clothes_004.png", Layer.Clothes);
		addLayer(photo1, "icon/Skin/The skin_004.png", Layer.Clothe_Actor);

		addLayer(photo1, "icon/Face/Face_008.png", Layer.Face);

		addLayer(photo1, "icon/Hair/Hair_004.png", Layer.Hair);
		addLayer(photo1, "icon/Eyebrows/Eyebrows_012.png", Layer.Eyebrows);
		addLayer(photo1, "icon/Eye/Eye_082.png", Layer.Eye);
		addLayer(photo1, "icon/Nose/nose_001.png", Layer.Nose);
		addLayer(photo1, "icon/Mouth/Mouth_031.png", Layer.Mouth);
		addLayer(photo1, "icon/Blush/Blush_002.png", Layer.Blush);
		addLayer(photo1, "icon/Glasses/Glasses_001.png", Layer.Glasses);

		// -------------------------Photo2------------------------------------------
		// 添加皮肤、衣服、脸、头发、眉毛、眼睛、鼻子、嘴、腮红、眼镜、胡子、帽子

		addLayer(photo2, "icon/Skin/The skin_010.png", Layer.Clothe_Actor);
		addLayer(photo2, "icon/Clothes/Clothes_010.png", Layer.Clothes);
		addLayer(photo2, "icon/Face/Face_010.png", Layer.Face);

		addLayer(photo2, "icon/Hair/Hair_031.png", Layer.Hair);
		addLayer(photo2, "icon/Eyebrows/Eyebrows_002.png", Layer.Eyebrows);
		addLayer(photo2, "icon/Eye/Eye_043.png", Layer.Eye);
		addLayer(photo2, "icon/Nose/nose_012.png", Layer.Nose);
		addLayer(photo2, "icon/Mouth/Mouth_005.png", Layer.Mouth);
		addLayer(photo2, "icon/Blush/Blush_003.png", Layer.Blush);
		addLayer(photo2, "icon/Glasses/Glasses_008.png", Layer.Glasses);
		addLayer(photo2, "icon/Beard/The beard_010.png", Layer.Beard);
		addLayer(photo2, "icon/Hat/Hat_003.png", Layer.Hat);
	}

	/*****************************************************************************************/
	@Override
	public boolean onTouch(View view, MotionEvent e) {
		// Down and up both snap the tab strip to selectItem × 80 dp, because down falls through to
		// up: page 3 scrolls to 240 dp. Other actions go to the gesture detector, whose onScroll
		// drags the strip.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:

		case MotionEvent.ACTION_UP:
			int desX = DisplayUtil.dip2px(this.getApplication(), 80) * selectItem;
			horizontalScrollView.smoothScrollTo(desX, 0);
			return super.onTouchEvent(e);
		default:
			return mGestureDetector.onTouchEvent(e);
		}
	}

	// 双指放大缩小
	int mode = NONE;
	/**
	 * Values for mode: no gesture, one-finger drag, two-finger pinch.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Where the first finger went down, in event coordinates.
	 */
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger spacing when the pinch began; scale ratios are measured against it.
	 */
	float oldDist = 1f;
	float oldRotation = 0f;

	/**
	 * Half last touched, 1 for left and 2 for right; selectImG always sets 1 or 2.
	 */
	int selectImageCount = -1;// 1 左边 2 右边

	/**
	 * Receives touches that no view consumed. A first finger picks the figure on its half and
	 * starts a drag from that figure's current translation. A second finger more than 10 px from
	 * the first starts a pinch that scales from the figure's current scale. Always returns false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:// 第一个手指触碰;

			selectImG(event);
			if (selectImageCount != -1) {
				start.set(event.getX(), event.getY());
				move.set(selectedImage.getTranslationX(), selectedImage.getTranslationY());
				mode = DRAG;
			}
			break;
		case MotionEvent.ACTION_UP:// 一个手指离开

		case MotionEvent.ACTION_POINTER_UP:// 多个手指离开
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:// 一只手指已经触碰，另一根手指按下

			selectImG(event);
			if (selectImageCount != -1) {
				oldDist = spacing(event);
				if (oldDist > 10f) {
					midPoint(mid, event);

					oldRotation = rotation(event);
					mode = ZOOM;
					scale = selectedImage.getScaleX();
					rotation = selectedImage.getRotation();
					// A pinch keeps the figure where a drag before it left it.
					move.set(selectedImage.getTranslationX(), selectedImage.getTranslationY());

				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (selectImageCount != -1) {

				if (mode == DRAG) {
					// The new translation is the saved start plus the finger's offset, so a drag
					// resumes from where the figure already was.
					float transX = event.getX() - start.x;// 获取平移的距离
					float transY = event.getY() - start.y;// 获取平移的距离
					selectedImage.setTranslationX(move.x + transX);
					selectedImage.setTranslationY(move.y + transY);
				} else if (mode == ZOOM) {// 缩放

					float newDist = spacing(event);

					if (newDist > 10f) {
						// Scale is relative to the pinch start: with 100 px at the start, 150 px
						// now and a starting scale of 1, the figure is drawn at 1.5. Spacings of
						// 10 px or less are ignored.
						float tempScale = newDist / oldDist;
						float scaleX = scale * tempScale;
						float scaleY = scale * tempScale;

						selectedImage.setScaleX(scaleX);
						selectedImage.setScaleY(scaleY);

						selectedImage.setTranslationX(move.x);
						selectedImage.setTranslationY(move.y);
					}
				}
			}
			break;
		}

		return false;
	}

	public void selectImG(MotionEvent event) {
		// The half is chosen by raw x against half of the adaptScreen width, not by figure bounds;
		// the chosen view is brought to front so it draws over the overlapping one.
		float x = event.getRawX();
		float y = event.getRawY();

		selectImageCount = -1;

		if (x > adaptScreen.getW() / 2) {
			selectImageCount = 2;
			photo = photo2;
			selectedImage = p2;
			select1.setVisibility(View.INVISIBLE);

			select2.setVisibility(View.VISIBLE);
		} else {
			selectImageCount = 1;
			photo = photo1;
			selectedImage = p1;

			select1.setVisibility(View.VISIBLE);

			select2.setVisibility(View.INVISIBLE);
		}

		selectedImage.bringToFront();
	}

	// 重置位置
	private void resetMove(int id) {
		if (id == 1005) {
			photo = photo1;

		} else if (id == 1006) {
			photo = photo2;

		}

		// Only selectedImage is reset. Switching photo here does not switch selectedImage, so the
		// figure last touched is the one that gets reset.
		selectedImage.setScaleX(1);
		selectedImage.setScaleY(1);

		selectedImage.setRotation(0);
		selectedImage.setTranslationX(0);
		selectedImage.setTranslationY(0);
	}

	// 两点的距离
	private float spacing(MotionEvent event) {
		// Needs two pointers; points 30 and 40 px apart on the two axes give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);

		return (float) Math.sqrt(x * x + y * y);

	}

	// 两点的中点
	private void midPoint(PointF point, MotionEvent event) {
		// Average of pointers 0 and 1 on each axis.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// 计算旋转角度
	private float rotation(MotionEvent event) {
		// Angle of the line from pointer 1 to pointer 0, in degrees from −180 to 180.
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Figure translation when the current drag or pinch began.
	 */
	PointF move = new PointF();
	/**
	 * Figure scale when the current pinch began.
	 */
	float scale = 1;
	float rotation = 0;

	private MagicSurfaceView mSurfaceView;

	int bitmapWidth = 0, bitmapHeight = 0, width = 0, height = 0;

	private void show() {
		// Scrap-style reveal of the frame on the surface: the frame is hidden while it runs, then
		// shown again, and the surface is hidden and released when it stops.
		MultiScrapUpdater updater = new MultiScrapUpdater(false, 2);
		updater.addListener(new MagicUpdaterListener() {

			@Override
			public void onStart() {
				frameLayout.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onStop() {
				frameLayout.setVisibility(View.VISIBLE);
				mSurfaceView.setVisibility(View.GONE);
				mSurfaceView.release();

			}
		});

		MagicSurface magicSurface = new MagicMultiSurface(frameLayout, 20, 10).setUpdater(updater);
		mSurfaceView.render(magicSurface);
	}

	private void hide() {
		// Same as show() except that the frame stays hidden when the run stops.
		MultiScrapUpdater updater = new MultiScrapUpdater(true, 2);

		updater.addListener(new MagicUpdaterListener() {

			@Override
			public void onStart() {
				frameLayout.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onStop() {
				frameLayout.setVisibility(View.INVISIBLE);
				mSurfaceView.setVisibility(View.GONE);
				mSurfaceView.release();
			}
		});

		MagicSurface magicSurface = new MagicMultiSurface(frameLayout, 20, 10).setUpdater(updater);
		mSurfaceView.render(magicSurface);
	}

	private void show(int direction) {

		// Wave reveal: the surface is made visible for the run, the frame is hidden during it and
		// visible after it, and the surface is hidden and released when it stops.
		WaveAnimUpdater updater = new WaveAnimUpdater(false, direction, false);
		updater.addListener(new MagicUpdaterListener() {

			@Override
			public void onStart() {

				frameLayout.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onStop() {
				frameLayout.setVisibility(View.VISIBLE);
				mSurfaceView.setVisibility(View.GONE);
				mSurfaceView.release();
			}
		});

		MagicSurface magicSurface = new MagicSurface(frameLayout).setGrid(getRowLineCount(direction),
				getColLineCount(direction)).drawGrid(false).setModelUpdater(updater);
		mSurfaceView.setVisibility(View.VISIBLE);
		mSurfaceView.render(magicSurface);

	}

	private void hide(int direction) {
		// Wave run that leaves the frame hidden when it stops.
		WaveAnimUpdater updater = new WaveAnimUpdater(true, direction, false);
		updater.addListener(new MagicUpdaterListener() {

			@Override
			public void onStart() {

				frameLayout.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onStop() {

				mSurfaceView.setVisibility(View.GONE);
				mSurfaceView.release();
			}
		});

		MagicSurface magicSurface = new MagicSurface(frameLayout).setGrid(getRowLineCount(direction),
				getColLineCount(direction)).drawGrid(false).setModelUpdater(updater);

		mSurfaceView.setVisibility(View.VISIBLE);
		mSurfaceView.render(magicSurface);
	}

	private int getRowLineCount(int direction) {
		// 根据动画方向获取行数
		return Direction.isVertical(direction) ? 50 : 8;
	}

	private int getColLineCount(int direction) {
		// 根据动画方向获取列数
		return Direction.isVertical(direction) ? 8 : 50;
	}

	// 从序号找数量
	private int getNumFromLayer(int layer) {
		// Number of buttons in the tool bar for each layer kind, which must match what
		// getActiobBarView adds; -1 means no bar.
		int size = -1;
		switch (layer) {
		case Layer.Face:// 脸
			size = 4;
			break;
		case Layer.Eyebrows:// 眉毛
			size = 6;
			break;
		case Layer.Eye:// 眼睛
			size = 6;
			break;
		case Layer.Glasses:// 眼镜
			size = 4;
			break;
		case Layer.Nose:// 鼻子
			size = 6;
			break;
		case Layer.Beard:// 胡子
			size = 6;
			break;
		case Layer.Mouth:// 嘴
			size = 6;
			break;
		case Layer.Hair:// 头发
			size = 4;
			break;
		case Layer.Hat:// 帽子
			size = 6;
			break;
		}

		return size;
	}

}
