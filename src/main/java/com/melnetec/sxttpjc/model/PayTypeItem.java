/*
 * Holds one payment choice and builds the list of choices: WeChat (type 0) is added only when it
 * is reported installed and starts checked, while Alipay (type 1) is always added last and
 * unchecked, so without WeChat no entry starts checked.
 */
package com.melnetec.sxttpjc.model;

import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseItem;
import com.melnetec.sxttpjc.util.ApkInstallUtils;

import java.util.ArrayList;
import java.util.List;

public class PayTypeItem extends BaseItem {
    public int type;
    public int iconChecked;
    public int iconNormal;
    public String name;
    public boolean checked = false;

    public static List<PayTypeItem> createPayTypes() {
        // The install check runs on every call, so the list reflects the device at the moment it
        // is built.
        boolean isWeChatInstalled = ApkInstallUtils.isWeChatInstalled(App.getInstance());
        List<PayTypeItem> payTypes = new ArrayList<>();
        if (isWeChatInstalled) {
            PayTypeItem weInfo = new PayTypeItem();
            weInfo.iconChecked = R.drawable.ic_pay_wx;
            weInfo.iconNormal = R.drawable.ic_pay_wx_normal;
            weInfo.checked = true;
            weInfo.type = 0;
            weInfo.name = "微信";
            payTypes.add(weInfo);
        }

        PayTypeItem aliPayInfo = new PayTypeItem();
        aliPayInfo.iconChecked = R.drawable.ic_pay_ali;
        aliPayInfo.iconNormal = R.drawable.ic_pay_ali_normal;
        aliPayInfo.type = 1;
        aliPayInfo.name = "支付宝";
        payTypes.add(aliPayInfo);

        return payTypes;
    }

    /**
     * Equality depends only on type, ignoring icons, name and checked state, so indexOf or
     * contains find an entry by payment type alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || PayTypeItem.class != o.getClass()) {
            return false;
        }
        PayTypeItem that = (PayTypeItem) o;
        return type == that.type;
    }
}
