/*
 * A created order: its number plus an untyped payment payload.
 */
package com.melnetec.sxttpjc.model;

public class PayOrderInfo {
    public String orderNo;
    public Object payData;
}
