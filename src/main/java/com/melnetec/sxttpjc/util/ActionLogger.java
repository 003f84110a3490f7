/*
 * Funnels named UI actions into one private helper that writes the action and its JSON-serialized
 * details to the debug log and reports an analytics event named "action_" plus the action. The
 * nested classes only group entry points; each public logging method passes a fixed action string
 * and optional details, so changing a string changes the analytics event id. ImmersiveHelper also
 * sets up the status bar: the apply variants share one transparent, layout-fullscreen setup,
 * applyDefault gives a white bar with dark icons, and clearImmersive resets the flags.
 */
package com.melnetec.sxttpjc.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ActionLogger {

    /**
     * details is a varargs array, so the logged JSON is always an array: logArticleClick(ctx, "x")
     * logs action = article_click ["x"], and a call with no details logs []. Only the action name
     * reaches EventTracker; the details appear only in the debug log.
     */
    private static void log(Context context, String action, Object... details) {
        LogUtils.log("action = " + action + " " + JsonUtils.toJson(details));
        EventTracker.onEvent("action_" + action, context);
    }

    public static class ActionLog {

        /**
         * Logs under the action name back, with the simple class name of the passed context as the
         * only detail.
         */
        public static void record(Context context) {
            log(context, "back", context.getClass().getSimpleName());
        }

        /**
         * Logs under record; Gson serializes the item's fields into the details array.
         */
        public static void record(Context context, Object item) {
            log(context, "record", item);
        }

        public static void logMenuClick(Context context) {
            log(context, "menu_click");
        }

        public static void logVipClick(Context context) {
            log(context, "vip_click");
        }

        public static void logNewUserFlagClick(Context context) {
            log(context, "new_user_flag_click");
        }

        public static void onNewUserFlagClick(Context context) {
            log(context, "result_new_user_flag_click");
        }

        public static void logStartCheck(Context context) {
            log(context, "start_check");
        }

        public static void onFeedbackSubmit(Context context) {
            log(context, "feedback_submit");
        }

        public static void logExperienceBuyClick(Context context) {
            log(context, "experience_buy_click");
        }

        public static void logBuyClick(Context context) {
            log(context, "buy_click");
        }

        public static void logCloseTipsCancel(Context context) {
            log(context, "close_tips_cancel");
        }

        public static void logCloseTipsOk(Context context) {
            log(context, "close_tips_ok");
        }

        public static void logNoWifiOk(Context context) {
            log(context, "no_wifi_ok");
        }

        public static void logNoWifiCancel(Context context) {
            log(context, "no_wifi_cancel");
        }

        public static void logBuyItemClick(Context context, Object buyItem) {
            log(context, "buy_item_click", buyItem);
        }

        public static void logBuyItemSelected(Context context, Object buyItem) {
            log(context, "buy_item_selected", buyItem);
        }

        public static void logBuyVipDialogDestroy(Context context) {
            log(context, "buy_vip_dialog_destroy");
        }

        public static void logMenuVipClick(Context context) {
            log(context, "menu_vip_click");
        }

        public static void logArticleClick(Context context, String title) {
            log(context, "article_click", title);
        }

        /**
         * The boolean is only a logged detail; both values share one analytics event id.
         */
        public static void onTroubleshootClick(Context context, boolean fromItemClick) {
            log(context, "troubleshoot_click", fromItemClick);
        }

        public static void onCheckAgainClick(Context context) {
            log(context, "check_again_click");
        }

        public static void onBuyVipDialogShow(Context context) {
            log(context, "buy_vip_dialog_show");
        }

        public static void logHistoryClick(Context context) {
            log(context, "history_click");
        }

        public static void logPolicyClick(Context context) {
            log(context, "policy_click");
        }

        public static void logAgreementClick(Context context) {
            log(context, "agreement_click");
        }

        public static void logCheckUpdateClick(Context context) {
            log(context, "check_update_click");
        }

        public static void logRenewClick(Context context) {
            log(context, "renew_click");
        }

        public static void logOpenVipClick(Context context) {
            log(context, "open_vip_click");
        }

        /**
         * Title and position become a two-element JSON array in the debug log.
         */
        public static void logVideoWatch(Context context, String title, String position) {
            log(context, "video_watch", title, position);
        }

        public static void logPayTypeSelected(Context context, Object payType) {
            log(context, "pay_type_selected", payType);
        }
    }

    /**
     * Same log path as ActionLog; the nesting has no effect on event ids.
     */
    public static class Events {

        public static void onCameraPermissionGranted(Context context) {
            log(context, "camera_permission_granted");
        }

        public static void onCameraPermissionDenied(Context context) {
            log(context, "camera_permission_denied");
        }

        public static void onStartCheckCamera(Context context) {
            log(context, "start_check_camera");
        }

        public static void onCheckNextClick(Context context) {
            log(context, "check_next_click");
        }

        public static void onScanClick(Context context) {
            log(context, "scan_click");
        }
    }

    public static class Companion {

        public static void logPolicyAgree(Context context) {
            log(context, "policy_agree");
        }

        public static void logPayClick(Context context) {
            log(context, "pay_click");
        }
    }

    public static class ImmersiveHelper {

        /**
         * LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw behind the transparent status bar
         * and keeps insets stable; the bar itself stays visible.
         */
        public static void setImmersive(Activity activity) {
            setStatusBar(activity, Color.TRANSPARENT,
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        /**
         * apply, applyHome and applyCheckResult behave identically, each delegating to
         * setImmersive.
         */
        public static void apply(Activity activity) {
            setImmersive(activity);
        }

        public static void applyHome(Activity activity) {
            setImmersive(activity);
        }

        public static void applyCheckResult(Activity activity) {
            setImmersive(activity);
        }

        public static void applyDefault(Activity activity) {
            // LIGHT_STATUS_BAR turns the status bar icons dark so they show on white; because it
            // replaces the flags, the fullscreen layout flags are dropped.
            setStatusBar(activity, Color.WHITE, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        /**
         * Only this method tolerates a null activity. SYSTEM_UI_FLAG_VISIBLE is 0, so it clears
         * all system UI flags, undoing both immersive and light-bar modes, while the bar colour
         * stays as last set.
         */
        public static void clearImmersive(Activity activity) {
            if (activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

        /**
         * Order type and pay channel become the JSON details array.
         */
        public static void logPaySuccessShow(Context context, String orderType, String payChannel) {
            log(context, "pay_success_show", orderType, payChannel);
        }

        public static void logExperienceShow(Context context) {
            log(context, "experience_show");
        }

        public static void logNewUserShow(Context context) {
            log(context, "new_user_show");
        }

        /**
         * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect, so
         * it is added first. setSystemUiVisibility replaces rather than merges, so each call fully
         * overrides the previous UI flags.
         */
        private static void setStatusBar(Activity activity, int color, int uiFlags) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            window.getDecorView().setSystemUiVisibility(uiFlags);
        }
    }
}
