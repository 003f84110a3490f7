// Stand-in for a status-bar helper library (not served): transparent bar drawn over the content, dark icons.
package lib.statusbar.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.jaeger.library.StatusBarUtil;

public class StatusBarUtils {
    public static void setTransparent(Activity activity) {
        StatusBarUtil.setColor(activity, Color.TRANSPARENT, 0);
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void blackStatusBar(Activity activity, View view) {
        StatusBarUtil.setLightMode(activity);
    }
}
