/*
 * Display strings for VIP and non-VIP users, a popup and an order banner.
 */
package com.melnetec.sxttpjc.model;

public class VipTextConfig {
    public String vipPOPText;
    public String vipText;
    public String nonVipText;
    public String vipOrderBanner;
}
