/*
 * Checks the web screen's JavaScript bridge and its link handling. Once a page finishes loading,
 * the bridge script is injected. Messages sent through the WVJBInterface object reach the
 * pageRedirect and shareSnapshot handlers, whose results are evaluated back into the page as
 * _handleResponse calls carrying the same callbackId. Links with a non-web scheme go to another
 * app in an ACTION_VIEW intent, while links on the http server stay in the WebView.
 */
package com.melnetec.sxttpjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.host.AppTestCase;
import com.melnetec.sxttpjc.ui.widget.WVJBWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class WebViewActivityTest extends AppTestCase {
    @Test
    public void pageMessagesReachTheTwoHandlersAndTheirResultsGoBack() {
        String url = System.getProperty("api.base.url") + "doc/privacy";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("extra_url", url).putExtra("extra_title", "隐私协议");
        WVJBWebView webView = (WVJBWebView) driver.start(WebViewActivity.class, intent).findViewById(R.id.webview);
        ShadowWebView page = shadowOf(webView);
        assertEquals(url, page.getLastLoadedUrl());

        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand to
        // trigger the injection.
        page.getWebViewClient().onPageFinished(webView, url);
        assertTrue(page.getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge={"));

        // The object the activity placed on the page under WVJBInterface; notice stands in for a
        // call from page script.
        WVJBWebView.JsBridge bridge = (WVJBWebView.JsBridge) page.getJavascriptInterface("WVJBInterface");
        for (String name : new String[]{"pageRedirect", "shareSnapshot"}) {
            // Both handlers must echo the sent data back as responseData under the message's
            // callbackId.
            bridge.notice("{\"handlerName\":\"" + name + "\",\"data\":{\"pageType\":\"vip\"},\"callbackId\":\"cb_" + name + "\"}");
            driver.settle(100);
            assertEquals("WebViewJavascriptBridge._handleResponse({\"responseId\":\"cb_" + name
                    + "\",\"responseData\":{\"pageType\":\"vip\"}})", page.getLastEvaluatedJavascript());
        }
        // A message without a callbackId and one for an unknown handler must evaluate no script,
        // so the last script is still shareSnapshot's reply.
        String last = page.getLastEvaluatedJavascript();
        bridge.notice("{\"handlerName\":\"pageRedirect\",\"data\":null}");
        bridge.notice("{\"handlerName\":\"unknown\",\"data\":null,\"callbackId\":\"cb_x\"}");
        driver.settle(100);
        assertEquals(last, page.getLastEvaluatedJavascript());
    }

    @Test
    public void linksThatAreNotWebPagesGoToAnotherApp() {
        String url = System.getProperty("api.base.url") + "doc/privacy";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("extra_url", url);
        WVJBWebView webView = (WVJBWebView) driver.start(WebViewActivity.class, intent).findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // For the weixin link true means the WebView won't load it, and a view intent carries the
        // link unchanged.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://dl/business/?t=x"));
        Intent handed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handed.getAction());
        assertEquals("weixin://dl/business/?t=x", handed.getDataString());

        // A link on the same http server returns false, so the WebView loads it and no activity is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(webView, url + "?next=1"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
