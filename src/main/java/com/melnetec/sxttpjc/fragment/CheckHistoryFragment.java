/*
 * Shows a paged list of past check results fetched from the server, ten per page, each row showing
 * suspicious, normal and unknown counts, a time and a hint strip. doLoadData derives the page from
 * pageIndex and requests it on an IO thread, delivering results on the main thread. On success the
 * list and total go to the base class, and on failure pageIndex is rolled back. The first load
 * runs from onActivityCreated, after pull-to-refresh has been turned off.
 */
package com.melnetec.sxttpjc.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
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
import com.melnetec.sxttpjc.model.CheckHistoryData;
import com.melnetec.sxttpjc.model.CheckHistoryItem;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class CheckHistoryFragment extends BaseRefreshMultiFragment<CheckHistoryItem> {
    /**
     * Last page number requested. From 0, a first non-refresh load asks for page 1, and a refresh
     * always resets it to 1.
     */
    private int pageIndex = 0;

    public static CheckHistoryFragment newInstance() {
        Bundle args = new Bundle();

        CheckHistoryFragment fragment = new CheckHistoryFragment();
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
        // Example: after page 2 has loaded, a load-more asks for page 3, while a refresh asks for
        // page 1 again.
        if (isRefreshing()) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }

        // Page and page size go out as strings. The request runs on an IO thread and results
        // return on the main thread, with the activity's lifecycle transformer applied before
        // subscribing.
        ApiClient.getInstance().getCheckHistory(pageIndex + "", 10 + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<CheckHistoryData>>() {
                    @Override
                    public void onFailure(ApiException exception) {
                        // The failed page is asked for again by the next load.
                        pageIndex--;
                        // The base class records the failure before its loading state is ended.
                        getDataFailure();
                        finishRefreshIfNeed();
                        if (exception != null) {
                            // A toast appears only for a non-empty exception message.
                            if (!TextUtils.isEmpty(exception.getMessage())) {
                                ToastUtils.show(exception.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponse<CheckHistoryData> data) {
                        // The full response is serialized to JSON for the log.
                        LogUtils.log("data = " + JsonUtils.toJson(data));

                        // A missing or empty list leaves the data, mTotal and the refresh state
                        // untouched.
                        if (data.data != null && data.data.list != null && !data.data.list.isEmpty()) {
                            // mTotal takes the server's total, which is held in the base class
                            // beside the loaded items.
                            mTotal = data.data.total;

                            // The page is handed over before the refresh state is closed.
                            updateDataSet(data.data.list);
                            finishRefreshIfNeed();
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Pull-to-refresh is disabled before the first request.
        setEnableRefreshFeature(false);
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_main_color));
        // Unless the base class reports a refresh in progress, this first call advances pageIndex
        // from 0 to 1.
        doLoadData();
    }

    @Override
    public HashMap<Integer, Integer> provideItemType() {
        HashMap<Integer, Integer> map = new HashMap<>();
        // Only one entry exists, keyed Integer.MAX_VALUE and mapped to the history row layout.
        map.put(Integer.MAX_VALUE, R.layout.layout_check_history_list_item);
        return map;
    }

    @Override
    public void bindDataToView(BaseViewHolder helper, CheckHistoryItem item) {
        int suspiciousCount = item.suspiciousCount;
        // The normal count is needed only as text, while the other two counts stay ints because
        // the hint choice below adds them.
        String normalCount = item.normalCount + "";
        int unknownCount = item.unknownCount;

        helper.setText(R.id.tv_suspicious, suspiciousCount + "");
        helper.setText(R.id.tv_normal, normalCount);
        helper.setText(R.id.tv_unknown, unknownCount + "");
        // timeStr is shown as delivered, with no formatting here.
        helper.setText(R.id.tv_time, item.timeStr);

        ViewGroup llHint = helper.getView(R.id.ll_hint);
        ImageView ivHint = helper.getView(R.id.iv_hint);
        TextView hint = helper.getView(R.id.tv_hint);
        hint.setText(item.desc);
        // The strip turns red when any count is suspicious or unknown. Example: suspicious 0 and
        // unknown 1 gives red with the suspicious icon, and both 0 gives the color_ff4881ff
        // background with the normal icon.
        if (suspiciousCount + unknownCount > 0) {
            llHint.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_redA));
            ivHint.setImageResource(R.drawable.ic_suspicious_hint);
        } else {
            llHint.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_ff4881ff));
            ivHint.setImageResource(R.drawable.ic_normal_hint);
        }
    }
}
