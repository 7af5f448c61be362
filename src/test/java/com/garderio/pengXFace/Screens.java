package com.garderio.pengXFace;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Draws every window on screen (activity, popups, dialogs) into one PNG under target/. */
final class Screens {
    private Screens() {
    }

    /**
     * PersonView scales its layers to the canvas it is given, which on a device is the view's own
     * (hardware) canvas; a software layer gives it the same here.
     */
    private static void ownCanvas(View view) {
        if (view instanceof com.garderio.pengXFace.view.PersonView) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ownCanvas(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Windows are drawn in the order WindowManagerGlobal lists them, so later ones (popups,
     * dialogs) land on top of earlier ones. The bitmap takes the root view's size, so any part of
     * a window past it is cut off.
     */
    static File save(View anyView, String name) throws Exception {
        View root = anyView.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Black shows wherever no window covers the screen.
        canvas.drawColor(Color.BLACK);
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            // A window that has not been laid out has width 0 and would draw nothing. Hidden
            // windows are skipped so they do not cover live ones.
            if (window.getVisibility() != View.VISIBLE || window.getWidth() == 0) {
                continue;
            }
            ownCanvas(window);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            canvas.save();
            // Only lp.x and lp.y place a window here; gravity in the layout params is not applied.
            canvas.translate(lp.x, lp.y);
            window.draw(canvas);
            canvas.restore();
        }
        // The folder comes from -Dscreenshot.dir, else target under the working directory. It must
        // already exist, since FileOutputStream does not create parent folders.
        File file = new File(System.getProperty("screenshot.dir", "target"), name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
