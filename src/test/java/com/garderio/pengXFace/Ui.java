package com.garderio.pengXFace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;

/** Small helpers the UI tests share. */
final class Ui {
    private Ui() {
    }

    /** Runs the main looper for the given time, so posted and delayed work is done. */
    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the screen a home button starts, as the launcher and that button would. */
    static <T extends Activity> T openFromHome(int buttonId, Class<T> screen) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(buttonId).performClick();
        // Robolectric records the intent a click starts but does not launch it, so it is launched
        // here by hand.
        return open(shadowOf(home).getNextStartedActivity(), screen);
    }

    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // One second of looper time runs delayed work posted during startup.
        idle(1000);
        return activity;
    }

    /** Finds a view by id in any window on screen, the topmost first (popups included). */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The last window in the list is searched first and is taken as the topmost.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            // A match that is hidden, or has a hidden ancestor, is skipped so a dismissed popup
            // does not shadow a live one.
            if (v != null && v.isShown()) {
                return (T) v;
            }
        }
        return null;
    }

    /** Finds a view of the given type in any window on screen, the topmost first. */
    static <T extends View> T find(Class<T> type) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            T v = find(windows.get(i), type, any -> true);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Finds a view of the given type that matches, in the tree below view. */
    static <T extends View> T find(View view, Class<T> type, Predicate<T> which) {
        // The search is depth first with a parent before its children, and the first match wins.
        if (type.isInstance(view) && which.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T v = find(((ViewGroup) view).getChildAt(i), type, which);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Single-pointer event with no meta state, given only to this view and in its own
        // coordinates.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // Passing a Class reads one of its static fields; anything else reads an instance field.
        // getDeclaredField does not search superclasses, so a field declared in a parent class
        // throws NoSuchFieldException.
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner instanceof Class ? null : owner);
    }
}
