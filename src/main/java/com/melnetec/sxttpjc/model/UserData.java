/*
 * A logged-in user's id, token, phone and VIP status with its dates.
 */
package com.melnetec.sxttpjc.model;

public class UserData {
    public String uid;
    public String token;
    public String phone;
    public boolean isVip;
    public String vipStartDate;
    public String vipEndDate;
}
