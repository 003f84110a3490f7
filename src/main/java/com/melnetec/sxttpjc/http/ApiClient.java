/*
 * Builds and caches one Retrofit service for the server API, and rebuilds it only when the
 * configured base URL changes. Each request passes through an OkHttp interceptor that adds the
 * common headers, Gson parses replies into ApiResponse envelopes, and calls return RxJava
 * Observables meant for ApiCallback. No request is sent until a caller subscribes to one of these
 * Observables.
 */
package com.melnetec.sxttpjc.http;

import com.google.gson.JsonElement;
import com.melnetec.sxttpjc.http.params.OrderParams;
import com.melnetec.sxttpjc.http.request.AuthRequest;
import com.melnetec.sxttpjc.model.ArticleData;
import com.melnetec.sxttpjc.model.BuyItem;
import com.melnetec.sxttpjc.model.CameraItem;
import com.melnetec.sxttpjc.model.CheckHistoryData;
import com.melnetec.sxttpjc.model.MacDataItem;
import com.melnetec.sxttpjc.model.OrderLogItem;
import com.melnetec.sxttpjc.model.VersionItem;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class ApiClient {
    /**
     * Base URL the cached service was built with; compared on each call to detect a change.
     */
    private static String sBaseUrl;
    /**
     * Cached service; null until the first successful getInstance call.
     */
    private static Api sApi;

    /**
     * Base URL from the "api.base.url" system property; the client is rebuilt when it changes.
     */
    public static synchronized Api getInstance() {
        // Read on every call, so a changed property takes effect on the next getInstance; Retrofit
        // rejects a base URL that does not end in a slash.
        String baseUrl = System.getProperty("api.base.url", "http://127.0.0.1:8080/");
        // The synchronized method keeps two threads from building separate services at once; each
        // rebuild also creates a fresh OkHttpClient.
        if (sApi == null || !baseUrl.equals(sBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        // Starts from the request's own headers so per-request headers survive,
                        // then hands the builder to RequestHeaders.addCommonHeaders before the
                        // rewritten request is sent.
                        Headers.Builder headers = chain.request().headers().newBuilder();
                        RequestHeaders.addCommonHeaders(headers);
                        return chain.proceed(chain.request().newBuilder().headers(headers.build()).build());
                    })
                    .build();
            sApi = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
            // Recorded only after the build succeeds, so a failed build leaves the previous
            // service in place and is retried on the next call.
            sBaseUrl = baseUrl;
        }
        return sApi;
    }

    /**
     * Paths are relative and resolved against the base URL; each reply is wrapped in ApiResponse,
     * whose code decides success in ApiCallback.
     */
    public interface Api {
        @POST("api/user/login")
        Observable<ApiResponse<Map<String, String>>> login(@Body Map<String, String> params);

        @GET("api/app/config")
        Observable<ApiResponse<Map<String, String>>> getAppConfig();

        @GET("api/user/vip")
        Observable<ApiResponse<Map<String, String>>> getVipStatus();

        @GET("api/product/list")
        Observable<ApiResponse<List<BuyItem>>> getBuyItems(@Query("type") String type);

        @GET("api/order/logs")
        Observable<ApiResponse<List<OrderLogItem>>> getOrderLogs();

        @GET("api/camera/list")
        Observable<ApiResponse<List<CameraItem>>> getCameraList();

        @GET("api/mac/info")
        Observable<ApiResponse<MacDataItem>> getMacInfo(@Query("mac") String mac);

        @GET("api/app/version")
        Observable<ApiResponse<VersionItem>> checkVersion(@Query("platform") String platform, @Query("version") String version);

        /**
         * Sends the three device counts built by AuthRequest.create as the JSON body.
         */
        @POST("api/check/save")
        Observable<ApiResponse<Boolean>> syncAuth(@Body AuthRequest request);

        /**
         * Paging values are passed as strings and sent as query parameters unchanged.
         */
        @GET("api/check/history")
        Observable<ApiResponse<CheckHistoryData>> getCheckHistory(@Query("page") String page, @Query("size") String size);

        @GET("api/article/list")
        Observable<ApiResponse<ArticleData>> getArticleList(@Query("page") String page, @Query("size") String size);

        /**
         * The payload stays a raw JsonElement, so the caller decides how to parse it.
         */
        @POST("api/order/create")
        Observable<ApiResponse<JsonElement>> requestPayOrder(@Body OrderParams params);

        @POST("api/feedback")
        Observable<ApiResponse<Object>> feedback(@Body Map<String, String> params);
    }
}
