/*
 * Classifies each primary-main-frame navigation by URL host and stores the result in
 * mCurrentMetricDomain, which EchoMediaSessionDurationObserver reads on resume. It also counts the
 * navigation in a per-domain histogram.
 */
package com.amazon.slate.echo;

import amazon.fluid.widget.AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility;

import android.net.Uri;

import com.amazon.slate.media.MediaSessionTabObserver;

import java.util.regex.Pattern;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.NavigationHandle;

public final class EchoMediaTabObserver extends MediaSessionTabObserver {
    /**
     * Holds 2, 3 or 1 after a navigation, and zero (the field default) until the first one.
     */
    public int mCurrentMetricDomain;
    public static final Pattern sYoutubePattern = Pattern.compile("^(.+\\.)?youtube.com");
    public static final Pattern sTikTokPattern = Pattern.compile("^(.+\\.)?tiktok.com");

    @Override // org.chromium.chrome.browser.tab.EmptyTabObserver, org.chromium.chrome.browser.tab.TabObserver
    public final void onDidFinishNavigationInPrimaryMainFrame(Tab tab, NavigationHandle navigationHandle) {
        if (navigationHandle.mIsInPrimaryMainFrame) {
            String urlString = navigationHandle.mUrl.mSpec;
            boolean isTikTok = false;
            boolean isYoutube = false;
            try {
                isYoutube = sYoutubePattern.matcher(Uri.parse(urlString).getHost()).matches();
            } catch (Exception e) {
                // An unparsable URL or missing host counts as no match.
            }
            // The YouTube pattern is tried first, so only hosts it rejects are tested against the
            // TikTok pattern.
            if (isYoutube) {
                this.mCurrentMetricDomain = 2;
            } else {
                try {
                    isTikTok = sTikTokPattern.matcher(Uri.parse(urlString).getHost()).matches();
                } catch (Exception e2) {
                    // An unparsable URL or missing host counts as no match.
                }
                if (isTikTok) {
                    this.mCurrentMetricDomain = 3;
                } else {
                    this.mCurrentMetricDomain = 1;
                }
            }
            // Maps the stored value through ordinal: 1 picks the YouTube names, 2 the TikTok
            // names, and anything else the single NoDomain name, which has no document suffix.
            int ordinal = AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(this.mCurrentMetricDomain);
            if (ordinal == 1) {
                // The suffix separates same-document navigations, such as fragment changes, from
                // new-document loads.
                RecordHistogram.recordCount1MHistogram(1, "Echo.YouTube.OnDidFinishNavigation." + (navigationHandle.mIsSameDocument ? "SameDocument" : "NewDocument"));
            } else if (ordinal == 2) {
                RecordHistogram.recordCount1MHistogram(1, "Echo.TikTok.OnDidFinishNavigation." + (navigationHandle.mIsSameDocument ? "SameDocument" : "NewDocument"));
            } else {
                RecordHistogram.recordCount1MHistogram(1, "Echo.NoDomain.OnDidFinishNavigation");
            }
        }
    }
}
