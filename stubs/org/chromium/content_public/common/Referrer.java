// Stand-in for the Chromium engine's org.chromium.content_public.common.Referrer: a navigation's referrer URL and
// referrer policy.
package org.chromium.content_public.common;

public class Referrer {
    public final String mUrl;
    public final int mPolicy;

    public Referrer(String url, int policy) {
        mUrl = url;
        mPolicy = policy;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getPolicy() {
        return mPolicy;
    }
}
