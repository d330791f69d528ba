package com.amazon.slate.search.bing;

import com.amazon.slate.policy.BlankPtagReportingExperimentPolicy;
import com.amazon.slate.policy.BlankPtagReportingExperimentPolicy$LazyHolder;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab$LoadUrlResult;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.WindowAndroid;

/**
 * An {@link EmptyTabObserver} which starts the Blank Ptag Reporting weblab experiment check
 * whenever a URL is loaded, if the experiment is enabled.
 */
public final class BingBlankPtagReportingTabObserver extends EmptyTabObserver {
    public final BlankPtagReportingExperimentPolicy mExperimentPolicy;

    public BingBlankPtagReportingTabObserver() {
        // Every observer shares the single policy instance held by the lazy holder.
        mExperimentPolicy = BlankPtagReportingExperimentPolicy$LazyHolder.INSTANCE;
    }

    @Override
    public void onActivityAttachmentChanged(TabImpl tab, WindowAndroid window) {
        // No operation.
    }

    @Override
    public void onLoadUrl(TabImpl tab, LoadUrlParams params, Tab$LoadUrlResult loadUrlType) {
        // Checked on each load, so a change in the enabled state takes effect without recreating
        // the observer. The check runs for every URL, not only Bing pages.
        if (BlankPtagReportingExperimentPolicy.isEnabled()) {
            mExperimentPolicy.mWeblabHandlerDelegate.startWeblabExperimentCheck();
        }
    }
}
