/*
 * Runs the scan for one camera item while the camera preview shows. A check click starts a looping
 * scan-line animation and posts a delayed message. When that message arrives, the handler shows
 * the result, relabels the button "检测下一个" and updates the progress. After that, the same button
 * posts a CameraSelectedEvent for the next item and finishes the activity. A side drawer lists
 * every item in App.cameraItems with its checked state, and picking one also posts the event and
 * finishes. drawerOpen, kept by toggleDrawer, blocks the check button while the drawer is shown.
 */
package com.melnetec.sxttpjc.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment;
import com.melnetec.sxttpjc.base.BaseTAdapter;
import com.melnetec.sxttpjc.event.CameraCheckClickEvent;
import com.melnetec.sxttpjc.event.CameraSelectedEvent;
import com.melnetec.sxttpjc.model.CameraItem;
import com.melnetec.sxttpjc.ui.CheckCameraActivity;
import com.melnetec.sxttpjc.ui.widget.CameraSurfaceView;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.DensityUtils;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class CheckCameraFragment extends BaseFragment {

    CameraSurfaceView mSurfaceView;
    ImageView mIvScan;
    ViewGroup mFrameScan;
    TextView mTvResult;
    TextView mTvCheck;
    TextView mTvHint;
    TextView mTvProgress;
    ViewGroup mFrameDrawer;
    RecyclerView mRecyclerView;

    private CameraItem cameraItem;
    /**
     * Changed only by toggleDrawer. It starts false because onActivityCreated places the drawer
     * off screen.
     */
    private boolean drawerOpen = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            String json = getArguments().getString("arg_item_json");
            cameraItem = JsonUtils.fromJson(json, CameraItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shifting the drawer 300dp to the right hides it and puts it in the exact closed position
        // that toggleDrawer checks for.
        mFrameDrawer.setTranslationX(DensityUtils.dp2px(mActivity, 300.0f));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(new BaseTAdapter<CameraItem>(mActivity, App.getInstance().cameraItems) {
            @Override
            protected void convert(BaseViewHolder helper, CameraItem item) {
                ImageView iv_check_state = helper.getView(R.id.iv_image);
                iv_check_state.setVisibility(View.INVISIBLE);
                ImageView iv_arrow = helper.getView(R.id.iv_arrow);
                iv_arrow.setVisibility(View.INVISIBLE);
                helper.setText(R.id.tv_name, item.name);
                TextView tv_status = helper.getView(R.id.tv_status);
                // Any non-empty status counts as checked, so the text and colors depend only on
                // whether status is empty, not on its content.
                String status = TextUtils.isEmpty(item.status) ? "未排查" : "已排查";
                tv_status.setText(status);
                if ("未排查".equals(status)) {
                    tv_status.setTextColor(ContextCompat.getColor(mActivity, R.color.color_ff4343));
                    iv_check_state.setVisibility(View.INVISIBLE);
                    iv_arrow.setVisibility(View.VISIBLE);
                } else {
                    iv_check_state.setImageResource(R.drawable.ic_has_checked_flag);
                    iv_check_state.setVisibility(View.VISIBLE);
                    tv_status.setTextColor(ContextCompat.getColor(mActivity, R.color.color_ff4881ff));
                    iv_arrow.setVisibility(View.INVISIBLE);
                }
                // Picking a row closes the drawer, posts that item as the new selection and
                // finishes this activity, the same path the "检测下一个" button takes.
                helper.getView(R.id.ll_item_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击事件触发了
                        toggleDrawer();
                        EventBus.getDefault().post(new CameraSelectedEvent(item));
                        mActivity.finish();
                    }
                });
            }

            @Override
            public int getListResId() {
                return R.layout.layout_camera_check_list_item;
            }
        });
    }

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_check_camera;
    }

    public static CheckCameraFragment newInstance(String json) {
        Bundle args = new Bundle();
        CheckCameraFragment fragment = new CheckCameraFragment();
        args.putString("arg_item_json", json);
        fragment.setArguments(args);
        return fragment;
    }

    public void onLlContainerClick() {
        if (drawerOpen) {
            toggleDrawer();
        }
    }

    public void onCheckClick() {
        if (drawerOpen) {
            //目录已打开不可点击
            return;
        }
        // The button label acts as the state: it reads "检测下一个" only after scanHandler has run.
        // Before that a click scans, and afterwards it advances.
        if ("检测下一个".equals(mTvCheck.getText().toString())) {
            //选择下一个继续排查
            if ("检测下一个".equals(mTvCheck.getText().toString())) {
                //进入下一个排查环节
                ActionLogger.Events.onCheckNextClick(mActivity);
                // indexOf compares with equals; when the item is not found and the result is -1,
                // the click does nothing.
                int index = App.getInstance().cameraItems.indexOf(cameraItem);
                if (index > -1) {
                    // The modulo wraps around: with 5 items, index 4 gives (4 + 1) % 5 = 0, the
                    // first item.
                    int next = (index + 1) % App.getInstance().cameraItems.size();
                    EventBus.getDefault().post(new CameraSelectedEvent(App.getInstance().cameraItems.get(next)));
                    mActivity.finish();
                }
            }
        } else {
            //排查被点击 扫描效果
            if (cameraItem != null) {
                ActionLogger.Events.onScanClick(mActivity);

                // A pending message 1 means a scan is still running, so a second click only shows
                // a toast. Either way, each click with an item marks it checked and posts a
                // CameraCheckClickEvent.
                if (!scanHandler.hasMessages(1)) {
                    mIvScan.animate().alpha(1.0f).start();
                    mTvResult.animate().alpha(0.0f).start();

                    // Reuses the animation attached by an earlier scan instead of building a new
                    // one.
                    if (mIvScan.getAnimation() != null) {
                        mIvScan.getAnimation().startNow();
                    } else {
                        float distance = DensityUtils.dp2px(mActivity, 150.0f);
                        // The scan line moves from -150dp to +150dp every 2.5 s and repeats
                        // without end, until the handler fades it out.
                        TranslateAnimation animation = new TranslateAnimation(0, 0, -1.0f * distance, distance);
                        animation.setDuration(2500);
                        animation.setRepeatCount(Animation.INFINITE);
                        animation.setRepeatMode(Animation.RESTART);
                        mIvScan.setAnimation(animation);
                        animation.startNow();
                    }

                    mFrameScan.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorTransparent));
                    // Message 1 arrives five seconds later and ends the scan in scanHandler.
                    scanHandler.sendEmptyMessageDelayed(1, 5000);
                } else {
                    ToastUtils.show("正在检测中……");
                }
                //向列表回传判定的结果
                cameraItem.status = "已排查";
                //判断结果发出事件通知
                EventBus.getDefault().post(new CameraCheckClickEvent(cameraItem));
            }
        }
    }

    /**
     * 扫描检测完成
     */
    private Handler scanHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main looper, so the view changes here are allowed. It fades the scan
            // line out, shows the result and the mask, and relabels the button so the next
            // onCheckClick advances.
            if (msg.what == 1) {
                mIvScan.animate().alpha(0.0f).start();
                mTvResult.animate().alpha(1.0f).start();

                mFrameScan.animate().alpha(1.0f).start();

                mFrameScan.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_mask));

                mTvCheck.setText("检测下一个");
                mTvHint.setText("你离安全又近一步");

                mTvProgress.setVisibility(View.VISIBLE);
                // Rebinds the drawer list so the item just marked checked shows its flag.
                mRecyclerView.getAdapter().notifyDataSetChanged();

                // The percentage comes from App.getCompletionPercent. The host gets its own
                // progress text only when it is a CheckCameraActivity.
                mTvProgress.setText("已排查 " + App.getInstance().getCompletionPercent() + "%");
                if (mActivity instanceof CheckCameraActivity) {
                    ((CheckCameraActivity) mActivity).showProgressText();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSurfaceView.releaseCamera();
        // Drops any pending end-of-scan message, so the handler cannot touch views after the
        // fragment is destroyed.
        scanHandler.removeCallbacksAndMessages(null);
    }

    public void toggleDrawer() {
        float distanceX = mFrameDrawer.getTranslationX();
        float width = DensityUtils.dp2px(mActivity, 300.0f);
        LogUtils.log("translationX = " + mFrameDrawer.getTranslationX());
        // Acts only when the drawer rests fully open (0) or fully closed (300dp). A value in
        // between, such as halfway through a slide, makes the call do nothing.
        if (distanceX == 0 || distanceX == width) {
            //平移动画
            if (distanceX == 0) {
                //移出到不可见
                drawerOpen = false;
                // drawerOpen is cleared as the closing slide starts, so the check button works
                // again before the drawer has left the screen.
                mFrameDrawer.animate().translationX(width).setDuration(300).start();
            } else {
                //完全可见
                mFrameDrawer.animate().translationX(0).setDuration(300).start();
                // drawerOpen is set as the opening slide starts, so the check button is blocked
                // while the drawer slides in.
                drawerOpen = true;
            }
        }
    }
}
