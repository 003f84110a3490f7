/*
 * Shows the result of a network device scan. It reads the saved device list from preferences and
 * sorts it into suspicious, unknown and normal groups. It fills a header with the counts and a
 * risk card, and lists the devices below. A device with no MAC data record is unknown unless its
 * MAC passes the camera check, which makes it suspicious. classifyDevices writes into the header
 * views and into the mask views that CheckResultFragment_ViewBinding assigns, so the header views
 * must be found before doLoadData runs. A VIP mask and a new-user countdown banner overlay the
 * list; config, VIP state, purchase events or the end of the timer hide them.
 */
package com.melnetec.sxttpjc.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.melnetec.sxttpjc.scan.CameraMacUtils;
import com.melnetec.sxttpjc.event.BuyVipSuccessEvent;
import com.melnetec.sxttpjc.event.CameraCheckClickEvent;
import com.melnetec.sxttpjc.event.CheckAgainEvent;
import com.melnetec.sxttpjc.event.NewUserFlagEvent;
import com.melnetec.sxttpjc.event.UserRefreshEvent;
import com.melnetec.sxttpjc.fragment.dialog.BuyVipDialogFragment;
import com.melnetec.sxttpjc.fragment.dialog.NewUserDialogFragment;
import com.melnetec.sxttpjc.networktools.subnet.DeviceItem;
import com.melnetec.sxttpjc.ui.TroubleshootActivity;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.ConfigManager;
import com.melnetec.sxttpjc.util.DensityUtils;
import com.melnetec.sxttpjc.util.EventTracker;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.NetUtils;
import com.melnetec.sxttpjc.util.SpUtils;
import com.melnetec.sxttpjc.util.UserManager;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CheckResultFragment extends BaseRefreshMultiFragment<DeviceItem> {
    public static CheckResultFragment newInstance() {

        Bundle args = new Bundle();

        CheckResultFragment fragment = new CheckResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View headerView;
    private TextView tvSuspicious;
    private TextView tvUnknown;
    private TextView tvNormal;
    private TextView tvHint;
    private ImageView ivHint;
    private CardView cardView;
    private ViewGroup rlCheckStatus;
    private TextView tvCheckStatus;

    /**
     * Holds the parsed scan result. classifyDevices reorders this same list in place (suspicious,
     * then unknown, then normal) before it goes to updateDataSet. It starts empty, so with no
     * saved data every count shows zero.
     */
    private List<DeviceItem> devices = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setVerticalScrollBarEnabled(false);
        setEnableRefreshFeature(false);
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_main_color));

        headerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_header_check_result, null);
        tvSuspicious = headerView.findViewById(R.id.tv_suspicious);
        tvUnknown = headerView.findViewById(R.id.tv_unknown);
        tvNormal = headerView.findViewById(R.id.tv_normal);
        tvHint = headerView.findViewById(R.id.tv_hint);
        ivHint = headerView.findViewById(R.id.iv_hint);

        cardView = headerView.findViewById(R.id.card_view);
        rlCheckStatus = headerView.findViewById(R.id.rl_check_status);
        tvCheckStatus = headerView.findViewById(R.id.tv_check_status);
        updateCheckStatus();
        rlCheckStatus.setVisibility(View.VISIBLE);
        addHeaderView(headerView);

        hideProgressBar();
        // Must come after the header views are found, since classifyDevices writes the counts, the
        // card colour and the hint into them.
        doLoadData();

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this as a card click so the troubleshoot log can tell it apart from a list
                // item click.
                fromItemClick = false;
                openTroubleshoot();
            }
        });


        // Runs after layout so getHeight returns the measured height. The mask becomes the header
        // height less 120dp: a 400px header at 2x density (240px) gives a 160px mask. A header no
        // taller than 120dp leaves the mask height unchanged.
        headerView.post(() -> {
            LogUtils.log("mHeaderView.height = " + headerView.getHeight());
            int height = headerView.getHeight() - DensityUtils.dp2px(mActivity, 120);
            if (height > 0) {
                ViewGroup.LayoutParams layoutParams = mViewMask.getLayoutParams();
                layoutParams.height = height;
                mViewMask.setLayoutParams(layoutParams);
            }
        });

        // Consumes clicks on the mask so they don't reach the list underneath
        View.OnClickListener onClickListener = v ->
        {
        };

        mIvMask2.setOnClickListener(onClickListener);
        mViewMask.setOnClickListener(onClickListener);

        // The VIP mask stays only when config enables it and the user is not VIP.
        if (!ConfigManager.getInstance().isShowVipMask() || UserManager.isVip()) {
            mLlMask.setVisibility(View.GONE);
        }

        if (ConfigManager.getInstance().isNewUser()) {
            mFrameNewUser.setVisibility(View.VISIBLE);
            startNewUserCountdown();
        }
    }

    /**
     * Only one timer runs at a time: startNewUserCountdown cancels the old one before replacing
     * it, and onDestroy cancels and clears it.
     */
    private CountDownTimer countDownTimer = null;

    /**
     * Works out the remaining offer time from the stored start timestamp (milliseconds, default 0)
     * and the configured length. With a 600000 ms length started 150000 ms ago, the timer runs
     * 450000 ms. An elapsed time at or past the length, including the default start of 0, leaves
     * millisInFuture at the full length.
     */
    private void startNewUserCountdown() {

        long limitedTimeLength = ConfigManager.getInstance().getNewUserLimitedTime();

        long begin = Long.parseLong(SpUtils.getString("pref_new_user_limited_time_begin", "0"));
        long delta = System.currentTimeMillis() - begin;
        long millisInFuture = limitedTimeLength;

        if (delta < limitedTimeLength) {
            millisInFuture = limitedTimeLength - delta;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The tick interval is 1000 / 60 in integer math, so 16 ms, about 60 updates a second.
        countDownTimer = new CountDownTimer(millisInFuture, 1000 / 60) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Shown as 0m:ss:cc (minutes, seconds, hundredths)
                int minute = (int) (millisUntilFinished / (60 * 1000));
                // For 125430 ms left: minute is 2, second is (125430 - 120000) / 1000 = 5, and
                // hundredths is (5430 - 5000) / 10 = 43, shown as 02:05:43.
                int second = (int) ((millisUntilFinished - minute * (60 * 1000L)) / 1000);


                // Pads seconds and hundredths to two digits; the minute gets a bare leading 0 when
                // the text is built.
                String sSecond = second < 10 ? ("0" + second) : ("" + second);

                int millisecond = (int) ((millisUntilFinished - minute * (60 * 1000L) - second * 1000) / 10);
                String sMillisecond = millisecond < 10 ? "0" + millisecond : ("" + millisecond);

                mTvRemainingTime.setText("0" + minute + ":" + sSecond + ":" + sMillisecond);

            }

            @Override
            public void onFinish() {

                // When the time runs out the banner is hidden.
                mFrameNewUser.setVisibility(View.GONE);

            }
        };

        countDownTimer.start();
    }

    /**
     * Set before openTroubleshoot so the log records where the click came from: true for a list
     * item, false for the header card.
     */
    private boolean fromItemClick = false;

    @Override
    public void doLoadData() {

        String macInfo = SpUtils.getString("pref_mac_info", "");
        if(!TextUtils.isEmpty(macInfo)){
            devices = JsonUtils.fromJson(macInfo,new TypeToken<List<DeviceItem>>(){}.getType());
        }

        // Must run before updateDataSet so the adapter receives the sorted order.
        classifyDevices();
        mTotal = devices.size();
        updateDataSet(devices);
        finishRefreshIfNeed();

        if (devices.isEmpty()) {
            isShowEmptyView(false);
        }
    }

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_check_result;
    }

    @Override
    public HashMap<Integer, Integer> provideItemType() {
        HashMap<Integer, Integer> map = new HashMap<>();
        map.put(Integer.MAX_VALUE, R.layout.layout_check_result_list_item);
        return map;
    }

    @Override
    public void bindDataToView(BaseViewHolder helper, DeviceItem data) {
        switch (helper.getItemViewType()) {
            case Integer.MAX_VALUE:
                ImageView ivImage = helper.getView(R.id.iv_image);
                ivImage.setImageResource(R.drawable.ic_type_normal);

                TextView ipAddress = helper.getView(R.id.tv_ip);
                ipAddress.setText("" + data.ip);

                TextView name = helper.getView(R.id.tv_name);
                name.setText("未知");

                TextView type = helper.getView(R.id.tv_type);
                type.setText("安全设备");


                ImageView ivArrow = helper.getView(R.id.iv_arrow);
                ivImage.setImageResource(R.drawable.ic_type_normal);
                type.setTextColor(ContextCompat.getColor(mActivity, R.color.color_99_white));
                name.setTextColor(ContextCompat.getColor(mActivity, R.color.color_99_white));

                // Only unknown and suspicious rows show the arrow and open troubleshooting when
                // tapped.
                boolean unknown = data.mMacDataItem == null;

                if (unknown) {

                    if (!TextUtils.isEmpty(data.mac) && CameraMacUtils.isCameraMac(data.mac)) {
                        type.setText("可疑设备");
                        type.setTextColor(ContextCompat.getColor(mActivity, R.color.color_ff4343));
                        name.setTextColor(ContextCompat.getColor(mActivity, R.color.color_ff4343));
                        ivImage.setImageResource(R.drawable.ic_type_suspiciou);
                        name.setText("疑似摄像头");
                    } else {
                        ivImage.setImageResource(R.drawable.ic_type_unknown);
                        type.setTextColor(ContextCompat.getColor(mActivity, R.color.color_ff8b0b));
                        name.setTextColor(ContextCompat.getColor(mActivity, R.color.color_ff8b0b));
                        type.setText("未知设备");
                    }
                    ivArrow.setVisibility(View.VISIBLE);
                } else {
                    ivArrow.setVisibility(View.INVISIBLE);

                    // Cuts the vendor name down to its first word: "Foo Bar, Inc" becomes "Foo",
                    // and "Acme,Ltd" becomes "Acme". A null or empty company goes to setText as it
                    // is.
                    String company = data.mMacDataItem.company;
                    if (!TextUtils.isEmpty(company)) {

                        if (company.contains(" ")) {
                            company = company.split(" ")[0];
                        }

                        if (company.contains(",")) {
                            company = company.split(",")[0];
                        }
                    }

                    name.setText(company);

                }


                // Checked last so the phone icon replaces any icon set above, while the texts and
                // colours from the branches stay.
                String phoneIp = NetUtils.getLocalIp(mActivity);

                if (phoneIp.equals(data.ip)) {
                    ivImage.setImageResource(R.drawable.ic_type_phone);
                }


                // A tap on a known device still sets fromItemClick but opens nothing.
                helper.itemView.setOnClickListener(v -> {
                    fromItemClick = true;
                    if (unknown) {
                        openTroubleshoot();
                    }
                });
                break;
        }
    }

    @Override
    public boolean isHideNoMoreDataHint() {
        return true;
    }

    /**
     * Logs the click along with its source flag, so fromItemClick must be set before this call;
     * then launches the troubleshoot screen.
     */
    private void openTroubleshoot() {
        ActionLogger.ActionLog.onTroubleshootClick(mActivity, fromItemClick);
        TroubleshootActivity.launch(mActivity);
    }

    /**
     * 分类设备：
     * 分为可疑，未知，正常三个类别
     * 当前手机自身放在所有正常设备的最前面
     */
    private void classifyDevices() {

        // The phone IP is read once and compared with each device IP. Each normal device matching
        // it is pushed to the front, so among several matches the last one ends up first.
        String phoneIp = NetUtils.getLocalIp(mActivity);

        LinkedList<DeviceItem> normalDevices = new LinkedList<>();
        List<DeviceItem> unknownDevices = new ArrayList<>();
        List<DeviceItem> suspiciousDevices = new ArrayList<>();

        for (DeviceItem item : devices) {
            if (item.mMacDataItem != null) {
                if (phoneIp.equals(item.ip)) {
                    normalDevices.addFirst(item);
                } else {
                    normalDevices.add(item);
                }
            } else {
                if (!TextUtils.isEmpty(item.mac) && CameraMacUtils.isCameraMac(item.mac)) {
                    suspiciousDevices.add(item);
                } else {
                    unknownDevices.add(item);
                }
            }
        }

        LogUtils.log(" total = " + devices.size() + " normalCount= " + normalDevices.size() + " unknownCount = " + unknownDevices.size());

        tvNormal.setText("" + normalDevices.size());
        tvUnknown.setText("" + unknownDevices.size());
        tvSuspicious.setText("" + suspiciousDevices.size());

        // Low risk only when every device is normal, including when there are none. In that case
        // the card turns blue, both risk masks are hidden and the hint row with the device count
        // is shown.
        if ((suspiciousDevices.size() + unknownDevices.size()) == 0) {
            cardView.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_ff4881ff));
            tvHint.setText("风险较低，建议去排查");
            ivHint.setImageResource(R.drawable.ic_normal_hint);

            mViewMask.setVisibility(View.GONE);
            mViewMaskCheck.setVisibility(View.GONE);
            mLlMaskHint.setVisibility(View.VISIBLE);

            // Colours only the count red. The prefix is 4 characters, so for 12 devices the span
            // covers indexes 4 to 6.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("检测出 ");
            int beginIndex = ssb.length();
            String count = "" + normalDevices.size();
            ssb.append(count);

            int endIndex = count.length() + beginIndex;
            ssb.append(" 台联网设备 ");
            ssb.setSpan(new ForegroundColorSpan(Color.RED), beginIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mTvMaskHint.setText(ssb);

        } else {
            // Any suspicious or unknown device turns the card red and shows the risk mask over the
            // list.
            cardView.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_ff4343));
            tvHint.setText("风险较高，请排查");
            ivHint.setImageResource(R.drawable.ic_suspicious_hint);

            mViewMask.setVisibility(View.VISIBLE);
            mLlMaskHint.setVisibility(View.GONE);
        }


        // Rebuilds the shared list in display order; doLoadData hands this same list to the
        // adapter.
        devices.clear();

        devices.addAll(suspiciousDevices);
        devices.addAll(unknownDevices);
        devices.addAll(normalDevices);
    }

    private void updateCheckStatus() {
        // Refreshed again from onCameraCheckClickEvent after a camera item changes status.
        tvCheckStatus.setText("已排查  " + App.getInstance().getCompletionPercent() + "%");
    }

    @Subscribe
    public void onCameraCheckClickEvent(CameraCheckClickEvent e) {
        if (e != null && e.cameraItem != null) {
            int index = App.getInstance().cameraItems.indexOf(e.cameraItem);
            if (index > -1) {
                App.getInstance().cameraItems.get(index).status = e.cameraItem.status;
            }

            updateCheckStatus();
        }
    }

    public void onCheckAgainClick() {
        // Posts CheckAgainEvent so a new scan can start, then closes this screen.
        ActionLogger.ActionLog.onCheckAgainClick(mActivity);

        EventBus.getDefault().post(new CheckAgainEvent()); //再次检测
        mActivity.finish();
    }

    public void onBuyClick() {
        EventTracker.onEvent("check_result_view_click", mActivity);
        updateVipMask();
    }

    public void onMaskCheckClick() {
        EventTracker.onEvent("check_result_exclude_click", mActivity);
        updateVipMask();
    }

    /**
     * Shared by the view and exclude buttons. A non-VIP user gets the buy dialog, looked up by tag
     * first so repeated clicks don't open a second copy. A VIP user only loses the mask.
     */
    private void updateVipMask() {
        if (!UserManager.isVip()) {
            ActionLogger.ActionLog.onBuyVipDialogShow(mActivity);

            if (mActivity.getSupportFragmentManager().findFragmentByTag("BuyVipDialogFragment") == null) {
                BuyVipDialogFragment.newInstance().show(mActivity.getSupportFragmentManager(), "BuyVipDialogFragment");
            }
        } else {
            mLlMask.setVisibility(View.GONE);
        }
    }

    /**
     * These are assigned by CheckResultFragment_ViewBinding and set to null in its unbind, so they
     * can only be used between those two calls.
     */
    View mViewMask;

    ImageView mIvMask2;

    ViewGroup mLlMaskHint;

    TextView mTvMaskHint;

    ViewGroup mLlMask;

    View mViewMaskCheck;

    ViewGroup mFrameNewUser;

    TextView mTvRemainingTime;


    @Subscribe
    public void onBuyVipSuccessEvent(BuyVipSuccessEvent e) {
        if (e != null) {
            if (e.type == 1) {
                mActivity.finish();
            } else if (e.type == 0) {
                mLlMask.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void onGetVipDataSuccessEvent(UserRefreshEvent e) {
        if (UserManager.isVip()) {
            mFrameNewUser.setVisibility(View.GONE);
            mLlMask.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onNewUserFlagEvent(NewUserFlagEvent e) {
        if (e != null) {
            mFrameNewUser.setVisibility(e.show ? View.VISIBLE : View.GONE);
            App.getInstance().isPaySuccessShown = !e.show;

            startNewUserCountdown();
        }
    }

    public void onNewUserFlagClick() {
        ActionLogger.ActionLog.onNewUserFlagClick(mActivity);

        NewUserDialogFragment.showNewUserOffer(mActivity);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
