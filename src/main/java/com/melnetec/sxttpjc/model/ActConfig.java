/*
 * Promotion banner settings; isValid is true only when open is exactly the string 1.
 */
package com.melnetec.sxttpjc.model;

public class ActConfig {
    public String open;
    public String bgPic;
    public String link;
    public String btnText;

    public boolean isValid() {
        return "1".equals(open);
    }
}
