/*
 * Toggles whether the activity's current tab asks sites for their desktop pages. Both the label
 * and the click read the live flag from the tab's navigation controller each time, so the delegate
 * keeps no state of its own. With no tab or no web contents, the label offers the desktop site and
 * a click does nothing. A click flips the flag with reload set, then refreshes the button so its
 * label follows the new state.
 */
package com.amazon.slate.fire_tv.home;

import android.view.View;

import com.amazon.slate.fire_tv.FireTvSlateActivity;
import com.amazon.slate.fire_tv.R;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.WebContents;

/**
 * Written from its caller (the home menu's URL row): the button that asks sites for their desktop page, or
 * for their page for this device again, and reloads.
 */
public class RequestDesktopUserAgentDelegate implements AnimatedButton.ButtonInfoProvider, View.OnClickListener {
    private final View mRootView;
    private final FireTvSlateActivity mActivity;

    public RequestDesktopUserAgentDelegate(View rootView, FireTvSlateActivity activity) {
        mRootView = rootView;
        mActivity = activity;
    }

    private WebContents getWebContents() {
        Tab tab = mActivity.getActivityTab();
        // Null when the activity has no tab; both callers below handle that case.
        return tab == null ? null : tab.getWebContents();
    }

    private boolean usesDesktopUserAgent() {
        WebContents contents = getWebContents();
        // Counts as false without contents, which is why the label then offers the desktop site.
        return contents != null && contents.getNavigationController().getUseDesktopUserAgent();
    }

    @Override
    public int getIconResourceId() {
        return R.drawable.fire_tv_request_desktop;
    }

    @Override
    public String getButtonText() {
        return mActivity.getString(usesDesktopUserAgent()
                ? R.string.fire_tv_request_mobile_site : R.string.fire_tv_request_desktop_site);
    }

    @Override
    public void onClick(View view) {
        WebContents contents = getWebContents();
        if (contents == null) return;
        // Reads the flag again before flipping it: on a mobile page (false) this sets it to true,
        // and the refreshed label then offers the mobile site.
        contents.getNavigationController().setUseDesktopUserAgent(!usesDesktopUserAgent(), true);
        ((AnimatedButton) mRootView.findViewById(R.id.request_desktop_ua_button)).refresh();
    }
}
