// Stand-in for the Chromium engine's org.chromium.content_public.browser.LoadUrlParams: what to load.
package org.chromium.content_public.browser;

/**
 * Keeps the URL, transition type and verbatim headers in public fields with plain getters and
 * setters; the one-argument constructor sets transition type 0.
 */
public class LoadUrlParams {
    public String mUrl;
    public int mTransitionType;
    public String mVerbatimHeaders;
    public boolean mIsRendererInitiated;
    public org.chromium.content_public.common.Referrer mReferrer;

    public LoadUrlParams(String url) {
        this(url, 0);
    }

    public LoadUrlParams(String url, int transitionType) {
        mUrl = url;
        mTransitionType = transitionType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getTransitionType() {
        return mTransitionType;
    }

    public void setTransitionType(int transitionType) {
        mTransitionType = transitionType;
    }

    public String getVerbatimHeaders() {
        return mVerbatimHeaders;
    }

    public void setVerbatimHeaders(String headers) {
        mVerbatimHeaders = headers;
    }
}
