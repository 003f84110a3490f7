/*
 * Receives WeChat SDK callbacks and shows toasts or closes itself depending on the result code.
 * onCreate and onNewIntent both pass their intent to handleIntent, which builds a SendAuth.Resp
 * straight from the extras. A successful login with a code only logs that code and keeps the
 * activity open, and an empty code closes it. A cancel shows either a share or a login cancel
 * toast, then closes. onResp shows a toast chosen by error code. Every close goes through finish,
 * which applies a slide-down exit animation.
 */
package com.melnetec.sxttpjc.debug.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public void handleIntent(Intent intent) {
        if (intent != null) {
            LogUtils.log("extras = " + intent.getExtras().toString());
            SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
            String code = resp.code;
            // A non-empty openId is what separates a cancelled share from a cancelled login in the
            // toast below.
            String share_openid = resp.openId;
            int errCode = resp.errCode;

            //登录授权回调
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                if (!TextUtils.isEmpty(code)) { //普通微信登录
                    Logger.d((Object) ("wx code:" + code));
                } else {
                    finish();
                }
            } else if (BaseResp.ErrCode.ERR_USER_CANCEL == errCode) {
                if (!TextUtils.isEmpty(share_openid)) {
                    ToastUtils.show("取消分享");
                } else {
                    ToastUtils.show("取消授权登录");
                }
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The animation override must follow super.finish so it applies to this exit.
        // onBackPressed routes through here so the back key gets the same animation.
        overridePendingTransition(R.anim.base_stay_orig, R.anim.push_bottom_out);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_entry);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.d((Object) ("onReq:" + baseReq));
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.d((Object) ("onResp:" + baseResp));
        if (baseResp != null) {
            int errorCode = baseResp.errCode;
            // This default text is shown for any code not matched by the switch.
            String txt = "不支持错误";
            switch (errorCode) {
                case BaseResp.ErrCode.ERR_OK:
                    txt = "发送成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    txt = "发送取消";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    txt = "发送被拒绝";
                    break;
            }
            // A non-null response only shows the toast. The activity is closed only when the
            // response is null.
            ToastUtils.show(txt);
        } else {
            finish();
        }
    }
}
