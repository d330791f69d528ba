/*
 * Tracks whether the user is entitled to page summaries by reading a meta tag from the main frame
 * of a tab's page. A check runs after each title update and after each finished primary main-frame
 * navigation. The script result becomes a boolean, is stored in mIsUserEntitled and is copied into
 * every registered ActivityTabSummarizabilityProvider, each of which is then asked to recompute
 * its status. The JavaScript runs asynchronously, so the stored value is whatever the last
 * callback to arrive reported.
 */
package com.amazon.slate.summarizer;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.chromium.base.ObserverList;
import org.chromium.base.UserData;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.content_public.browser.JavaScriptCallback;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.RenderFrameHost;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.WindowAndroid;

/** A class to check whether the current user is entitled to the summarizer feature. */
public final class TabUserEntitlementProvider extends EmptyTabObserver implements UserData {
    public final Tab mTab;
    /**
     * Providers that receive each entitlement result; the callback writes their mIsUserEntitled
     * field directly before calling updateSummarizabilityStatus.
     */
    public final ObserverList<ActivityTabSummarizabilityProvider> mObservers =
            new ObserverList<>();

    /**
     * Starts as true, so the user counts as entitled until a check returns a result saying
     * otherwise.
     */
    public boolean mIsUserEntitled = true;

    public TabUserEntitlementProvider(Tab tab) {
        mTab = tab;
    }

    /**
     * Checks the tab passed in, not mTab. With no tab, no WebContents or no live main frame it
     * returns without running the script, and the previous entitlement value stays in place.
     */
    public final void checkUserEntitlement(@Nullable Tab currentTab) {
        if (currentTab == null) return;
        final WebContents webContents = currentTab.getWebContents();
        if (webContents == null) return;
        final RenderFrameHost mainFrame = webContents.getMainFrame();
        if (mainFrame == null || !mainFrame.isRenderFrameLive()) return;
        // Reads the entitlement meta tag of the page; a missing tag counts as entitled.
        mainFrame.executeJavaScriptInIsolatedWorld(
                "(function() { return document.head.querySelector('meta[name=\"silk:is-user-entitled\"]').getAttribute('content');})()",
                new JavaScriptCallback() {
                    @Override
                    public void handleJavaScriptResult(String jsonResult) {
                        ObserverList<ActivityTabSummarizabilityProvider> observers = mObservers;
                        // An empty result or the JSON literal null means no value came back; this
                        // is treated as entitled and is not recorded in the histogram.
                        if (TextUtils.isEmpty(jsonResult)
                                || TextUtils.equals(jsonResult, "null")) {
                            mIsUserEntitled = true;
                            for (ActivityTabSummarizabilityProvider observer : observers) {
                                observer.mIsUserEntitled = true;
                                observer.updateSummarizabilityStatus();
                            }
                        } else {
                            // The result is JSON-encoded, so the attribute value false arrives
                            // with its quotes as "false"; only that exact string denies
                            // entitlement. For example content="no" or content="FALSE" still gives
                            // true.
                            boolean isUserEntitled = !TextUtils.equals(jsonResult, "\"false\"");
                            RecordHistogram.recordBooleanHistogram(
                                    "Summarizer.IsUserEntitledMetaTag", isUserEntitled);
                            mIsUserEntitled = isUserEntitled;
                            for (ActivityTabSummarizabilityProvider observer : observers) {
                                observer.mIsUserEntitled = isUserEntitled;
                                observer.updateSummarizabilityStatus();
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityAttachmentChanged(TabImpl tab, WindowAndroid window) {}

    @Override
    public void onTitleUpdated(TabImpl tab) {
        checkUserEntitlement(tab);
    }

    @Override
    public void onDidFinishNavigationInPrimaryMainFrame(
            Tab currentTab, NavigationHandle navigation) {
        checkUserEntitlement(currentTab);
    }
}
