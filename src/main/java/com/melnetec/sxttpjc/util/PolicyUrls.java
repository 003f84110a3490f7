/*
 * Chooses the privacy-policy and user-agreement page addresses. Each method first reads a cached
 * JSON entity from shared preferences and takes its matching field, then checks the build channel.
 * When the channel is non-empty, the preference value is always replaced by a fixed address: two
 * channel names get their own pages and every other name gets a shared default. The stored value
 * is therefore returned only when the channel is empty.
 */
package com.melnetec.sxttpjc.util;

import android.text.TextUtils;

import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.model.PrivacyProtocolEntity;

public class PolicyUrls {

    public static final String getPrivacyProtocolUrl() {
        String url = "";
        // A missing or empty preference, or a null parsed entity, leaves url as the empty string.
        String userJson = SpUtils.getString("pref_user_policy_json", "");
        if (!TextUtils.isEmpty(userJson)) {
            PrivacyProtocolEntity entity = JsonUtils.fromJson(userJson, PrivacyProtocolEntity.class);
            if (entity != null) {
                url = entity.privacyProtocalValue;
            }
        }
        String channel = ChannelUtil.getChannel(App.getInstance());
        // With an empty channel the preference value, possibly empty, is returned unchanged.
        if (!TextUtils.isEmpty(channel)) {
            if (channel.equals("vivo")) {
                url = "https://h5.provider.example/sxttpjc/h5/protocol/privacy_vivo";
            } else if (channel.equals("oppo")) {
                if (!TextUtils.isEmpty("https://h5.provider.example/sxttpjc/h5/protocol/privacy_oppo")) {
                    url = "https://h5.provider.example/sxttpjc/h5/protocol/privacy_oppo";
                }
            } else {
                // Any other channel name falls back to the shared default page.
                url = "https://h5.provider.example/sxttpjc/h5/protocol/privacy";
            }
        }
        return url;
    }

    /**
     * Follows the same steps as getPrivacyProtocolUrl, but reads the user-agreement field and
     * returns the user-agreement pages.
     */
    public static String getUserProtocolUrl() {
        String url = "";
        String userJson = SpUtils.getString("pref_user_policy_json", "");
        if (!TextUtils.isEmpty(userJson)) {
            PrivacyProtocolEntity entity = JsonUtils.fromJson(userJson, PrivacyProtocolEntity.class);
            if (entity != null) {
                url = entity.userProtocalValue;
            }
        }

        String channel = ChannelUtil.getChannel(App.getInstance());
        // Channel names are compared with equals, so a different case counts as another channel
        // and gets the default page.
        if (!TextUtils.isEmpty(channel)) {
            if (channel.equals("vivo")) {
                url = "https://h5.provider.example/sxttpjc/h5/protocol/user_vivo";
            } else if (channel.equals("oppo")) {
                if (!TextUtils.isEmpty("https://h5.provider.example/sxttpjc/h5/protocol/user_oppo")) {
                    url = "https://h5.provider.example/sxttpjc/h5/protocol/user_oppo";
                }
            } else {
                url = "https://h5.provider.example/sxttpjc/h5/protocol/user";
            }
        }
        return url;
    }
}
