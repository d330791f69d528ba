/*
 * Routes every tab-creation request into one existing tab instead of making new tabs.
 * createNewTab, launchUrl and createTabWithWebContents all lead to loadUrl, which fixes up the
 * URL, picks a page transition from the launch type and loads the result into the held tab.
 * createFrozenTab just hands back that same tab. Creation is synchronous, and when the held tab is
 * null, loads are skipped.
 */
package com.amazon.slate.browser.tabmodel;

import static org.chromium.chrome.browser.tab.TabLaunchType.FROM_CHROME_UI;
import static org.chromium.chrome.browser.tab.TabLaunchType.FROM_EXTERNAL_APP;
import static org.chromium.chrome.browser.tab.TabLaunchType.FROM_LINK;
import static org.chromium.chrome.browser.tab.TabLaunchType.FROM_LONGPRESS_BACKGROUND;
import static org.chromium.chrome.browser.tab.TabLaunchType.FROM_LONGPRESS_FOREGROUND;

import android.content.Intent;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabState;
import org.chromium.chrome.browser.tabmodel.TabCreator;
import org.chromium.chrome.browser.util.UrlUtilities;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.PageTransition;

public class SingleTabDelegate extends TabCreator {

    /**
     * The single tab that receives all loads; it may be null, in which case loadUrl does nothing
     * and callers get null back.
     */
    private final Tab mTab;

    public SingleTabDelegate(Tab tab) {
        mTab = tab;
    }

    @Override
    public boolean createsTabsAsynchronously() {
        return false;
    }

    @Override
    public Tab createNewTab(LoadUrlParams loadUrlParams, String title, int type, Tab parent,
            int position, Intent intent, boolean isBackgroundTab) {
        // Title, parent, position, intent and background flag are ignored; only the URL and launch
        // type affect the load.
        loadUrl(loadUrlParams, type);
        return mTab;
    }

    @Override
    public Tab createFrozenTab(TabState state, int id, boolean isIncognito, int index) {
        return mTab;
    }

    @Override
    public Tab launchUrl(String url, int type) {
        LoadUrlParams loadUrlParams = new LoadUrlParams(url);
        // Wraps the bare URL and delegates to a createNewTab overload with no parent.
        return createNewTab(loadUrlParams, type, null);

    }

    @Override
    public boolean createTabWithWebContents(Tab parent, WebContents webContents, int parentId,
            int type, String url) {
        // With no tab to reuse, creation is reported as failed and the given WebContents is left
        // untouched.
        if (mTab == null) {
            return false;
        } else {
            launchUrl(url, type);
            // The URL is replayed into the held tab, so the passed WebContents is never shown and
            // is destroyed here.
            webContents.destroy();
            return true;
        }
    }

    private void loadUrl(LoadUrlParams loadUrlParams, int type) {
        if (mTab != null) {
            // The URL is fixed up before the transition type is set, and both happen before the
            // load starts.
            loadUrlParams.setUrl(UrlUtilities.fixupUrl(loadUrlParams.getUrl()));
                loadUrlParams.setTransitionType(getTransitionType(type));
            mTab.loadUrl(loadUrlParams);
        }
    }

    private static int getTransitionType(int type) {
        int transitionType;
        switch (type) {
            // Link and external-app launches both map to FROM_API.
            case FROM_LINK:
            case FROM_EXTERNAL_APP:
                transitionType = PageTransition.FROM_API;
                break;
            case FROM_CHROME_UI:
            case FROM_LONGPRESS_FOREGROUND:
            case FROM_LONGPRESS_BACKGROUND:
                transitionType = PageTransition.AUTO_TOPLEVEL;
                break;
            default:
                // Launch types not listed trip the assertion when assertions are enabled;
                // otherwise they fall back to LINK.
                assert false;
                transitionType = PageTransition.LINK;
                break;
        }
        return transitionType;
    }
}
