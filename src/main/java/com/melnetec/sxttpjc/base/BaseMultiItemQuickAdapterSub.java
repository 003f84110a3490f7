/*
 * Multi-type list adapter base: subclasses name their view types and layouts in provideItemType
 * and fill each row in bindDataToView, which convert forwards to.
 */
package com.melnetec.sxttpjc.base;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseMultiItemQuickAdapterSub<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> implements LoadMoreModule {

    public BaseMultiItemQuickAdapterSub(List<T> data) {
        super(data);
        // provideItemType runs inside this constructor, before subclass fields are initialised, so
        // it must not depend on them; each key is a view type mapped to its layout id.
        for (Map.Entry<Integer, Integer> entry : provideItemType().entrySet()) {
            addItemType(entry.getKey(), entry.getValue());
        }
    }

    public abstract HashMap<Integer, Integer> provideItemType();

    public abstract void bindDataToView(BaseViewHolder helper, T item);

    @Override
    protected void convert(BaseViewHolder holder, T item) {
        bindDataToView(holder, item);
    }
}
