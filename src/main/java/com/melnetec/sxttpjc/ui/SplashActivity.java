/*
 * Startup screen that waits for policy consent, signs the device in and prefetches remote data
 * before opening the main screen. onCreate closes duplicate launches, sizes the logo and window,
 * then reads pref_policy_flag. Without the flag a PolicyDialogFragment is shown, and the flow
 * resumes when a PolicyAgreeEvent arrives; that handler first starts analytics and crash
 * reporting. enterAppOrLogin either reuses the stored session or calls login, and both paths run
 * loadStartupData, whose four requests write into ConfigManager, UserManager, SpUtils and App. The
 * main screen opens on a fixed 1200 ms timer, not when those requests finish.
 */
package com.melnetec.sxttpjc.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.BaseApp;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseAppCompatActivity;
import com.melnetec.sxttpjc.event.PolicyAgreeEvent;
import com.melnetec.sxttpjc.exception.ApiException;
import com.melnetec.sxttpjc.fragment.dialog.PolicyDialogFragment;
import com.melnetec.sxttpjc.http.ApiCallback;
import com.melnetec.sxttpjc.http.ApiClient;
import com.melnetec.sxttpjc.http.ApiResponse;
import com.melnetec.sxttpjc.model.ActConfig;
import com.melnetec.sxttpjc.model.BuyItem;
import com.melnetec.sxttpjc.model.BuyVipActConfig;
import com.melnetec.sxttpjc.model.CameraItem;
import com.melnetec.sxttpjc.model.FakeScanConfig;
import com.melnetec.sxttpjc.model.UserData;
import com.melnetec.sxttpjc.model.VipTextConfig;
import com.melnetec.sxttpjc.util.ActionLogger.ImmersiveHelper;
import com.melnetec.sxttpjc.util.ChannelUtil;
import com.melnetec.sxttpjc.util.ConfigManager;
import com.melnetec.sxttpjc.util.DensityUtils;
import com.melnetec.sxttpjc.util.EventTracker;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.NetworkUtil;
import com.melnetec.sxttpjc.util.SpUtils;
import com.melnetec.sxttpjc.util.ToastUtils;
import com.melnetec.sxttpjc.util.UserManager;
import com.google.gson.reflect.TypeToken;
import com.ta.utdid2.device.UTDevice;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.statusbar.util.StatusBarUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动页面
 */
public class SplashActivity extends BaseAppCompatActivity {
    /**
     * Logo container whose top and bottom padding onCreate overrides for a few exact screen
     * heights; other heights keep the layout's values.
     */
    LinearLayout logoLayout;

    /**
     * Fetches the remote config map and spreads it across ConfigManager. Every value is a string,
     * and most are JSON that is parsed a second time into a map or model. A key that is missing or
     * fails to parse leaves the earlier ConfigManager value as it was.
     */
    private void loadAppConfig() {
        ApiClient.getInstance().getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<Map<String, String>>>() {
                    @Override
                    public void onSuccess(ApiResponse<Map<String, String>> data) {
                        LogUtils.debug("get app config = " + JsonUtils.toJson(data));
                        if (data.data != null) {
                            // The "doc" entry is written before, and apart from, the "common"
                            // check below, so it is stored even when the rest of the config is
                            // skipped.
                            SpUtils.putString("pref_user_policy_json", data.data.get("doc"));
                        }
                        // Everything below requires the "common" key: a response that carries
                        // deviceScanConfig or vipActivityConfig but no "common" applies none of
                        // them.
                        if (data != null && data.data != null && data.data.containsKey("common")) {
                            Map<String, String> allData = data.data;
                            String common = allData.get("common");
                            Map<String, String> commonConfig = JsonUtils.fromJson(common, new TypeToken<Map<String, String>>() {
                            }.getType());
                            if (commonConfig != null) {
                                if (commonConfig.containsKey("showPrivacy")) {
                                    // Only the exact string "1" turns a flag on; "true", "0" or
                                    // any other text turns it off, and a missing key keeps the
                                    // current setting. The same rule holds for the two flags
                                    // below.
                                    boolean isShowPrivacy = "1".equals(commonConfig.get("showPrivacy"));
                                    LogUtils.debug("isShowPrivacy = " + isShowPrivacy);
                                    ConfigManager.getInstance().setShowPrivacy(isShowPrivacy);
                                }
                                if (commonConfig.containsKey("openLogin")) {
                                    boolean isShowLogin = "1".equals(commonConfig.get("openLogin"));
                                    LogUtils.debug("isShowLogin = " + isShowLogin);
                                    ConfigManager.getInstance().setShowLogin(isShowLogin);
                                }
                                if (commonConfig.containsKey("openVipMantle")) {
                                    boolean isShowVipMantle = "1".equals(commonConfig.get("openVipMantle"));
                                    LogUtils.debug("isShowVipMantle = " + isShowVipMantle);
                                    ConfigManager.getInstance().setShowVipMantle(isShowVipMantle);
                                }
                            }

                            if (allData.containsKey("deviceScanConfig")) {
                                String fakeScanConfigJsonStr = allData.get("deviceScanConfig");
                                FakeScanConfig fakeScanConfig = JsonUtils.fromJson(fakeScanConfigJsonStr, FakeScanConfig.class);
                                if (fakeScanConfig != null) {
                                    ConfigManager.getInstance().setFakeScanConfig(fakeScanConfig);
                                }
                            }

                            // The banner defaults to empty and is read only to be copied into
                            // VipTextConfig. This block must stay before the vipPageTextConfig
                            // block, and if vipPageTextConfig is absent the banner is discarded.
                            String orderBanner = "";
                            if (allData.containsKey("vipActivityConfig")) {
                                String vipActivityConfigJsonStr = allData.get("vipActivityConfig");
                                Map<String, String> vipActivityConfigMap = JsonUtils.fromJson(vipActivityConfigJsonStr, new TypeToken<Map<String, String>>() {
                                }.getType());
                                if (vipActivityConfigMap != null && vipActivityConfigMap.containsKey("vipOrderBanner")) {
                                    orderBanner = vipActivityConfigMap.get("vipOrderBanner");
                                }
                            }

                            if (allData.containsKey("vipPageTextConfig")) {
                                String vipTextConfigJsonStr = allData.get("vipPageTextConfig");
                                VipTextConfig vipTextConfig = JsonUtils.fromJson(vipTextConfigJsonStr, VipTextConfig.class);
                                if (vipTextConfig != null) {
                                    // Overwrites any vipOrderBanner the parsed JSON carried, so a
                                    // missing vipActivityConfig, or one without vipOrderBanner,
                                    // blanks it.
                                    vipTextConfig.vipOrderBanner = orderBanner;
                                    ConfigManager.getInstance().setVipTextConfig(vipTextConfig);
                                }
                            }

                            if (allData.containsKey("commonActivity")) {
                                String actConfigJsonStr = allData.get("commonActivity");
                                ActConfig actConfig = JsonUtils.fromJson(actConfigJsonStr, ActConfig.class);
                                if (actConfig != null) {
                                    ConfigManager.getInstance().setActConfig(actConfig);
                                }
                            }
                            if (allData.containsKey("activityConfigV2")){
                                String buyVipActConfigJsonStr = allData.get("activityConfigV2");
                                BuyVipActConfig buyVipActConfig = JsonUtils.fromJson(buyVipActConfigJsonStr,BuyVipActConfig.class);
                                if (buyVipActConfig != null){
                                    ConfigManager.getInstance().setBuyVipActConfig(buyVipActConfig);
                                }
                            }
                        }
                    }

                    @Override

                    public void onFailure(ApiException e) {
                    }
                });
    }

    /**
     * Fetches the purchasable items for the "normal" category and caches them in ConfigManager
     * under that same key.
     */
    private void loadBuyItems() {
        ApiClient.getInstance()
                .getBuyItems("normal")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<List<BuyItem>>>() {

                    @Override
                    public void onSuccess(ApiResponse<List<BuyItem>> data) {
                        LogUtils.debug("data = " + JsonUtils.toJson(data));
                        // A null or empty list is ignored, so the items saved earlier remain
                        // instead of being cleared.
                        if (data != null && data.data != null && !data.data.isEmpty()) {
                            ConfigManager.getInstance().saveBuyItems("normal", data.data);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if (e != null) {
                            if (!TextUtils.isEmpty(e.getMessage())) {
                            }
                        }
                    }
                });
    }

    /**
     * Refreshes membership state by reading the current UserData, setting its three VIP fields and
     * saving it back, so other fields such as uid and token are kept.
     */
    private void loadVipStatus() {
        ApiClient.getInstance()
                .getVipStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<Map<String, String>>>() {

                    @Override
                    public void onSuccess(ApiResponse<Map<String, String>> data) {
                        if (data == null || data.data == null) {
                            return;
                        }
                        String vipStatus = data.data.get("effective");  // 是否处于会员期 true false
                        String vipStartAt = data.data.get("effectiveStartDate");
                        String vipEndAt = data.data.get("effectiveEndDate");

                        UserData userData = UserManager.getUserData();
                        // Boolean.parseBoolean gives true only for "true" in any letter case;
                        // null, a missing key or any other text makes the user non-VIP. Example:
                        // "TRUE" gives true, "1" gives false.
                        userData.isVip = Boolean.parseBoolean(vipStatus);
                        // The dates are stored as the raw response strings, and are null when
                        // their keys are absent.
                        userData.vipStartDate = vipStartAt;
                        userData.vipEndDate = vipEndAt;
                        UserManager.saveUserData(userData);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                    }
                });
    }

    /**
     * Registers this device with the server and starts a session. On success the returned uid,
     * token and phone replace the stored user; on failure the splash closes.
     */
    private void login() {
        String guid = UTDevice.getUtdid(this);

        // Brand and model are joined with a dash, so brand "acme" and model "X1" send "acme-X1".
        String model = Build.BRAND + "-" + Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;

        Map<String, String> params = new HashMap<>();
        params.put("appType", "ANDROID");
        params.put("guid", guid);
        params.put("model", model);
        params.put("osVersion", osVersion);

        ApiClient.getInstance().login(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<Map<String, String>>>() {

                    @Override
                    public void onSuccess(ApiResponse<Map<String, String>> data) {
                        if (data == null || data.data == null) {
                            return;
                        }
                        String uid = data.data.get("uid");
                        String token = data.data.get("token");
                        String phone = data.data.get("phone");

                        // A fresh UserData is built, so VIP fields from an earlier session are
                        // dropped until loadVipStatus writes them back.
                        UserData userData = new UserData();
                        userData.phone = phone;
                        userData.token = token;
                        userData.uid = uid;

                        // The same three values go both to separate preference keys and through
                        // UserManager.
                        SpUtils.putString("pref_uid", uid);
                        SpUtils.putString("pref_token", token);
                        SpUtils.putString("pref_phone", phone);
                        UserManager.saveUserData(userData);

                        // Startup data is requested only after the new user is saved, so
                        // loadVipStatus's read-modify-write starts from this new record.
                        loadStartupData();

                        // The policy flag is checked again after the delay. If it is still not
                        // set, the main screen is not opened from here and the splash stays up.
                        new Handler().postDelayed(() -> {
                            boolean policyFlag = SpUtils.getBoolean(mActivity, "pref_policy_flag");
                            if (policyFlag) {
                                enterMain();
                            }
                        }, 1200L);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // Back is ignored here, so the splash closes and the next launch logs in again.
                        ToastUtils.show("网络异常，请检查网络~");
                        finish();
                    }
                });
    }

    /**
     * Chooses between the stored session and a new login. Only the login path rechecks the policy
     * flag before leaving. The stored-session path opens the main screen unconditionally, and it
     * is reached only with the flag set or right after the agree event.
     */
    private void enterAppOrLogin() {
        if (UserManager.isLoggedIn()) {
            loadStartupData();

            // The timer runs independently of loadStartupData's requests, so the main screen can
            // open before any of them has answered.
            new Handler().postDelayed(this::enterMain, 1200L);
        } else {
            login();
        }
    }

    private void enterMain() {
        MainActivity.start(mActivity);
    }

    /**
     * Starts the analytics SDK with the build channel and turns on its logging only in debug
     * builds. It also selects automatic page collection and signs in the stored uid.
     */
    private void initUmeng() {
        String channel = ChannelUtil.getChannel(this);
        LogUtils.debug("channel = " + channel + " isDebug = " + BaseApp.isDebug());

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        // 正式包不要发log信息
        UMConfigure.setLogEnabled(BaseApp.isDebug());

        // 选用AUTO页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // This runs before enterAppOrLogin in onAgreePolicyEvent, so the uid is the one already
        // stored at that moment, not one from the login that may follow.
        MobclickAgent.onProfileSignIn(UserManager.getUid());

        // Test-device info is only written to the debug log.
        String[] testDeviceInfo = UMConfigure.getTestDeviceInfo(this);
        if (testDeviceInfo != null && testDeviceInfo.length > 0) {
            for (String aTestDeviceInfo : testDeviceInfo) {
                LogUtils.debug("测试设备信息str = " + aTestDeviceInfo);
            }
        }
    }

    /**
     * The tag lookup stops a second dialog from being added while one is already attached, for
     * example after the activity is recreated.
     */
    private void showPolicyDialog() {
        if (mActivity.getSupportFragmentManager().findFragmentByTag("PolicyDialogFragment") == null) {
            PolicyDialogFragment.newInstance().show(mActivity.getSupportFragmentManager(), "PolicyDialogFragment");
        }
    }

    /**
     * Every exit uses this path, including the early finishes in onCreate and the one after a
     * failed login.
     */
    @Override
    public void finish() {
        super.finish();
        //去除activity切换动画效果
        overridePendingTransition(0, 0);
    }

    /**
     * Runs on the main thread when a PolicyAgreeEvent arrives. Analytics and crash reporting start
     * only here, so in this class a launch that finds the flag already set starts neither.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgreePolicyEvent(PolicyAgreeEvent event) {
        initUmeng();

        String packageName = App.getInstance().getPackageName();
        String processName = App.getProcessName(Process.myPid());
        // 只在主进程上报
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // Crash uploads are limited to the main process: a process named "<package>:push" gets
        // false, while the package name itself or a null name gets true.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化 Bugly
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);

        enterAppOrLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewResId());
        ImmersiveHelper.setImmersive(mActivity);
        logoLayout = findViewById(R.id.ll_logo);
        // This is the screen height in pixels, compared exactly. Only 2160 and
        // 2280 (56 dp) and 2340 (60 dp) get extra padding; other heights keep the layout's
        // padding.
        float screenHeight = DensityUtils.getScreenHeight(mActivity);
        if (screenHeight == 2160f || screenHeight == 2280f) {
            int padding = DensityUtils.dp2px(mActivity, 56f);
            logoLayout.setPadding(0, padding, 0, padding);
        } else if (screenHeight == 2340f) {
            int padding = DensityUtils.dp2px(mActivity, 60f);
            logoLayout.setPadding(0, padding, 0, padding);
        }

        // A splash started into a task that already holds other activities closes at once instead
        // of running startup again; the padding above is still applied first.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // The splash also closes at once when App.isMainActivityInStack() reports true.
        if (App.isMainActivityInStack()) {
            finish();
            return;
        }

        StatusBarUtils.blackStatusBar(this, null);
        StatusBarUtils.setTransparent(mActivity);

        // 处理刘海屏幕问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 设置使用缺口屏的SHORT_EDGES模式
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // On API 28 and above, content extends into the display cutout on the short edges, and
            // the decor view is laid out full screen behind the status bar.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
            // 设定当前View为全屏模式
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // Without the stored consent flag, startup waits for the dialog. With no network it only
        // shows a toast, and nothing in this class retries, so the splash stays on screen with
        // back ignored.
        boolean policyFlag = SpUtils.getBoolean(mActivity, "pref_policy_flag");
        if (!policyFlag) {
            if (!NetworkUtil.isNetworkConnected(this)) {
                ToastUtils.show("网络异常，请检查网络~");
            } else {
                showPolicyDialog();
            }
        } else {
            enterAppOrLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is swallowed, so the user cannot leave the splash while startup is in progress.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Fires all four requests at once without waiting on any; each one writes its own store when
     * it answers. The start_page event is logged as soon as they are dispatched, not when they
     * complete.
     */
    private void loadStartupData() {
        loadAppConfig();
        loadVipStatus();
        loadBuyItems();
        loadCameraList();

        EventTracker.onEvent("start_page", mActivity);
    }

    /**
     * Replaces App's camera list wholesale, but only with a non-empty response, so an empty list
     * keeps the earlier items.
     */
    public void loadCameraList() {
        ApiClient.getInstance().getCameraList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<List<CameraItem>>>() {

                    @Override
                    public void onSuccess(ApiResponse<List<CameraItem>> data) {
                        LogUtils.debug("data = " + JsonUtils.toJson(data));
                        if (data.data != null && !data.data.isEmpty()) {
                            App.getInstance().cameraItems.clear();
                            App.getInstance().cameraItems.addAll(data.data);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if (e != null) {
                            if (!TextUtils.isEmpty(e.getMessage())) {
                            }
                        }
                    }
                });
    }

    /**
     * Layout that onCreate inflates before looking up the logo container.
     */
    public int getContentViewResId() {
        return R.layout.activity_splash;
    }
}
