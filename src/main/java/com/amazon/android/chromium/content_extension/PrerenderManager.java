/*
 * Owns one native prerender manager and starts prerenders on it. initialize must run before any
 * other call, because the native pointer stays 0 until then, and destroy releases it. addPrerender
 * builds a PrerenderHandle, hooks up its observer and asks native to load the URL for a given
 * view. swapInPrerender later asks native to put that prerendered page into a view, matched by the
 * handle's URL.
 */
package com.amazon.android.chromium.content_extension;

import java.util.Map;

import org.chromium.base.JNINamespace;
import org.chromium.content.browser.ContentView;

@JNINamespace("iron")
public class PrerenderManager {
    /**
     * Per-prerender options; defaults are zero, false, empty strings and no extra headers.
     */
    public static class PrerenderAttributes {
        public int pageTransitionType = 0;
        public boolean maintainZoomAndScroll = false;
        public boolean scrubIntermediateHistory = false;
        public String prerenderOrigin = "";
        public String referer = "";
        public Map<String, String> extraHeaders = null;
    }

    private long nativePrerenderManager;

    private native long nativeInit();
    private native void nativeDestroy(long nativePrerenderManager);
    private native void nativeSetPrerenderExpiry(long nativePrerenderManager, int seconds);
    private native boolean nativeAddPrerender(long nativePrerenderManager, long nativeContentViewCore,
                                              long nativePrerenderHandle, String url, String referrer, String header_string);
    private native boolean nativeMaybeUsePrerenderedPage(long nativePrerenderManager, long nativeContentViewCore,
                                                         String url);

    public void initialize() {
        nativePrerenderManager = nativeInit();
    }

    public void destroy() {
        nativeDestroy(nativePrerenderManager);
    }

    private static String constructHeaderString(Map<String, String> headers) {
        StringBuilder builder = new StringBuilder();
        String out = "";
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // The separator goes before every entry but the first, so none trails the last.
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(header.getKey().toLowerCase());
                builder.append(":");
                builder.append(header.getValue());
            }
            out = builder.toString();
        }
        return out;
    }

    public PrerenderHandle addPrerender(ContentView containerView, PrerenderHandle.Observer observer,
                                        PrerenderAttributes options,
                                        String url) throws IllegalStateException {

        PrerenderHandle prerenderHandle = new PrerenderHandle(url, options);
        // The observer is attached before the native add, so any callback raised while native
        // starts the prerender already reaches it.
        prerenderHandle.attachObserver(observer);

        boolean validPrerender = nativeAddPrerender(nativePrerenderManager,
                containerView.getContentViewCore().getNativeContentViewCore(),
                prerenderHandle.getNativePrerenderHandle(), url, options.referer,
                constructHeaderString(options.extraHeaders));

        // Native may refuse the request, or the handle may not be prerendering afterwards, either
        // because its pointer is already 0 or because nativeIsPrerendering reports false; both
        // cases throw and the handle is not returned.
        if (!validPrerender || !prerenderHandle.isPrerendering()) {
            throw new IllegalStateException("The prerender was rejected by chromium");
        }

        return prerenderHandle;
    }

    public void setDefaultPrerenderExpiry(int seconds) {
        nativeSetPrerenderExpiry(nativePrerenderManager, seconds);
    }

    public boolean swapInPrerender(ContentView contentView, PrerenderHandle handle) throws IllegalStateException {
        // The handle is checked before the view, so a stale handle is reported even when the view
        // is also missing; the result is native's answer on whether the page prerendered for
        // handle.getUrl() was used.
        if (!handle.isPrerendering()) {
            throw new IllegalStateException("The passed handle was not valid");
        }
        if (contentView == null || contentView.getContentViewCore() == null) {
            throw new IllegalStateException("The passed ContentView was not properly set up");
        }
        return nativeMaybeUsePrerenderedPage(nativePrerenderManager,
                contentView.getContentViewCore().getNativeContentViewCore(), handle.getUrl());
    }

}
