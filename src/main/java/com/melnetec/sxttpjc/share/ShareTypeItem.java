/*
 * Describes a share target as an icon resource, a label and an integer type, and builds the entry
 * lists shown by the grid, invite-grid and list share sheets. Each factory returns a new list on
 * each call, in display order. Type codes are shared between lists, so a target keeps one type
 * wherever it appears: WeChat 3, 朋友圈 4, QQ 7, Weibo 2, copy link 9, more 10. Save-image 11, image
 * share 12 and text share 13 each appear in only one list.
 */
package com.melnetec.sxttpjc.share;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseItem;

import java.util.LinkedList;
import java.util.List;

public class ShareTypeItem extends BaseItem {
    public int icon;
    public String text;
    public int type;

    /**
     * Leaves icon and type at 0 and text null; a 0 icon makes the sheets skip setting an image.
     */
    public ShareTypeItem() {
    }

    public ShareTypeItem(int icon, String text, int type) {
        this.icon = icon;
        this.text = text;
        this.type = type;
    }

    /**
     * Six entries in display order; the grid sheet's width-based column count decides how they
     * wrap.
     */
    public static List<ShareTypeItem> createGridShareItems() {
        List<ShareTypeItem> items = new LinkedList<>();
        ShareTypeItem weChat = new ShareTypeItem(R.drawable.ic_share_weixin, "微信", 3);
        ShareTypeItem weChatQ = new ShareTypeItem(R.drawable.ic_share_weixin_q, "朋友圈", 4);
        ShareTypeItem qq = new ShareTypeItem(R.drawable.ic_share_qq, "QQ好友", 7);
        ShareTypeItem weiBo = new ShareTypeItem(R.drawable.ic_share_weibo, "微博", 2);
        new ShareTypeItem(R.drawable.ic_share_qq_qzone, "QQ空间", 8);
        new ShareTypeItem(R.drawable.ic_share_sms, "信息", 0);
        new ShareTypeItem(R.drawable.ic_share_email, "邮件", 1);
        ShareTypeItem copyLink = new ShareTypeItem(R.drawable.ic_share_copy_link, "复制", 9);
        ShareTypeItem more = new ShareTypeItem(R.drawable.ic_share_more, "更多", 10);
        items.add(weChat);
        items.add(weChatQ);
        items.add(qq);
        items.add(weiBo);
        items.add(copyLink);
        items.add(more);
        return items;
    }

    /**
     * Eight entries, which the four-column invite sheet lays out as two rows of four.
     */
    public static List<ShareTypeItem> createInviteShareItems() {
        List<ShareTypeItem> items = new LinkedList<>();
        ShareTypeItem weChat = new ShareTypeItem(R.drawable.ic_share_weixin, "微信", 3);
        ShareTypeItem weChatQ = new ShareTypeItem(R.drawable.ic_share_weixin_q, "朋友圈", 4);
        ShareTypeItem qq = new ShareTypeItem(R.drawable.ic_share_qq, "QQ好友", 7);
        ShareTypeItem weiBo = new ShareTypeItem(R.drawable.ic_share_weibo, "微博", 2);
        ShareTypeItem shareImage = new ShareTypeItem(R.drawable.ic_share_image, "图片分享", 12);
        ShareTypeItem shareText = new ShareTypeItem(R.drawable.ic_share_copy_text, "文字分享", 13);
        ShareTypeItem copyLink = new ShareTypeItem(R.drawable.ic_share_copy_link, "复制链接", 9);
        ShareTypeItem more = new ShareTypeItem(R.drawable.ic_share_more, "更多", 10);
        items.add(weChat);
        items.add(weChatQ);
        items.add(qq);
        items.add(weiBo);
        items.add(shareImage);
        items.add(shareText);
        items.add(copyLink);
        items.add(more);
        return items;
    }

    /**
     * Labels are longer phrases than in the grid lists, but types 3, 4, 7 and 2 match them, and
     * save-image uses type 11.
     */
    public static List<ShareTypeItem> createListShareItems() {
        List<ShareTypeItem> items = new LinkedList<>();
        ShareTypeItem weChat = new ShareTypeItem(R.drawable.ic_share_weixin, "分享到微信", 3);
        ShareTypeItem weChatQ = new ShareTypeItem(R.drawable.ic_share_weixin_q, "分享到朋友圈", 4);
        ShareTypeItem qq = new ShareTypeItem(R.drawable.ic_share_qq, "分享到QQ", 7);
        ShareTypeItem weiBo = new ShareTypeItem(R.drawable.ic_share_weibo, "分享到微博", 2);
        ShareTypeItem saveImage = new ShareTypeItem(R.drawable.ic_share_image, "保存图片", 11);
        items.add(weChat);
        items.add(weChatQ);
        items.add(qq);
        items.add(weiBo);
        items.add(saveImage);
        return items;
    }
}
