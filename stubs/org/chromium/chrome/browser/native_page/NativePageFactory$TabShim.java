// Stand-in for the Chromium engine's org.chromium.chrome.browser.native_page.NativePageFactory$TabShim: what a
// native page may ask of its tab.
package org.chromium.chrome.browser.native_page;

import android.content.Context;

import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.content_public.browser.LoadUrlParams;

public class NativePageFactory$TabShim {
    public final Tab mTab;
    public final BrowserControlsManager mBrowserControlsManager;
    public final TabModelSelectorBase mTabModelSelector;

    public NativePageFactory$TabShim(Tab tab, BrowserControlsManager browserControlsManager,
            TabModelSelectorBase tabModelSelector) {
        mTab = tab;
        mBrowserControlsManager = browserControlsManager;
        mTabModelSelector = tabModelSelector;
    }

    public Context getContext() {
        return mTab.getContext();
    }

    /**
     * The incognito flag is ignored and the URL always loads in this tab; Chromium's opens a new
     * incognito tab when it is set.
     */
    public void loadUrl(LoadUrlParams params, boolean incognito) {
        mTab.loadUrl(params);
    }

    public boolean isVisible() {
        return !mTab.isHidden();
    }

    public int getParentId() {
        return mTab.getParentId();
    }
}
