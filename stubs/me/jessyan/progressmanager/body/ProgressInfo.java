// Stand-in for JessYan's ProgressManager progress record (not served).
package me.jessyan.progressmanager.body;

/**
 * Lacks the library's id, speed and percent getters.
 */
public class ProgressInfo {
    private final long mCurrentBytes;
    private final long mContentLength;
    private final boolean mFinish;

    public ProgressInfo(long currentBytes, long contentLength, boolean finish) {
        mCurrentBytes = currentBytes;
        mContentLength = contentLength;
        mFinish = finish;
    }

    public long getCurrentbytes() {
        return mCurrentBytes;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public boolean isFinish() {
        return mFinish;
    }
}
