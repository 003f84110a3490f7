/*
 * Collects feedback text and an optional contact and posts them to the server. onSubmitClick,
 * wired to the submit button by FeedbackFragment_ViewBinding, rejects empty text with a toast.
 * Otherwise submitFeedback sends both values and closes the screen on success.
 */
package com.melnetec.sxttpjc.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment;
import com.melnetec.sxttpjc.exception.ApiException;
import com.melnetec.sxttpjc.http.ApiCallback;
import com.melnetec.sxttpjc.http.ApiClient;
import com.melnetec.sxttpjc.http.ApiResponse;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class FeedbackFragment extends BaseFragment {
    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void onSubmitClick() {
        // The phone may be empty; only the feedback text is required. Text made only of spaces
        // still passes the isEmpty check.
        String text = mEtText.getText().toString();
        String phone = mEtPhone.getText().toString();

        if (TextUtils.isEmpty(text)) {
            ToastUtils.show("请填写您的意见或建议");
            return;
        }

        ActionLogger.ActionLog.onFeedbackSubmit(mActivity);

        submitFeedback(phone, text);
    }

    private void submitFeedback(String phone, String text) {
        HashMap<String, String> data = new HashMap<>();
        data.put("contact", phone);
        data.put("content", text);

        // The request runs on the IO scheduler and its callbacks run on the main thread, composed
        // with the activity's lifecycle binding. On failure the error message is shown and the
        // form stays open for another try.
        ApiClient.getInstance().feedback(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse>() {
                    @Override
                    public void onFailure(ApiException e) {
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(ApiResponse result) {
                        ToastUtils.show("提交成功，谢谢您宝贵的意见");

                        mActivity.finish();
                    }
                });
    }

    EditText mEtPhone;

    EditText mEtText;

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_feedback;
    }
}
