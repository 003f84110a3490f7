/*
 * Runs a two-way bridge between page JavaScript and Java handlers. After each page load the bridge
 * script is injected; a page call is turned into JSON, passed to the WVJBInterface object, posted
 * to the main thread and looked up by handler name, and any callback id is kept so the handler's
 * reply is evaluated back into the page. Handlers are looked up when a call arrives, and every
 * WebViewClient set on the view is wrapped so the injection keeps happening.
 */
package com.melnetec.sxttpjc.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnetec.sxttpjc.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a JS bridge: the page calls WebViewJavascriptBridge.callHandler(name, data, callback),
 * the handler registered under that name runs on the main thread and its callback answers the page.
 */
public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback {
        void onResult(Object data);
    }

    public interface WVJBHandler {
        void handler(Object data, WVJBResponseCallback callback);
    }

    /**
     * Injected into each loaded page. It returns early if a bridge already exists, so injecting
     * twice does nothing; a function passed as data becomes the callback, callbacks are numbered
     * cb_1, cb_2 and so on, and after setup it runs functions queued in window.WVJBCallbacks and
     * fires WebViewJavascriptBridgeReady.
     */
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var callbacks={},handlers={},uid=0;"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){if(typeof data=='function'){cb=data;data=null;}"
            + "var m={handlerName:name,data:data};"
            + "if(cb){m.callbackId='cb_'+(++uid);callbacks[m.callbackId]=cb;}"
            + "WVJBInterface.notice(JSON.stringify(m));},"
            + "_handleResponse:function(r){var cb=callbacks[r.responseId];"
            + "if(cb){delete callbacks[r.responseId];cb(r.responseData);}}};"
            + "var q=window.WVJBCallbacks;delete window.WVJBCallbacks;"
            + "if(q)for(var i=0;i<q.length;i++)q[i](WebViewJavascriptBridge);"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    /**
     * A plain HashMap read by dispatch on the main thread, so registerHandler belongs on that
     * thread too.
     */
    private final Map<String, WVJBHandler> mHandlers = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public WVJBWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Exposes JsBridge to page script under the name WVJBInterface, which the injected script
        // calls.
        addJavascriptInterface(new JsBridge(), "WVJBInterface");
        // Installs a wrapped default client so the bridge script is injected even if no client is
        // ever set.
        super.setWebViewClient(new BridgeClient(new WebViewClient()));
    }

    /**
     * Registering again under the same name replaces the earlier handler.
     */
    public void registerHandler(String handlerName, WVJBHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Wrapping keeps the injection in place whatever client is supplied; only the three
        // callbacks overridden in BridgeClient reach that client.
        super.setWebViewClient(new BridgeClient(client));
    }

    private void dispatch(String message) {
        try {
            JSONObject json = new JSONObject(message);
            // A message with no handlerName or an unknown one is logged and dropped, and its page
            // callback never fires.
            WVJBHandler handler = mHandlers.get(json.optString("handlerName"));
            if (handler == null) {
                LogUtils.log("no handler for " + message);
                return;
            }
            // An absent callbackId gives null, and the handler then receives a null callback, so
            // handlers must check it before replying.
            String callbackId = json.optString("callbackId", null);
            handler.handler(json.opt("data"), callbackId == null ? null : result -> {
                try {
                    // The reply is written into the call as a JSON literal, for example
                    // _handleResponse({"responseId":"cb_1","responseData":"ok"}); the page runs
                    // the stored callback and then deletes it, so each callback answers once. The
                    // callback must be invoked on the main thread because evaluateJavascript
                    // requires it.
                    JSONObject response = new JSONObject().put("responseId", callbackId).put("responseData", result);
                    evaluateJavascript("WebViewJavascriptBridge._handleResponse(" + response + ")", null);
                } catch (JSONException e) {
                    LogUtils.log("" + e.getMessage());
                }
            });
        } catch (JSONException e) {
            LogUtils.log("" + e.getMessage());
        }
    }

    public class JsBridge {
        @JavascriptInterface
        public void notice(String message) {
            // notice is called on a WebView background thread, so the message is posted to the
            // main thread before handlers or evaluateJavascript touch the view.
            mMainHandler.post(() -> dispatch(message));
        }
    }

    private class BridgeClient extends WebViewClient {
        private final WebViewClient mClient;

        BridgeClient(WebViewClient client) {
            mClient = client;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mClient.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mClient.onPageFinished(view, url);
            // Runs after the wrapped client's own handling, on every finished load, including
            // reloads and navigations.
            evaluateJavascript(BRIDGE_JS, null);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return mClient.shouldOverrideUrlLoading(view, url);
        }
    }
}
