/*
 * Shows a web page inside the app: either an HTML string or a URL taken from the starting Intent,
 * under a title bar with a progress bar. afterOnCreate reads the extras, configures the view
 * through initWebView and then loads the content. onResume reloads the URL when the login state
 * has changed since it was last recorded, and rewrites any isLogin query value to match. The
 * chrome client moves full-screen video into mFrameLayout in landscape and sends file-chooser
 * requests to a system picker. The pending picker callback is held in filePathCallback. Back steps
 * through page history, leaves full screen or closes the screen.
 */
package com.melnetec.sxttpjc.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseTitleActivity;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.UserManager;
import com.melnetec.sxttpjc.util.ExternalLinkOpener;
import com.melnetec.sxttpjc.util.ActivityStarter;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.model.JSHandler;
import com.melnetec.sxttpjc.ui.widget.WVJBWebView;

import java.util.Objects;

public class WebViewActivity extends BaseTitleActivity {

    FrameLayout mFrameLayout;
    WVJBWebView mWebView;
    ProgressBar mProgressBar;

    private String url;
    private String content;
    private boolean loggedIn;
    private String title;
    private WebChromeClient chromeClient;

    /**
     * Set by onResume only after it rewrites an isLogin value in url. Once true, onBackClick
     * finishes the activity instead of stepping back through WebView history.
     */
    private boolean loginParamApplied = false;

    /**
     * Raw ValueCallback so one field can hold either the Uri[] callback from onShowFileChooser or
     * the single-Uri callbacks from openFileChooser. Each new request first sends null to any
     * callback still pending.
     */
    public ValueCallback filePathCallback = null;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_webview;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        final WebSettings webSettings = mWebView.getSettings();

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setSupportZoom(true);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // These keys match the ones start() writes; start() sets only url and title, so content is
        // null when the screen is opened through it.
        url = getIntent().getStringExtra("extra_url");
        content = getIntent().getStringExtra("extra_content");
        title = getIntent().getStringExtra("extra_title");
        showCloseTextView();
        initWebView();
        setStatusBarColor(R.color.color_main_color, false);
        // Non-empty HTML content takes priority and url is never loaded; a null base URL is
        // passed, so relative links in the HTML have no base.
        if (!TextUtils.isEmpty(content)) {
            mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else {
            // Records the login state only in the URL branch; onResume compares against it to
            // decide whether to reload.
            loggedIn = UserManager.isLoggedIn();
            if (!TextUtils.isEmpty(url) && url.contains("wjx.cn")) {
                // The contains check keeps the user parameters from being appended twice when the
                // URL already carries them; for such URLs any title extra is replaced.
                if (!url.contains(UserManager.getUrlParams())) {
                    url += UserManager.getUrlParams();
                }
                title = "用户调查";
            }
            loadUrl(url);
        }
        // title may still be null here; onReceivedTitle then fills it from the page.
        setTitle(title);
    }


    /**
     * 退出全屏模式
     */
    public void exitFullScreen() {
        // Portrait is requested before the custom view is hidden; onHideCustomView requests
        // portrait again only when a custom view was showing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (chromeClient != null) {
            chromeClient.onHideCustomView();
        }
    }

    @Override
    public void onBackClick() {
        int orientation = getResources().getConfiguration().orientation;
        // Landscape is treated as video full screen, so back first leaves full screen rather than
        // navigating.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            exitFullScreen();
        } else {
            if (mWebView.canGoBack() && !loginParamApplied) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape switches the window to full screen and portrait restores the status bar;
        // orientation changes come from the requests made in onShowCustomView and
        // onHideCustomView.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy and the field is cleared so it is not
        // used after destruction.
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }

    private boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows afterOnCreate, which has already loaded the page, so it is
        // skipped to avoid a second load; the flag becomes false.
        if (firstResume) {
            firstResume = !firstResume;
            return;
        }
        if (!TextUtils.isEmpty(url) && loggedIn != UserManager.isLoggedIn()) {
            loggedIn = UserManager.isLoggedIn();
            // 登录状态变化后，更新url中的登录参数
            Uri uri = Uri.parse(url);
            String paramValue = uri.getQueryParameter("isLogin");
            if (!TextUtils.isEmpty(paramValue)) {
                // Replaces every isLogin value, e.g. "…?isLogin=0&a=1" becomes "…?isLogin=1&a=1"
                // after logging in. If the parameter is absent or empty, the URL is reloaded
                // unchanged and loginParamApplied stays false.
                url = url.replaceAll("(isLogin=[^&]*)", "isLogin=" + (loggedIn ? "1" : "0"));
                loginParamApplied = true;
            }
            loadUrl(url);
        }
    }

    /**
     * Only url and title are passed, so pages opened this way always take the URL branch of
     * afterOnCreate.
     */
    public static void start(Activity from, String url, String title) {
        Intent intent = new Intent(from, WebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        ActivityStarter.start(from, intent);
    }

    public void initWebView() {
        configWebSettings();

        // 下载监听
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            mWebView.goBack();
            ExternalLinkOpener.open(mActivity, url);
        });
        // 网页监听
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.log("加载的url = " + url);
                boolean ret = super.shouldOverrideUrlLoading(view, url);
                // URLUtil.isNetworkUrl is true only for http and https. Any other scheme is opened
                // outside, and returning true stops the WebView from loading it; network URLs keep
                // the default result from super.
                if (!URLUtil.isNetworkUrl(url)) {
                    ret = true;
                    ExternalLinkOpener.open(mActivity, url);
                }
                return ret;
            }
        });
        // 其他监听设置
        chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtils.log("进度 = " + newProgress);
                // At 100 the bar is hidden. Below 100 it is shown again if hidden, so a later load
                // shows progress again.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.log("onReceivedTitle 标题 = " + title);

                // A title is only taken from the page while none is set; once stored, later page
                // titles are ignored. A page title that looks like a URL (contains "http") is
                // shown as the loading text, and titles containing the survey domain are never
                // shown or stored.
                if (TextUtils.isEmpty(WebViewActivity.this.title)) {
                    if (!TextUtils.isEmpty(title)) {
                        if (title.contains("http") && !title.contains("wjx.cn")) {
                            title = "加载中...";
                        }
                    }
                    if (!title.contains("wjx.cn")) {
                        setTitle(title);
                        WebViewActivity.this.title = title;
                    }
                }
            }

            private View customView;
            private CustomViewCallback customViewCallback;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // if a view already exists then immediately terminate the new one
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                mFrameLayout.addView(customView);
                customViewCallback = callback;
                mWebView.setVisibility(View.GONE);
                // Requesting landscape triggers onConfigurationChanged, which adds the full-screen
                // window flag.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                // The WebView is made visible even when no custom view is showing, so calls from
                // exitFullScreen without a video are harmless.
                mWebView.setVisibility(View.VISIBLE);
                if (customView == null) {
                    return;
                }
                customView.setVisibility(View.GONE);
                mFrameLayout.removeView(customView);
                // Tells the WebView the custom view is gone before the reference is cleared, so a
                // later onShowCustomView is accepted.
                customViewCallback.onCustomViewHidden();
                customView = null;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onHideCustomView();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // 先结束上一次未完成的文件选择
                if (WebViewActivity.this.filePathCallback != null) {
                    // Sending null completes the earlier request as cancelled, so the page is not
                    // left waiting.
                    WebViewActivity.this.filePathCallback.onReceiveValue(null);
                }
                WebViewActivity.this.filePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
                        // 按网页要求的类型选择文件，图片类型统一为 image/*
                        String[] types = fileChooserParams.getAcceptTypes();
                        if (types != null && types.length > 0) {
                            String acceptTypes = types[0];
                            if (!TextUtils.isEmpty(acceptTypes)) {
                                intent.setType(acceptTypes.startsWith("image") ? "image/*" : acceptTypes);
                            } else {
                                intent.setType("*/*");
                            }
                        }
                    } else {
                        intent.setType("*/*");
                    }
                }
                startActivityForResult(Intent.createChooser(intent, "选择文件管理器"), 291);
                // Returning true tells the WebView the app will deliver the result through
                // filePathCallback.
                return true;
            }

            // openFileChooser：低版本 WebView 中点击 type 为 file 的 input 标签时调用，
            // 打开文件选择器，并通过 ValueCallback 告知 WebView 文件选择的结果

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // 先结束上一次未完成的文件选择
                if (filePathCallback != null) {
                    // Same handover as in onShowFileChooser: the older request gets null before
                    // the new callback is stored.
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // This form receives no accept type, so any file type is offered.
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "选择文件管理器"), 291);
            }

            public void openFileChooser(ValueCallback uploadFile, String acceptType /*可接受的类型*/) {
                // 先结束上一次未完成的文件选择
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = uploadFile;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // A non-empty acceptType is passed straight to the picker; otherwise any type is
                // allowed.
                intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                startActivityForResult(Intent.createChooser(intent, "选择文件管理器"), 291);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture /*拍照，调摄像头*/) {
                // 先结束上一次未完成的文件选择
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = uploadFile;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // capture is not used; the picker is opened the same way as in the two-argument
                // form.
                intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
                startActivityForResult(Intent.createChooser(intent, "选择文件管理器"), 291);
            }
        };
        mWebView.setWebChromeClient(chromeClient);
        // The raw message is echoed back to the page through the responder before it is parsed, so
        // the page gets its reply whatever the parse gives.
        mWebView.registerHandler("pageRedirect", (message, responder) -> {
            if (responder != null) {
                responder.onResult(message);
            }
            JSHandler handler = JsonUtils.fromJson(message.toString(), JSHandler.class);
            if (handler != null && !TextUtils.isEmpty(handler.pageType)) {
                Objects.requireNonNull(handler.pageType);
            }
        });
        // This handler echoes the message back in the same way as pageRedirect.
        mWebView.registerHandler("shareSnapshot", (message, responder) -> {
            if (responder != null) {
                responder.onResult(message);
            }
            JSHandler handler = JsonUtils.fromJson(message.toString(), JSHandler.class);
            if (handler != null) {
                JSHandler.JSData data = handler.data;
            }
        });
    }

    public void loadUrl(String url) {
        LogUtils.log("原生加载的链接URL = " + url);
        mWebView.loadUrl(this.url);
    }

}
