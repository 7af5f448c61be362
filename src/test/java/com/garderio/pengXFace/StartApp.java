package com.garderio.pengXFace;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.MediaStoreImagesProvider;

/**
 * Starts the app as a launcher would (BaseApplication, then MainActivity) under Robolectric and
 * writes a screenshot of the home screen: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreImagesProvider.class, MediaStore.AUTHORITY);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work the activity posted during setup, so the screenshot shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screenshot: " + Screens.save(home.getWindow().getDecorView(), "home").getAbsolutePath());
    }
}
