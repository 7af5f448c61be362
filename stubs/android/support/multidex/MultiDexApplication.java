// Stand-in for the support library's MultiDexApplication: one dex needs no extra loading here.
package android.support.multidex;

import android.app.Application;

/**
 * No MultiDex.install here, unlike the support class.
 */
public class MultiDexApplication extends Application {
}
