/*
 * RxJava observer base that funnels every outcome into onSuccess or onFailure: an ApiResponse with
 * a non-zero code and any thrown error both become an ApiException.
 */
package com.melnetec.sxttpjc.http;

import com.melnetec.sxttpjc.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

public abstract class ApiCallback<T> implements Observer<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(ApiException e);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // Only ApiResponse values are checked; any other result type goes straight to onSuccess.
        if (t instanceof ApiResponse && !((ApiResponse) t).isSuccess()) {
            onFailure(new ApiException(((ApiResponse) t).code, ((ApiResponse) t).message));
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            onFailure((ApiException) e);
        } else {
            // HTTP errors keep their status code; other errors such as network or parsing failures
            // get -1, and fall back to toString when they carry no message.
            int code = e instanceof HttpException ? ((HttpException) e).code() : -1;
            onFailure(new ApiException(code, e.getMessage() != null ? e.getMessage() : e.toString()));
        }
    }

    @Override
    public void onComplete() {
    }
}
