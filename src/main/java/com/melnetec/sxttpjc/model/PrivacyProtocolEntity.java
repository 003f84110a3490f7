/*
 * Holds the privacy policy and user agreement text values.
 */
package com.melnetec.sxttpjc.model;

public class PrivacyProtocolEntity {
    public String privacyProtocalValue;
    public String userProtocalValue;
}
