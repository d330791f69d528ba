// Stand-in for the old Chromium engine's org.chromium.content.browser.ContentView: the view that shows
// one web contents and hands the calls on to its ContentViewCore. Nothing is rendered.
package org.chromium.content.browser;

import android.content.Context;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.chromium.ui.base.WindowAndroid;

public class ContentView extends FrameLayout {
    public interface OnScrollingListener {
        void onScrolling(int deltaX, int deltaY, int scrollX, int scrollY);
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int newX, int newY);
    }

    private final ContentViewCore mContentViewCore;
    private OnScrollingListener mOnScrollingListener;
    private OnScrollChangedListener mOnScrollChangedListener;
    private ContentViewHitTestResult mHitTestResult = new ContentViewHitTestResult();

    protected ContentView(Context context, long nativeWebContents, WindowAndroid windowAndroid) {
        super(context);
        mContentViewCore = new ContentViewCore(context);
        mContentViewCore.initialize(this, nativeWebContents);
    }

    public static ContentView newInstance(Context context, long nativeWebContents, WindowAndroid windowAndroid) {
        return new ContentView(context, nativeWebContents, windowAndroid);
    }

    public ContentViewCore getContentViewCore() {
        return mContentViewCore;
    }

    public void setContentViewClient(ContentViewClient client) {
        mContentViewCore.setContentViewClient(client);
    }

    public void setOnScrollingListener(OnScrollingListener listener) {
        mOnScrollingListener = listener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollingListener != null) {
            mOnScrollingListener.onScrolling(l - oldl, t - oldt, l, t);
        }
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t);
        }
    }

    public void loadUrl(LoadUrlParams params) {
        mContentViewCore.loadUrl(params);
    }

    public String getUrl() {
        return mContentViewCore.getUrl();
    }

    public String getOriginalUrl() {
        return mContentViewCore.getOriginalUrl();
    }

    public String getTitle() {
        return mContentViewCore.getTitle();
    }

    public boolean canGoBack() {
        return mContentViewCore.canGoBack();
    }

    public boolean canGoForward() {
        return mContentViewCore.canGoForward();
    }

    public void goBack() {
        mContentViewCore.goBack();
    }

    public void goForward() {
        mContentViewCore.goForward();
    }

    public int getContentScrollY() {
        return getScrollY();
    }

    /** No page is laid out, so a hit test finds nothing at any point. */
    public void doHitTestAt(float x, float y) {
        mHitTestResult = new ContentViewHitTestResult();
    }

    public ContentViewHitTestResult getHitTestResult() {
        return mHitTestResult;
    }

    /** Saves the page text the engine has into the given file and answers with its path, or null. */
    public void generateMHTML(String path, ValueCallback<String> callback) {
        // Writes only Content-Location and Subject headers with the URL and title and no page
        // body, unlike the engine, which saves the whole page as an MHTML archive; the callback
        // gets the path on success and null if the file can't be written.
        String result = null;
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            out.write(("Content-Location: " + getUrl() + "\r\nSubject: " + getTitle() + "\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            result = path;
        } catch (IOException e) {
            result = null;
        }
        callback.onReceiveValue(result);
    }

    public void onSip(float x, float y, int sipSessionId) {}

    public void onShow() {
        mContentViewCore.onShow();
    }

    public void onHide() {
        mContentViewCore.onHide();
    }

    public void onPause() {}

    public void onResume() {}

    public void onMoveToForeground() {}

    public void onMoveToBackground() {}

    public void destroy() {
        mContentViewCore.destroy();
    }
}
