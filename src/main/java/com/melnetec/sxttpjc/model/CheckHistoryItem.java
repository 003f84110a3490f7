/*
 * A past check's three device counts with its display time and description.
 */
package com.melnetec.sxttpjc.model;

import com.melnetec.sxttpjc.base.BaseItem;

public class CheckHistoryItem extends BaseItem {
    public int suspiciousCount;
    public int normalCount;
    public int unknownCount;
    public String timeStr;
    public String desc;
}
