/*
 * A base fragment that shows a pull-to-refresh list of multi-type items and pages it. Subclasses
 * supply the item-type map, the row binding and doLoadData. Both pull-to-refresh and the adapter's
 * load-more listener call doLoadData. The subclass then reports the result through setNewData or
 * updateDataSet, or reports a failure through getDataFailure. mItems is the list handed to the
 * adapter, and mTotal with mIsNoMoreData decide when load-more stops. The view fields must be
 * bound before onActivityCreated runs, because it uses them at once.
 */
package com.melnetec.sxttpjc.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.ui.widget.CustomRefreshHeader;
import com.melnetec.sxttpjc.ui.widget.MyPtrClassicFrameLayout;
import com.melnetec.sxttpjc.util.LogUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseRefreshMultiFragment<T extends MultiItemEntity> extends BaseFragment {

    MyPtrClassicFrameLayout mPtrFrameLayout;

    public RecyclerView mRecyclerView;

    public ViewGroup mGuideMaskViewGroup;

    ProgressBar mProgressBar;

    /**
     * The load-more listener ends paging as soon as the adapter holds fewer rows than this, on the
     * view that a short page means the last one.
     */
    protected static final int PAGE_SIZE = 10;

    protected View mEmptyView;

    protected BaseMultiItemQuickAdapterSub mAdapter;

    /**
     * Integer.MAX_VALUE means the total is unknown, so mIsNoMoreData decides when paging ends.
     * When this is 0 or unknown and the result list is empty, the empty view is shown.
     */
    protected int mTotal = Integer.MAX_VALUE;
    public boolean mIsNoMoreData = false;

    /**
     * Backing list passed to the adapter in initAdapter; setNewData swaps in the caller's list as
     * both this field and the adapter's data.
     */
    private List<T> mItems = new LinkedList<T>();

    public abstract HashMap<Integer, Integer> provideItemType();

    public abstract void bindDataToView(BaseViewHolder helper, T item);

    public abstract void doLoadData();

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_base_refresh;
    }

    public boolean hasInitData() {
        return null != getData() && !getData().isEmpty();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inflated with no parent so it can be attached later through setEmptyView; the
        // getParent() == null checks below rely on that to attach it once.
        mEmptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_view, null);
        initRecyclerView();
        initAdapter();
        // initRecyclerView and initAdapter must run first: the handler and setAdapter below use
        // mAdapter.
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only while the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh and load-more share this one loader, so the subclass tells them apart
                // with isRefreshing().
                doLoadData();
            }
        });
        mPtrFrameLayout.setLastUpdateTimeRelateObject(BaseRefreshMultiFragment.this);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mRecyclerView.setAdapter(mAdapter);
        customRefreshHeaderView(mPtrFrameLayout);
    }

    public void customRefreshHeaderView(final PtrFrameLayout ptrFrameLayout) {
        CustomRefreshHeader header = new CustomRefreshHeader(mActivity);
        header.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
    }

    public void doRefresh() {
        if (null != mPtrFrameLayout) {
            // Load-more is switched off while the list jumps to the top and refreshes, so a page
            // load can't start alongside the refresh; setNewData switches it back on.
            mAdapter.getLoadMoreModule().setEnableLoadMore(false);
            mRecyclerView.scrollToPosition(0);
            mPtrFrameLayout.autoRefresh(true);
        }
    }

    public void doRefresh(int delay) {
        if (null != mPtrFrameLayout) {
            mAdapter.getLoadMoreModule().setEnableLoadMore(false);
            mRecyclerView.scrollToPosition(0);
            mPtrFrameLayout.autoRefresh(true,delay);
        }
    }


    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Replaces the whole list. With mTotal unknown and an empty list only the empty view is made
     * visible; otherwise the list shows and the empty view hides.
     */
    public void setNewData(List<T> list) {
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }
        mItems = list;
        mAdapter.setNewInstance(list);
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        if ((mTotal == 0 || mTotal == Integer.MAX_VALUE) && list.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    public void updateDataSet(List<T> list) {
        updateDataSet(list, false);
    }

    /**
     * While no refresh is running and hasMore is false, the page is appended; otherwise it
     * replaces the data and scrolls to the top. Finishing the refresh before this call would
     * therefore make a refreshed page get appended.
     */
    public void updateDataSet(List<T> list, boolean hasMore) {
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }

        if (!isRefreshing() && !hasMore) {
            mItems.addAll(list);
            // The position is worked out from mItems, so it matches the adapter rows only while
            // mItems is the adapter's list. Example: 10 rows, 1 header, 10 new items gives 20 - 10
            // + 1 = 11, so 10 rows are inserted from position 11.
            mAdapter.notifyItemRangeInserted(mItems.size() - list.size() + mAdapter.getHeaderLayoutCount(), list.size());
            mAdapter.getLoadMoreModule().loadMoreComplete();
        } else {
            mItems = list;
            setNewData(list);
            mRecyclerView.smoothScrollToPosition(0);
        }
        // With header views present (header-with-empty is enabled), the list stays visible so the
        // headers remain above the empty view.
        if ((mTotal == 0 || mTotal == Integer.MAX_VALUE) && list.isEmpty()) {
            if (mEmptyView.getParent() == null) {
                mAdapter.setEmptyView(mEmptyView);
            }
            if (mAdapter.getHeaderLayoutCount() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }

    }

    public void getDataFailure() {
        mProgressBar.setVisibility(View.GONE);
        // Marks the load-more footer as failed, so the user can trigger the page again.
        mAdapter.getLoadMoreModule().loadMoreFail();
    }

    /**
     * Hook passed to loadMoreEnd; returning true hides the end-of-list footer.
     */
    public boolean isHideNoMoreDataHint() {
        return false;
    }

    private void initAdapter() {
        mAdapter = new BaseMultiItemQuickAdapterSub<T>(mItems) {
            @Override
            public void bindDataToView(BaseViewHolder helper, T item) {
                BaseRefreshMultiFragment.this.bindDataToView(helper, item);
            }

            @Override
            public HashMap<Integer, Integer> provideItemType() {
                return BaseRefreshMultiFragment.this.provideItemType();
            }
        };
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // Lets the empty view show together with header views instead of replacing them.
        mAdapter.setHeaderWithEmptyEnable(true);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // Example: 7 rows ends paging at once. With mTotal 25, 20 rows loads another page and
            // 30 rows ends it. With mTotal unknown, only the mIsNoMoreData flag set by the
            // subclass ends it.
            if (mAdapter.getData().size() < PAGE_SIZE) {
                mAdapter.getLoadMoreModule().loadMoreEnd(isHideNoMoreDataHint());
            } else if (Integer.MAX_VALUE == mTotal) {
                LogUtils.log("mIsNoMoreData = " + mIsNoMoreData);
                if (mIsNoMoreData) {
                    mAdapter.getLoadMoreModule().loadMoreEnd(isHideNoMoreDataHint());
                } else {
                    mIsNoMoreData = false;
                    doLoadData();
                }
            } else {
                if (mAdapter.getData().size() >= mTotal) {
                    mAdapter.getLoadMoreModule().loadMoreEnd(isHideNoMoreDataHint());
                } else {
                    doLoadData();
                }
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
    }


    /**
     * Does nothing until the empty view has been attached to the adapter, because until then the
     * adapter has no empty layout.
     */
    public void isShowEmptyView(final boolean isShow) {
        if (null == mEmptyView || null == mAdapter.getEmptyLayout()) {
            return;
        }
        mEmptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mAdapter.getEmptyLayout().setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * onActivityCreated assigns mEmptyView unconditionally, so a view set here before that point
     * is overwritten.
     */
    public void customEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
    }

    public void notifyDataSetChanged() {
        if (mAdapter.getData().isEmpty()) {
            if (mEmptyView.getParent() == null) {
                mAdapter.setEmptyView(mEmptyView);
            }
            mEmptyView.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Positions go straight to the adapter, so they must already include any header rows.
     */
    public void notifyDataInsert(int position, int size) {
        mAdapter.notifyItemRangeInserted(position, size);
    }

    public void notifyItemChanged(int index) {
        mAdapter.notifyItemChanged(index);
    }

    public void setEnableRefreshFeature(boolean enable) {
        mPtrFrameLayout.setEnabled(enable);
    }

    /**
     * Builds a fresh adapter over the current mItems; header and footer views added to the
     * previous adapter have to be added again.
     */
    public void reInitAdapter() {
        initAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    public boolean isRefreshing() {
        return mPtrFrameLayout.isRefreshing();
    }

    public void finishRefreshIfNeed() {
        if (isRefreshing()) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    public void addHeaderView(View view) {
        if (null != view) {
            mAdapter.addHeaderView(view);
        }
    }

    public void addFooterView(View view) {
        if (null != view) {
            mAdapter.addFooterView(view);
        }
    }

    /**
     * Returns the live list, so changes to it affect the adapter's data without notifying it.
     */
    protected List<T> getData() {
        return mItems;
    }
}
