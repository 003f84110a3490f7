/*
 * A message from a web page: a page type and an empty data payload.
 */
package com.melnetec.sxttpjc.model;

public class JSHandler {
    public String pageType;
    public JSData data;

    public static class JSData {
    }
}
