/*
 * Runs the home screen of a network device check. Tapping check on Wi-Fi scans the connected
 * subnet with DeviceScanner and looks up each MAC found through the API. Off Wi-Fi, a non-VIP user
 * instead gets a simulated device list, walked with random delays. A main-looper Handler drives a
 * run: message 0x111 starts the per-device walk and the progress ticker, 0x0001 advances the
 * percentage, and 0x333 ends the run, restores the idle view and, in simulated mode, finishes it.
 * The fields currentIndex, suspiciousCount and progress carry walk state between those tasks, the
 * handler and updateProgressUi, so resetScanState must run before each new walk. A finished run
 * saves the devices under pref_mac_info and posts CheckFinishEvent, while subscribers, a new-user
 * countdown and the version and campaign dialogs fill out the screen.
 */
package com.melnetec.sxttpjc.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment;
import com.melnetec.sxttpjc.event.BuyVipSuccessEvent;
import com.melnetec.sxttpjc.event.CheckAgainEvent;
import com.melnetec.sxttpjc.event.CheckFinishEvent;
import com.melnetec.sxttpjc.event.NewUserFlagEvent;
import com.melnetec.sxttpjc.event.UserRefreshEvent;
import com.melnetec.sxttpjc.exception.ApiException;
import com.melnetec.sxttpjc.fragment.dialog.NewUserDialogFragment;
import com.melnetec.sxttpjc.fragment.dialog.NoWifiHintDialogFragment;
import com.melnetec.sxttpjc.http.ApiCallback;
import com.melnetec.sxttpjc.http.ApiClient;
import com.melnetec.sxttpjc.http.ApiResponse;
import com.melnetec.sxttpjc.http.request.AuthRequest;
import com.melnetec.sxttpjc.model.ActConfig;
import com.melnetec.sxttpjc.model.FakeScanConfig;
import com.melnetec.sxttpjc.model.MacDataItem;
import com.melnetec.sxttpjc.model.VersionItem;
import com.melnetec.sxttpjc.networktools.subnet.DeviceItem;
import com.melnetec.sxttpjc.scan.CameraMacUtils;
import com.melnetec.sxttpjc.scan.DeviceCache;
import com.melnetec.sxttpjc.scan.DeviceScanner;
import com.melnetec.sxttpjc.ui.BuyVipActivity;
import com.melnetec.sxttpjc.ui.CheckResultActivity;
import com.melnetec.sxttpjc.ui.MainActivity;
import com.melnetec.sxttpjc.ui.MeActivity;
import com.melnetec.sxttpjc.ui.widget.SmoothScrollLayout;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.ApkDownloader;
import com.melnetec.sxttpjc.util.ApkInstallUtils;
import com.melnetec.sxttpjc.util.ConfigManager;
import com.melnetec.sxttpjc.util.DensityUtils;
import com.melnetec.sxttpjc.util.EventTracker;
import com.melnetec.sxttpjc.util.FileUtils;
import com.melnetec.sxttpjc.util.ImageLoader;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.NetUtils;
import com.melnetec.sxttpjc.util.NetworkUtil;
import com.melnetec.sxttpjc.util.PermissionUtils;
import com.melnetec.sxttpjc.util.SpUtils;
import com.melnetec.sxttpjc.util.ToastUtils;
import com.melnetec.sxttpjc.util.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment {

    TextView mTvTitle;

    TextView mTvCheckResult2;

    TextView mTvCheck;

    ImageView mIvScanBackground;

    ImageView mIvScanCamera;

    ProgressBar mProgressBar;

    SmoothScrollLayout mSmoothScrollLayout;

    TextView mTvCheckProgress;

    ViewGroup mFrameNewUser;

    TextView mTvRemainingTime;

    LottieAnimationView mLottieAnimationView;

    TextView mTvLookResult;

    ImageView mIvScanCheck;

    TextView mTvCheckResult;

    LinearLayout llFragmentParent;

    LinearLayout homeContactLl;

    /**
     * Rebuilt by initScanner; its public devices list is the one shared collection that both walk
     * tasks, showScanningView and generateMockDevices read and write.
     */
    private DeviceScanner scanner;
    private ObjectAnimator scanAnimator;
    private ObjectAnimator checkAnimator;

    /**
     * Position of the device being processed in scanner.devices; -1 means no walk has started,
     * which is the only state in which message 0x111 starts one.
     */
    private int currentIndex = -1;

    // 可疑设备数量
    private int suspiciousCount = 0;

    /**
     * Displayed percentage, kept between 0 and 98 by the 0x0001 ticker and only shown as complete
     * when onScanFinished sets the bar to 100.
     */
    private int progress = 0;

    /**
     * Address of this device, refreshed by macFetchTask and by the non-Wi-Fi branch of
     * onCheckClick; devices whose ip equals it are treated as the local device rather than
     * counted.
     */
    private String localIp = "";

    /**
     * Chooses which walk task 0x111 posts and changes the ticker timing and the 0x333 ending; set
     * true only by startMockScan and reset to false by onCheckClick.
     */
    private boolean mockMode = false; // 是否走模拟数据
    private Random random = new Random();

    /**
     * Reset by resetScanState and used only to log how long a run took.
     */
    private long scanStartTime = System.currentTimeMillis();
    private CountDownTimer newUserTimer = null;

    /**
     * Total time a simulated run should roughly last; generateMockDevices replaces this default
     * from the fake scan config before each simulated run.
     */
    private long fakeScanTime = 4000L; // 假数据模式下扫描时间
    /**
     * Bound to the main looper so every message and posted task here runs on the UI thread, one
     * after another, which lets the walk tasks and the ticker share fields without locking.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Start message: the currentIndex guard makes a duplicate 0x111 harmless while a walk
            // is already under way.
            if (msg.what == 0x111) {
                if (currentIndex == -1) {
                    currentIndex = 0;
                    if (mockMode) {
                        post(mockScanTask);
                    } else {
                        post(macFetchTask);
                    }
                    // Starts the self-rescheduling progress ticker alongside the walk; it runs
                    // until 0x333 or onDestroy removes it.
                    handler.sendEmptyMessage(0x0001);
                }

            }

            // 更新进度条
            else if (msg.what == 0x0001) {
                // Real mode adds 0 to 7 points every 200 ms; simulated mode scales both the step
                // and the delay by the device count so the bar moves in step with fakeScanTime.
                int increment = random.nextInt(8);
                long time = 200L;
                if (mockMode) {
                    // With 10 devices the step is random in 0..14 and the delay up to 400 ms when
                    // fakeScanTime is 4000.
                    increment = random.nextInt((int) (150f / scanner.devices.size()));
                    time = (long) (random.nextFloat() * fakeScanTime / scanner.devices.size());
                }
                progress = (progress + increment);
                // Past 75 a further 0 to 3 points are added each tick, e.g. 74 plus a step of 5
                // gives 79, then plus 2 gives 81.
                if (progress >= 75) {
                    progress = progress + new Random().nextInt(4);
                } else if (progress >= 93) {
                    progress = progress + new Random().nextInt(2);
                }
                // Clamped at 98 so the bar never reads complete while the walk is still running.
                if (progress > 98) {
                    progress = 98;
                }

                updateProgressUi();
                // Reschedules itself; only removeMessages(0x0001) or removeCallbacksAndMessages
                // stops this loop.
                sendEmptyMessageDelayed(0x0001, time);
            } else if (msg.what == 0x333) {
                // This exact text also acts as the finish signal that macFetchTask compares
                // against when it reaches the end of the device list.
                mTvCheckProgress.setText("上次检测结果");

                // 展示扫描动画
                mTvCheck.animate().alpha(1f).start();
                startScanAnimation();
                cancelCheckAnimator();
                mIvScanBackground.animate().alpha(1f).start();

                mLottieAnimationView.setAnimation(R.raw.check);
                mLottieAnimationView.playAnimation();
                // Stops the ticker so the bar stays where it was when the run ended.
                if (handler.hasMessages(0x0001)) {
                    handler.removeMessages(0x0001);
                }

                // In real mode the finish comes from macFetchTask noticing the marker text; in
                // simulated mode nothing else finishes the run, so it is done here.
                if (mockMode) {
                    onScanFinished();
                }
            }
        }
    };

    // 启动倒计时
    private void startNewUserCountdown() {
        // Remaining time is the configured window minus the time since the start stamp saved in
        // preferences; the stamp is kept as a string and parsed, with "0" when absent.
        long duration = ConfigManager.getInstance().getNewUserLimitedTime(); // 指定时间（毫秒）
        long startTime = Long.parseLong(SpUtils.getString("pref_new_user_limited_time_begin", "0")); // 开始计时的时间
        long currentTime = System.currentTimeMillis();

        // 计算剩余时间
        long elapsedTime = currentTime - startTime;
        // Once the window has already elapsed, duration is left at the full configured length, so
        // the countdown starts over from the beginning.
        if (elapsedTime < duration) {
            duration -= elapsedTime;
        }

        // Cancelling the old timer first keeps two timers from writing to mTvRemainingTime when
        // the new-user event arrives more than once.
        if (newUserTimer != null) {
            newUserTimer.cancel();
        }
        // Ticks every 16 ms so the hundredths field updates about once per frame.
        newUserTimer = new CountDownTimer(duration, 16) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 计算剩余时间
                int minutes = (int) (millisUntilFinished / (60 * 1000));
                int seconds = (int) ((millisUntilFinished - minutes * 60 * 1000L) / 1000);
                String secondsStr = seconds < 10 ? "0" + seconds : seconds + "";
                int milliseconds = (int) ((millisUntilFinished - minutes * 60 * 1000L - seconds * 1000) / 10);
                String millisecondsStr = milliseconds < 10 ? "0" + milliseconds : milliseconds + "";
                mTvRemainingTime.setText("0" + minutes + ":" + secondsStr + ":" + millisecondsStr);
            }

            @Override
            public void onFinish() {
                // 倒计时结束
                mFrameNewUser.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Cancels the check animator when one has been created; used when a run ends.
     */
    private void cancelCheckAnimator() {
        if (checkAnimator != null) {
            checkAnimator.cancel();
        }
    }

    /**
     * Rebuilds the result line from suspiciousCount and currentIndex, so it reflects how far the
     * walk has got whenever the ticker or a finish calls it.
     */
    private void updateProgressUi() {
        // 根据扫描的索引来更新进度和可疑设备数量
        mTvCheckProgress.setText("" + progress + "%");
        mProgressBar.setProgress(progress);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String content = "";
        String suspiciousText = "" + this.suspiciousCount;
        builder.append(content);
        builder.append(suspiciousText);
        builder.append(" 台可疑设备，排除 ");

        // Devices passed so far minus suspicious ones, floored at 0; currentIndex is -1 right
        // after resetScanState, which the floor turns into 0.
        int excludedCount = currentIndex - suspiciousCount < 0 ? 0 : currentIndex - suspiciousCount;
        // Single digits get a leading space, e.g. currentIndex 12 with 3 suspicious gives excluded
        // 9 shown as " 9".
        String excludedText = (excludedCount < 10) ? (" " + excludedCount) : ("" + excludedCount);
        builder.append(excludedText);
        builder.append("");

        int start = 0;
        int end = suspiciousText.length();
        // Red, enlarged span over the suspicious count at the start of the text.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_redA)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(1.3f), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // The offset of the excluded number is found by rebuilding the text that comes before it,
        // so this prefix must match the appends above character for character.
        String excludedPrefix = "" + suspiciousCount + " 台可疑设备，排除 ";
        start = excludedPrefix.length();
        end   = excludedText.length() + start;
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_06c9ff)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(1.3f), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvCheckResult.setVisibility(View.VISIBLE);
        mTvCheckResult.setText(builder);
        mTvCheckResult.setTextColor(Color.WHITE);
        // The hint line is hidden while counts are shown; onBuyVipSuccessEvent makes it visible
        // again.
        mTvCheckResult2.setVisibility(View.GONE);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showNewUserFlagIfNeeded();
        // Builds a scanner early so the simulated path, which only clears and refills
        // scanner.devices, has one even before any Wi-Fi check.
        initScanner();

        LogUtils.log("" + !SpUtils.getBoolean(mActivity, "pref_policy_flag"));
        // The version check, and through it the campaign dialog, runs only when the
        // pref_policy_flag preference is set.
        if (!SpUtils.getBoolean(mActivity, "pref_policy_flag")) {
            new Handler().postDelayed(() -> {
            }, 100);
        } else {
            checkAppVersion();
        }

        List<String> list = new ArrayList<>();
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        mSmoothScrollLayout.setData(list);
        // The scroll list stays invisible both here and during runs; showScanningView only
        // replaces its data.
        mSmoothScrollLayout.setVisibility(View.INVISIBLE);
        mTvCheck.setBackgroundResource(R.drawable.selector_camera_begin_check_blue);

        llFragmentParent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_main_color));
        mIvScanCamera.setVisibility(View.GONE);
        mLottieAnimationView.setAnimation(R.raw.check);
        // Idle state loops the check animation without end until a run swaps in the Wi-Fi
        // animation.
        mLottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
        mLottieAnimationView.playAnimation();
        mTvCheckResult2.setTextColor(Color.WHITE);
        mTvCheckResult.setVisibility(View.GONE);

        // The contact row opens MeActivity.
        homeContactLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MeActivity.class));
            }
        });
    }

    @Subscribe
    public void onBuyVipSuccessEvent(BuyVipSuccessEvent event) {
        // Only purchase events of type 1 restart a check; other types are ignored.
        if (event != null) {
            if (1 == event.type) {
                // The 400 ms delay lets the purchase flow finish before the hint texts are
                // restored and a new check starts through onCheckClick.
                handler.postDelayed(() -> {
                    mTvCheckResult.setText(getString(R.string.home_scan_hint_text));
                    mTvCheckResult2.setText(getString(R.string.home_scan_hint_text2));
                    mTvCheckResult2.setVisibility(View.VISIBLE);

                    mTvLookResult.setVisibility(View.GONE);
                    onCheckClick();
                }, 400);
            }
        }
    }

    @Subscribe
    public void onCheckAgainEvent(CheckAgainEvent event) {
        // Closes the side menu first so the new check is visible.
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).closeMenu();
        }

        // Triggers the check button's click after 1 s instead of starting the scan directly, so
        // the button's own handling and guards apply.
        handler.postDelayed(() -> mTvCheck.performClick(), 1000);
    }

    public void onHomeMenuClick() {
        // The menu can only be opened when hosted by MainActivity; otherwise the tap does nothing.
        if (mActivity instanceof MainActivity) {
            EventTracker.onEvent("home_menu_click", mActivity);

            ActionLogger.ActionLog.logMenuClick(mActivity);
            ((MainActivity) mActivity).openMenu();
        }
    }

    public void onVipClick() {
        ActionLogger.ActionLog.logVipClick(mActivity);
        EventTracker.onEvent("home_vip_click", mActivity);
        BuyVipActivity.start(mActivity);
    }

    public void onLookResultClick() {
        CheckResultActivity.start(mActivity);
    }

    /**
     * 新用户标志点击查看详情
     */
    public void onNewUserFlagClick() {
        // Logs the tap before showing the new-user offer dialog.
        ActionLogger.ActionLog.logNewUserFlagClick(mActivity);
        NewUserDialogFragment.showNewUserOffer(mActivity);
    }

    @Subscribe
    public void onNewUserFlagEvent(NewUserFlagEvent newUserFlagEvent) {
        // Visibility follows the event's show flag, but the countdown restarts either way.
        if (newUserFlagEvent != null) {
            mFrameNewUser.setVisibility(newUserFlagEvent.show ? View.VISIBLE : View.GONE);
            startNewUserCountdown();
        }
    }

    @Subscribe
    public void onGetVipDataSuccessEvent(UserRefreshEvent userRefreshEvent) {
        // A VIP user no longer sees the new-user offer banner.
        if (UserManager.isVip()) {
            mFrameNewUser.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 动态设置动画视图宽高
        ViewGroup.LayoutParams layoutParams = mLottieAnimationView.getLayoutParams();
        // The animation view is made square, 90% of screen width on screens taller than 1920 px
        // and full width otherwise, e.g. 1080 x 2340 gives 972 x 972.
        int screenHeight = DensityUtils.getScreenHeight(mActivity);
        layoutParams.height = layoutParams.width = DensityUtils.getScreenWidth(mActivity) * (screenHeight > 1920 ? 90 : 100) / 100;
        mLottieAnimationView.setLayoutParams(layoutParams);
    }

    @Override
    protected void reloadData() {
        super.reloadData();
    }

    @Override
    public void onEventMainThread(int tabPosition) {
        super.onEventMainThread(tabPosition);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void onCheckClick() {
        // 首先判断网络连通
        if (NetworkUtil.isNetworkAvailable()) {
            EventTracker.onEvent("home_check_click",mActivity);
            // Cleared before branching so a real scan after a simulated one uses the real timing
            // and finish path.
            mockMode = false;
            if (NetUtils.isWifiConnected()) {
                // A fresh scanner per check resets the device list and picks up the current
                // gateway.
                initScanner();
                LogUtils.log("mTvCheck.getAlpha() = " + mTvCheck.getAlpha());
                // Alpha 1 means no run is in progress, since showScanningView fades the button to
                // 0 and only message 0x333 fades it back.
                if (mTvCheck.getAlpha() == 1) {
                    // resetScanState must come first so currentIndex is -1 again and the 0x111
                    // start guard accepts the new walk.
                    resetScanState();
                    startDeviceScan();
                    ActionLogger.ActionLog.logStartCheck(mActivity);
                }
            } else {
                localIp = NetworkUtil.getIpAddress(true);
                LogUtils.log("mobileIp.mSelfIp = " + localIp);

                if (UserManager.isVip()) {
                    showNoWifiDialog();
                } else {
                    startMockScan();
                }
            }

        } else {
            ToastUtils.show("");
        }
    }

    private void onScanFinished() {
        LogUtils.log("扫描耗时时间 = " + (System.currentTimeMillis() - scanStartTime));
        // Posted to the UI thread because callers may not be on it, and every step here touches
        // views.
        mActivity.runOnUiThread(() -> {
            updateProgressUi();

            // Clearing isExperienceShown lets syncUserAuth run once more after this check.
            App.getInstance().isExperienceShown = false;
            App.getInstance().isNewUserShown = true;

            mTvLookResult.setVisibility(View.VISIBLE);
            mTvCheckProgress.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mSmoothScrollLayout.setVisibility(View.INVISIBLE);
            // The bar is set to 100 even though it was just hidden, so it reads complete if it is
            // shown again.
            mProgressBar.setProgress(100);

            // Other screens learn of the finish through CheckFinishEvent regardless of which
            // branch follows.
            EventBus.getDefault().post(new CheckFinishEvent());
            if (mActivity instanceof MainActivity) {
                Activity currentActivity = App.getInstance().getCurrentActivity();
                // The result screen opens automatically only while MainActivity is the foreground
                // activity; otherwise the look-result link stays visible and the user's rights are
                // synced instead.
                if (currentActivity != null && currentActivity instanceof MainActivity) {
                    CheckResultActivity.start(mActivity);
                } else {
                    mTvLookResult.setVisibility(View.VISIBLE);
                    syncUserAuth();
                }
            }
        });
    }

    private void checkAppVersion() {
        // Asks the API about the platform "ANDROID" with a fixed current version; the subscription
        // is bound to the activity's lifecycle.
        ApiClient.getInstance()
                .checkVersion("ANDROID", "1.5.2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<VersionItem>>() {
                    @Override
                    public void onSuccess(ApiResponse<VersionItem> response) {
                        VersionItem versionItem = response.data;
                        // An update dialog needs an enabled entry with a package URL; in every
                        // other success case the campaign dialog is shown, so at most one of the
                        // two appears.
                        if (versionItem != null && versionItem.isEnabled && !TextUtils.isEmpty(versionItem.androidPackageUrl)) {
                            showNewVersionDialog(mActivity, versionItem);
                        } else {
                            showActConfigDialog(mActivity);
                        }
                    }

                    // On failure neither dialog is shown.
                    @Override
                    public void onFailure(ApiException exception) {
                    }
                });
    }

    private void showActConfigDialog(Activity activity) {
        ActConfig actConfig = ConfigManager.getInstance().getActConfig();
        // Silently skipped without a valid config that has a background image.
        if (actConfig == null || !actConfig.isValid() || TextUtils.isEmpty(actConfig.bgPic)) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View lay = inflater.inflate(R.layout.layout_dialog_act_config, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the dialog closes only through its own close and text buttons.
        builder.setCancelable(false);
        builder.setView(lay);
        final AlertDialog dialog = builder.create();

        //设置背景透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView iv_background = lay.findViewById(R.id.iv_background);

        String bgPic = actConfig.bgPic;
        ImageLoader.getInstance().load(mActivity, bgPic, iv_background);

        // Both buttons dismiss; only the text button with link "1" goes on to the purchase screen.
        View.OnClickListener onClickListener = (View view) -> {
            dialog.dismiss();
            int id = view.getId();
            if (id == R.id.tv_text && "1".equals(actConfig.link)) {
                BuyVipActivity.start(mActivity);
            }
        };

        ImageView ivClose = lay.findViewById(R.id.iv_dialog_close);
        TextView tvText = lay.findViewById(R.id.tv_text);
        tvText.setText(actConfig.btnText);
        tvText.setVisibility(View.VISIBLE);
        // The action button is hidden when the config has no button text, leaving only the close
        // icon.
        if (TextUtils.isEmpty(actConfig.btnText)) {
            tvText.setVisibility(View.GONE);
        }
        tvText.setOnClickListener(onClickListener);
        ivClose.setOnClickListener(onClickListener);
        dialog.show();
    }

    public void showNewVersionDialog(Activity activity, VersionItem appVersionEntity) {
        if (appVersionEntity == null) {
            return;
        }
        // A forced upgrade hides the later button, and since the dialog is not cancelable the only
        // way out is the download.
        final boolean isForcedUpgrade = appVersionEntity.isForcedUpgrade;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View lay = inflater.inflate(R.layout.layout_dialog_new_version, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setView(lay);
        final AlertDialog dialog = builder.create();

        //设置背景透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_title = lay.findViewById(R.id.tv_title);

        String title = appVersionEntity.version;
        if (!TextUtils.isEmpty(title)) {
            String trimTitle = title.trim();
            if (!trimTitle.startsWith("") && !trimTitle.startsWith("")) {
                title = "" + title;
            }
        }
        final String versionTitle = title;
        tv_title.setText(versionTitle);

        TextView tv_msg = lay.findViewById(R.id.tv_msg);
        tv_msg.setText(appVersionEntity.description);

        Button btn_ok = lay.findViewById(R.id.btn_ok);
        TextView tv_later = lay.findViewById(R.id.tv_later);

        tv_later.setVisibility(View.VISIBLE);
        if (isForcedUpgrade) {
            tv_later.setVisibility(View.GONE);
        }

        // Tapping later only dismisses; OK first requests storage permissions and downloads in
        // their callback.
        View.OnClickListener onClickListener = (View view) -> {
            dialog.dismiss();
            int id = view.getId();
            if (id == R.id.btn_ok) {
                PermissionUtils.request(activity, PermissionUtils.STORAGE_PERMISSIONS, permissions -> {
                    String downloadUrl = appVersionEntity.androidPackageUrl;
                    downloadAndInstallApk(activity, downloadUrl, versionTitle, isForcedUpgrade);
                });
            }
        };
        btn_ok.setOnClickListener(onClickListener);
        tv_later.setOnClickListener(onClickListener);
        dialog.show();
    }

    private void downloadAndInstallApk(Activity
                                               activity, String downloadUrl, String version, boolean isForcedUpgrade) {

        LogUtils.log("是否是强制升级 = " + isForcedUpgrade);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View main = inflater.inflate(R.layout.layout_dialog_update_apk_progress, null);
        ProgressBar pb_progress = main.findViewById(R.id.pb_progress);
        TextView tv_size = main.findViewById(R.id.tv_size);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The progress dialog can be dismissed by the user only when the upgrade is optional.
        builder.setCancelable(!isForcedUpgrade);
        builder.setView(main);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        TextView tv_title = main.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.app_name) + " " + version);

        // Progress is keyed by the download URL, so this listener must be registered under the
        // same URL passed to ApkDownloader.
        ProgressManager.getInstance().addResponseListener(downloadUrl, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                if (!progressInfo.isFinish()) {
                    long currentBytes = progressInfo.getCurrentbytes();
                    long allBytes = progressInfo.getContentLength();

                    // Percent of bytes received, e.g. 3145728 of 10485760 gives 30; an unknown or
                    // zero length shows 0 rather than dividing by zero.
                    int percent = allBytes > 0 ? (int) (currentBytes * 100 / allBytes) : 0;
                    pb_progress.setProgress(percent);
                    tv_size.setText(" " + FileUtils.formatSize(progressInfo.getCurrentbytes()) + "/" + FileUtils.formatSize(allBytes) + " ");

                    LogUtils.log("fileSize = " + allBytes + " currentBytes = " + currentBytes + " allBytes = " + allBytes + " percent = " + percent);
                }
            }

            @Override
            public void onError(long id, Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });

        ApkDownloader.download(downloadUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dialog.dismiss();
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response
                    response) throws IOException {
                // The body is saved only for a successful HTTP status; any other status, or a
                // failed save, falls to the failure toast.
                File file = response.isSuccessful() ? FileUtils.saveToFile(activity, response.body().byteStream(), downloadUrl) : null;
                if (file != null && file.exists()) {
                    dialog.dismiss();
                    // The install intent's authority is the package name plus ".fileprovider",
                    // which must match the FileProvider declared for the app.
                    String authority = activity.getPackageName() + ".fileprovider";
                    Intent intent = ApkInstallUtils.getInstallIntent(file, authority);
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.show("下载失败");
                }
            }
        });
    }

    private void startDeviceScan() {
        // The scan blocks, so it runs on its own thread; results come back through ScanListener
        // holding this fragment.
        new Thread(() -> {
            try {
                scanner.scan(new ScanListener(this));
            } catch (IllegalAccessError e) {
            }
        }).start();
    }

    /**
     * Walks scanner.devices one at a time on the UI thread, starting the next MAC lookup only
     * after the previous one answers, and after the last device keeps reposting itself until the
     * run is marked as ended.
     */
    private Runnable macFetchTask = new Runnable() {
        @Override
        public void run() {
            localIp = NetUtils.getLocalIp(mActivity);
            // Nothing to do until message 0x111 has set the index to 0.
            if (currentIndex < 0) {
                return;
            }
            if (currentIndex < scanner.devices.size()) {
                String macAddress = scanner.devices.get(currentIndex).mac;
                // Devices whose MAC fails validation get their mac cleared and are skipped without
                // a lookup or a count.
                if (!CameraMacUtils.isValidMac(macAddress)) {
                    scanner.devices.get(currentIndex).mac = null;
                    LogUtils.log("没有mac地址的设备ip = " + scanner.devices.get(currentIndex).ip);
                    currentIndex++;
                    handler.post(macFetchTask);
                    return;
                }

                ApiClient.getInstance()
                        .getMacInfo(macAddress)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiCallback<ApiResponse<MacDataItem>>() {
                            @Override
                            public void onSuccess(ApiResponse<MacDataItem> response) {
                                // Re-checks the bounds because the list can change while the
                                // request is in flight.
                                if (scanner.devices.size() > currentIndex) {
                                    MacDataItem macInfoItem = response.data;

                                    // 本机设备
                                    if (localIp.equals(scanner.devices.get(currentIndex).ip)) {
                                        macInfoItem = new MacDataItem();
                                        macInfoItem.company = "";
                                    } else if (macInfoItem == null) {
                                        suspiciousCount += 1;
                                    }
                                    scanner.devices.get(currentIndex).mMacDataItem = macInfoItem;
                                    currentIndex++;
                                    handler.post(macFetchTask);
                                }
                            }

                            @Override
                            public void onFailure(ApiException exception) {
                                if (exception != null) {
                                    handler.post(macFetchTask);
                                    currentIndex++;
                                }
                            }
                        });
            } else {
                // Reaching the end is not enough: the run completes only once message 0x333 has
                // set this marker text, and until then the task keeps reposting itself.
                if (mTvCheckProgress.getText().equals("上次检测结果")) {
                    // Local devices get a placeholder MacDataItem before saving, whatever their
                    // lookup returned.
                    for (DeviceItem deviceItem : scanner.devices) {
                        if (localIp.equals(deviceItem.ip)) {
                            MacDataItem macDataItem = new MacDataItem();
                            macDataItem.company = "";
                            deviceItem.mMacDataItem = macDataItem;
                        }
                    }
                    // The full device list, with lookup results, is stored as JSON under
                    // pref_mac_info before the finish.
                    SpUtils.putString("pref_mac_info", JsonUtils.toJson(scanner.devices));
                    onScanFinished();
                } else {
                    handler.post(macFetchTask);
                }
            }
        }
    };

    // 模拟数据开始扫描
    private void startMockScan() {
        mockMode = true;
        // 展示扫描动画
        if (mTvCheck.getAlpha() == 1) {
            resetScanState();
            ActionLogger.ActionLog.logStartCheck(mActivity);
            // Generating the devices also sends the 0x111 start message, so it must come after
            // resetScanState.
            generateMockDevices();
        }
    }

    // 模拟扫描
    private Runnable mockScanTask = new Runnable() {
        @Override
        public void run() {
            if (currentIndex < 0) {
                return;
            }
            // Delay is random up to twice the average share of fakeScanTime, e.g. 4000 ms over 10
            // devices gives up to 800 ms per device, about 4 s in total.
            long timeValue = (long) (random.nextFloat() * fakeScanTime * 2 / scanner.devices.size());

            if (currentIndex < scanner.devices.size()) {
                String macAddress = scanner.devices.get(currentIndex).mac;
                // Devices failing MAC validation are passed over without being counted.
                if (!CameraMacUtils.isValidMac(macAddress)) {
                    currentIndex++;
                    handler.postDelayed(this, timeValue);
                } else {
                    if (scanner.devices.size() > currentIndex) {
                        if (scanner.devices.get(currentIndex).mMacDataItem == null) {
                            suspiciousCount += 1;
                        }
                        currentIndex++;
                        handler.postDelayed(this, timeValue);
                    }
                }
            } else {
                // At the end the list is saved like a real run, and 0x333 ends it; the hasMessages
                // check keeps a second 0x333 from being queued.
                SpUtils.putString("pref_mac_info", JsonUtils.toJson(scanner.devices));
                if (!handler.hasMessages(0x333)) {
                    handler.sendEmptyMessage(0x333);
                }
            }
        }
    };

    private void initScanner() {
        // Targets the gateway of the current network with a 3500 timeout and 64 worker threads.
        scanner = DeviceScanner.create(NetUtils.getGatewayIp(mActivity));
        scanner.setTimeout(3500);
        scanner.setThreadCount(64);
        LogUtils.log("之前缓存的个数 = " + DeviceCache.getAll().size());
    }

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onDestroy() {
        // Cleanup ensures no timer tick, handler message or animation touches the views after the
        // fragment is destroyed.
        super.onDestroy();

        // 取消定时器
        if (newUserTimer != null) {
            newUserTimer.cancel();
            newUserTimer = null;
        }
        // A null token removes every pending message and posted task, including the ticker and
        // both walk tasks.
        handler.removeCallbacksAndMessages(null);
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
    }

    private String generateIp(int type) {
        // Keeps the first three parts of localIp and randomises the last by type: 0 gives 0-99, 1
        // gives 100-199, 2 gives 200-254.
        String ip = localIp;

        // An address that is empty, has no dot or does not split into four parts is returned
        // unchanged.
        if (TextUtils.isEmpty(ip) || !localIp.contains(".")) {
            return ip;
        }

        // 将IP地址按点分割
        String[] parts = localIp.split("\\.");

        // 检查分割结果是否有四个部分
        if (parts.length != 4) {
            return ip;
        }

        // 前三位保持不变
        ip = parts[0] + "." + parts[1] + "." + parts[2] + ".";

        if (type == 0) {
            // 普通
            // 最后一位调整到0-99之间
            int adjustedLastNum = random.nextInt(100);
            ip += adjustedLastNum;
        } else if (1 == type) {
            // 未知
            int adjustedLastNum = 100 + random.nextInt(100);
            ip += adjustedLastNum;
        } else if (2 == type) {
            // 可疑
            int adjustedLastNum = 200 + random.nextInt(55);
            ip += adjustedLastNum;
        }
        return ip;
    }

    private void showScanningView() {
        // Fading the button to 0 is what marks a run as in progress for the alpha guards.
        mTvCheck.animate().alpha(0f).start();
        mTvCheck.setBackgroundResource(R.drawable.selector_camera_begin_check_blue);

        // 展示扫描动画
        mIvScanBackground.animate().alpha(0f).start();

        mLottieAnimationView.setVisibility(View.VISIBLE);
        // The scanning animation is loaded by name from assets, with its images taken from the
        // images asset folder.
        mLottieAnimationView.setAnimation("wifi.json");
        mLottieAnimationView.setImageAssetsFolder("images");
        mLottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
        mLottieAnimationView.playAnimation();

        List<String> list = new ArrayList<>();
        // The scroll list is filled from whatever devices the scanner holds at this moment.
        for (int i = 0; i < scanner.devices.size(); i++) {
            list.add(scanner.devices.get(i).ip);
        }
        mTvLookResult.setVisibility(View.GONE);
        mTvCheckProgress.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        // Progress widgets are shown and zeroed; the look-result link is hidden until
        // onScanFinished.
        mProgressBar.setProgress(0);
        mSmoothScrollLayout.setData(list);
        mSmoothScrollLayout.setVisibility(View.INVISIBLE);
    }

    private void resetScanState() {
        scanStartTime = System.currentTimeMillis();
        mSmoothScrollLayout.setVisibility(View.INVISIBLE);
        // Counters are cleared before updateProgressUi so the result line starts from zero, and
        // currentIndex goes back to -1 so message 0x111 can start the next walk.
        progress = 0;
        suspiciousCount = 0;
        currentIndex = -1;
        updateProgressUi();
        showScanningView();
    }

    private void generateMockDevices() {
        FakeScanConfig fakeScanConfig = ConfigManager.getInstance().getFakeScanConfig();
        if (TextUtils.isEmpty(localIp)) {
            localIp = "";
        }
        scanner.devices.clear();

        // Run length is the configured scanProgress minus one second, at least 1 s, e.g.
        // scanProgress 5 gives 4000 ms.
        fakeScanTime = Math.max(fakeScanConfig.scanProgress - 1, 1) * 1000;
        // Each count is a random 0..max raised to at least min, e.g. min 2 and max 6 gives 2 to 6,
        // with every draw of 0, 1 or 2 ending up as 2.
        int normalDeviceCount = Math.max(fakeScanConfig.securityMinNum, random.nextInt(fakeScanConfig.securityMaxNum + 1));
        int unknownDeviceCount = Math.max(fakeScanConfig.unknownMinNum, random.nextInt(fakeScanConfig.unknownMaxNum + 1));
        int suspiciousDeviceCount = Math.max(fakeScanConfig.suspiciousMinNum, random.nextInt(fakeScanConfig.suspiciousMaxNum + 1));

        LogUtils.log("normal.count = " + normalDeviceCount + " unknown.count = " + unknownDeviceCount + " suspicious.count = " + suspiciousDeviceCount
                + " mFakeScanTime = " + fakeScanTime);

        // 普通设备
        for (int i = -1; i < normalDeviceCount; i++) {
            DeviceItem mockNormalDevice = new DeviceItem();
            mockNormalDevice.mac = "";
            mockNormalDevice.mMacDataItem = MacDataItem.create();
            // Hostname is localIp with the loop index appended, so the local entry ends in -1.
            mockNormalDevice.hostname = localIp + i;
            mockNormalDevice.ip = generateIp(0);

            // 本机设备
            if (i < 0) {
                mockNormalDevice.ip = localIp;
                mockNormalDevice.mMacDataItem.company = "";
            }

            scanner.devices.add(mockNormalDevice);
        }

        // 未知设备
        for (int i = 0; i < unknownDeviceCount; i++) {
            DeviceItem mockUnknownDevice = new DeviceItem();
            // Unknown devices have no MAC and no data, so both walk tasks skip them and never
            // count them.
            mockUnknownDevice.mac = null;
            mockUnknownDevice.mMacDataItem = null;
            mockUnknownDevice.hostname = localIp + i;
            mockUnknownDevice.ip = generateIp(1);
            scanner.devices.add(mockUnknownDevice);
        }

        // 可疑设备
        for (int i = 0; i < suspiciousDeviceCount; i++) {
            DeviceItem mockSuspiciousDevice = new DeviceItem();
            mockSuspiciousDevice.mac = "";
            // Suspicious devices have no MacDataItem, which is what the simulated walk counts when
            // their MAC passes validation.
            mockSuspiciousDevice.mMacDataItem = null;
            mockSuspiciousDevice.hostname = localIp + i;
            mockSuspiciousDevice.ip = generateIp(2);
            scanner.devices.add(mockSuspiciousDevice);
        }

        LogUtils.log("mock.data.size = " + scanner.devices.size());

        // The 150 ms delay lets the scanning view settle first, and the hasMessages check avoids
        // queuing a second start.
        if (!handler.hasMessages(0x111)) {
            handler.sendEmptyMessageDelayed(0x111, 150L);
        }
    }

    private void startScanAnimation() {
        // Only one pulse animator runs at a time; the previous one is cancelled before a new one
        // replaces it.
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        // Pulses the camera icon from opaque to clear and back every 3 s, repeating until
        // cancelled.
        scanAnimator = ObjectAnimator.ofFloat(mIvScanCamera, "alpha", 1f, 0f, 1f);
        scanAnimator.setDuration(3000);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.start();
    }

    private void showNewUserFlagIfNeeded() {
        // The new-user banner and its countdown appear only when the config marks the user as new.
        boolean isNewUser = ConfigManager.getInstance().isNewUser();
        if (isNewUser) {
            mFrameNewUser.setVisibility(View.VISIBLE);
            startNewUserCountdown();
        }
    }

    /**
     * 同步用户权限
     */
    private void syncUserAuth() {
        // Runs at most once per check, since onScanFinished clears the flag beforehand and a
        // successful sync sets it again.
        if (!App.getInstance().isExperienceShown) {
            AuthRequest authRequest = AuthRequest.create();
            ApiClient.getInstance()
                    .syncAuth(authRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mActivity.bindRxLifecycle())
                    .subscribe(new ApiCallback<ApiResponse<Boolean>>() {
                        @Override
                        public void onSuccess(ApiResponse<Boolean> response) {
                            LogUtils.log("" + JsonUtils.toJson(response));
                            // Only success sets the flag; a failure is logged and leaves it clear.
                            App.getInstance().isExperienceShown = true;
                        }

                        @Override
                        public void onFailure(ApiException exception) {
                            if (exception != null) {
                                LogUtils.log("" + exception.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Finds the interface by case-insensitive name and formats its hardware address; returns null
     * when no interface matches, when it has no address, or when any exception occurs.
     */
    public static String getMacAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase(interfaceName)) {
                    byte[] macBytes = intf.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }

                    StringBuilder buf = new StringBuilder();
                    for (byte b : macBytes) {
                        buf.append(String.format("", b));
                    }
                    // Drops the last character of the built string, after the final byte has been
                    // appended.
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 未连接WiFi时展示弹窗
     */
    private void showNoWifiDialog() {
        // Looks up the tag first so repeated taps never stack a second dialog.
        Fragment noWifiHintFragment = mActivity.getSupportFragmentManager().findFragmentByTag("NoWifiHintDialogFragment");
        if (noWifiHintFragment == null) {
            NoWifiHintDialogFragment fragment = NoWifiHintDialogFragment.newInstance();
            fragment.show(mActivity.getSupportFragmentManager(), "NoWifiHintDialogFragment");
        }
    }
}
