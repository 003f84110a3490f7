/*
 * Drives the screen WeChat opens with its answer by building a SendAuth.Resp, packing it into
 * intent extras, and starting the screen through the shared test driver. The first test covers
 * login: an OK answer that carries a code leaves the screen open and silent, while a cancel closes
 * it with a toast. The second test covers the other cases, then calls onResp directly on one live
 * instance. Each error code in turn must show its own toast text, and a null response must close
 * the screen.
 */
package com.melnetec.sxttpjc.debug.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.melnetec.sxttpjc.host.AppTestCase;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WXEntryActivityTest extends AppTestCase {
    /** The screen as WeChat opens it with its answer to an auth request. */
    private WXEntryActivity deliver(int errCode, String code, String openId) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.openId = openId;
        Bundle extras = new Bundle();
        // toBundle writes the response fields into the extras, so the screen reads them from its
        // launch intent just as it would from WeChat.
        resp.toBundle(extras);
        return driver.start(WXEntryActivity.class, new Intent().putExtras(extras));
    }

    @Test
    public void loginIsKeptAndCancelClosesWithAToast() {
        assertFalse(deliver(BaseResp.ErrCode.ERR_OK, "wxcode", null).isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        assertTrue(deliver(BaseResp.ErrCode.ERR_USER_CANCEL, null, null).isFinishing());
        assertEquals("取消授权登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachAnswerByItsRule() {
        // An OK answer without a code is not kept as a login, so the screen closes.
        assertTrue(deliver(BaseResp.ErrCode.ERR_OK, null, null).isFinishing());
        // A cancel with an openId set shows a different toast from the plain cancel in the first
        // test.
        assertTrue(deliver(BaseResp.ErrCode.ERR_USER_CANCEL, null, "openid").isFinishing());
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        WXEntryActivity activity = deliver(BaseResp.ErrCode.ERR_AUTH_DENIED, null, null);
        assertFalse(activity.isFinishing());
        // The count is one, so neither the code-less OK answer nor the denied answer added a toast
        // of its own.
        assertEquals(1, ShadowToast.shownToastCount());

        String[] texts = {"发送成功", "发送取消", "发送被拒绝", "不支持错误"};
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED,
                BaseResp.ErrCode.ERR_COMM};
        for (int i = 0; i < codes.length; i++) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = codes[i];
            activity.onResp(resp);
            // A settle pass with no extra delay lets the toast from onResp show before the latest
            // text is read.
            driver.settle(0);
            assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
        }
        // A null response must still close the screen.
        activity.onResp(null);
        assertTrue(activity.isFinishing());
    }
}
