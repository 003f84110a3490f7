/*
 * Describes one home-menu entry as a drawable resource id, a label and an integer type, and builds
 * the fixed four-entry menu.
 */
package com.melnetec.sxttpjc.model;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseItem;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuItem extends BaseItem {
    public int iconResId;
    public String text;
    public int type;

    public HomeMenuItem(int iconResId, String text, int type) {
        this.iconResId = iconResId;
        this.text = text;
        this.type = type;
    }

    /**
     * Returns a new list on each call, in display order, with types 1 to 4 matching the positions,
     * so a caller may change it without affecting later calls.
     */
    public static final List<HomeMenuItem> createMenuItems() {
        List<HomeMenuItem> items = new ArrayList<>();
        items.add(new HomeMenuItem(R.drawable.ic_home_menu_home, "摄像头排查", 1));
        items.add(new HomeMenuItem(R.drawable.ic_home_menu_tips, "防偷拍技巧", 2));
        items.add(new HomeMenuItem(R.drawable.ic_home_menu_vip, "VIP会员", 3));
        items.add(new HomeMenuItem(R.drawable.ic_home_menu_me, "我的", 4));
        return items;
    }
}
