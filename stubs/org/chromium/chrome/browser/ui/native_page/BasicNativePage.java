// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.native_page.BasicNativePage: a native
// page with one view and its URL.
package org.chromium.chrome.browser.ui.native_page;

import android.view.View;

import org.chromium.chrome.browser.native_page.NativePageFactory$TabShim;
import org.chromium.content_public.browser.LoadUrlParams;

public abstract class BasicNativePage implements NativePage {
    public final NativePageFactory$TabShim mHost;
    public View mView;
    public String mUrl;

    public BasicNativePage(NativePageFactory$TabShim host) {
        mHost = host;
    }

    public void initWithView(View view) {
        mView = view;
    }

    /** Called once the browser's native side is ready. */
    public void onNativeInitialized() {}

    /** Loads the page's new state as its tab's URL; the tab hands it back through updateForUrl. */
    public void onStateChange(String url, boolean replaceLastUrl) {
        if (url.equals(mUrl)) {
            return;
        }
        mUrl = url;
        mHost.loadUrl(new LoadUrlParams(url), false);
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public void updateForUrl(String url) {
        mUrl = url;
    }

    @Override
    public void destroy() {}
}
