/*
 * Base activity that routes runtime-permission results to MPermissionUtils and offers shared
 * helpers to subclasses and other callers. The $ overloads look up views by id, optionally setting
 * text or wiring the activity itself as click listener. Static methods build intents from
 * key/value string rows, start an activity only when something can handle the intent, finish with
 * a result, and adjust the status bar. The status-bar methods reach vendor-specific window fields
 * by reflection and report through their boolean result whether the change could be applied.
 */
package com.garderio.pengXFace.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garderio.pengXFace.utils.MPermissionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermissionUtils sees the result first; super still runs so the framework's own handling
        // of the result is kept.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    protected <T extends View> T $(int id) {
        // Unchecked cast: a wrong type surfaces as ClassCastException where the caller assigns the
        // result, and an id not in the layout gives null.
        return (T) findViewById(id);
    }

    /**
     * 根据id找到组件并设置文本
     *
     * @param id
     * @param resourceId
     * @param <T>
     * @return T
     */
    protected <T extends View> T $(int id, int resourceId) {
        T v = $(id);
        // Views that are not TextViews, including null, come back unchanged; getText keeps any
        // styling in the string resource.
        if (v instanceof TextView) {
            ((TextView) v).setText(getText(resourceId));
        }
        return v;
    }

    protected <T extends View> T $(int id, String text) {
        T v = $(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
        return v;
    }

    /**
     * 根据id找到组件
     *
     * @param id
     * @param isClick 设置是否需要设置监听事件
     * @param <T>
     * @return T
     */
    protected <T extends View> T $(int id, Boolean isClick) {
        T view = $(id);
        // Wires the listener only when the activity implements View.OnClickListener; the id must
        // exist, since a null view throws here, and a null isClick throws when unboxed.
        if (isClick && (this instanceof View.OnClickListener)) {
            view.setOnClickListener((View.OnClickListener) this);
        }
        return view;
    }

    /**
     * 根据id找到fragment中的组件
     *
     * @param id
     * @param fragment
     * @param <T>
     * @return T
     */
    protected <T extends View> T $(int id, Fragment fragment) {
        // Usable only once the fragment has created its view; before that getView returns null.
        return (T) fragment.getView().findViewById(id);
    }

    /**
     * 仅当有Activity能处理该意图时才启动
     *
     * @param context
     * @param intent
     */
    public static void startActivityIntentSafe(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, as an
        // implicit startActivity does; with none, the call does nothing instead of throwing
        // ActivityNotFoundException.
        if (listCam.size() > 0) {
            context.startActivity(intent);
        }
    }

    /***************************************
     * startActivity
     ********************************/
    public static void toNextActivityForResult(Activity context,
                                               Class<?> zclass, String[][] stringExtra, int requestCode) {
        Intent intent = new Intent(context, zclass);
        // Each row is key then value; further elements are ignored, a shorter row throws, and a
        // repeated key keeps the last value, so {{"id","1"},{"id","2"}} sends id=2.
        for (String[] sre : stringExtra) {
            intent.putExtra(sre[0], sre[1]);
        }
        context.startActivityForResult(intent, requestCode);
    }

    public static void toNextActivityForResult(Activity context, Class<?> zclass, int requestCode) {
        Intent intent = new Intent(context, zclass);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * * @param context 当前context
     *
     * @param zclass 需要开启的activity
     */
    public static void toNextActivity(Context context, Class<?> zclass) {
        Intent intent = new Intent(context, zclass);
        context.startActivity(intent);
    }


    public static void toNextActivity(Context context, Class<?> zclass, String[][] stringExtra) {
        Intent intent = new Intent(context, zclass);
        for (String[] sre : stringExtra) {
            intent.putExtra(sre[0], sre[1]);
        }

        context.startActivity(intent);
    }

    public static void toNextActivity(Context context, Class<?> zclass,
                                      String[][] stringExtra, Bundle bundle) {
        Intent intent = new Intent(context, zclass);
        if (bundle != null) {
            // The bundle is added before the string rows, so a row whose key is "data" replaces
            // it.
            intent.putExtra("data", bundle);
        }
        for (String[] sre : stringExtra) {
            intent.putExtra(sre[0], sre[1]);
        }

        context.startActivity(intent);
    }

    //---------------------------finish--------------------------
    public static void finish(Activity context) {
        context.finish();
    }

    public static void finish(Activity context, int resultCode) {
        // setResult must come before finish for the caller's onActivityResult to receive the code.
        context.setResult(resultCode);
        context.finish();
    }


    public static void finish(Activity context, Intent intent, int resultCode) {
        context.setResult(resultCode, intent);
        context.finish();
    }

    /**
     * 设置手机系统状态栏字体颜色、图标
     *
     * @param window
     * @param dark
     * @return boolean
     */

    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Reads a static flag bit and the window parameters' own flag field by reflection,
                // sets or clears that bit, and reapplies the parameters; where either field is
                // absent the exception is swallowed and false is returned.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static boolean MIUISetStatusBarLightMode(Window window, boolean darkmode) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    // setExtraFlags takes a value and a mask: dark passes the flag as both to set
                    // it, light passes 0 with the flag as mask, clearing just that bit and leaving
                    // other extra flags alone.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static void initSystemBar(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions are left untouched.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(activity, true);
        }
    }

    @TargetApi(19)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Changes to the LayoutParams object reach the window only through setAttributes.
        win.setAttributes(winParams);
    }
}
