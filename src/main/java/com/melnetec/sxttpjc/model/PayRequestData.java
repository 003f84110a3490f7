/*
 * Payment request fields as received; _package maps to the JSON key package, which is a Java
 * keyword.
 */
package com.melnetec.sxttpjc.model;

import com.google.gson.annotations.SerializedName;

public class PayRequestData {
    public String appId;
    public String partnerId;
    public String prepayId;
    @SerializedName("package")
    public String _package;
    public String nonceStr;
    public String sign;
    public String data;
}
