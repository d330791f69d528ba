package com.amazon.cloud9.webkit.embedded;

import com.amazon.android.chromium.content_extension.IronPrerenderHandle;
import com.amazon.cloud9.webkit.AmazonPrerenderHandle;
import com.amazon.cloud9.webkit.AmazonWebView;

/**
 * The embedded web view implementation of {@link AmazonPrerenderHandle}.
 */
public class EmbeddedPrerenderHandle implements AmazonPrerenderHandle {
    private IronPrerenderHandle prerenderHandle;
    private AmazonWebView originatingWebView;
    private AmazonWebView swapInWebView;
    private String url;
    private String prerenderOrigin;

    /**
     * Constructor.
     *
     * @param ironHandle Delegate handle.
     * @param originatingWebView WebView used to create this PrerenderHandle.
     * @param url URL being prerendered.
     * @param prerenderOrigin Origin that started the actual prerender request.
     *
     * @throws IllegalArgumentException if the handle, url or prerenderOrigin is <code>null</code>.
     */
    public EmbeddedPrerenderHandle(
            IronPrerenderHandle ironHandle,
            AmazonWebView originatingWebView,
            String url,
            String prerenderOrigin) throws IllegalArgumentException {
        // Only the handle, url and origin are checked. originatingWebView may be null.
        if (ironHandle == null) {
            throw new IllegalArgumentException("PrerenderHandle may not be null");
        } else if (url == null) {
            throw new IllegalArgumentException("URL may not be null");
        } else if (prerenderOrigin == null) {
            throw new IllegalArgumentException("Prerender origin may not be null");
        }

        this.prerenderHandle = ironHandle;
        this.originatingWebView = originatingWebView;
        // Stays null until setSwapInWebView is called, so swapInWebView() returns null before
        // then.
        this.swapInWebView = null;
        this.url = url;
        this.prerenderOrigin = prerenderOrigin;
    }

    /**
     * @return {@link IronPrerenderHandle} handle used by the delegate.
     */
    IronPrerenderHandle getUnderlyingHandle() {
        // Package-private, so only classes in this package reach the delegate handle.
        return prerenderHandle;
    }

    public AmazonWebView originatingWebView() {
        return originatingWebView;
    }

    /**
     * Sets the swap-in {@link AmazonWebView}.
     *
     * @param webView The swap-in {@link AmazonWebView}.
     */
    public void setSwapInWebView(AmazonWebView webView) {
        // May be called again to replace the view, or with null to clear it.
        this.swapInWebView = webView;
    }

    public AmazonWebView swapInWebView() {
        return swapInWebView;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getOrigin() {
        return prerenderOrigin;
    }

    @Override
    public boolean isPrerendering() {
        return prerenderHandle == null ? false : prerenderHandle.isPrerendering();
    }

    @Override
    public boolean isFinishedLoading() throws IllegalStateException {
        // Unlike isPrerendering, this goes straight to the handle. This class throws no
        // IllegalStateException itself.
        return prerenderHandle.isFinishedLoading();
    }

    @Override
    public void cancelPrerender() throws IllegalStateException {
        prerenderHandle.cancelPrerender();
    }

    @Override
    public void setUserAgent(String userAgent) {
        prerenderHandle.setUserAgent(userAgent);
    }
}
