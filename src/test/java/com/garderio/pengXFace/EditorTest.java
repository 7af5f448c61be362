/*
 * Robolectric tests that drive the one-person editor through its own views, with native graphics
 * so pixels can be read back. Each test opens a fresh PuzzleActivity from the home screen through
 * Ui and reads the PersonView held in its photo field. The static helpers take the activity as a
 * parameter. tab clicks a category button, whose id is 3000 plus the tab index; choose taps a
 * cell; tintHair applies swatch 2004; hairPixels finds that swatch's colour in a screenshot.
 * Layers are checked through ImageNode entries keyed by sencePos.
 */
package com.garderio.pengXFace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.garderio.data.ImageNode;
import com.garderio.pengXFace.adapter.PuzzleViewItemAdapter;
import com.garderio.pengXFace.adapter.ViewPageAdapter;
import com.garderio.pengXFace.utils.Utils;
import com.garderio.pengXFace.view.ColorPickerView;
import com.garderio.pengXFace.view.PersonView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The one-person editor, opened from the home screen's first button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    // tabs, in the order layer.txt gives them
    static final int HAIR = 1, BROWS = 2, EYE = 3, NOSE = 4, CLOTHES = 10, SKIN = 11, EXPRESSION = 12, DIALOG = 13,
            BACKGROUND = 14;

    private PuzzleActivity editor;
    private PersonView face;

    @Before
    public void open() throws Exception {
        editor = Ui.openFromHome(1001, PuzzleActivity.class);
        // photo is read by field name, so renaming that field breaks every test.
        face = Ui.field(PuzzleActivity.class, "photo");
    }

    /** Clicks a category tab and returns that category's grid. */
    static GridView tab(Activity editor, int tab) {
        editor.findViewById(3000 + tab).performClick();
        // Waits for the pager to reach the page before its grid is searched.
        Ui.idle(1000);
        ViewPager pager = editor.findViewById(R.id.viewPager);
        // The grid is matched by layer rather than position, because the pager can also hold grids
        // for neighbouring pages. Only the shown grid with this tab's layer counts.
        int layer = ((ViewPageAdapter) pager.getAdapter()).getLayer(tab);
        return Ui.find(pager, GridView.class,
                g -> g.isShown() && ((PuzzleViewItemAdapter) g.getAdapter()).getLayer() == layer);
    }

    /** Taps a cell of a category's grid, as a user picks a part. */
    static void choose(Activity editor, int tab, int position) {
        GridView grid = tab(editor, tab);
        // The position is also passed as the id, since PuzzleViewItemAdapter uses each cell's
        // position as its id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /**
     * Returns the first node on that layer, or null when the layer is empty.
     */
    private ImageNode node(int layer) {
        for (ImageNode n : face.getSavedList()) {
            if (n.sencePos == layer) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void opensWithTheDefaultFaceOverItsBackground() throws Exception {
        // 24 slots indexed by sencePos. Empty layers stay null, so the expected array fixes both
        // what is drawn and what is absent.
        String[] parts = new String[24];
        for (ImageNode n : face.getSavedList()) {
            parts[n.sencePos] = n.fileName;
        }
        assertArrayEquals(new String[] {null, null, "icon/Skin/The skin_004.png", "icon/Clothes/Clothes_004.png",
                null, "icon/Face/Face_008.png", null, "icon/Eyebrows/Eyebrows_012.png", null,
                "icon/Eye/Eye_082.png", null, "icon/Glasses/Glasses_001.png", null, "icon/Blush/Blush_002.png",
                null, "icon/Nose/nose_001.png", null, null, null, "icon/Mouth/Mouth_031.png", null,
                "icon/Hair/Hair_004.png", null, null}, parts);
        assertTrue(face.getBackground() instanceof BitmapDrawable);
        // the tool bar of the first tab, Face, opens once the strip is laid out
        assertTrue(Ui.find(4001).isShown());
        assertTrue(Ui.find(4007).isShown());
        // No 4003 button exists on the Face tool bar.
        assertNull(Ui.find(4003));
        System.out.println("Screenshot: " + Screens.save(face, "editor"));
    }

    @Test
    public void tabsAndSwipesChangePageLayerAndColourButton() {
        ViewPager pager = editor.findViewById(R.id.viewPager);
        View colour = editor.findViewById(1002);
        long t = android.os.SystemClock.uptimeMillis();
        // A fast drag from x 400 to 50 within 120 ms, as ten moves of 35 pixels, pages forward by
        // one.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 400 - i * 35, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 100, 0));
        Ui.idle(1000);
        assertEquals(HAIR, pager.getCurrentItem());
        assertTrue(colour.isClickable());
        // The tab button's parent is its cell, and two levels above that is the scrolling strip.
        // The strip's scroll must show the whole cell.
        View selected = (View) editor.findViewById(3000 + HAIR).getParent();
        View strip = (View) selected.getParent().getParent();
        assertTrue(selected.getLeft() >= strip.getScrollX()
                && selected.getRight() <= strip.getScrollX() + strip.getWidth());

        tab(editor, BROWS);
        assertEquals(BROWS, pager.getCurrentItem());
        // BROWS takes no colour, so the colour button becomes unclickable and shows color_001_no.
        assertFalse(colour.isClickable());
        assertEquals(editor.getDrawable(R.drawable.color_001_no).getConstantState(),
                colour.getBackground().getConstantState());
        // the brows' tool bar moves up and down and sets the distance, but does not turn
        assertTrue(Ui.find(4009).isShown());
        assertNull(Ui.find(4007));
    }

    @Test
    public void choosingPartsReplacesTheirLayers() {
        // Picking clothes also sets skin layer 2 to match.
        choose(editor, CLOTHES, 1);
        assertEquals("icon/Clothes/Clothes_010.png", face.getFileNamefLayer(3));
        assertEquals("icon/Skin/The skin_010.png", face.getFileNamefLayer(2));

        choose(editor, EYE, 0);
        assertEquals("icon/Eye/Eye_043.png", face.getFileNamefLayer(9));
        // Eye cell 0 leaves layer 10 empty; cell 1 fills it from Eye2.
        assertFalse(face.containsSence(10));
        choose(editor, EYE, 1);
        assertEquals("icon/Eye2/Eye_082.png", face.getFileNamefLayer(10));

        choose(editor, HAIR, 0);
        assertFalse(face.containsSence(21));

        choose(editor, SKIN, 1);
        // A 4x5 ColorMatrix that keeps each channel and adds fixed offsets. The skin choice must
        // give layers 2 and 5 the same matrix.
        float[] tint = {1, 0, 0, 0, 4, 0, 1, 0, 0, 16, 0, 0, 1, 0, 20, 0, 0, 0, 1, 0};
        assertArrayEquals(tint, node(2).colors, 0f);
        assertArrayEquals(tint, node(5).colors, 0f);

        // An expression sets brows, eye, blush, mouth and nose together and clears layers 11 and
        // 10.
        choose(editor, EXPRESSION, 0);
        assertEquals("icon/Eyebrows/Eyebrows_002.png", face.getFileNamefLayer(7));
        assertEquals("icon/Eye/Eye_043.png", face.getFileNamefLayer(9));
        assertEquals("icon/Blush/Blush_003.png", face.getFileNamefLayer(13));
        assertEquals("icon/Mouth/Mouth_005.png", face.getFileNamefLayer(19));
        assertFalse(face.containsSence(11));
        assertEquals("icon/Nose/nose_012.png", face.getFileNamefLayer(15));
        assertFalse(face.containsSence(10));
    }

    @Test
    public void swatchesAndThePickerTintTheLayer() {
        tab(editor, HAIR);
        editor.findViewById(1002).performClick();
        Ui.idle(100);
        // The two swatches must draw different colours, read from each view's centre pixel.
        assertNotEquals(drawnColour(Ui.find(2001)), drawnColour(Ui.find(2004)));
        Ui.find(2004).performClick();
        int hair = 0;
        for (boolean pixel : hairPixels(Utils.getBitmapFromView(face))) {
            hair += pixel ? 1 : 0;
        }
        // More than 5000 pixels of the face in rgb(190, 50, 40) show that the hair was tinted.
        assertTrue(hair > 5000);

        Ui.find(2000).performClick();
        Ui.idle(100);
        ColorPickerView picker = Ui.find(ColorPickerView.class);
        // the right-hand side of the wheel is pure red
        Ui.touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f + picker.getWidth() * 0.4f,
                picker.getHeight() / 2f);
        // Offsets of -255 on green and blue clamp them to zero and keep red, the colour under the
        // touch.
        assertArrayEquals(new float[] {1, 0, 0, 0, 0, 0, 1, 0, 0, -255, 0, 0, 1, 0, -255, 0, 0, 0, 1, 0},
                node(21).colors, 0f);
    }

    /** Tints the picked figure's hair with swatch 2004, rgb(190, 50, 40). */
    static void tintHair(Activity editor) {
        tab(editor, HAIR);
        editor.findViewById(1002).performClick();
        Ui.idle(100);
        Ui.find(2004).performClick();
    }

    /** Marks the pixels of a picture that have the hair colour of swatch 2004. */
    static boolean[] hairPixels(Bitmap shot) {
        int[] pixels = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        boolean[] hair = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            hair[i] = pixels[i] == Color.rgb(190, 50, 40);
        }
        return hair;
    }

    private static int drawnColour(View swatch) {
        return Utils.getBitmapFromView(swatch).getPixel(swatch.getWidth() / 2, swatch.getHeight() / 2);
    }

    @Test
    public void toolBarActsOnTheChosenLayerWithinItsLimits() {
        tintHair(editor);
        boolean[] hair = hairPixels(Utils.getBitmapFromView(face));
        tab(editor, 0);
        for (int i = 0; i < 15; i++) {
            // Fifteen clicks end at zoom 0.1, where the test expects the zoom to stop.
            Ui.find(4001).performClick();
        }
        assertEquals(0.1f, node(5).zoom, 1e-6);
        Ui.find(4007).performClick();
        // One click of 4007 turns the face layer by -1.
        assertEquals(-1f, node(5).rotate, 0f);
        // the layers over the turned face stay where they were
        assertArrayEquals(hair, hairPixels(Utils.getBitmapFromView(face)));

        tab(editor, NOSE);
        for (int i = 0; i < 15; i++) {
            // Fifteen clicks stop at movey -20. One click of 4005 then gives movex 2, and eye
            // layer 9 stays unmoved.
            Ui.find(4003).performClick();
        }
        assertEquals(-20, node(15).movey);
        Ui.find(4005).performClick();
        assertEquals(2, node(15).movex);
        assertEquals(0, node(9).movey);
    }

    @Test
    public void shakeDrawsNewEyeNoseMouthAndBrowsAndClearsGlassesAndEyeWhite() throws Exception {
        // 1003 is the shake button that draws new parts.
        editor.findViewById(1003).performClick();

        assertFalse(face.containsSence(11));
        assertFalse(face.containsSence(10));
        String[][] drawn = {{"Eye", "9"}, {"Nose", "15"}, {"Mouth", "19"}, {"Eyebrows", "7"}};
        for (String[] d : drawn) {
            List<String> names = Arrays.asList(editor.getAssets().list("sicon/s" + d[0]));
            String file = face.getFileNamefLayer(Integer.parseInt(d[1]));
            String name = file.substring(file.lastIndexOf('/') + 1);
            assertEquals("icon/" + d[0] + "/" + name, file);
            // The drawn name must be in the category's thumbnail folder and must not be its first
            // entry.
            assertTrue(names.indexOf(name) > 0);
        }
    }

    @Test
    public void speechBubbleTextIsTypedInThePopup() {
        choose(editor, DIALOG, 1);
        assertEquals("Hello !", face.getDialogText());

        // the text box of the first bubble: 340,20 to 465,100 on the 480x400 face
        Ui.touch(face, MotionEvent.ACTION_DOWN, 400, 60);
        EditText text = Ui.find(R.id.editText1);
        // Typing in the popup updates the bubble text at once.
        text.setText("Hi there");
        assertEquals("Hi there", face.getDialogText());
        // ImageView2 closes the popup.
        Ui.find(R.id.ImageView2).performClick();
        assertNull(Ui.find(R.id.editText1));

        Ui.touch(face, MotionEvent.ACTION_DOWN, 400, 60);
        // ImageView1 closes the popup too.
        Ui.find(R.id.ImageView1).performClick();
        assertNull(Ui.find(R.id.editText1));

        Ui.touch(face, MotionEvent.ACTION_DOWN, 400, 60);
        // A touch on the popup's outer layout also closes it.
        Ui.touch(Ui.find(R.id.InputLayout), MotionEvent.ACTION_DOWN, 5, 5);
        assertNull(Ui.find(R.id.editText1));
        // a touch outside the text box opens nothing
        Ui.touch(face, MotionEvent.ACTION_DOWN, 100, 300);
        assertNull(Ui.find(R.id.editText1));
        // with the bubble removed there is no text box to touch
        choose(editor, DIALOG, 0);
        Ui.touch(face, MotionEvent.ACTION_DOWN, 400, 60);
        assertNull(Ui.find(R.id.editText1));
    }

    @Test
    public void longSpeechTextWrapsAndScrollsLineByLine() {
        choose(editor, DIALOG, 1);
        // The short default text fits, so pressing down does not scroll.
        assertFalse(face.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null));

        PuzzleActivity.setText("a long line of speech that can not fit into the small bubble at once");
        int downs = 0;
        // Counts are capped at 100, so a scroll that never stops fails the test instead of looping
        // forever.
        while (downs < 100 && face.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null)) {
            downs++;
        }
        assertTrue(downs > 0 && downs < 100);
        int ups = 0;
        while (ups < 100 && face.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null)) {
            ups++;
        }
        // Scrolling back up must take exactly as many steps as scrolling down.
        assertEquals(downs, ups);
    }

    @Test
    public void backClosesTheEditor() {
        editor.findViewById(1001).performClick();
        // 1001 is the back button, and it finishes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void inputScreenSendsLiveTextAndReturnsIt() {
        choose(editor, DIALOG, 1);
        // The txt extra fills the input field with the bubble's text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InPutActivity.class)
                .putExtra("type", 1).putExtra("txt", "Hello !");
        InPutActivity input = Robolectric.buildActivity(InPutActivity.class, intent).setup().get();
        EditText text = input.findViewById(R.id.editText1);
        assertEquals("Hello !", text.getText().toString());

        text.append(" you");
        // Each edit reaches the open editor's bubble as it is typed.
        assertEquals("Hello ! you", face.getDialogText());
        input.findViewById(R.id.ImageView2).performClick();
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // ImageView2 finishes with RESULT_OK and puts the final text in txt.
        assertEquals("Hello ! you", shadowOf(input).getResultIntent().getStringExtra("txt"));

        input = Robolectric.buildActivity(InPutActivity.class, intent).setup().get();
        // A touch on InputLayout finishes without RESULT_OK.
        Ui.touch(input.findViewById(R.id.InputLayout), MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(input.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
    }
}
