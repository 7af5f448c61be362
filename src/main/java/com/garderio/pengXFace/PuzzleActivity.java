/*
 * Runs a face-editor screen. PersonView receives one asset image per layer number. A paged picker
 * with a scrolling tab strip chooses the layer being edited, and popups offer tool buttons, color
 * swatches and a color picker for that layer. Clicks arrive through onClick or onItemClick and are
 * routed by view id ranges. The shared field layer names the layer that tools, colors and item
 * picks act on, while background keeps the background asset path apart from PersonView's layers.
 * onCreate runs initView before initViewData, because the latter fills views the former creates
 * and then either restores a face handed over through BaseApplication or builds a default one.
 */
package com.garderio.pengXFace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.garderio.pengXFace.view.PersonView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PuzzleActivity extends FragmentActivity implements OnViewCilckListener, ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Static so the static setText can reach the current editor view; initView replaces it each
     * time the screen is created.
     */
    private static PersonView photo;
    private AdaptScreenUtils adaptScreen;
    private View preView;
    private HorizontalScrollView horizontalScrollView;
    private PopupWindow popupWindowActiobBar;
    private PopupWindow popupWindowColorPiker;
    private ImageView ivShake;
    private ImageView ivColor;
    private ImageView ivBack;
    private ImageView ivSave;
    private LinearLayout layout;
    private RelativeLayout relativeLayout;
    /**
     * Index of the page last selected in the ViewPager; onTouch uses it to scroll the tab strip
     * back to that tab on touch down and up.
     */
    private int selectItem;
    /**
     * Request code matched in onActivityResult; only a result for this code with RESULT_OK is
     * read.
     */
    private final int requestCodeTextInPut = 11;
    private GestureDetector mGestureDetector; //手勢
    private MagicSurfaceView mSurfaceView;

    /**
     * Layer number the tool bar, tool buttons and color actions apply to. Page selection sets it
     * from the adapter's page layer, and the delayed task in initViewData resets it to FACE. After
     * an item click it can also hold the adapter's -1 or -2 marker, which getNumFromLayer maps to
     * no tool bar.
     */
    private int layer = Layer.FACE;
    /**
     * Asset path of the current background, or null when the default drawable is shown; only
     * addLayer and delLayer change it.
     */
    private String background = null;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The entered text comes back in the "txt" extra and goes to the editor's speech text
        // through setText.
        if (requestCode == requestCodeTextInPut && resultCode == Activity.RESULT_OK) {
            String name = data.getStringExtra("txt");
            setText(name);
            LogUtil.i(getClass().getName(), name);
        }
    }

    /**
     * Does nothing before initView has created the editor view.
     */
    public static void setText(String name) {
        if (photo != null)
            photo.setDialogText(name);
    }

    /**
     * Ids encode their source by thousands: 2000 and up are color swatches, 3000 plus a tab index
     * are tab icons, 4001 to 4010 are tool buttons, and 1001 to 1004 are the top bar. For example,
     * 3005 selects page 5. isCilikItem is set first so that onPageSelected does not scroll the
     * strip again. A 3xxx id then falls into the switch, which matches none of its cases.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onClick(View view) {
        if (view.getId() / 1000 == 2) {
            colorClick(view);
            return;
        } else if (view.getId() / 1000 == 3) {
            int index = view.getId() % 1000;
            isCilikItem = true;
            viewPage.setCurrentItem(index);
        } else if (view.getId() / 1000 == 4) {
            toolClick(view);
            return;
        }
        switch (view.getId()) {
            case 1001:
                // Back: the screen closes only after the interstitial reports it was closed.
                GoogleAdMobleAdsUtils.showInterstitial(PuzzleActivity.this, null, -8888, new MyAdListener() {
                    @Override
                    public void onAdClosed() {
                        finish();
                    }
                });
                break;
            case 1002:
                showColorPopUp(view);
                break;
            case 1003:
                // Shake: the click time is kept so the callback can tell how long passed before
                // the ad closed.
                final long startTime = System.currentTimeMillis();
                GoogleAdMobleAdsUtils.showInterstitial(PuzzleActivity.this, null, -8888, new MyAdListener() {
                    @Override
                    public void onAdClosed() {
                        // The wave reveal runs only when the callback comes more than 100 ms after
                        // the tap. A quicker callback still changes the parts, but without the
                        // animation.
                        if (System.currentTimeMillis() > startTime + 100) {
                            photo.setVisibility(View.INVISIBLE);
                            show(3);
                        }
                        // Glasses and the second eye layer are removed first, so the random eye
                        // drawn next is not covered by a second eye image left over from an
                        // earlier pick.
                        delLayer(Layer.GLASSES);
                        delLayer(Layer.EYE2);
                        addRandom("Eye", Layer.EYE);
                        addRandom("Nose", Layer.NOSE);
                        addRandom("Mouth", Layer.MOUTH);
                        addRandom("Eyebrows", Layer.EYEBROWS);
                    }
                });
                break;
            case 1004:
                // The bitmap is taken from the view as shown. The background node is added to the
                // list afterwards.
                Bitmap bitmap = Utils.getBitmapFromView(photo);
                final ArrayList<ImageNode> imageNodes = photo.getSavedList();
                final String dialogText = photo.getDialogText();
                LogUtil.e("save", imageNodes.size() + "," + dialogText);
                // The background is appended as the last node, with sencePos 1. initViewData
                // takes such a last node off on load, so this must stay the final entry.
                if (background != null) {
                    ImageNode node = new ImageNode();
                    node.fileName = background;
                    node.sencePos = Layer.BACKGROUND;
                    imageNodes.add(node);
                }
                ((BaseApplication) getApplication()).setBitmap(bitmap, imageNodes, dialogText);
                // The saved data is already stored in BaseApplication before the ad is shown, so
                // SavedActivity reads it from there.
                GoogleAdMobleAdsUtils.showInterstitial(PuzzleActivity.this, new Intent(PuzzleActivity.this, SavedActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Lists the thumbnail folder "sicon/s" plus dirName and loads the file of the same name from
     * "icon/" plus dirName. The pick comes from the listing, so the full-size folder must hold a
     * file for each thumbnail name.
     */
    private void addRandom(String dirName, int layer) {
        try {
            String[] bgfiles = getAssets().list("sicon/s" + dirName);
            int size = bgfiles.length;
            // nextInt(size - 1) + 1 picks an index from 1 to size - 1, so the first listed file is
            // never chosen. With 5 entries, nextInt(4) gives 0 to 3, and adding 1 gives 1 to 4.
            addLayer("icon/" + dirName + "/" + bgfiles[new Random().nextInt(size - 1) + 1], layer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * ‘parent’:產生事件的AdapterView;  ‘view’:在AdapterView中被點選的View ; position：View在AdapterView中的位置（從0開始）；
     * id：被點選的View的row id
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final long startTime = System.currentTimeMillis();
        GoogleAdMobleAdsUtils.showInterstitial(PuzzleActivity.this, null, -8888, new MyAdListener() {
            @Override
            public void onAdClosed() {
                if (System.currentTimeMillis() > startTime + 100) {
                    photo.setVisibility(View.INVISIBLE);
                    show(3);
                }
                applySelection(parent, view, position, id);
            }
        });
    }

    /**
     * Marks the item as selected in the page's adapter, then acts on the adapter's layer value. -1
     * means a skin color row, -2 means an expression preset, and any other value is a layer number
     * whose item is an asset path.
     */
    public void applySelection(AdapterView<?> parent, View view, int position, long id) {
        PuzzleViewItemAdapter adapter = (PuzzleViewItemAdapter) parent.getAdapter();
        adapter.setSelect(position);
        adapter.notifyDataSetInvalidated();
        layer = adapter.getLayer();
        // The item is a tab-separated RGB line. getColor parses it, and the same shift is applied
        // to the body and face layers so both skins match.
        if (layer == -1) {
            float[] colorMatrix = getColorFilter(getColor((String) adapter.getItem(position)), 251, 215, 189);
            photo.setColors(colorMatrix, Layer.BODY);
            photo.setColors(colorMatrix, Layer.FACE);
        } else if (layer == -2) {
            // position indexes expressions, which holds the lines of bqgroup.txt in file order, so
            // page items and file lines must stay in the same order.
            addExpression(expressions.get(position));
        } else {
            String text = (String) adapter.getItem(position);
            // Picking clothes also switches the body skin to the file with the same suffix. For
            // "Clothes_004.png" the part after "_" is "004.png", which gives "icon/Skin/The
            // skin_004.png".
            if (layer == Layer.CLOTHES) {
                String string = "icon/Skin/The skin_" + text.split("_")[1];
                addLayer(string, Layer.BODY);
            } else if (layer == Layer.EYE) {
                String string = "icon/Eye2/Eye_" + text.split("_")[1];
                // Opening and closing the asset only tests whether a matching Eye2 image exists.
                // If it is missing, the open throws, and the old second eye layer is removed
                // instead of left under the new eye.
                try {
                    getAssets().open(string).close();
                    addLayer(string, Layer.EYE2);
                } catch (Exception e) {
                    e.printStackTrace();
                    delLayer(Layer.EYE2);
                }
            }
            // An item ending in "/001.png" removes the layer. Any other thumbnail path becomes its
            // full-size path. For example, "sicon/sHair/Hair_005.png" turns into
            // "sicon/Hair/Hair_005.png" and then into "icon/Hair/Hair_005.png".
            if (!text.endsWith("/001.png")) {
                text = text.replace("/s", "/").replace("sicon", "icon");
                addLayer(text, layer);
            } else {
                delLayer(layer);
            }
        }
    }

    /**
     * Applies one line of bqgroup.txt. Its tab-separated columns, in order, set eyebrows, eye,
     * blush, mouth, glasses and nose. It returns the file name built for the last column read.
     */
    private String addExpression(String expression) {
        // Expression eyes have no Eye2 counterpart here, so any second eye layer is cleared first.
        delLayer(Layer.EYE2);
        int layer = 0;
        String filename = null;
        String[] expressionValue = expression.split("\t");
        for (int i = 0; i < expressionValue.length; i++) {
            String v = expressionValue[i].trim();
            // columns past the sixth reuse the previous file and layer
            switch (i) {
                case 0:
                    filename = "icon/Eyebrows/Eyebrows_" + v + ".png";
                    layer = Layer.EYEBROWS;
                    break;
                case 1:
                    filename = "icon/Eye/Eye_" + v + ".png";
                    layer = Layer.EYE;
                    break;
                case 2:
                    filename = "icon/Blush/Blush_" + v + ".png";
                    layer = Layer.BLUSH;
                    break;
                case 3:
                    filename = "icon/Mouth/Mouth_" + v + ".png";
                    layer = Layer.MOUTH;
                    break;
                case 4:
                    filename = "icon/Glasses/Glasses_" + v + ".png";
                    layer = Layer.GLASSES;
                    break;
                case 5:
                    filename = "icon/Nose/nose_" + v + ".png";
                    layer = Layer.NOSE;
                    break;
                default:
                    break;
            }
            LogUtil.e("addExpression", i + "," + filename);
            // A column of one character or less, such as "0", removes that part. A longer value,
            // such as "012" in column 0, loads "icon/Eyebrows/Eyebrows_012.png".
            if (v.length() > 1) {
                addLayer(filename, layer);
            } else {
                delLayer(layer);
            }
        }
        return filename;
    }

    private InPutPopupWindow inPutPopupWindow;

    @Override
    public void OnCilckText(View view, String value) {
        showInputPop(value, 1);
    }

    @Override
    public void OnCilckImage(View view) {
    }

    /**
     * Builds a new input popup for each call. Text typed in it reaches the editor view through
     * setText, and the popup opens just below the back button.
     */
    private void showInputPop(String value, int isSep) {
        inPutPopupWindow = new InPutPopupWindow(PuzzleActivity.this, new InPutPopupWindow.OnTextChange() {
            @Override
            public void onTextChange(String text) {
                PuzzleActivity.setText(text);
                LogUtil.i(getClass().getName(), text);
            }
        }, isSep, value);
        if (inPutPopupWindow.isShowing()) {
            inPutPopupWindow.dismiss();
        } else {
            // Below API 24 the popup hangs under ivBack. From API 24 it is placed at ivBack's
            // screen y plus its height, at x 0.
            if (Build.VERSION.SDK_INT < 24) {
                inPutPopupWindow.showAsDropDown(ivBack);
            } else {
                int[] location = new int[2];
                ivBack.getLocationOnScreen(location);
                int y = location[1];
                inPutPopupWindow.showAtLocation(ivBack, Gravity.NO_GRAVITY, 0, y + ivBack.getHeight());
            }
        }
    }

    /**
     * The background is not a layer inside PersonView. It is drawn as the view background, and its
     * path is remembered in the background field for saving.
     */
    private void addLayer(String filename, int layer) {
        if (layer == Layer.BACKGROUND) {
            background = filename;
            Bitmap bitmap = Utils.readBitMap(PuzzleActivity.this, filename);
            Utils.setBackground(PuzzleActivity.this, photo, bitmap);
        } else {
            Bitmap bitmap = Utils.readBitMap(PuzzleActivity.this, filename);
            photo.addSence(bitmap, filename, layer);
        }
    }

    /**
     * Deleting the background also restores the default drawable and clears the saved path, so a
     * later save adds no background node.
     */
    private void delLayer(int layer) {
        photo.deleteSence(layer);
        if (layer == Layer.BACKGROUND) {
            photo.setBackgroundResource(R.drawable.photo_bg);
            background = null;
        }
    }

    /**
     * Turns drag gestures on the ViewPager into scrolling of the tab strip.
     */
    class BouncyGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The strip moves half the drag distance after 0.5 is taken off. A distanceX of 20.5
            // scrolls by 10 px.
            double sx = distanceX - 0.5;
            horizontalScrollView.smoothScrollBy((int) (sx / 2), 0);
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    /**
     * Builds the screen in code inside LinearLayout01. Each child gets four numbers through
     * AdaptScreenUtils.addView: a 45-high bar with four 40-square buttons, the editor area from 45
     * to 445, and the layer selector from 445 for 355.
     */
    public void initView() {
        LinearLayout relLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
        relativeLayout = new RelativeLayout(this);
        adaptScreen = new AdaptScreenUtils(this);
        View view1 = new View(this);
        adaptScreen.addView(view1, new int[]{0, 0, 480, 45}, relativeLayout);
        view1.setBackgroundResource(R.drawable.edit_bar);
        ivBack = getImageView(R.drawable.btn_back, 1001);
        adaptScreen.addView(ivBack, new float[]{40, 2.5f, 40, 40}, relativeLayout);
        ivColor = getImageView(R.drawable.btn_color, 1002);
        adaptScreen.addView(ivColor, new float[]{160, 2.5f, 40, 40}, relativeLayout);
        ivShake = getImageView(R.drawable.btn_shake, 1003);
        adaptScreen.addView(ivShake, new float[]{280, 2.5f, 40, 40}, relativeLayout);
        ivSave = getImageView(R.drawable.btn_save, 1004);
        adaptScreen.addView(ivSave, new float[]{400, 2.5f, 40, 40}, relativeLayout);
        // The screen width from AdaptScreenUtils is passed both at construction and through
        // setDefaultW.
        photo = new PersonView(this, adaptScreen.getW());
        adaptScreen.addView(photo, new int[]{0, 45, 480, 400}, relativeLayout);
        photo.setBackgroundResource(R.drawable.photo_bg);
        photo.setOnViewCilckListener(this);
        photo.setDefaultW(adaptScreen.getW());

        // Added after photo with the same numbers. As a later RelativeLayout child it is drawn
        // over the editor, which lets the wave animation cover it.
        mSurfaceView = new MagicSurfaceView(this);
        adaptScreen.addView(mSurfaceView, new int[]{0, 45, 480, 400}, relativeLayout);

        mGestureDetector = new GestureDetector(this, new BouncyGestureListener());
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layer_select, null);
        adaptScreen.addView(view, new int[]{0, 445, 480, 355}, relativeLayout);
        viewPage = (ViewPager) view.findViewById(R.id.viewPager);
        horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView1);
        layout = (LinearLayout) view.findViewById(R.id.linearLayout1);
        // Pager touches go to onTouch, which keeps the tab strip in step with the pager.
        viewPage.setOnTouchListener(this);
        relLayout.addView(relativeLayout);
    }

    private ArrayList<LayoutNode> layoutList = new ArrayList<>();

    /**
     * Fills the tab strip and pager from layer.txt, restores or creates the face, loads the
     * expression presets, and opens the first tool bar after a delay.
     */
    private void initViewData() {
        layoutList = getIconArray();
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < layoutList.size(); i++) {
            View item = inflater.inflate(R.layout.layer_button, null);
            ImageView imageView = (ImageView) item.findViewById(R.id.imageView1);
            Bitmap b = Utils.readBitmapFromAsset(this, "iconFolder/" + layoutList.get(i).getIcon());
            // Tab ids are 3000 plus their index. onClick, setPageChangState and scrollTo all find
            // a tab by this id.
            imageView.setId(i + 3000);
            imageView.setImageBitmap(b);
            imageView.setOnClickListener(this);
            layout.addView(item);
            if (i == 0) {
                preView = item;
                preView.setBackgroundResource(R.drawable.biao_select);
            }
        }
        viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), this, this, layoutList);
        viewPage.setOnPageChangeListener(this);
        viewPage.setAdapter(viewPageAdapter);
        String bundledata = null;
        try {
            // Without a "data" bundle extra, getBundleExtra returns null and getString throws. The
            // catch leaves bundledata null, so the default face is built below. An empty restored
            // list throws at get(size - 1) after bundledata is set, so neither a face nor a
            // default is applied.
            bundledata = getIntent().getBundleExtra("data").getString("data");
            ArrayList<ImageNode> imageNodes = ((BaseApplication) getApplication()).getImageInfo(bundledata);
            // Save appends the background as the last node, with sencePos 1. Only such a node is
            // taken off the list and applied as the background; a face saved without one keeps
            // all its layers.
            ImageNode node = imageNodes.get(imageNodes.size() - 1);
            if (node.sencePos == Layer.BACKGROUND) imageNodes.remove(imageNodes.size() - 1);
            String dialogText = ((BaseApplication) getApplication()).getDialogText(bundledata);
            photo.setSavedList(imageNodes);
            if (dialogText != null) photo.setDialogText(dialogText);
            if (node.sencePos == Layer.BACKGROUND) {
                addLayer(node.fileName, Layer.BACKGROUND);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A default face is built only when no saved data key was read.
        if (bundledata == null) {
            intiPeople();
        }
        // Each line of bqgroup.txt is one expression preset for addExpression.
        String text = Utils.getAssetsString(this, "bqgroup.txt");
        expressions.addAll(Arrays.asList(text.split("\n")));
        // Posted with a delay so the layout is attached and positioned before the popup is placed
        // from layout's screen location. The destroyed check stops a popup on a closed screen.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                layer = Layer.FACE;
                popupWindowActiobBar(layout);
            }
        }, 700);
    }

    private ImageView getImageView(int drawable, int imageviewId) {
        ImageView imageView = new ImageView(this);
        imageView.setId(imageviewId);
        imageView.setOnClickListener(this);
        imageView.setBackgroundResource(drawable);
        return imageView;
    }

    private ViewPageAdapter viewPageAdapter;
    private ViewPager viewPage;

    public PuzzleActivity() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        LogUtil.e("onPageScrollStateChanged", state + "");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtil.e("onPageScrolled", position + "," + positionOffset + "," + positionOffsetPixels);
    }

    private boolean isCilikItem = false;

    /**
     * Page changes from a swipe scroll the tab strip to the new tab. Changes started by a tab
     * click only clear the flag, because that tab is already on screen.
     */
    @Override
    public void onPageSelected(int i) {
        LogUtil.e("onPageSelected", i + " s,s " + isCilikItem);
        selectItem = i;
        if (!isCilikItem) {
            scrollTo(i);
        } else {
            isCilikItem = false;
        }
        setPageChangState(i);
    }

    private void setPageChangState(int i) {
        layer = viewPageAdapter.getLayer(i);
        // The color button is active only for hair, eye and face, the three layers setLayerColor
        // handles.
        if (layer == Layer.HAIR || layer == Layer.EYE || layer == Layer.FACE) {
            ivColor.setBackgroundResource(R.drawable.btn_color);
            ivColor.setClickable(true);
        } else {
            ivColor.setBackgroundResource(R.drawable.color_001_no);
            ivColor.setClickable(false);
        }
        // The new tab is highlighted and the previous one is set back to white. This assumes a tab
        // with id i + 3000 exists for every page.
        View view = findViewById(i + 3000);
        if (preView != null)
            preView.setBackgroundColor(Color.WHITE);
        preView = view;
        preView.setBackgroundResource(R.drawable.biao_select);
        // After 640 ms the tool bar is rebuilt for the new layer and any open color bar is closed,
        // since its swatches were made for the old layer.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen closed meanwhile gets no new popup.
                if (isDestroyed()) return;
                popupWindowActiobBar(layout);
                if (popupWindowColorList != null && popupWindowColorList.isShowing()) {
                    popupWindowColorList.dismiss();
                    popupWindowColorList = null;
                }
            }
        }, 640);
    }

    private void scrollTo(int i) {
        View v = findViewById(i + 3000);
        v.measure(0, 0);
        int w = v.getMeasuredWidth();
        // Tabs are measured unconstrained, and the target offset is two tab widths per index. For
        // example, w 40 and i 3 give 240 px. smoothScrollBy receives the difference from the
        // current scroll.
        int k = w * 2 * (i % 100);
        horizontalScrollView.smoothScrollBy(k - horizontalScrollView.getScrollX(), 0);
    }

    private PopupWindow popupWindowColorList;
    private int colorPickerY = 0;

    //显示出颜色条
    private void showColorPopUp(View parent) {
        // A second tap on the color button closes the bar instead of stacking another.
        if (popupWindowColorList != null && popupWindowColorList.isShowing()) {
            popupWindowColorList.dismiss();
            popupWindowColorList = null;
            return;
        }
        // The face gets skin tones from pfcolor.txt without a picker button. Other layers get
        // xzcolor.txt with a picker button in front.
        popupWindowColorList = new PopupWindow(getColorListView(layer == Layer.FACE), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowColorList.setBackgroundDrawable(null);

        int[] dd = new int[2];
        parent.getLocationOnScreen(dd);
        // The bar sits 2.5 design units below the bottom of the button, at x 5. The same y is kept
        // in colorPickerY so the picker popup can open under the bar.
        popupWindowColorList.showAtLocation(parent, Gravity.NO_GRAVITY, 5, dd[1] + adaptScreen.screenTransformH(2.5f) + parent.getHeight());
        colorPickerY = dd[1] + adaptScreen.screenTransformH(2.5f) + parent.getHeight();
    }


    //获取颜色条布局
    private View getColorListView(Boolean base) {
        // Builds a scrolling row of swatches. Each swatch's id and its index in colorBar are
        // linked: id 2001 + i holds colorBar.get(i), and the optional picker button takes id 2000.
        LinearLayout linear = new LinearLayout(this);
        linear.setBackgroundResource(R.drawable.color_bar_bg);
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scroll.setLayoutParams(params);
        LinearLayout lin = new LinearLayout(this);
        lin.setLayoutParams(params);
        lin.setOrientation(LinearLayout.HORIZONTAL);
        params = new ViewGroup.LayoutParams(adaptScreen.screenTransformW(45), adaptScreen.screenTransformH(45));
        int cSize;
        if (!base) {
            ImageView btn = new ImageView(this);
            btn.setPadding(3, 3, 3, 3);
            btn.setId(2000);
            btn.setOnClickListener(this);
            btn.setLayoutParams(params);
            btn.setImageResource(R.drawable.c_piker);
            lin.addView(btn);
            cSize = 2001;
        } else {
            cSize = 2001;
        }
        String colorBardata = Utils.getAssetsString(this, base ? "pfcolor.txt" : "xzcolor.txt");
        ArrayList<String> list = new ArrayList<String>();
        list.addAll(Arrays.asList(colorBardata.split("\n")));
        // colorBar is rebuilt for each bar, so it always matches the swatches on screen and
        // colorClick reads from the current list.
        colorBar.clear();
        for (int i = 0; i < list.size(); i++) {
            int count = i + cSize;
            int color = getColor(list.get(i));
            colorBar.add(color);
            ImageView imageView = new ImageView(this);
            imageView.setPadding(3, 3, 3, 3);
            imageView.setId(count);
            // With -1 every base channel is 255, so the white swatch drawable is shifted to
            // exactly the parsed color.
            float[] colorMatrix = getColorFilter(color, -1);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
            Drawable localDrawable = getResources().getDrawable(R.drawable.puzzle_color).mutate();
            localDrawable.setColorFilter(colorMatrixColorFilter);
            imageView.setImageDrawable(localDrawable);
            imageView.setOnClickListener(this);
            imageView.setLayoutParams(params);
            lin.addView(imageView);
        }
        scroll.addView(lin);
        scroll.setPadding(4, 4, 4, 4);
        linear.addView(scroll);
        return linear;
    }


    /**
     * Applies a picked color to the current layer. Hair and eye colors are shifted from white.
     * Skin is shifted from the base 251, 215, 189 and applied to both body and face. Other layers
     * are left unchanged.
     */
    public void setLayerColor(int color) {
        if (layer == Layer.HAIR) {
            photo.setColors(getColorFilter(color, -1), Layer.HAIR);
        } else if (layer == Layer.EYE) {
            // Eye color goes to the second eye layer, not to the EYE layer itself.
            photo.setColors(getColorFilter(color, -1), Layer.EYE2);
        } else if (layer == Layer.FACE) {
            // A pixel at exactly 251, 215, 189 is moved to the picked color. Choosing 231, 195,
            // 169 shifts every channel by -20.
            float[] colorMatrix = getColorFilter(color, 251, 215, 189);
            photo.setColors(colorMatrix, Layer.BODY);//身体肤色
            photo.setColors(colorMatrix, Layer.FACE); //脸肤色
        }
    }

    /**
     * Layer numbers passed to PersonView and stored as sencePos in saved nodes. initViewData
     * compares a node's sencePos with BACKGROUND to find the saved background.
     */
    private static class Layer {
        private final static int BACKGROUND = 1;
        private final static int BODY = 2;
        private final static int CLOTHES = 3;
        private final static int NOSE = 15;
        private final static int MOUTH = 19;
        private final static int HAIR = 21;
        private final static int EYEBROWS = 7;
        private final static int EYE = 9;
        private final static int EYE2 = 10;
        private final static int GLASSES = 11;
        private final static int BLUSH = 13;
        private final static int FACE = 5;
    }

    private void colorClick(View view) {
        // id % 2000 gives 0 for the picker button and i + 1 for swatch i. Id 2003 gives cid 3 and
        // uses colorBar.get(2).
        int cid = view.getId() % 2000;
        if (cid == 0) {
            // Posted so the picker opens after the current click has finished.
            relativeLayout.post(new Runnable() {
                @Override
                public void run() {
                    showColorPickerPopUp(relativeLayout);
                }
            });
        } else {
            setLayerColor(colorBar.get(cid - 1));
        }
    }

    /**
     * The picker popup is created once and reused. Each call opens it, or closes it if it is
     * already showing.
     */
    private void showColorPickerPopUp(View parent) {
        if (popupWindowColorPiker == null) {
            popupWindowColorPiker = new PopupWindow(
                    getColorPickerView(),
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // A focusable popup with a background drawable and outside touch enabled is dismissed
            // by taps outside it.
            popupWindowColorPiker.setFocusable(true);
            popupWindowColorPiker.setOutsideTouchable(true);
            popupWindowColorPiker.setBackgroundDrawable(new BitmapDrawable());
        }
        if (popupWindowColorPiker.isShowing()) {
            popupWindowColorPiker.dismiss();
        } else {
            int[] dd = new int[2];
            parent.getLocationOnScreen(dd);
            // Opens 45 design units plus 8 px below colorPickerY, which places it under the
            // 45-high color swatches.
            popupWindowColorPiker.showAtLocation(parent, Gravity.NO_GRAVITY, 5, colorPickerY + adaptScreen.screenTransformH(45f) + 8);
        }
    }

    private View getColorPickerView() {
        AdaptScreenUtils adaptScreen = new AdaptScreenUtils(this);
        // s is the ratio of screen width to the 480 design width. 0.70 of it sets the picker's
        // scale.
        double s = 1.0f * adaptScreen.getW() / 480;
        LinearLayout keyMap = new LinearLayout(this);
        keyMap.setOrientation(LinearLayout.VERTICAL);
        ColorPickerView keyMapColorPicker = new ColorPickerView(this, Color.WHITE, s * 0.70, null, this);
        int width = adaptScreen.screenTransformW(120);
        int height = adaptScreen.screenTransformH(120);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        keyMapColorPicker.setLayoutParams(layoutParams);
        keyMapColorPicker.setBackgroundColor(Color.BLACK);
        keyMap.addView(keyMapColorPicker);
        return keyMap;
    }

    private ArrayList<Integer> colorBar = new ArrayList<>();
    private ArrayList<String> expressions = new ArrayList<>();

    /**
     * Replaces the tool bar for the current layer. Layers for which getNumFromLayer returns -1 get
     * no bar, and any old bar is still dismissed.
     */
    private void popupWindowActiobBar(View parent) {
        int num = getNumFromLayer(layer);
        LogUtil.e("Layer", "Layer1: " + num + "," + layer);
        if (popupWindowActiobBar != null && popupWindowActiobBar.isShowing())
            popupWindowActiobBar.dismiss();
        if (num > 0) {
            popupWindowActiobBar = new PopupWindow(getActiobBarView(num), adaptScreen.screenTransformW(480), adaptScreen.screenTransformH(40f));
            popupWindowActiobBar.setBackgroundDrawable(null);
            int[] dd = new int[2];
            parent.getLocationOnScreen(dd);
            // The bar's top is set one bar height above parent's top, so its bottom edge meets the
            // tab strip.
            popupWindowActiobBar.showAtLocation(parent, Gravity.NO_GRAVITY, 0, dd[1] - (popupWindowActiobBar.getHeight()));
        }
    }

    /**
     * Lays out the tool buttons for the current layer, centered in a 480-unit row. Zoom in and
     * zoom out are always present, and the other pairs depend on the layer.
     */
    private View getActiobBarView(int num) {
        LogUtil.e("Layer", "Layer2: " + num + "," + layer);
        LinearLayout linear = new LinearLayout(this);
        linear.setBackgroundResource(R.drawable.color_bar_bg);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        int ww = 0;
        float s = 2.5f;
        float wh = 40f;
        float wi = 54f;

        int tWidth = 480;
        // num buttons of 40 units with 14-unit gaps are centered. For num 4, the width is 4 * 40 +
        // 3 * 14 = 202, so the first button starts at (480 - 202) / 2 = 139, and each next one is
        // 54 units further right.
        float iWidth = num * wh + (num - 1) * 14;
        ww = (int) ((tWidth - iWidth) / 2);
        ImageView imageView = getImageView(R.drawable.zoom_in, 4001);
        adaptScreen.addView(imageView, new float[]{ww, s, wh, wh}, relativeLayout);
        ww += wi;

        imageView = getImageView(R.drawable.zoom_out, 4002);
        adaptScreen.addView(imageView, new float[]{ww, s, wh, wh}, relativeLayout);
        ww += wi;

        // Face and hair get rotate, glasses get up/down, nose and mouth get up/down and
        // left/right, and eyebrows and eye get up/down and distance. These counts are 4 or 6, and
        // getNumFromLayer must return the same count for the row to stay centered.
        if (layer != Layer.HAIR && layer != Layer.FACE) {
            imageView = getImageView(R.drawable.move_up, 4003);
            adaptScreen.addView(imageView, new float[]{ww, s, wh, wh}, relativeLayout);
            ww += wi;

            imageView = getImageView(R.drawable.move_down, 4004);
            adaptScreen.addView(imageView, new float[]{ww, s, wh, wh}, relativeLayout);
            ww += wi;
        }

        if (layer != Layer.EYEBROWS && layer != Layer.EYE && layer != Layer.GLASSES && layer != Layer.FACE && layer != Layer.HAIR) {
            imageView = getImageView(R.drawable.move_right, 4005);
            adaptScreen.addView(imageView, new float[]{ww, s, wh, wh}, relativeLayout);
            ww += wi;

            imageView = getImageView(R.drawable.move_left, 4006);
            adaptScreen.addView(imageView, new float[]{ww, s, wh, wh}, relativeLayout);
            ww += wi;
        }

        if (layer == Layer.FACE || layer == Layer.HAIR) {
            imageView = getImageView(R.drawable.rotate_left, 4007);
            adaptScreen.addView(imageView, new float[]{ww, s, wh, wh}, relativeLayout);
            ww += wi;

            imageView = getImageView(R.drawable.rotate_right, 4008);
            adaptScreen.addView(imageView, new float[]{ww, s, wh, wh}, relativeLayout);
            ww += wi;
        }

        if (layer == Layer.EYEBROWS || layer == Layer.EYE) {
            imageView = getImageView(R.drawable.distance_near, 4009);
            adaptScreen.addView(imageView, new float[]{ww, s, wh, wh}, relativeLayout);
            ww += wi;

            imageView = getImageView(R.drawable.distance_outside, 4010);
            adaptScreen.addView(imageView, new float[]{ww, s, wh, wh}, relativeLayout);
            ww += wi;
        }

        linear.addView(relativeLayout);
        return linear;
    }

    /**
     * id % 4000 selects a PersonView action, and each action is applied to the current layer.
     */
    private void toolClick(View view) {
        switch (view.getId() % 4000) {
            case 1:
                photo.layerZoomIn(layer);
                break;

            case 2:
                photo.layerZoomOut(layer);
                break;

            case 3:
                photo.layerMoveUp(layer);
                break;

            case 4:
                photo.layerMoveDown(layer);
                break;

            case 5:
                photo.layerMoveRight(layer);
                break;

            case 6:
                photo.layerMoveLeft(layer);
                break;

            case 7:
                photo.layerRotateRight(layer);
                break;

            case 8:
                photo.layerRotateLeft(layer);
                break;

            case 9:
                photo.layerDistanceNear(layer);
                break;

            case 10:
                photo.layerDistanceOutside(layer);
                break;

            default:
                break;
        }
    }

    /* 获取图片名称 */
    private ArrayList<LayoutNode> getIconArray() {
        // Reads the parallel title, layer and icon arrays from layer.txt and fills the list from
        // the last index to the first, so the file's last entry becomes tab 0.
        ArrayList<LayoutNode> actionlist = new ArrayList<>();
        String data = Utils.getAssetsString(this, "layer.txt");
        layoutList.clear();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray title = jsonObject.getJSONArray("title");
            JSONArray layer = jsonObject.getJSONArray("layer");
            JSONArray icon = jsonObject.getJSONArray("icon");
            for (int i = title.length() - 1; i > -1; i--) {
                LayoutNode node = new LayoutNode();
                node.setTitle(title.getString(i));
                node.setLayer(layer.getInt(i));
                node.setIcon(icon.getString(i));
                actionlist.add(node);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actionlist;
    }

    /**
     * Takes the base color's channels from a, then shifts color against that base. Callers pass
     * -1, whose channels are all 255.
     */
    private float[] getColorFilter(int color, int a) {
        int r0 = Color.red(a);
        int g0 = Color.blue(a);
        int b0 = Color.green(a);
        return getColorFilter(color, r0, g0, b0);
    }

    /**
     * Builds an identity color matrix whose offset column adds color minus base to red, green and
     * blue, with alpha unchanged. A base pixel is mapped to color, and other pixels move by the
     * same amounts.
     */
    private float[] getColorFilter(int color, int r0, int g0, int b0) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        float[] colorMatrix = new float[]{
                1f, 0, 0, 0, (red - r0),
                0, 1, 0, 0, (green - g0),
                0, 0, 1f, 0, (blue - b0),
                0, 0, 0, 1f, 0, };
        return colorMatrix;
    }

    /**
     * Parses a line such as "255\t200\t180" by trimming it, splitting on tabs and using the first
     * three integers as red, green and blue.
     */
    private int getColor(String c) {
        String[] data2 = c.trim().split("\t");
        return Color.rgb(Integer.parseInt(data2[0]), Integer.parseInt(data2[1]), Integer.parseInt(data2[2]));
    }

    /**
     * Default face for a new picture: background first, then clothes, body, face, hair and the
     * facial parts, each added under its own layer number.
     */
    private void intiPeople() {
        addLayer("icon/BeiJing/Bg02.png", Layer.BACKGROUND); //背景
        addLayer("icon/Clothes/Clothes_004.png", Layer.CLOTHES); //衣服
        addLayer("icon/Skin/The skin_004.png", Layer.BODY); //身体肤色
        addLayer("icon/Face/Face_008.png", Layer.FACE); //脸
        addLayer("icon/Hair/Hair_004.png", Layer.HAIR); //头发
        addLayer("icon/Eyebrows/Eyebrows_012.png", Layer.EYEBROWS); //眉
        addLayer("icon/Eye/Eye_082.png", Layer.EYE); //眼
        addLayer("icon/Nose/nose_001.png", Layer.NOSE); //鼻
        addLayer("icon/Mouth/Mouth_031.png", Layer.MOUTH); //嘴
        addLayer("icon/Blush/Blush_002.png", Layer.BLUSH); //腮红
        addLayer("icon/Glasses/Glasses_001.png", Layer.GLASSES); //眼镜
    }

    ///////////////////////////////////////////touch//////////////////////////////////////////////////////
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touch down and up scroll the tab strip to 80 dp times the selected page index, then
        // return the activity's own touch result. Other actions go to the gesture detector, whose
        // scroll callback returns false, so the pager still handles the move.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                int k = DisplayUtil.dip2px(getApplication(), 80) * selectItem;
                horizontalScrollView.smoothScrollTo(k, 0);
                return super.onTouchEvent(event);
            default:
                return mGestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Scrap animation over a 20 by 10 grid that reveals the editor. The editor is hidden while it
     * runs, and on stop the editor is shown and the surface view is hidden and released.
     */
    private void show() {
        MultiScrapUpdater updater = new MultiScrapUpdater(false, 2);
        updater.addListener(new MagicUpdaterListener() {
            @Override
            public void onStart() {
                photo.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStop() {
                photo.setVisibility(View.VISIBLE);
                mSurfaceView.setVisibility(View.GONE);
                mSurfaceView.release();
            }
        });
        mSurfaceView.render(new MagicMultiSurface(photo, 20, 10).setUpdater(updater));
    }

    /**
     * Same scrap animation run the other way. On stop the editor stays hidden.
     */
    private void hide() {
        MultiScrapUpdater updater = new MultiScrapUpdater(true, 2);
        updater.addListener(new MagicUpdaterListener() {
            @Override
            public void onStart() {
                photo.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStop() {
                photo.setVisibility(View.INVISIBLE);
                mSurfaceView.setVisibility(View.GONE);
                mSurfaceView.release();
            }
        });
        mSurfaceView.render(new MagicMultiSurface(photo, 20, 10).setUpdater(updater));
    }

    /**
     * Wave animation that reveals the editor. The surface view is made visible first because its
     * stop handler hides it, and releasing the surface there frees it for the next animation.
     */
    private void show(int direction) {
        WaveAnimUpdater updater = new WaveAnimUpdater(false, direction, false);
        updater.addListener(new MagicUpdaterListener() {
            @Override
            public void onStart() {
                photo.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStop() {
                photo.setVisibility(View.VISIBLE);
                mSurfaceView.setVisibility(View.GONE);
                mSurfaceView.release();
            }
        });
        // The grid is dense along the wave's direction: 50 by 8 for vertical directions and 8 by
        // 50 otherwise.
        MagicSurface surface = new MagicSurface(photo).setGrid(getRowLineCount(direction), getColLineCount(direction)).drawGrid(false).setModelUpdater(updater);
        mSurfaceView.setVisibility(View.VISIBLE);
        mSurfaceView.render(surface);
    }

    /**
     * Wave animation that hides the editor. The editor is made invisible when it starts and is not
     * shown again when it stops.
     */
    private void hide(int direction) {
        WaveAnimUpdater updater = new WaveAnimUpdater(true, direction, false);
        updater.addListener(new MagicUpdaterListener() {
            @Override
            public void onStart() {
                photo.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStop() {
                mSurfaceView.setVisibility(View.GONE);
                mSurfaceView.release();
            }
        });
        MagicSurface surface = new MagicSurface(photo).setGrid(getRowLineCount(direction), getColLineCount(direction)).drawGrid(false).setModelUpdater(updater);
        mSurfaceView.setVisibility(View.VISIBLE);
        mSurfaceView.render(surface);
    }

    private int getRowLineCount(int direction) {
        return Direction.isVertical(direction) ? 50 : 8;
    }

    private int getColLineCount(int direction) {
        return Direction.isVertical(direction) ? 8 : 50;
    }

    /**
     * Number of tool buttons getActiobBarView adds for a layer, used to center the row and to
     * decide whether a bar is shown. Layers not listed, including clothes, return -1 and get no
     * bar.
     */
    private int getNumFromLayer(int layer) {
        switch (layer) {
            case Layer.FACE:
                return 4;
            case Layer.GLASSES:
                return 4;
            case Layer.HAIR:
                return 4;
            case Layer.EYEBROWS:
            case Layer.EYE:
            case Layer.NOSE:
            case 17:
            case Layer.MOUTH:
            case 23:
                return 6;
            case Layer.CLOTHES:
            default:
                return -1;
        }
    }
}
