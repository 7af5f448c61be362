// Stand-in for the support library's FragmentActivity, handing on to the framework's fragment manager.
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

    /**
     * Returns the framework manager, not the support FragmentManager.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
