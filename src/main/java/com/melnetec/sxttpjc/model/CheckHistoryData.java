/*
 * One page of check history: a total count and its items.
 */
package com.melnetec.sxttpjc.model;

import java.util.List;

public class CheckHistoryData {
    public int total;
    public List<CheckHistoryItem> list;
}
