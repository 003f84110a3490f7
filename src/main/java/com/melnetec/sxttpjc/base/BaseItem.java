/*
 * Default list entry type for multi-type adapters: Integer.MAX_VALUE unless a subclass overrides
 * getItemType.
 */
package com.melnetec.sxttpjc.base;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BaseItem implements MultiItemEntity {
    @Override
    public int getItemType() {
        return Integer.MAX_VALUE;
    }
}
