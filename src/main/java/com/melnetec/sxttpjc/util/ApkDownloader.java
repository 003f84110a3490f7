/*
 * Downloads a URL asynchronously through one lazily built OkHttp client whose builder
 * ProgressManager wraps so progress listeners can follow the transfer; the response goes to the
 * caller's callback on OkHttp's threads.
 */
package com.melnetec.sxttpjc.util;

import me.jessyan.progressmanager.ProgressManager;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ApkDownloader {
    private static OkHttpClient sClient;

    public static void download(String url, Callback callback) {
        if (sClient == null) {
            sClient = ProgressManager.getInstance().with(new OkHttpClient.Builder()).build();
        }
        sClient.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
