/*
 * Shows the user's account screen: a name row, VIP status and a contact hint, plus entries that
 * open tips, feedback, history, the policy pages, VIP purchase and an update check.
 * MeFragment_ViewBinding assigns the views before onActivityCreated, which fills them from locally
 * stored user data. onResume and onHiddenChanged also ask the server for VIP status, save it
 * through UserManager and redraw. The update path runs checkVersion and shows a version dialog,
 * then requests storage permission. It downloads the package while a progress listener keyed by
 * the same URL updates a second dialog, and finally launches an install intent for the saved file.
 */
package com.melnetec.sxttpjc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment;
import com.melnetec.sxttpjc.event.BuyVipSuccessEvent;
import com.melnetec.sxttpjc.exception.ApiException;
import com.melnetec.sxttpjc.http.ApiCallback;
import com.melnetec.sxttpjc.http.ApiClient;
import com.melnetec.sxttpjc.http.ApiResponse;
import com.melnetec.sxttpjc.model.UserData;
import com.melnetec.sxttpjc.model.VersionItem;
import com.melnetec.sxttpjc.ui.BuyVipActivity;
import com.melnetec.sxttpjc.ui.CheckHistoryListActivity;
import com.melnetec.sxttpjc.ui.FeedbackActivity;
import com.melnetec.sxttpjc.ui.TipsListActivity;
import com.melnetec.sxttpjc.ui.WebViewActivity;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.ApkDownloader;
import com.melnetec.sxttpjc.util.ApkInstallUtils;
import com.melnetec.sxttpjc.util.EventTracker;
import com.melnetec.sxttpjc.util.FileUtils;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.PermissionUtils;
import com.melnetec.sxttpjc.util.PolicyUrls;
import com.melnetec.sxttpjc.util.SpUtils;
import com.melnetec.sxttpjc.util.ToastUtils;
import com.melnetec.sxttpjc.util.UserManager;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;

public class MeFragment extends BaseFragment {

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_settings;
    }

    /**
     * These are filled by MeFragment_ViewBinding and are null before it runs and after its unbind,
     * so refreshUserInfo only works while the view is bound.
     */
    TextView mTvName;
    TextView mTvVipTitle;
    TextView mTvVipDate;
    TextView mTvBuyVip;

    TextView loginOutTv;
    ConstraintLayout personInfoCl;
    TextView contactQqTv;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Draws from locally stored data right away, before any server response arrives.
        refreshUserInfo();
    }

    /**
     * Rebuilds the header from preferences and UserManager without any network call. The name row,
     * which is the parent of mTvName, is hidden when the stored pseudo name is empty. VIP users
     * see the end date followed by "到期" and a renew label. Others see the offer line and an open
     * label.
     */
    private void refreshUserInfo() {
        String pseudoName = SpUtils.getString("pref_pseudo_login_name", "");
        if (TextUtils.isEmpty(pseudoName)) {
            ((ViewGroup) mTvName.getParent()).setVisibility(View.GONE);
        } else {
            ((ViewGroup) mTvName.getParent()).setVisibility(View.VISIBLE);
        }
        mTvName.setText(pseudoName);
        if (UserManager.isVip()) {
            mTvVipTitle.setText("vip会员");
            String vipEndDate = UserManager.getVipEndDate();
            mTvVipDate.setText(vipEndDate + "到期");
            mTvBuyVip.setText("续费");
        } else {
            mTvVipTitle.setText("开通vip");
            mTvVipDate.setText("矩惠热销，3大权益");
            mTvBuyVip.setText("开通");
        }
        // This overrides the branch above, so even a VIP with no stored end date shows the offer
        // line rather than a date built from an empty or null value.
        if (TextUtils.isEmpty(UserManager.getVipEndDate())) {
            mTvVipDate.setText("矩惠热销，3大权益");
        }
        //处理联系客服 方式
        contactQqTv.setText(String.format(getString(R.string.setting_contact_hint_text), getString(R.string.setting_qq_text)));
    }

    /**
     * Only forgets the stored pseudo name and hides the profile block; this method leaves
     * UserManager's VIP data as it is.
     */
    public void onLoginOut() {
        SpUtils.remove(getActivity(), "pref_pseudo_login_name");
        personInfoCl.setVisibility(View.GONE);

    }

    /**
     * 提示列表
     */
    public void onTipsClick() {
        TipsListActivity.launch(mActivity);
    }

    /**
     * 意见反馈
     */
    public void onFeedbackClick() {
        FeedbackActivity.start(mActivity);
    }

    public void onHistoryClick() {
        ActionLogger.ActionLog.logHistoryClick(mActivity);
        CheckHistoryListActivity.start(mActivity);
    }

    /**
     * Policy and agreement work the same way: log the click, then open the URL in WebViewActivity
     * with a fixed title.
     */
    public void onPolicyClick() {
        ActionLogger.ActionLog.logPolicyClick(mActivity);
        String url = PolicyUrls.getPrivacyProtocolUrl();
        WebViewActivity.start(mActivity, url, "隐私协议");
    }

    public void onAgreementClick() {
        ActionLogger.ActionLog.logAgreementClick(mActivity);
        String url = PolicyUrls.getUserProtocolUrl();
        WebViewActivity.start(mActivity, url, "用户协议");
    }

    public void onCheckUpdateClick() {
        ActionLogger.ActionLog.logCheckUpdateClick(mActivity);
        checkUpdate();
    }

    /**
     * The purchase screen opens first; the VIP check that follows only decides which click is
     * logged and tracked, renew for current VIPs and open for everyone else.
     */
    public void onBuyVipClick() {
        BuyVipActivity.start(mActivity);
        if (UserManager.isVip()) {
            ActionLogger.ActionLog.logRenewClick(mActivity);
            EventTracker.track("my_renew_click", mActivity);

        } else {
            ActionLogger.ActionLog.logOpenVipClick(mActivity);
            EventTracker.track("my_openvip_click", mActivity);
        }
    }

    /**
     * Re-reads local data and refetches VIP status on every visibility change, including when the
     * fragment is being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        refreshUserInfo();
        doGetUserData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The request starts first but completes later; refreshUserInfo shows the cached state
        // now, and onSuccess redraws once the server answers.
        doGetUserData();
        refreshUserInfo();
    }

    /**
     * 去获取更新用户信息 vip信息
     */
    private void doGetUserData() {
        // Fetches VIP status on the IO scheduler and delivers the result on the main thread, where
        // the views can be updated.
        ApiClient.getInstance()
                .getVipStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<Map<String, String>>>() {
                    @Override
                    public void onSuccess(ApiResponse<Map<String, String>> mapApiResponse) {
                        LogUtils.d("支付成功后获取用户信息 = " + JsonUtils.toJson(mapApiResponse));
                        if (mapApiResponse != null && mapApiResponse.data != null) {
                            Map<String, String> data = mapApiResponse.data;
                            String effectiveStr = data.get("effective");
                            String begin = mapApiResponse.data.get("effectiveStartDate");
                            String end = mapApiResponse.data.get("effectiveEndDate");
                            // The stored UserData is changed in place and saved again, so only its
                            // three VIP fields are replaced.
                            UserData userData = UserManager.getUserData();
                            // Boolean.parseBoolean gives true only for "true" in any letter case;
                            // a missing "effective" key (null) or any other value marks the user
                            // as not VIP.
                            boolean isEffective = Boolean.parseBoolean(effectiveStr);
                            userData.isVip = isEffective;
                            userData.vipStartDate = begin;
                            userData.vipEndDate = end;
                            UserManager.saveUserData(userData);
                            refreshUserInfo();
                        }
                    }

                    // Failures are ignored, and the screen keeps what refreshUserInfo drew from
                    // local data.
                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    private void checkUpdate() {
        // These are sent as the platform and current version; the reply decides whether an update
        // is offered.
        String platform = "ANDROID";
        String version = "1.5.2";
        ApiClient.getInstance()
                .checkVersion(platform, version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<VersionItem>>() {
                    @Override
                    public void onSuccess(ApiResponse<VersionItem> response) {
                        VersionItem versionItem = response.data;
                        // Only an enabled item with a non-empty package URL opens the dialog; a
                        // null item, a disabled item or a blank URL all lead to the up-to-date
                        // toast.
                        if (versionItem != null && versionItem.isEnabled && !TextUtils.isEmpty(versionItem.androidPackageUrl)) {
                            showUpdateDialog(mActivity, versionItem);
                        } else {
                            ToastUtils.show("当前已是最新版本");
                        }
                    }

                    // A failed check shows nothing, not even the up-to-date toast.
                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    /**
     * The arguments bundle is empty; the fragment reads everything from preferences and
     * UserManager instead.
     */
    public static MeFragment newInstance() {
        Bundle args = new Bundle();

        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //购买协会员成功
    @Subscribe
    public void onBuyVipSuccessEvent(BuyVipSuccessEvent event) {
        // Only an event of type 1 closes the host activity; a null event or any other type is
        // ignored.
        if (event != null) {
            if (1 == event.type) {
                //进行页面的关闭
                mActivity.finish();
            }
        }
    }

    /**
     * Builds the update dialog from versionItem. Its two buttons share one listener, and only OK
     * leads on to the permission request and downloadApk.
     */
    public void showUpdateDialog(Activity context, VersionItem versionItem) {
        if (versionItem == null) {
            return;
        }
        final boolean isForceUpgrade = versionItem.isForcedUpgrade;
        final View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_new_version, null);
        //设置对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back presses and outside taps can't close this dialog, so the only ways out are the two
        // buttons; with a forced upgrade the later button is hidden, which leaves only OK.
        builder.setCancelable(false);  //设置点击屏幕Dialog不消失
        builder.setView(contentView);  //设置自定义布局
        AlertDialog dialog = builder.create();
        // The window exists once create has run, so the transparent background is set between
        // create and show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        // Examples: "2.0" becomes "V2.0"; "v2.0" and "V2.0" stay as they are; null or empty stays
        // unchanged. The test trims, but the prefix goes on the untrimmed text, so " 2.0" becomes
        // "V 2.0".
        String version = versionItem.version;
        // 版本号前补 "V"
        final String versionText = !TextUtils.isEmpty(version) && !version.trim().startsWith("V") && !version.trim().startsWith("v")
                ? "V" + version : version;
        tvTitle.setText(versionText);

        ((TextView) contentView.findViewById(R.id.tv_msg)).setText(versionItem.description);
        Button btnOk = contentView.findViewById(R.id.btn_ok);
        TextView tvLater = contentView.findViewById(R.id.tv_later);
        tvLater.setVisibility(View.VISIBLE);
        if (isForceUpgrade) {
            tvLater.setVisibility(View.GONE);
        }
        /**
         * 点击事件
         */
        View.OnClickListener l = v -> {
            // Both buttons dismiss first. Only OK goes on to the permission request, and the
            // download starts from inside its callback, which does not look at the result value.
            dialog.dismiss();
            if (v.getId() == R.id.btn_ok) {
                PermissionUtils.request(context, PermissionUtils.STORAGE_PERMISSIONS, result -> {
                    String packageUrl = versionItem.androidPackageUrl;
                    downloadApk(context, packageUrl, versionText);
                });
            }
        };

        btnOk.setOnClickListener(l);
        tvLater.setOnClickListener(l);
        dialog.show();
    }

    /**
     * Shows a progress dialog, registers a ProgressManager listener for url and then starts the
     * download through ApkDownloader. The listener only reports progress, while the Callback
     * handles completion or failure. The listener is added before the download starts so that
     * early progress is not missed.
     */
    private void downloadApk(Activity context, String url, String newVersion) {
        // 显示下载对话框
        final View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_update_apk_progress, null);
        final ProgressBar pb = contentView.findViewById(R.id.pb_progress);
        final TextView tvSize = contentView.findViewById(R.id.tv_size);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(contentView);  //设置自定义布局
        // Unlike the version dialog, this one keeps the builder's default cancelable setting.
        AlertDialog downloadDialog = builder.create();
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadDialog.show();
        TextView title = contentView.findViewById(R.id.tv_title);
        title.setText(getString(R.string.app_name) + " " + newVersion);
        //监听下载进度
        ProgressManager.getInstance().addResponseListener(url, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                // Updates marked finished are skipped here; the Callback below handles the end of
                // the download.
                if (!progressInfo.isFinish()) {
                    long currentBytes = progressInfo.getCurrentbytes();
                    long allBytes = progressInfo.getContentLength();
                    // Integer percent, multiplying before dividing: 512 of 2048 bytes gives 51200
                    // / 2048 = 25. An unknown or zero length gives 0 instead of a division by
                    // zero.
                    int percent = allBytes > 0 ? (int) (currentBytes * 100 / allBytes) : 0;
                    pb.setProgress(percent);
                    tvSize.setText(" " + FileUtils.formatSize(progressInfo.getCurrentbytes()) + "/" + FileUtils.formatSize(allBytes) + " ");
                    LogUtils.d("fileSize = " + allBytes + " currentBytes = " + currentBytes + " allBytes = " + allBytes + " percent = " + percent);
                }
            }

            @Override
            public void onError(long id, Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadDialog.dismiss();
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-successful HTTP status skips saving and falls into the failure branch, the
                // same as a null or missing file.
                File file = response.isSuccessful() ? FileUtils.saveToFile(context, response.body().byteStream(), url) : null;
                if (file != null && file.exists()) {
                    downloadDialog.dismiss();
                    // FileProvider needs an authority matching the provider declared for the app;
                    // here it is built as the package name plus ".fileprovider".
                    String authStr = context.getPackageName() + ".fileprovider";
                    Intent intent = ApkInstallUtils.getInstallIntent(file, authStr);
                    // A null intent ends quietly: the dialog is already closed and no message
                    // appears.
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                } else {
                    downloadDialog.dismiss();
                    ToastUtils.show("下载失败");
                }

            }
        };
        ApkDownloader.download(url, callback);
    }
}
