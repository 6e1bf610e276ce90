// Stand-in for qiu.niorgai.StatusBarCompat (StatusBarCompat library): makes the status bar
// translucent with the platform window flag.
package qiu.niorgai;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

public class StatusBarCompat {

    /** @param hideStatusBarBackground true: no tint behind the status bar at all. */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (hideStatusBarBackground) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
