/*
 * Callback receiving the native pointer of a newly created prerender web contents.
 */
package com.amazon.android.chromium.content_extension;

public interface PrerenderManagerDelegate {
    public void onCreatePrerenderWebContents(long nativeWebContents);
}
