/*
 * Drives the two-person editor as a user would. Each test opens a fresh PuzzleActivity2 from home
 * button 1002 and reads its two PersonView2 figures from private fields. Raw multi-pointer
 * MotionEvents sent to the activity pick, drag or zoom a figure. Category choices go through
 * EditorTest, and the checks read which figure's layer list or pixels changed.
 */
package com.garderio.pengXFace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.garderio.pengXFace.view.PersonView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The two-person editor, opened from the home screen's second button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TwoPersonTest {
    private PuzzleActivity2 editor;
    private PersonView2 left;
    private PersonView2 right;

    @Before
    public void open() throws Exception {
        // openFromHome clicks 1002 on a set-up MainActivity, builds the started screen from its
        // intent and idles the looper 1000 ms before the fields are read.
        editor = Ui.openFromHome(1002, PuzzleActivity2.class);
        // photo1 and photo2 are private activity fields read by reflection; renaming either makes
        // every test fail here with NoSuchFieldException.
        left = Ui.field(editor, "photo1");
        right = Ui.field(editor, "photo2");
    }

    private void touch(int action, float... xy) {
        // Coordinates come in x,y pairs, one per pointer, so touch(ACTION_MOVE, 400, 200, 400,
        // 350) sends two pointers with ids 0 and 1; an odd trailing value is dropped.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        editor.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void opensWithTwoFiguresOverOneBackground() throws Exception {
        assertEquals(10, left.getSavedList().size());
        assertEquals(12, right.getSavedList().size());
        assertEquals("icon/Hat/Hat_003.png", right.getFileNamefLayer(23));
        assertEquals("icon/Face/Face_008.png", left.getFileNamefLayer(5));
        assertTrue(editor.findViewById(2001).getParent() == editor.findViewById(2002).getParent());
        assertTrue(((View) editor.findViewById(2001).getParent()).getBackground() instanceof BitmapDrawable);
        // the tool bar opens once a category is chosen
        EditorTest.tab(editor, EditorTest.HAIR);
        assertTrue(Ui.find(4001).isShown());
        System.out.println("Screenshot: " + Screens.save(editor.findViewById(2001), "editor2"));
    }

    @Test
    public void touchPicksTheFigureThatLaterEditsChange() {
        // Down and up at one point make a tap with no move, so the pick changes but no figure is
        // dragged.
        touch(MotionEvent.ACTION_DOWN, 400, 200);
        touch(MotionEvent.ACTION_UP, 400, 200);
        assertEquals(View.VISIBLE, editor.findViewById(1006).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(1005).getVisibility());

        EditorTest.choose(editor, EditorTest.HAIR, 0);
        assertFalse(right.containsSence(21));
        assertTrue(left.containsSence(21));

        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_UP, 100, 200);
        assertEquals(View.VISIBLE, editor.findViewById(1005).getVisibility());
        EditorTest.choose(editor, EditorTest.EYE, 1);
        assertEquals("icon/Eye2/Eye_082.png", left.getFileNamefLayer(10));
        assertEquals("icon/Eye/Eye_043.png", right.getFileNamefLayer(9));
        assertFalse(right.containsSence(10));
    }

    /**
     * Pixels come from the BitmapDrawable the figure's ImageView shows; another view or drawable
     * type throws ClassCastException.
     */
    private static Bitmap shot(View figure) {
        return ((BitmapDrawable) ((android.widget.ImageView) figure).getDrawable()).getBitmap();
    }

    @Test
    public void aTurnedFaceLeavesTheLayersOverItAndARemovedBubbleItsTextBox() throws Exception {
        View figure = editor.findViewById(2001);
        EditorTest.tintHair(editor);
        boolean[] hair = EditorTest.hairPixels(shot(figure));
        EditorTest.tab(editor, 0);
        // Two clicks on 4007 under tab 0; the hair mask taken earlier must come back unchanged, so
        // layers over the face are kept.
        Ui.find(4007).performClick();
        Ui.find(4007).performClick();
        assertArrayEquals(hair, EditorTest.hairPixels(shot(figure)));

        EditorTest.choose(editor, EditorTest.DIALOG, 1);
        // The left figure's rect is read once, and its centre is touched both before and after
        // option 0 takes the bubble away.
        RectF box = Ui.field(left, "rect");
        Ui.touch(figure, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY());
        assertNotNull(Ui.find(R.id.editText1));
        Ui.find(R.id.ImageView1).performClick();
        EditorTest.choose(editor, EditorTest.DIALOG, 0);
        Ui.touch(figure, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY());
        assertNull(Ui.find(R.id.editText1));
    }

    @Test
    public void dragAndTwoFingersMoveAndZoomThePickedFigureAndItsMarkerResetsIt() {
        View figure = editor.findViewById(2002);
        touch(MotionEvent.ACTION_DOWN, 400, 200);
        // Moving the single pointer by (20, 30) should translate the figure by exactly that much.
        touch(MotionEvent.ACTION_MOVE, 420, 230);
        assertEquals(20f, figure.getTranslationX(), 0.01f);
        assertEquals(30f, figure.getTranslationY(), 0.01f);

        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT marks pointer index 1 as the new finger; the
        // fingers start 100 px apart.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 200, 400, 300);
        touch(MotionEvent.ACTION_MOVE, 400, 200, 400, 350);
        // The second finger moves to y=350, so the gap grows from 100 to 150 px, and 150 / 100
        // gives scale 1.5.
        assertEquals(1.5f, figure.getScaleX(), 0.01f);
        touch(MotionEvent.ACTION_UP, 400, 200);

        editor.findViewById(1006).performClick();
        assertEquals(0f, figure.getTranslationX(), 0f);
        assertEquals(1f, figure.getScaleX(), 0f);
        assertEquals(1f, editor.findViewById(2001).getScaleX(), 0f);
    }
}
