/*
 * Shows a paged list of articles fetched from the server, ten per page, each row showing a
 * description, a viewer count and a cover image, and opening a video screen on tap. doLoadData
 * picks a page number from pageIndex and requests it on an IO thread. On success it hands the list
 * and the total to the base class through updateDataSet, and on failure it rolls pageIndex back.
 * The base class's refresh state decides whether paging restarts at 1 or advances. The first load
 * runs from onActivityCreated, after pull-to-refresh has been turned off.
 */
package com.melnetec.sxttpjc.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseRefreshMultiFragment;
import com.melnetec.sxttpjc.exception.ApiException;
import com.melnetec.sxttpjc.http.ApiCallback;
import com.melnetec.sxttpjc.http.ApiClient;
import com.melnetec.sxttpjc.http.ApiResponse;
import com.melnetec.sxttpjc.model.ArticleData;
import com.melnetec.sxttpjc.ui.VideoActivity;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.ImageLoader;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.ToastUtils;
import com.melnetec.sxttpjc.util.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ArticleFragment extends BaseRefreshMultiFragment<ArticleData.ArticleItem> {
    /**
     * Last page number requested. Starting at 0 makes a first non-refresh load ask for page 1 (0
     * to 1).
     */
    private int pageIndex = 0;

    /**
     * Arguments are an empty bundle, so the fragment reads no parameters from it.
     */
    public static ArticleFragment newInstance() {
        Bundle args = new Bundle();

        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public boolean isHideNoMoreDataHint() {
        // Returning false means the base class is not asked to hide its no-more-data hint.
        return false;
    }

    @Override
    public void doLoadData() {
        // Example: a refresh always asks for page 1, and a later load-more after page 1 succeeded
        // asks for page 2.
        if (isRefreshing()) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }

        // Page and page size are sent as strings. The call runs on an IO thread and results come
        // back on the main thread, so the callbacks may touch views. The activity's lifecycle
        // transformer is applied to the stream before subscribing.
        ApiClient.getInstance().getArticleList(pageIndex + "", 10 + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<ArticleData>>() {
                    @Override
                    public void onFailure(ApiException exception) {
                        // The failed page is asked for again by the next load.
                        pageIndex--;
                        // The base class gets the failure first, then its loading state is ended.
                        getDataFailure();
                        finishRefreshIfNeed();
                        if (exception != null) {
                            // A toast is shown only when the exception carries a non-empty
                            // message.
                            if (!TextUtils.isEmpty(exception.getMessage())) {
                                ToastUtils.show(exception.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponse<ArticleData> data) {
                        // The whole response is serialized to JSON just for the log.
                        LogUtils.log("data = " + JsonUtils.toJson(data));

                        // A missing or empty list leaves the data, mTotal and the refresh state
                        // untouched.
                        if (data.data != null && data.data.list != null && !data.data.list.isEmpty()) {
                            // mTotal takes the server's total count, which is kept in the base
                            // class beside the loaded items.
                            mTotal = data.data.total;

                            // The new page goes to the base class before its refresh state is
                            // closed.
                            updateDataSet(data.data.list);
                            finishRefreshIfNeed();
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Pull-to-refresh is switched off before the first load is started.
        setEnableRefreshFeature(false);
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_main_color));
        // Unless the base class reports a refresh in progress, this first call advances pageIndex
        // from 0 and asks for page 1.
        doLoadData();
    }

    @Override
    public HashMap<Integer, Integer> provideItemType() {
        HashMap<Integer, Integer> map = new HashMap<>();
        // Only one entry exists, keyed Integer.MAX_VALUE and mapped to the article row layout.
        map.put(Integer.MAX_VALUE, R.layout.layout_check_result_article_list_item);
        return map;
    }

    @Override
    public void bindDataToView(BaseViewHolder helper, ArticleData.ArticleItem item) {
        TextView tvTitle = helper.getView(R.id.tv_name);
        // The name view shows the item's description.
        tvTitle.setText(item.description);

        TextView tvCount = helper.getView(R.id.tv_count);
        tvCount.setText("观看人数 " + item.viewNumber + " 人");

        ImageView ivCover = helper.getView(R.id.iv_cover);
        // The cover load is skipped when the URL is null or empty.
        if (!TextUtils.isEmpty(item.iconUrl))
            ImageLoader.getInstance().load(mActivity, item.iconUrl, ivCover);

        TextView tvWatch = helper.getView(R.id.tv_watch);
        ImageView flag = helper.getView(R.id.iv_flag);
        if (UserManager.isVip()) {
            flag.setVisibility(View.INVISIBLE);
            tvWatch.setText("立即观看");
        } else {
            flag.setVisibility(View.INVISIBLE);
            tvWatch.setText("立即观看");
        }

        // A tap logs the click with the description, then opens VideoActivity with the whole item.
        helper.itemView.setOnClickListener(v -> {
            ActionLogger.ActionLog.logArticleClick(mActivity, item.description);

            VideoActivity.launch(mActivity, item);
        });
    }
}
