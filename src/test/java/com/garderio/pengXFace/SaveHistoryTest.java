/*
 * Robolectric tests that save pictures from the two editors and then use the saved, share and
 * history screens. Each save clicks view 1004 and polls BaseApplication.getPath until it changes;
 * only then is the written JPEG, its layer lists and its speech-bubble texts checked through the
 * PropertiesConfig that is shared with the app. Saved pictures are reopened in an editor with a
 * Bundle "data" holding the path, as the history screen does. Later tests list saved pictures by
 * day, reopen the right editor, delete one by long press, and check the config store's on-disk
 * format.
 */
package com.garderio.pengXFace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.garderio.data.ImageNode;
import com.garderio.pengXFace.app.BaseApplication;
import com.garderio.pengXFace.utils.PropertiesConfig;
import com.garderio.pengXFace.utils.Utils;
import com.garderio.pengXFace.view.PersonView;
import com.garderio.pengXFace.view.PersonView2;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.MediaStoreImagesProvider;

/** Saving from the editors, the saved picture, and the history screen that reopens and deletes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveHistoryTest {
    /**
     * The test application, used to read the path and bitmap of the last save.
     */
    private BaseApplication app;
    /**
     * The same config file as the app's, under external storage, so saved layers and texts can be
     * read back.
     */
    private PropertiesConfig config;

    @Before
    public void setUp() {
        // Registers MediaStoreImagesProvider under the MediaStore authority so that saving has a
        // media content provider to talk to.
        Robolectric.setupContentProvider(MediaStoreImagesProvider.class, MediaStore.AUTHORITY);
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        config = PropertiesConfig.getInstance(new File(Environment.getExternalStorageDirectory(),
                "com.garderio.pengXFace/client_config.xml").getPath());
    }

    /** Taps Save and waits for the picture to be written; returns the screen it starts next. */
    private Intent save(android.app.Activity editor, String previous) throws Exception {
        // Saving runs off the main thread. The loop polls every 50 ms, at most 100 times (about
        // five seconds), until the path is set and differs from previous.
        editor.findViewById(1004).performClick();
        for (int i = 0; i < 100 && (app.getPath() == null || app.getPath().equals(previous)); i++) {
            Thread.sleep(50);
        }
        // Idling the main looper lets the save finish its UI work and start the next screen before
        // it is read.
        Ui.idle(0);
        return shadowOf(editor).getNextStartedActivity();
    }

    /**
     * The key is the 13-digit number plus the dot. For ".../image0123456789012.jpg" it is
     * "0123456789012.". For the second figure's path + "_" it is "123456789012.j", so each
     * figure's text gets its own key.
     */
    private static String textKey(String path) {
        return path.substring(path.length() - 17, path.length() - 3);
    }

    /** Saves the default face with a speech bubble saying "Saved text"; returns the next screen. */
    private Intent savedOnePerson() throws Exception {
        PuzzleActivity editor = Ui.openFromHome(1001, PuzzleActivity.class);
        // Choosing DIALOG entry 1 adds a speech bubble; setText is static, so it applies to the
        // editor that is open.
        EditorTest.choose(editor, EditorTest.DIALOG, 1);
        PuzzleActivity.setText("Saved text");
        return save(editor, null);
    }

    @Test
    public void saveWritesPictureLayersAndTextThenShowsAndSharesIt() throws Exception {
        Intent next = savedOnePerson();

        String path = app.getPath();
        // The name is "image" followed by 13 digits and ".jpg", in the com.garderio.pengXFace
        // folder.
        assertTrue(path, path.matches(".*/com\\.garderio\\.pengXFace/image\\d{13}\\.jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the type and size are read, not the pixels.
        BitmapFactory.decodeFile(path, bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(480, bounds.outWidth);
        @SuppressWarnings("unchecked")
        ArrayList<ImageNode> layers = (ArrayList<ImageNode>) config.read(path);
        // Twelve layers are kept under the picture's path, and the last one is the default
        // background with sencePos 1.
        assertEquals(12, layers.size());
        assertEquals("icon/BeiJing/Bg02.png", layers.get(11).fileName);
        assertEquals(1, layers.get(11).sencePos);
        assertEquals("Saved text", config.get(textKey(path)));

        assertEquals(SavedActivity.class.getName(), next.getComponent().getClassName());
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class, next).setup().get();
        ImageView picture = saved.findViewById(R.id.imageView1);
        // The same Bitmap object as the application holds, so the saved screen shows it without
        // decoding it again.
        assertSame(app.getBitmap(), ((BitmapDrawable) picture.getDrawable()).getBitmap());
        saved.findViewById(R.id.button1).performClick();
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share goes through a content URI from the app's file provider and never a file path;
        // the URI must end with the picture's file name.
        assertEquals("content", uri.getScheme());
        assertEquals("com.garderio.pengXFace.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(new File(path).getName()));
        // Calling Utils.share directly must also produce a content URI.
        Utils.share(saved, path);
        share = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // button2 closes the saved screen.
        saved.findViewById(R.id.button2).performClick();
        assertTrue(saved.isFinishing());
    }

    @Test
    public void savesInQuickSuccessionEachKeepTheirOwnLayersAndText() throws Exception {
        Bitmap first = Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888);
        ArrayList<ImageNode> twoLayers = new ArrayList<>();
        twoLayers.add(new ImageNode());
        twoLayers.add(new ImageNode());
        // Two saves in a row with different layer lists and texts; the test checks that neither
        // save takes over the other's data.
        app.setBitmap(first, new ArrayList<ImageNode>(), "first");
        app.setBitmap(second, twoLayers, "second");
        app.recycleBitmap();
        // recycleBitmap recycling second serves as the signal that both writes are done; the wait
        // is at most about five seconds.
        for (int i = 0; i < 100 && !second.isRecycled(); i++) {
            Thread.sleep(50);
        }
        File[] pictures = new File(Environment.getExternalStorageDirectory(), "com.garderio.pengXFace")
                .listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(2, pictures.length);
        for (File picture : pictures) {
            String text = config.get(textKey(picture.getPath()));
            // The text read back tells which save a file came from: "first" must have 0 layers and
            // the other 2.
            assertEquals(text, text.equals("first") ? 0 : 2, ((ArrayList<?>) config.read(picture.getPath())).size());
        }
    }

    /** Opens an editor on a saved picture, as the history screen does. */
    private static <T extends android.app.Activity> T reopen(Class<T> editor, String path) {
        Bundle data = new Bundle();
        data.putString("data", path);
        // The path goes in a Bundle under "data", which is itself put in the intent as extra
        // "data".
        return Ui.open(new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("data", data), editor);
    }

    @Test
    public void picturesSavedWithoutBackgroundReopenWithEveryLayerAndNoBackground() throws Exception {
        PuzzleActivity one = Ui.openFromHome(1001, PuzzleActivity.class);
        EditorTest.choose(one, EditorTest.BACKGROUND, 0);
        // The photo field is read through PuzzleActivity.class rather than an instance, and it is
        // read again after reopening.
        int layers = ((PersonView) Ui.field(PuzzleActivity.class, "photo")).getSavedList().size();
        save(one, null);
        PuzzleActivity oneAgain = reopen(PuzzleActivity.class, app.getPath());
        assertEquals(layers, ((PersonView) Ui.field(PuzzleActivity.class, "photo")).getSavedList().size());
        // Background entry 0 means no background, and a reopened picture must stay without one.
        assertNull(Ui.field(oneAgain, "background"));

        PuzzleActivity2 two = Ui.openFromHome(1002, PuzzleActivity2.class);
        EditorTest.choose(two, EditorTest.BACKGROUND, 0);
        save(two, app.getPath());
        PuzzleActivity2 twoAgain = reopen(PuzzleActivity2.class, app.getPath());
        // The left figure of the two-person editor comes back with 10 layers.
        assertEquals(10, ((PersonView2) Ui.field(twoAgain, "photo1")).getSavedList().size());
        assertNull(Ui.field(twoAgain, "background"));
    }

    @Test
    public void twoPersonSaveKeepsBothFiguresAndTexts() throws Exception {
        PuzzleActivity2 editor = Ui.openFromHome(1002, PuzzleActivity2.class);
        EditorTest.choose(editor, EditorTest.DIALOG, 1);
        PuzzleActivity2.setText("Left text");
        PersonView2 right = Ui.field(editor, "photo2");
        long t = android.os.SystemClock.uptimeMillis();
        // A tap on the right side of the screen, at 400 by 200, selects the right figure, so the
        // next bubble and text belong to it.
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 400, 200, 0));
        EditorTest.choose(editor, EditorTest.DIALOG, 2);
        PuzzleActivity2.setText("Right text");
        save(editor, null);

        String path = app.getPath();
        assertEquals(12, ((ArrayList<?>) config.read(path)).size());
        // The right figure's layers are stored under the path plus "_", next to the left figure's
        // list under the plain path.
        assertEquals(right.getSavedList().size(), ((ArrayList<?>) config.read(path + "_")).size());
        assertEquals("Left text", config.get(textKey(path)));
        assertEquals("Right text", config.get(textKey(path + "_")));
    }

    /**
     * Each history row is a group whose child 0 is the date label and child 1 is the grid of that
     * day's pictures; the looper is idled first so the rows are laid out.
     */
    private GridView dayGrid(HistoricalActivity history, int row) {
        ListView list = history.findViewById(R.id.listView1);
        Ui.idle(0);
        return (GridView) ((ViewGroup) list.getChildAt(row)).getChildAt(1);
    }

    @Test
    public void historyListsByDayAndReopensTheRightEditor() throws Exception {
        savedOnePerson();
        String onePath = app.getPath();
        PersonView oneFace = Ui.field(PuzzleActivity.class, "photo");
        ArrayList<ImageNode> oneLayers = oneFace.getSavedList();
        // A short pause so that the second save gets a different 13-digit name from the first.
        Thread.sleep(5);
        PuzzleActivity2 two = Ui.openFromHome(1002, PuzzleActivity2.class);
        EditorTest.choose(two, EditorTest.BACKGROUND, 1);
        save(two, onePath);
        String twoPath = app.getPath();

        HistoricalActivity history = Ui.open(new Intent(app, HistoricalActivity.class), HistoricalActivity.class);
        ListView list = history.findViewById(R.id.listView1);
        // Both saves are from today, so there is a single day row.
        assertEquals(1, list.getAdapter().getCount());
        GridView day = dayGrid(history, 0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((android.widget.TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText());
        assertEquals(2, day.getAdapter().getCount());
        // Saves a picture of the history list for viewing and prints where it was written.
        System.out.println("Screenshot: " + Screens.save(list, "history"));

        // Cell 0 is the later, two-person save, so the newest picture comes first in the day.
        day.performItemClick(day.getChildAt(0), 0, 0);
        Intent reopen = shadowOf(history).getNextStartedActivity();
        assertEquals(PuzzleActivity2.class.getName(), reopen.getComponent().getClassName());
        assertEquals(twoPath, reopen.getBundleExtra("data").getString("data"));
        // Opening a picture also closes the history screen.
        assertTrue(history.isFinishing());
        PuzzleActivity2 reopened = Ui.open(reopen, PuzzleActivity2.class);
        PersonView2 left = Ui.field(reopened, "photo1");
        assertEquals(10, left.getSavedList().size());
        // The two-person picture reopens with 10 layers on the left figure and 12 on the right,
        // the editor's defaults since only the background was changed.
        assertEquals(12, ((PersonView2) Ui.field(reopened, "photo2")).getSavedList().size());

        history = Ui.open(new Intent(app, HistoricalActivity.class), HistoricalActivity.class);
        day = dayGrid(history, 0);
        // The history is opened again because the previous one finished; cell 1 is the earlier,
        // one-person save.
        day.performItemClick(day.getChildAt(1), 1, 1);
        reopen = shadowOf(history).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals(onePath, reopen.getBundleExtra("data").getString("data"));
        PuzzleActivity reopenedOne = Ui.open(reopen, PuzzleActivity.class);
        PersonView face = Ui.field(PuzzleActivity.class, "photo");
        ArrayList<ImageNode> layers = face.getSavedList();
        assertEquals(oneLayers.size(), layers.size());
        for (int i = 0; i < layers.size(); i++) {
            assertEquals(oneLayers.get(i).fileName, layers.get(i).fileName);
        }
        // Reopening restores the bubble text from the path's text key, and the background name
        // from the layer list, drawn as a bitmap.
        assertEquals("Saved text", face.getDialogText());
        assertEquals("icon/BeiJing/Bg02.png", Ui.field(reopenedOne, "background"));
        assertTrue(face.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void longPressDeleteRemovesFileKeysAndCell() throws Exception {
        savedOnePerson();
        String path = app.getPath();
        HistoricalActivity history = Ui.open(new Intent(app, HistoricalActivity.class), HistoricalActivity.class);
        GridView day = dayGrid(history, 0);
        View cell = day.getChildAt(0);
        // Only ACTION_DOWN is sent; idling for 2000 ms passes the long-press timeout, which opens
        // the context menu.
        Ui.touch(day, MotionEvent.ACTION_DOWN, cell.getLeft() + 5, cell.getTop() + 5);
        Ui.idle(2000);
        // the context menu opens over the history, the topmost window
        ListView menu = Ui.find(ListView.class);
        // The first menu item's title includes a leading space.
        assertEquals(" Delete", ((MenuItem) menu.getAdapter().getItem(0)).getTitle().toString());
        menu.performItemClick(null, 0, 0);
        Ui.idle(0);

        // Deleting removes the JPEG, its text key and its layer list, and reading the list back
        // then throws IOException.
        assertFalse(new File(path).exists());
        assertNull(config.get(textKey(path)));
        try {
            config.read(path);
            fail("the layers of a deleted picture are still kept");
        } catch (IOException expected) {
        }
        // The day grid's adapter becomes empty once the deleted picture's cell is gone.
        assertEquals(0, day.getAdapter().getCount());
    }

    @Test
    public void historyWithoutPicturesSaysSoAndCloses() {
        HistoricalActivity history = Ui.open(new Intent(app, HistoricalActivity.class), HistoricalActivity.class);
        // With no saved pictures the history shows the Toast_noPhotos text and finishes right
        // away.
        assertEquals(app.getString(R.string.Toast_noPhotos), ShadowToast.getTextOfLatestToast());
        assertTrue(history.isFinishing());
    }

    @Test
    public void configKeepsValuesOnDiskAndReadingAnAbsentKeyThrows() throws Exception {
        // A separate file in the app's files directory, so this test does not touch the shared
        // config.
        File file = new File(app.getFilesDir(), "test_config.xml");
        PropertiesConfig store = PropertiesConfig.getInstance(file.getPath());
        ArrayList<ImageNode> list = new ArrayList<>();
        list.add(new ImageNode());
        list.get(0).fileName = "icon/Hair/Hair_004.png";
        store.write("layers", list);
        store.put("text", "Hi");
        store.put("gone", "x");
        store.remove("gone");

        // Reading the file with Properties.loadFromXML shows the store is kept as an XML
        // properties file and that remove also updates the disk.
        java.util.Properties onDisk = new java.util.Properties();
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            onDisk.loadFromXML(in);
        }
        assertEquals("Hi", onDisk.getProperty("text"));
        assertFalse(onDisk.containsKey("gone"));
        // write and read keep a list of ImageNode objects, at least their file names, as well as
        // plain strings.
        assertEquals("icon/Hair/Hair_004.png", ((ArrayList<ImageNode>) store.read("layers")).get(0).fileName);
        assertNull(store.get("gone"));
        // get returns null for an absent key, but read throws IOException.
        try {
            store.read("gone");
            fail("reading an absent key must throw");
        } catch (IOException expected) {
        }
    }
}
