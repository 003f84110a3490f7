// Stand-in for SwipeBackLayout (not served): keeps the settings but tracks no gesture; scrollToFinishActivity finishes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;

    private final Activity mActivity;
    private boolean mEnable = true;
    private int mEdgeFlag;
    private float mSensitivity;
    private int mEdgeSize;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlag) {
        mEdgeFlag = edgeFlag;
    }

    public void setSensitivity(Context context, float sensitivity) {
        mSensitivity = sensitivity;
    }

    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    /**
     * Finishes at once with no slide-off animation, whereas the library first scrolls the content
     * away.
     */
    public void scrollToFinishActivity() {
        mActivity.finish();
    }
}
