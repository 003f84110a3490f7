/*
 * Holds the application singleton and process-wide UI state: a list of live activities, a
 * main-looper handler for payment results and delayed upsell dialogs, and the camera checklist
 * items. onCreate sets the static instance and then, only in the main process, sets up logging,
 * analytics and crash reporting. Analytics and crash reporting depend on a stored policy flag.
 * Callers queue work through postPayResult, scheduleExperienceCard and scheduleNewUserOffer, and
 * the handler runs it on the UI thread. cancelDelayedDialogs or exitApp drop anything still
 * pending.
 */
package com.melnetec.sxttpjc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.melnetec.sxttpjc.event.PayResultEvent;
import com.melnetec.sxttpjc.fragment.dialog.NewUserDialogFragment;
import com.melnetec.sxttpjc.model.CameraItem;
import com.melnetec.sxttpjc.ui.MainActivity;
import com.melnetec.sxttpjc.util.ChannelUtil;
import com.melnetec.sxttpjc.util.DialogFrequencyUtils;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.SpUtils;
import com.melnetec.sxttpjc.util.ToastUtils;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.UserManager;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class App extends BaseApp {
    private static App instance;
    /**
     * Bound to the main looper, so each message below is handled on the UI thread whichever thread
     * sent it. Code 257 carries a payment result map, while 546 and 547 are empty timed messages
     * that open dialogs. Each dialog is skipped if the user became a VIP during the delay.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 257:
                    // The result map is serialized to JSON and parsed back so its resultStatus
                    // field can be read. A parse failure is swallowed, and nothing is posted or
                    // shown.
                    String result = JsonUtils.toJson(msg.obj);
                    LogUtils.log("支付宝支付结果 = " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("resultStatus");
                        //9000 支付成功 6001 支付失败
                        if (!TextUtils.isEmpty(status)) {
                            // Only these two statuses act; any other status, or an empty one,
                            // leaves the UI unchanged. Success goes out as a PayResultEvent, which
                            // BaseFragment subscribers handle.
                            switch (status) {
                                case "9000":
                                    EventBus.getDefault().post(new PayResultEvent(true));
                                    break;
                                case "6001":
                                    ActionLogger.ImmersiveHelper.clearImmersive(App.getInstance().getCurrentActivity());
                                    ToastUtils.showToast("支付失败！");
                                    break;
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 546:
                    if (!UserManager.isVip()) {
                        NewUserDialogFragment.showExperience(App.getInstance().getCurrentActivity());
                    }
                    break;
                case 547:
                    if (!UserManager.isVip()) {
                        NewUserDialogFragment.showNewUserOffer(App.getInstance().getCurrentActivity());
                    }
                    break;
            }
        }
    };

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Activities in the order addActivity received them. exitApp and isMainActivityInStack read
     * this list, and BaseActivity.onDestroy removes entries. It is a plain LinkedList with no lock
     * of its own.
     */
    private static List<Activity> activityStack = new LinkedList<Activity>();

    /**
     * Drops pending handler messages before finishing activities, so no delayed dialog or payment
     * message fires during shutdown. It then finishes each listed activity and kills the process.
     * The removeCallbacksAndMessages(null) call already covers the three specific removals above
     * it.
     */
    public static void exitApp() {
        mainHandler.removeMessages(547);
        mainHandler.removeMessages(546);
        mainHandler.removeMessages(257);
        mainHandler.removeCallbacksAndMessages(null);
        if (activityStack.size() > 0) {
            for (int i = 0; i < activityStack.size(); i++) {
                Activity activity = activityStack.get(i);
                if (activity != null) {
                    activity.finish();
                }
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * True as soon as any listed activity is a MainActivity; an empty list gives false.
     */
    public static boolean isMainActivityInStack() {
        boolean result = false;
        if (!activityStack.isEmpty()) {
            for (Activity activity : activityStack) {
                result = activity instanceof MainActivity;
                if (result) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Full analytics start only when the stored pref_policy_flag is true. Otherwise only preInit
     * runs with the key and channel, and full init waits for a later onCreate in which the flag is
     * set.
     */
    private void initAnalytics() {
        String channel = ChannelUtil.getChannel(this);
        LogUtils.log("channel = " + channel + " isDebug = " + BaseApp.isDebug());
        UMConfigure.setLogEnabled(BaseApp.isDebug());
        //启动统计
        if (SpUtils.getBoolean(getApplicationContext(), "pref_policy_flag")) {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY",
                    channel, UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            // Attributes later analytics events to the current user id.
            MobclickAgent.onProfileSignIn(UserManager.getUid());
            String[] deviceInfos = UMConfigure.getTestDeviceInfo(this);
            if (deviceInfos != null && deviceInfos.length > 0) {
                for (int i = 0; i < deviceInfos.length; i++) {
                    LogUtils.log("测试设备信息str = " + deviceInfos[i]);
                }
            }
        } else {
            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", channel);
        }
    }

    /**
     * 判断是不是UI主进程，因为有些东西只能在UI主进程初始化
     */
    public static boolean isMainProcess() {
        // A null name, from an unreadable cmdline, counts as the main process, so initialization
        // still runs.
        String processName = getProcessName(android.os.Process.myPid());
        return processName == null || processName.equals(getInstance().getPackageName());
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. That file holds NUL-separated arguments, and
     * trim strips the trailing NULs because it removes every char up to U+0020. Any error,
     * including a missing file, returns null, and the reader is closed in every case.
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can be
        // loaded during the rest of startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before isMainProcess, which calls getInstance().getPackageName() whenever the
        // process name was read.
        instance = this;
        if (isMainProcess()) {
            Context context = getApplicationContext();
            String packageName = context.getPackageName();
            String processName = getProcessName(android.os.Process.myPid());


            // With methodCount 0 and thread info off, each entry carries only the tag and the
            // message.
            PrettyFormatStrategy.Builder builder = PrettyFormatStrategy.newBuilder();
            builder.showThreadInfo(false);
            builder.methodCount(0);
            builder.methodOffset(7);
            builder.tag("logger");
            PrettyFormatStrategy formatStrategy = builder.build();

            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
                @Override
                public boolean isLoggable(int priority, String tag) {
                    // Every log call is dropped unless the build is a debug one, whatever its
                    // priority or tag.
                    return BaseApp.isDebug();
                }
            });
            initAnalytics();
            if (SpUtils.getBoolean(getApplicationContext(), "pref_policy_flag")) {
                // Crash reporting, like full analytics, starts only once the policy flag is
                // stored. Uploads are allowed only from a process whose name matches the package,
                // or whose name could not be read.
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
                strategy.setUploadProcess(processName == null || processName.equals(packageName));
                CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
            }
        }
    }

    /**
     * Public, mutable state shared through getInstance(). getCompletionPercent reads cameraItems,
     * and the three flags start false and are not changed in this class.
     */
    public List<CameraItem> cameraItems = new ArrayList<>();
    public boolean isNewUserShown = false, isExperienceShown = false, isPaySuccessShown = false;

    /**
     * Returns the share of items whose status is non-empty and not 未排查, as a whole percent rounded
     * down. For example, 3 of 4 checked gives 300/4 = 75 and 1 of 3 gives 33. An empty list gives
     * 0 without dividing.
     */
    public int getCompletionPercent() {
        int result = 0;
        if (!getInstance().cameraItems.isEmpty()) {
            for (CameraItem it : getInstance().cameraItems) {
                if (!TextUtils.isEmpty(it.status) && !"未排查".equals(it.status)) {
                    result++;
                }
            }
            return result * 100 / cameraItems.size();
        }
        return result;
    }

    /**
     * Can be called from any thread; the result reaches the main handler as message 257. While one
     * result is still queued, a new one is dropped rather than queued behind it.
     */
    public void postPayResult(Map<String, String> result) {
        if (!mainHandler.hasMessages(257)) {
            Message message = new Message();
            message.what = 257;
            message.obj = result;
            mainHandler.sendMessage(message);
        }
    }

    /**
     * Removes pending dialog messages and also any queued payment result.
     * BaseFragment.afterPaySuccess calls this so no offer opens after a purchase.
     */
    public void cancelDelayedDialogs() {
        mainHandler.removeMessages(547);
        mainHandler.removeMessages(546);
        mainHandler.removeMessages(257);
    }

    /**
     * At most one experience-card message is pending. Calling again before it fires keeps the
     * first delay instead of restarting it. The delay comes from DialogFrequencyUtils, in
     * milliseconds.
     */
    public void scheduleExperienceCard() {
        if (!mainHandler.hasMessages(546)) {
            mainHandler.sendEmptyMessageDelayed(546, DialogFrequencyUtils.getExperienceCardDelay());
        }
    }

    public void scheduleNewUserOffer() {
        // The same single-pending rule applies as in scheduleExperienceCard.
        if (!mainHandler.hasMessages(547)) {
            mainHandler.sendEmptyMessageDelayed(547, DialogFrequencyUtils.getNewUserOfferDelay());
        }
    }
}
