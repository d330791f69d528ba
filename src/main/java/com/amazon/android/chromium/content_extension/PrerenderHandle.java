/*
 * Wraps one native prerender. The constructor creates the native object and keeps its pointer, the
 * instance methods pass that pointer to native queries and commands, and native calls back into
 * the @CalledByNative methods to report progress. One Observer, set by attachObserver, receives
 * both the page events and, through the inner IO-thread client, the URL request events of the
 * prerendered web contents. The pointer is zeroed when native reports the object destroyed. After
 * that, isPrerendering returns false and the other commands throw IllegalStateException.
 */
package com.amazon.android.chromium.content_extension;

import java.util.Map;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;
import org.chromium.content.browser.ContentViewCore;

@JNINamespace("iron")
public class PrerenderHandle {
    // Used to delegate callbacks for various events to interested parties
    public interface Observer {
        public void onBeforeUrlRequest(String url, String method,
                Map properties, Map headers,
                boolean isMainFrame);
        public void onCompletedUrlRequest(String url, String method,
                Map properties, boolean isMainFrame);
        public void onPrerenderStart();
        public void onPrerenderStopLoading();
        public void onPrerenderDomContentLoaded();
        /**
         * statusCode is the value native passes, or -1 when onSwappedIn finds the native handle
         * already gone.
         */
        public void onPrerenderStop(int statusCode);
        public void onSwappedIn();
    }

    /**
     * Address of the native prerender handle. 0 means there is none, either before nativeInit
     * returns or after native reports destruction through onNativePrerenderHandleDestroyed.
     */
    private long nativePrerenderHandle = 0;

    private final String url;

    /**
     * Same listener as ioThreadClient.observer; attachObserver keeps the two in step, so page
     * events and request events go to one place.
     */
    private Observer observer = null;

    private final IoThreadClientImpl ioThreadClient;

    private native long nativeInit(
            boolean scrubIntermediateHistory,
            int pageTransitionType,
            boolean maintainZoomAndScroll);
    private native boolean nativeIsPrerendering(long nativePrerenderHandle);
    private native boolean nativeIsFinishedLoading(long nativePrerenderHandle);
    private native void nativeCancelPrerender(long nativePrerenderHandle);
    private native void nativeSetUserAgent(long nativePrerenderHandle,
                                           String userAgent);

    @CalledByNative
    void onNativePrerenderHandleDestroyed(long nativePrerenderHandle) {
        // Native passes back the pointer it is releasing, which must match the stored one; zeroing
        // it makes every later check in this class treat the handle as gone.
        assert nativePrerenderHandle == this.nativePrerenderHandle;
        this.nativePrerenderHandle = 0;
    }

    private class IoThreadClientImpl extends ContentsIoThreadClient {
        Observer observer = null;

        public void setObserver(Observer observer) {
            this.observer = observer;
        }

        /**
         * Fixed answers for every request: cache mode -1 and, below, a null
         * SimpleWebResourceResponse, so this client only forwards request events.
         */
        @Override
        public int getCacheMode() {
            return -1;
        }

        @Override
        public SimpleWebResourceResponse shouldInterceptRequest(
                String url) {
            return null;
        }

        @Override
        public void onBeforeMainFrameUrlRequest(String url, String method,
                Map properties, Map headers) {
            if (observer != null) {
                // Only main-frame requests reach this hook, so the flag is passed as true.
                observer.onBeforeUrlRequest(url, method, properties,
                                            headers, true);
            }
        }

        @Override
        public void onCompletedUrlRequest(String url, String method,
                Map properties, boolean isMainFrame) {
            if (observer != null) {
                observer.onCompletedUrlRequest(url, method, properties,
                                               isMainFrame);
            }
        }

        @Override
        public void handleExternalProtocol(String url) {
        }

        @Override
        public void newLoginRequest(String realm, String account,
                String args) {
        }
    }

    public PrerenderHandle(String url, PrerenderManager.PrerenderAttributes options) {
        this.url = url;
        // The native handle is created first, and the options map one to one onto nativeInit's
        // arguments; url stays on the Java side for getUrl, which swapInPrerender uses to match
        // the page.
        nativePrerenderHandle = nativeInit(options.scrubIntermediateHistory,
                options.pageTransitionType, options.maintainZoomAndScroll);
        this.ioThreadClient = new IoThreadClientImpl();
    }

    public String getUrl() {
        return url;
    }

    /**
     * May be called again to replace the listener; passing null silences both event paths.
     */
    public void attachObserver(Observer observer) {
        this.observer = observer;
        ioThreadClient.setObserver(observer);
    }

    // package-private
    long getNativePrerenderHandle() {
        return nativePrerenderHandle;
    }

    public boolean isPrerendering() {
        // Short-circuits on a zero pointer so a destroyed handle reports false instead of
        // throwing; PrerenderManager relies on this in both addPrerender and swapInPrerender.
        return nativePrerenderHandle != 0 && nativeIsPrerendering(nativePrerenderHandle);
    }

    /**
     * Unlike isPrerendering, this and the two commands below throw IllegalStateException once the
     * native handle is gone.
     */
    public boolean isFinishedLoading() throws IllegalStateException {
        if (nativePrerenderHandle == 0) {
            throw new IllegalStateException("The PrerenderHandle was not valid");
        }
        return nativeIsFinishedLoading(nativePrerenderHandle);
    }

    public void cancelPrerender() throws IllegalStateException {
        if (nativePrerenderHandle == 0) {
            throw new IllegalStateException("The PrerenderHandle was not valid");
        }
        nativeCancelPrerender(nativePrerenderHandle);
    }

    public void setUserAgent(String userAgent) {
        if (nativePrerenderHandle == 0) {
            throw new IllegalStateException("The PrerenderHandle was not valid");
        }
        nativeSetUserAgent(nativePrerenderHandle, userAgent);
    }

    //
    // Java-native calls.
    //

    @CalledByNative
    public void onPrerenderStart() {
        if (observer != null) {
            observer.onPrerenderStart();
        }
    }

    @CalledByNative
    public void onPrerenderStopLoading() {
        if (observer != null) {
            observer.onPrerenderStopLoading();
        }
    }

    @CalledByNative
    public void onPrerenderDomContentLoaded() {
        if (observer != null) {
            observer.onPrerenderDomContentLoaded();
        }
    }

    @CalledByNative
    public void onPrerenderStop(int statusCode) {
        if (observer != null) {
            observer.onPrerenderStop(statusCode);
        }
    }

    @CalledByNative
    public void onCreatePrerenderWebContents(long nativePrerenderWebContents) {
        // Native reports the pointer of the prerender's new web contents here; attaching
        // ioThreadClient to it is how that contents' URL request events reach the observer.
        WebContentsFactory.setContentsIoThreadClient(nativePrerenderWebContents, ioThreadClient);
    }

    @CalledByNative
    public void onSwappedIn(ContentViewCore swappedInContentViewCore) {
        // The view's web contents is refreshed before the handle check, so this runs even when
        // only a stop is reported.
        swappedInContentViewCore.updateWebContents();
        if (nativePrerenderHandle == 0) {
            // The native handle is already gone; report the prerender as stopped.
            onPrerenderStop(-1);
            return;
        }

        if (observer != null) {
            observer.onSwappedIn();
        }
    }

}
