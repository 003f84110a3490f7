/*
 * Single-field settings holder for the VIP discount background value.
 */
package com.melnetec.sxttpjc.model;

public class BuyVipActConfig {
    public String vipDiscountBg;
}
