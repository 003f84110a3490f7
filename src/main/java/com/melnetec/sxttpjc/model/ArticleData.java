/*
 * A page of article list data: a total count and its items, which inherit BaseItem's default list
 * type.
 */
package com.melnetec.sxttpjc.model;

import com.melnetec.sxttpjc.base.BaseItem;

import java.util.List;

public class ArticleData {
    public int total;
    public List<ArticleItem> list;

    public static class ArticleItem extends BaseItem {
        public String description;
        public int viewNumber;
        public String iconUrl;
        public String videoUrl;
    }
}
