/*
 * Process-wide singleton with two jobs. It forwards request events to one optional
 * UrlRequestListener. It also sends out-of-band requests to native, whose responses come back
 * through receiveUrlResponse to the callback given with each request. fireUrlRequest formats the
 * headers on the calling thread but makes the native call on the UI thread.
 */
package com.amazon.android.chromium.content_extension;

import android.os.Handler;
import android.util.Log;

import java.util.Map;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;
import org.chromium.base.ThreadUtils;

@JNINamespace("iron")
public class UrlRequestManager {
    private static final String TAG = "UrlRequestManager";

    public static final String ANDROID_ASSET_PATH = "file:///android_asset/";
    /**
     * Length of the asset URL prefix, 22 characters.
     */
    public static final int ANDROID_ASSET_PATH_LENGTH = ANDROID_ASSET_PATH.length();

    public static UrlRequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Created when the class is initialized, so getInstance does not return null.
     */
    private static final UrlRequestManager INSTANCE = new UrlRequestManager();

    public abstract static class UrlRequestListener {
        public void onBeforeUrlRequest(String url, String method, Map<String, String> properties,
                Map<String, String> headers) {}
        public void onCompletedUrlRequest(String url, Map<String, String> properties) {}
    }

    public interface UrlRequestManagerCallback {
        void receiveOutOfBandUrlResponse(String responseHeaders, boolean success, byte[] body);
    }

    private UrlRequestListener mListener = null;

    /**
     * Bound to the UI thread's looper, so posted work runs there whichever thread calls
     * fireUrlRequest.
     */
    private final Handler mUIThreadHandler =
            new Handler(ThreadUtils.getUiThreadLooper());

    private UrlRequestManager() {}

    private native void nativeFireUrlRequest(UrlRequestManagerCallback requestListener,
            String method, String url, String headers, byte[] body);

    public void fireUrlRequest(final String method, final String url,
            Map<String, String> headers, final byte[] body, final UrlRequestManagerCallback requestListener) {

        final StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }

        mUIThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                nativeFireUrlRequest(requestListener, method, url, sb.toString(), body);
            }
        });
    }

    /**
     * Setting the listener and both dispatch methods share the instance lock, so a listener swap
     * does not interleave with a dispatch, and listener code runs while holding that lock.
     */
    public synchronized void setUrlRequestListener(UrlRequestListener listener) {
        mListener = listener;
    }

    public synchronized void onBeforeUrlRequest(String url, String method,
            Map<String, String> properties, Map<String, String> headers) {
        if (mListener != null) {
            mListener.onBeforeUrlRequest(url, method, properties, headers);
        }
    }

    public synchronized void onCompletedUrlRequest(String url, Map<String, String> properties) {
        if (mListener != null) {
            mListener.onCompletedUrlRequest(url, properties);
        }
    }

    @CalledByNative
    public void receiveUrlResponse(UrlRequestManagerCallback requestListener, String responseHeaders, boolean success, byte[] responseBody) {
        // requestListener is the callback that was passed to nativeFireUrlRequest and is handed
        // back by native; without one, the response is only logged.
        if (requestListener != null) {
            requestListener.receiveOutOfBandUrlResponse(responseHeaders, success, responseBody);
        } else {
            Log.w(UrlRequestManager.class.getName(), "Request listener is null for request.");
        }
    }
}
