/*
 * Provides the tab type for the Echo activity. After the base initialization, it builds an Alexa
 * web view, links it to this tab and its activity, and registers the web view's tab observer and
 * fullscreen observer so tab and fullscreen events reach it. The rest tunes search and navigation
 * for Echo: a navigation delegate that chains any intercept delegate already on the tab, an
 * omnibox-only Bing monetization check, an unchanged URL, and a form-code query fragment chosen
 * from the page transition.
 */
package com.amazon.slate.echo.browser.tab;

import android.util.Log;

import com.amazon.slate.browser.IntentInterceptor;
import com.amazon.slate.browser.SlateInterceptNavigationDelegate;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.browser.bing.BingUrl;
import com.amazon.slate.browser.tab.BaseTabUtils;
import com.amazon.slate.echo.SlateEchoActivity;
import com.amazon.slate.echo.awa.SlateAlexaWebView;
import com.amazon.slate.echo.awa.SlateAlexaWebViewJsInterfaceConsumer;
import com.amazon.slate.echo.awa.SlateAlexaWebViewTabObserver;
import com.amazon.slate.echo.awa.SlateAlexaWebViewFullscreenObserver;
import com.amazon.slate.echo.browser.EchoInterceptNavigationDelegate;

import java.util.HashSet;
import java.util.Optional;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.fullscreen.FullscreenHtmlApiHandlerBase;
import org.chromium.chrome.browser.profiles.Profile;
import com.amazon.slate.browser.tab.BaseTab;
import org.chromium.chrome.browser.tab.InterceptNavigationDelegateTabHelper;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabDelegateFactory;
import org.chromium.chrome.browser.tab.TabState;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.WebContents;

/**
 * Tab used by {@link SlateEchoActivity}; on initialization it attaches a {@link SlateAlexaWebView}
 * to itself.
 */
public final class EchoTab extends BaseTab {

    /**
     * Set only in initialize, and only when the tab's activity is a SlateEchoActivity; it stays
     * null when there is no activity or the activity is of another type.
     */
    public SlateAlexaWebView mWebView;

    @Override
    public final void initialize(Tab parent, Integer tabIndex, LoadUrlParams params,
            String appAssociatedWith, WebContents webContents,
            TabDelegateFactory delegateFactory, boolean initiallyHidden, TabState tabState,
            boolean initializeRenderer) {
        // The base tab is fully initialized first, so it already exists when the web view's
        // observer is added to it and the web view asks for web contents.
        super.initialize(parent, tabIndex, params, appAssociatedWith, webContents, delegateFactory,
                initiallyHidden, tabState, initializeRenderer);

        // Wires an Alexa web view to this tab when it is hosted in an Echo activity.
        Optional<?> activityWrapper = getOptionalActivity();
        // With no activity, only a log entry is written; with an activity that is not an Echo
        // activity, nothing is attached.
        if (activityWrapper.isPresent()) {
            ChromeActivity activity = (ChromeActivity) activityWrapper.get();
            if (activity instanceof SlateEchoActivity) {
                SlateEchoActivity echoActivity = (SlateEchoActivity) activity;
                FullscreenHtmlApiHandlerBase fullscreenHtmlApiHandler =
                        activity.getBrowserControlsManager().mHtmlApiHandler;
                SlateAlexaWebView webView = new SlateAlexaWebView();
                // Each observer is stored on the web view and also kept locally, so the same
                // instance is registered below: the tab observer on this tab, the fullscreen
                // observer on the activity's fullscreen HTML API handler.
                SlateAlexaWebViewTabObserver tabObserver =
                        webView.mTabObserver = new SlateAlexaWebViewTabObserver(webView);
                SlateAlexaWebViewFullscreenObserver fullscreenObserver =
                        webView.mFullscreenManagerObserver = new SlateAlexaWebViewFullscreenObserver(webView);
                // Activity and tab are assigned before the JS interface step, because that step
                // checks mTab and reads the web contents through it.
                webView.mActivity = echoActivity;
                webView.mTab = this;
                addObserver(tabObserver);
                webView.mFullscreenHtmlApiHandler = fullscreenHtmlApiHandler;
                fullscreenHtmlApiHandler.addObserver(fullscreenObserver);
                mWebView = webView;
                if (webView.mTab != null) {
                    // The JS interface consumer runs only if the web view currently has web
                    // contents; otherwise no interface is attached here.
                    webView.getWebContents().ifPresent(
                            new SlateAlexaWebViewJsInterfaceConsumer(1, webView));
                }
            }
        } else {
            Log.wtf("cr_EchoTab", "activity is null, cannot createAWAJSInterface");
        }
    }

    public EchoTab(int id, Profile profile, Integer launchType) {
        super(id, profile, launchType);
    }

    /**
     * Creates the Echo navigation delegate, chaining any intercept delegate already attached to
     * this tab.
     */
    @Override
    public final SlateInterceptNavigationDelegate createInterceptNavigationDelegate(
            WebContents webContents) {
        InterceptNavigationDelegateTabHelper tabHelper =
                mUserDataHost.getUserData(
                        InterceptNavigationDelegateTabHelper.class);

        // Incognito state comes from the profile. If the tab has no intercept helper, null is
        // chained; otherwise the helper's current delegate is passed through.
        return new EchoInterceptNavigationDelegate(webContents, mProfile.isOffTheRecord(),
                new IntentInterceptor(this),
                tabHelper == null ? null
                        : (org.chromium.components.external_intents.InterceptNavigationDelegateImpl)
                                tabHelper.mInterceptNavigationDelegate);
    }

    /**
     * Check if this is a monetizable Bing search from the omnibox.
     */
    @Override
    public final boolean isMonetizableBingSearch(int transition, String url) {
        HashSet hosts = SlateUrlUtilities.OBFUSCATED_CHROME_HOSTS;
        // True only when both hold: the URL parses as a Bing search results page and the
        // transition is an omnibox one; a results page reached by a link returns false.
        return (BingUrl.from(url).isASearchResultsPage()
                && BaseTabUtils.isOmniboxTransition(transition));
    }

    /**
     * Echo tabs leave the URL unchanged.
     */
    @Override
    public final String appendAdditionalParamsIfNeeded(String baseUrl) {
        return baseUrl;
    }

    @Override
    public final String getFormCode(int transition) {
        // Omnibox transitions are checked first, so they get AESURL even if the API flag bit is
        // also set; for example, transition 0x8000000 fails the omnibox test, has low byte 0 and
        // the flag set, and so gets AESINT.
        String formCode = null;
        if (BaseTabUtils.isOmniboxTransition(transition)) {
            formCode = "AESURL";
        } else if ((transition & 0xff) == 0 && (transition & 0x8000000) != 0) {
            // Link transition (core type 0) flagged as coming from the API.
            formCode = "AESINT";
        } else {
            // Any other transition returns null without recording a histogram sample.
            return null;
        }

        // One sample is recorded in a histogram named per code, such as BingFormCode_AESURL, and
        // the result ends with an ampersand, giving "form=AESURL&".
        RecordHistogram.recordCount100Histogram(1, "BingFormCode_" + formCode);
        return "form=" + formCode + "&";
    }
}
