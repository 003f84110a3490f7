/*
 * Adds a fixed set of device, app and session headers to an OkHttp header builder, and turns a
 * Headers object into one readable string. The token and uid headers are added only when the
 * stored value is non-empty and the builder does not already hold that header, so a caller that
 * set them first keeps its own value.
 */
package com.melnetec.sxttpjc.http;

import android.os.Build;
import android.text.TextUtils;

import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.util.ChannelUtil;
import com.melnetec.sxttpjc.util.UserManager;
import com.ta.utdid2.device.UTDevice;

import okhttp3.Headers;

public class RequestHeaders {

    /**
     * 添加自定义headers
     *
     * @param builder
     */
    public static void addCommonHeaders(Headers.Builder builder) {
        builder.add("device", Build.BRAND + " " + Build.MODEL);
        builder.add("osVersion", "Android " + Build.VERSION.RELEASE);
        builder.add("appVersion", "1.5.2");
        builder.add("channel", ChannelUtil.getChannel(App.getInstance()));
        builder.add("platform", "Android");
        // The same device identifier is sent under both imeiCode and guid.
        builder.add("imeiCode", UTDevice.getUtdid(App.getInstance()));
        builder.add("guid", UTDevice.getUtdid(App.getInstance()));
        builder.add("pckName", App.getInstance().getPackageName());
        builder.add("appId", "YOUR_APP_ID");
        builder.add("x-api-version", "1");
        String token = UserManager.getToken();
        // Checking builder.get first avoids a second _token entry, since Headers.Builder.add
        // appends rather than replaces; an empty stored token sends no header.
        if (!TextUtils.isEmpty(token) && TextUtils.isEmpty(builder.get("_token")))
            builder.add("_token", token);

        String uid = UserManager.getUid();
        if (!TextUtils.isEmpty(uid) && TextUtils.isEmpty(builder.get("uid")))
            builder.add("uid", uid);
    }

    /**
     * Joins each header as name = value with commas, so two headers a:1 and b:2 give "a = 1,b =
     * 2"; null or empty headers give an empty string.
     */
    public static String formatParams(Headers headers) {
        StringBuilder builder = new StringBuilder();
        if (headers != null && headers.size() > 0) {
            for (int i = 0; i < headers.size(); i++) {
                builder.append(headers.name(i));
                builder.append(" = ");
                builder.append(headers.value(i));
                builder.append(",");
            }
            // Drops the trailing comma left by the last entry.
            if (builder.length() > 0)
                builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

}
