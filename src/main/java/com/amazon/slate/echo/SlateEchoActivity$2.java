/*
 * Tab observer that adjusts a SlateEchoActivity on page loads. When a load starts, it looks up the
 * host through N.MRk9qUEw; if the result is among the helper's valid overrides, it applies that
 * override's scaling and marks the navigation as overridden. The next load without an override
 * restores the scaling from the echo_dpi_scale preference. When a load finishes, it enters
 * fullscreen if the activity's mShouldGoFullscreen flag is set.
 */
package com.amazon.slate.echo;

import J.N;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amazon.slate.echo.browser.WebScalingOverrideHelper;
import com.amazon.slate.echo.settings.EchoDPISizes;

import org.chromium.base.ContextUtils$Holder;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.fullscreen.FullscreenOptions;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.url.GURL;

public final class SlateEchoActivity$2 extends EmptyTabObserver {
    public final SlateEchoActivity activity;

    public SlateEchoActivity$2(SlateEchoActivity slateEchoActivity) {
        this.activity = slateEchoActivity;
    }

    @Override
    public final void onPageLoadFinished(TabImpl tab, GURL gurl) {
        if (this.activity.mShouldGoFullscreen) {
            ((ChromeActivity) tab.mWindowAndroid.getActivity().get()).getBrowserControlsManager().mHtmlApiHandler
                    .onEnterFullscreen(this.activity.getActivityTab(), new FullscreenOptions(true, false));
            // Clearing the flag means only the first finished load after it is set triggers
            // fullscreen.
            this.activity.mShouldGoFullscreen = false;
        }
    }

    @Override
    public final void onPageLoadStarted(TabImpl tab, GURL gurl) {
        WebScalingOverrideHelper overrideHelper = this.activity.mWebScalingOverrideHelper;
        WebScalingHelper scalingHelper = this.activity.mScalingHelper;
        // A null URL leaves both the scaling and the override flag unchanged.
        if (gurl == null) {
            return;
        }
        String host = gurl.getHost();
        String overrideKey = null;
        if (host != null) {
            String lookedUp = (String) N.MRk9qUEw(host);
            // A null or empty lookup result leaves overrideKey null, so the host is treated as
            // having no override.
            if (!TextUtils.isEmpty(lookedUp)) {
                overrideKey = lookedUp;
            }
        }
        if (overrideKey != null && overrideHelper.mValidOverrides.contains(overrideKey)) {
            scalingHelper.updateScaling(EchoDPISizes.fromPrefValue(overrideKey).mScaling);
            overrideHelper.mLastNavWasOverride = true;
            return;
        }
        // Restore the user's preferred scaling after leaving an overridden site.
        if (overrideHelper.mLastNavWasOverride) {
            SharedPreferences sharedPreferences = ContextUtils$Holder.sSharedPreferences;
            // If the preference has no stored value, echo_dpi_normal is used.
            scalingHelper.updateScaling(EchoDPISizes.fromPrefValue(
                    sharedPreferences.getString("echo_dpi_scale", "echo_dpi_normal")).mScaling);
            overrideHelper.mLastNavWasOverride = false;
        }
    }
}
