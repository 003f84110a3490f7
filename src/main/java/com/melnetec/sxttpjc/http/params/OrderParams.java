/*
 * Builds the JSON body for creating an order: the chosen item's product id plus a payment channel,
 * ALIPAY from create and WECHAT from createForWechat.
 */
package com.melnetec.sxttpjc.http.params;

import com.melnetec.sxttpjc.model.BuyItem;

public class OrderParams {
    public String productId;
    public String payType;

    public static OrderParams create(BuyItem buyItem) {
        OrderParams params = new OrderParams();
        params.productId = buyItem.id;
        params.payType = "ALIPAY";
        return params;
    }

    public static OrderParams createForWechat(BuyItem buyItem) {
        OrderParams params = create(buyItem);
        params.payType = "WECHAT";
        return params;
    }
}
