/*
 * Robolectric tests of the home screen's launch and behaviour. Launch is checked for the
 * application class, the shown home buttons, part positions from Utils.getImgInfo, the
 * non-personalised ads flag and the permission request. Further tests feed permission results into
 * onRequestPermissionsResult to drive the tips dialog, click each home button to check which
 * screen opens with which type, and pass a crash through CrashHandler to check that it is recorded
 * and handed on.
 */
package com.garderio.pengXFace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.garderio.data.ImgInfo;
import com.garderio.pengXFace.app.BaseApplication;
import com.garderio.pengXFace.app.CrashHandler;
import com.garderio.pengXFace.utils.GoogleAdMobleAdsUtils;
import com.garderio.pengXFace.utils.Utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The two permissions the home screen must request at launch, in this order; the grant test
     * pre-grants exactly this set.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void launchShowsHomeLoadsPartPositionsAndAsksPermissions() {
        // Cleared first, so the later true check shows that launching sets the flag rather than
        // finding it already set by an earlier test.
        GoogleAdMobleAdsUtils.mNPA = false;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        // Ids 1001 to 1003 are the buttons clicked in eachHomeButtonOpensItsScreen; all four ids
        // from 1000 must be visible after setup.
        for (int id = 1000; id <= 1003; id++) {
            assertTrue(home.findViewById(id).isShown());
        }
        ImgInfo eye = Utils.getImgInfo("icon/Eye/Eye_082.png");
        assertArrayEquals(new int[] {170, 140, 140, 32}, new int[] {eye.x, eye.y, eye.w, eye.h});
        // A dialog asset expects 0, 0, 480, 400, unlike the eye part's specific values.
        ImgInfo unknown = Utils.getImgInfo("icon/Dialog/Dialog_001.png");
        assertArrayEquals(new int[] {0, 0, 480, 400}, new int[] {unknown.x, unknown.y, unknown.w, unknown.h});
        // offline consent: location unknown, so ads stay non-personalised
        assertTrue(GoogleAdMobleAdsUtils.mNPA);
        // The comparison is of arrays, so the order of the requested permissions matters as well
        // as their content.
        assertArrayEquals(PERMISSIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void refusedPermissionShowsTipsAndCancelClosesTheApp() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();

        // Storage granted but location denied: a single refusal is enough to show the tips dialog.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog tips = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        // The positive button dismisses the tips; the activity must still be running after the
        // main looper has been idled.
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle(0);
        assertFalse(home.isFinishing());

        // The same request code is reused, so the activity must react to a second result as well
        // as the first.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        tips = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Choosing the negative button on the tips finishes the home activity.
        tips.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.idle(0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void grantedPermissionsAreNotAskedAgainAndShowNoTips() {
        // Granting before launch means no permission request is made at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNull(shadowOf(home).getLastRequestedPermission());
        // A result with every entry granted must not bring up the tips dialog either.
        home.onRequestPermissionsResult(1, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void eachHomeButtonOpensItsScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row holds a button id, the activity it must start, and the int "type" that must be
        // in the Bundle extra "data".
        Object[][] buttons = {{1001, PuzzleActivity.class, 1}, {1002, PuzzleActivity2.class, 2},
                {1003, HistoricalActivity.class, 0}};
        // The loop uses one home activity for all three clicks, so each click must push its own
        // started intent.
        for (Object[] b : buttons) {
            home.findViewById((Integer) b[0]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), started.getComponent().getClassName());
            // b[2] is an Integer, and assertEquals(Object, Object) boxes getInt's result, so
            // values are compared and not references.
            assertEquals(b[2], started.getBundleExtra("data").getInt("type"));
        }
    }

    @Test
    public void uncaughtExceptionIsRecordedThenHandedOn() throws Exception {
        // The previous default handler is kept and restored in finally, so the replacement does
        // not leak into other tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        try {
            // This lambda stands in for the handler that CrashHandler should pass the crash on to.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
            BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
            CrashHandler.getInstance().init(app);
            // init is called twice on purpose; the test then expects one record and one hand-off,
            // not two.
            CrashHandler.getInstance().init(app);
            IllegalStateException crash = new IllegalStateException("boom");

            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, handedOn[0]);
            // Records are matched only by the "crash-" prefix in the app's files directory;
            // exactly one must exist.
            File[] records = app.getFilesDir().listFiles((d, n) -> n.startsWith("crash-"));
            assertNotNull(records);
            assertEquals(1, records.length);
            String record = new String(Files.readAllBytes(records[0].toPath()));
            assertTrue(record.contains("IllegalStateException: boom"));
            // The test method's name must be in the record, which means the stack trace is written
            // along with the message.
            assertTrue(record.contains("HomeTest.uncaughtExceptionIsRecordedThenHandedOn"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
