// Stand-in for JessYan's ProgressManager (not served): an OkHttp network interceptor that reports
// response download progress, on the main thread, to the listeners registered for the request URL.
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Only response downloads are tracked here; the library's interceptor also wraps request bodies
 * for upload listeners.
 */
public class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<ProgressListener>> mResponseListeners = new HashMap<>();

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addResponseListener(String url, ProgressListener listener) {
        List<ProgressListener> listeners = mResponseListeners.get(url);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mResponseListeners.put(url, listeners);
        }
        listeners.add(listener);
    }

    private synchronized List<ProgressListener> getResponseListeners(String url) {
        List<ProgressListener> listeners = mResponseListeners.get(url);
        return listeners == null ? null : new ArrayList<>(listeners);
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            List<ProgressListener> listeners = getResponseListeners(chain.request().url().toString());
            if (listeners == null || response.body() == null) {
                return response;
            }
            return response.newBuilder().body(new ProgressResponseBody(response.body(), listeners)).build();
        });
    }

    private class ProgressResponseBody extends ResponseBody {
        private final ResponseBody mBody;
        private final List<ProgressListener> mListeners;
        private final long mId = SystemClock.elapsedRealtime();
        private BufferedSource mSource;

        ProgressResponseBody(ResponseBody body, List<ProgressListener> listeners) {
            mBody = body;
            mListeners = listeners;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() {
            return mBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (mSource == null) {
                mSource = Okio.buffer(new ForwardingSource(mBody.source()) {
                    private long mTotalBytes;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read;
                        try {
                            read = super.read(sink, byteCount);
                        } catch (IOException e) {
                            for (ProgressListener listener : mListeners) {
                                mHandler.post(() -> listener.onError(mId, e));
                            }
                            throw e;
                        }
                        if (read != -1) {
                            mTotalBytes += read;
                        }
                        ProgressInfo info = new ProgressInfo(mTotalBytes, contentLength(), read == -1);
                        // A progress event is posted to every listener on each read, where the
                        // library throttles posts to a refresh interval.
                        for (ProgressListener listener : mListeners) {
                            mHandler.post(() -> listener.onProgress(info));
                        }
                        return read;
                    }
                });
            }
            return mSource;
        }
    }
}
