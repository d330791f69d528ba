/*
 * Creates the tab's native engagement helper at most once, when the tab is initialized or starts
 * loading an http or https page. It also hands that helper any recommendation id stored before
 * creation. The helper object comes in through the constructor, and its mNativeHelper field, zero
 * until created, guards against a second creation.
 */
package com.amazon.slate.browser.tab;

import J.N;

import com.amazon.slate.jni.SlateSiteEngagementHelper;

import org.chromium.base.UserData;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.components.embedder_support.util.UrlUtilities;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

public final class SiteEngagementTabObserver extends EmptyTabObserver implements UserData {
    public final SlateSiteEngagementHelper mHelper;

    public SiteEngagementTabObserver(SlateSiteEngagementHelper helper) {
        super();
        mHelper = helper;
    }

    private void observeNativeHelperCreation(TabImpl tab, GURL url) {
        // Only http{s} URLs are considered; others (e.g.: "about:blank" and native tabs) are ignored.
        if (url == null || !UrlUtilities.isSchemeHttpOrHttps(url.getScheme())) {
            return;
        }

        WebContents webContents = tab.getWebContents();
        SlateSiteEngagementHelper helper = mHelper;
        // Zero means no native helper exists yet; after the first qualifying URL the field is
        // non-zero, so later loads skip this block.
        if (helper.mNativeHelper == 0) {
            helper.mNativeHelper = N.MoGZNc_N(webContents);
            // A recommendation id set before creation is forwarded once and then cleared, so it is
            // not sent again.
            if (helper.mRecommendationId != null) {
                N.M_g6JMaI(helper.mNativeHelper, helper.mRecommendationId);
                helper.mRecommendationId = null;
            }
        }
    }

    @Override
    public void destroy() {}

    // ============================== TabObserver ==============================
    @Override
    public void onActivityAttachmentChanged(TabImpl tab, WindowAndroid window) {}

    @Override
    public void onInitialized(TabImpl tab, String appId) {
        // Initialization carries no load URL, so the tab's current URL is checked instead.
        observeNativeHelperCreation(tab, tab.getUrl());
    }

    @Override
    public void onPageLoadStarted(TabImpl tab, GURL url) {
        observeNativeHelperCreation(tab, url);
    }
}
