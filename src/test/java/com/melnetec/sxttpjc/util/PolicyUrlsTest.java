/*
 * Checks how PolicyUrls picks its agreement URLs from the channel that ChannelUtil keeps in its
 * static sChannel field, which the test sets by reflection. vivo and oppo get their own pages
 * under the H5 base, while null and huawei get the plain pages. An empty channel gives the URLs
 * stored as JSON under pref_user_policy_json, or empty strings when none are stored.
 */
package com.melnetec.sxttpjc.util;

import static org.junit.Assert.assertEquals;

import com.melnetec.sxttpjc.host.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;


public class PolicyUrlsTest extends AppTestCase {
    private static final String H5 = "https://h5.provider.example/sxttpjc/h5/protocol/";

    /**
     * sChannel is static, so without this reset a channel set in one test would leak into the
     * next.
     */
    @After
    public void resetChannel() throws Exception {
        channel(null);
    }

    private static void channel(String name) {
        ReflectionHelpers.setStaticField(ChannelUtil.class, "sChannel", name);
    }

    private static void assertUrls(String privacy, String user) {
        assertEquals(privacy, PolicyUrls.getPrivacyProtocolUrl());
        assertEquals(user, PolicyUrls.getUserProtocolUrl());
    }

    @Test
    public void eachChannelGetsItsOwnDocuments() throws Exception {
        channel("vivo");
        assertUrls(H5 + "privacy_vivo", H5 + "user_vivo");
        channel("oppo");
        assertUrls(H5 + "privacy_oppo", H5 + "user_oppo");
        channel(null);
        assertUrls(H5 + "privacy", H5 + "user");
    }

    @Test
    public void storedDocumentsCountOnlyWithoutAChannel() throws Exception {
        channel("");
        assertUrls("", "");
        SpUtils.putString("pref_user_policy_json", "{\"privacyProtocalValue\":\"http://127.0.0.1/p\",\"userProtocalValue\":\"http://127.0.0.1/u\"}");
        assertUrls("http://127.0.0.1/p", "http://127.0.0.1/u");
        channel("huawei");
        assertUrls(H5 + "privacy", H5 + "user");
    }
}
