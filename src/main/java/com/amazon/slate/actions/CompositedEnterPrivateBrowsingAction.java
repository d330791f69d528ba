package com.amazon.slate.actions;

import android.view.View;

import com.amazon.apicompat.DeprecatedApiCompatibilityUtils;
import com.amazon.slate.CompositedSlateActivity;
import com.amazon.slate.R;
import com.amazon.slate.SlateServices;

import org.chromium.chrome.browser.tabmodel.TabModel;

/**
 * An action which opens up a new private browsing tab, unless parent monitoring is enabled.
 */
public final class CompositedEnterPrivateBrowsingAction implements Runnable {
    CompositedSlateActivity mActivity;
    private final String mUrl;
    private final TabModel.TabLaunchType mLaunchType;

    private CompositedEnterPrivateBrowsingAction(CompositedSlateActivity activity, String url,
            TabModel.TabLaunchType launchType) {
        mActivity = activity;
        mUrl = url;
        mLaunchType = launchType;
    }

    /**
     * Creates a private browsing action that opens the specified URL in a private tab.
     * @param activity the activity to handle the action when #run is called
     * @param url the URL to open in the private tab
     */
    public CompositedEnterPrivateBrowsingAction(CompositedSlateActivity activity, String url) {
        this(activity, url, TabModel.TabLaunchType.FROM_LINK);
    }

    /**
     * Creates a private browsing action that opens the new tab page in a private tab.
     * @param activity the activity to handle the action when #run is called
     */
    public CompositedEnterPrivateBrowsingAction(CompositedSlateActivity activity) {
        // With no URL given, this opens the native new tab page and counts as a launch from
        // browser UI rather than from a link.
        this(activity, "chrome-native://newtab/", TabModel.TabLaunchType.FROM_CHROME_UI);
    }

    @Override
    public void run() {
        // When parent monitoring is enabled, run does nothing: no tab opens and nothing is
        // announced.
        if (!SlateServices.getParentMonitoringService().isParentMonitoringEnabled()) {
            mActivity.getTabCreator(true).launchUrl(mUrl, mLaunchType);
            // The announcement comes only after the launch has been requested.
            annouceAccessibility();
        }
    }

    /**
     * Speaks the private-browsing-entered string through the window's decor view for accessibility
     * services.
     */
    private void annouceAccessibility() {
        View decorView = mActivity.getWindow().getDecorView();
        String accessibilityMessage = mActivity.getString(R.string.private_browsing_entered);

        DeprecatedApiCompatibilityUtils.announceForAccessibility(decorView, accessibilityMessage);
    }
}
