/*
 * Single-layout list adapter base: each default view holder is inflated from getListResId, which
 * takes the place of the 0 layout id given to super.
 */
package com.melnetec.sxttpjc.base;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseTAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    protected BaseActivity mActivity;

    public BaseTAdapter(BaseActivity activity, List<T> data) {
        super(0, data);
        mActivity = activity;
    }

    public abstract int getListResId();

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getListResId());
    }
}
