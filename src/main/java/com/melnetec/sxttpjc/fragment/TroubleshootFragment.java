/*
 * Shows the camera check list held in App's shared cameraItems, or an empty view when the
 * "pref_mac_info" preference is absent. The empty view's action closes the screen and posts
 * CheckAgainEvent. A hint card and a progress line summarise risk and completion. EventBus
 * handlers keep rows and progress in step after a single check, a finished check or a VIP
 * purchase. Tapping a row opens the step screen for VIP users. Other users get a purchase dialog,
 * and the tapped item is stored in pendingItem so a later purchase event can resume it.
 */
package com.melnetec.sxttpjc.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseRefreshMultiFragment;
import com.melnetec.sxttpjc.event.BuyVipSuccessEvent;
import com.melnetec.sxttpjc.event.CameraCheckClickEvent;
import com.melnetec.sxttpjc.event.CheckAgainEvent;
import com.melnetec.sxttpjc.event.CheckFinishEvent;
import com.melnetec.sxttpjc.fragment.dialog.BuyVipDialogFragment;
import com.melnetec.sxttpjc.model.CameraItem;
import com.melnetec.sxttpjc.ui.CameraStepActivity;
import com.melnetec.sxttpjc.ui.MainActivity;
import com.melnetec.sxttpjc.util.ConfigManager;
import com.melnetec.sxttpjc.util.DensityUtils;
import com.melnetec.sxttpjc.util.ImageLoader;
import com.melnetec.sxttpjc.util.SpUtils;
import com.melnetec.sxttpjc.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TroubleshootFragment extends BaseRefreshMultiFragment<CameraItem> {
    /**
     * These five view fields are filled and cleared by TroubleshootFragment_ViewBinding.
     */
    ViewGroup mRlTitle;
    TextView mTvProgress;
    CardView mCardView;
    TextView mTvHint;
    ImageView mIvHint;
    /**
     * Last tapped row, set for VIP and non-VIP taps alike. The shown code never resets it after
     * use.
     */
    private CameraItem pendingItem = null;

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_troubleshoot;
    }

    @Override
    public boolean isHideNoMoreDataHint() {
        // true asks the base class to hide its no-more-data hint, since the whole list is loaded
        // at once.
        return true;
    }

    @Override
    public void doLoadData() {
        if (isMacInfoMissing()) {
            // Without MAC info the list is emptied with a total of 0, and the empty view is shown
            // instead.
            mTotal = 0;
            updateDataSet(new ArrayList<>());

            isShowEmptyView(true);
        } else {
            // The same list object App holds is handed over, so the rows follow App's cameraItems
            // order.
            mTotal = App.getInstance().cameraItems.size();
            updateDataSet(App.getInstance().cameraItems);

            isShowEmptyView(false);
        }

        // The refresh state is closed before the hint card and progress are redrawn.
        finishRefreshIfNeed();
        refreshHintView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setEnableRefreshFeature(false);
        // The card stays hidden until refreshHintView decides to show it.
        mCardView.setVisibility(View.GONE);
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_main_color));

        // The view is inflated with no parent, then given to the base class as its empty view.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_view, null);
        customEmptyView(emptyView);

        emptyView.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen finishes first, then CheckAgainEvent tells listeners to start a new
                // check.
                mActivity.finish();
                EventBus.getDefault().post(new CheckAgainEvent());
            }
        });

        doLoadData();

        // The title row appears only when this fragment sits inside MainActivity.
        mRlTitle.setVisibility(mActivity instanceof MainActivity ? View.VISIBLE : View.GONE);
    }

    private boolean isMacInfoMissing() {
        // Only the key's presence is checked. Its stored value is not read.
        return !SpUtils.contains(mActivity, "pref_mac_info");
    }

    @Override
    public HashMap<Integer, Integer> provideItemType() {
        HashMap<Integer, Integer> map = new HashMap<>();
        map.put(Integer.MAX_VALUE, R.layout.layout_camera_list_item);
        return map;
    }

    @Override
    public void bindDataToView(BaseViewHolder helper, CameraItem item) {
        ImageView ivImage = helper.getView(R.id.iv_image);
        ImageLoader.getInstance().load(mActivity, item.iconUrl, ivImage);
        helper.setText(R.id.tv_name, item.name);

        TextView tvStatus = helper.getView(R.id.tv_status);
        String status = item.status;
        // A null or empty status is shown as "未排查". That same text is the only case colored
        // color_ff4343, while every other status gets color_66_white.
        if (TextUtils.isEmpty(status)) {
            status = "未排查";
        }
        tvStatus.setText(status);

        if ("未排查".equals(status)) {
            tvStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.color_ff4343));
        } else {
            tvStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.color_66_white));
        }

        helper.getView(R.id.ll_item_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is remembered before branching, so a non-VIP user can be sent to it
                // after buying.
                pendingItem = item;
                if (UserManager.isVip()) {
                    CameraStepActivity.start(mActivity, item);
                } else {
                    // The tag lookup keeps a second purchase dialog from opening while one is
                    // already attached.
                    if (null == mActivity.getSupportFragmentManager().findFragmentByTag("BuyVipDialogFragment")) {
                        BuyVipDialogFragment.newInstance().show(mActivity.getSupportFragmentManager(), "BuyVipDialogFragment");
                    }
                }
            }
        });
    }

    private void updateProgressText() {
        // The percent comes straight from App's completion figure.
        mTvProgress.setText("已排查  " + App.getInstance().getCompletionPercent() + "%");
    }

    private void refreshHintView() {
        // Nothing changes unless App's isNewUserShown flag is set. Otherwise the card keeps its
        // earlier state.
        if (App.getInstance().isNewUserShown) {
            mCardView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mCardView.getLayoutParams();
            // The card's top margin is set to 15dp, converted to pixels for the current screen.
            layoutParams.topMargin = DensityUtils.dp2px(mActivity, 15.0F);
            mCardView.setLayoutParams(layoutParams);

            // The progress text is reset to 0% and its drawables cleared, then updateProgressText
            // at the end overwrites the text with the real percent.
            mTvProgress.setText("已排查  0%");
            mTvProgress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // The config is refreshed before isHighRisk is read, so the card reflects current
            // values.
            ConfigManager.refresh();
            boolean riskHigh = ConfigManager.isHighRisk();
            if (riskHigh) {
                mCardView.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_ff4343));
                mTvHint.setText("风险较高，请排查");
                mIvHint.setImageResource(R.drawable.ic_suspicious_hint);
            } else {
                mCardView.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_ff4881ff));
                mTvHint.setText("风险较低，建议去排查");
                mIvHint.setImageResource(R.drawable.ic_normal_hint);
            }

            updateProgressText();
        }
    }

    @Subscribe
    public void onCameraCheckClickEvent(CameraCheckClickEvent event) {
        if (event != null) {
            CameraItem item = event.cameraItem;
            if (item != null) {
                // The row is found through CameraItem equality. Its position is then used on App's
                // cameraItems, which relies on getData() and that list holding the same items in
                // the same order, as doLoadData sets up.
                int pos = getData().indexOf(item);
                if (pos > -1) {
                    App.getInstance().cameraItems.get(pos).status = item.status;
                    notifyItemChanged(pos);
                }
                // Progress is redrawn even when the item is not in the list.
                updateProgressText();
            }
        }
    }

    @Subscribe
    public void onCheckFinishEvent(CheckFinishEvent event) {
        // An empty list, for example one loaded before MAC info existed, is rebuilt before every
        // row is redrawn.
        if (getData().isEmpty()) {
            doLoadData();
        }

        notifyDataSetChanged();
        updateProgressText();

        refreshHintView();
    }

    @Subscribe
    public void onBuyVipSuccessEvent(BuyVipSuccessEvent event) {
        // Only purchases reported with type 2 resume pendingItem. Events from any other page
        // are ignored.
        if (event != null && 2 == event.type) {
            // Only a pending item resumes. Without a tapped row, a purchase opens nothing.
            CameraItem item = pendingItem;
            if (item != null) {
                CameraStepActivity.start(mActivity, item);
            }
        }
    }

    public static TroubleshootFragment newInstance() {
        Bundle args = new Bundle();

        TroubleshootFragment fragment = new TroubleshootFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // On becoming visible, the list is reloaded when MAC info now exists but App has no
            // cameras. Otherwise only the hint card is redrawn.
            if (!isMacInfoMissing() && App.getInstance().cameraItems.isEmpty())
                doLoadData();
            else
                refreshHintView();
        }
    }
}
