/*
 * Builds the chain of user agent providers at startup and keeps WebViews, main-frame requests and
 * prerenders supplied with the agent that chain returns for their URL. The constructor picks
 * template-based or fixed agents for tablet, desktop and mobile, wraps them in an automatic
 * provider, then in a per-domain preferences provider, and in debuggable builds in a debug
 * provider as well. An inner listener registered with the EventManager reacts to navigation and
 * prerender events by calling updateWebSettings or updateRequest, or by setting the agent on the
 * prerender handle.
 */
package com.amazon.cloud9.useragent;

import android.os.Build;

import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonWebSettings;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.R;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.event.BeforeMainFrameUrlRequestEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.HistoryIndexChangedEvent;
import com.amazon.cloud9.event.NewHistoryItemEvent;
import com.amazon.cloud9.event.OnPrerenderSwapEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.prerender.PrerenderBeforeMainFrameUrlRequestEvent;
import com.amazon.cloud9.prerender.PrerenderStartedEvent;
import com.amazon.dcp.settings.SettingBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the different User Agents used by the various
 * WebViews in the system and keeps them up to date.
 */
@NonnullByDefault
public class UserAgentManager {

    private static final Logger log = LoggerFactory.getLogger(UserAgentManager.class);

    /**
     * The version of the Silk browser. This value becomes part of the User Agent.
     */
    public static final String USER_AGENT_SOFTWARE_VERSION = "3.33";

    /**
     * From {@link android.os.Build#MODEL} - set at runtime
     */
    public static final String USER_AGENT_DEVICE_MODEL = Build.MODEL;

    /**
     * The provider that determines the correct user agent for a particular request.
     */
    private final UserAgentProvider userAgentProvider;

    /**
     * One builder is shared by every template-based provider created in the constructor, so they
     * all use its single token table.
     */
    private final UserAgentBuilder userAgentBuilder;

    public UserAgentManager(
            final BrowserApplication application,
            final EventManager eventManager,
            final WebViewSettings settings,
            final UserAgentPreferences userAgentPreferences,
            final boolean shouldUseTabletUserAgent) {

        userAgentBuilder = new UserAgentBuilder(application);

        UserAgentProvider tabletUA;
        UserAgentProvider desktopUA;
        UserAgentProvider mobileUA;

        boolean useCustomUserAgent = false;
        // The "usePublicUserAgent" setting defaults to false, so unless it is true the fixed
        // UserAgent constants are used and no template is expanded.
        boolean usePublicUserAgent = new SettingBoolean("usePublicUserAgent", false).getValue();
        if (usePublicUserAgent) {
            // useCustomUserAgent just mirrors this branch and is passed on to
            // AutomaticUserAgentProvider.
            useCustomUserAgent = true;
            tabletUA = new SwitchingUserAgentProvider(
                settings, userAgentBuilder, UserAgentMode.TABLET, application.getString(R.user_agent.tablet));

            desktopUA = new SwitchingUserAgentProvider(
                settings, userAgentBuilder, UserAgentMode.DESKTOP, application.getString(R.user_agent.desktop));

            mobileUA = new SwitchingUserAgentProvider(
                settings, userAgentBuilder, UserAgentMode.MOBILE, application.getString(R.user_agent.mobile));
        } else {
            log.warn("PROTOTYPE DEVICE - Silk is now using a fake User Agent.");
            tabletUA = new SimpleUserAgentProvider(UserAgent.CHROME_ANDROID_TABLET);
            desktopUA = new SimpleUserAgentProvider(UserAgent.CHROME_DESKTOP);
            mobileUA = new SimpleUserAgentProvider(UserAgent.CHROME_ANDROID_PHONE);
        }

        UserAgentProvider autoUA = new AutomaticUserAgentProvider(
            getUserAgentBuilder(), settings, eventManager,
            tabletUA, desktopUA, mobileUA, shouldUseTabletUserAgent, useCustomUserAgent);

        UserAgentProvider prefUA = new PreferencesUserAgentProvider(
            userAgentPreferences,
            desktopUA,
            mobileUA,
            autoUA);

        // Only the outermost provider is kept, and both getUserAgent and onDestroy go to it, so in
        // debuggable builds DebugUserAgentProvider sits in front of prefUA.
        if (application.isDebuggable()) {
            this.userAgentProvider = new DebugUserAgentProvider(settings, prefUA, tabletUA, desktopUA, mobileUA);
        } else {
            this.userAgentProvider = prefUA;
        }

        // From this point on, navigation and prerender events update user agents through the
        // listener below.
        eventManager.register(new ActivityEventListener());
    }

    private UserAgentBuilder getUserAgentBuilder() {
        return userAgentBuilder;
    }

    public UserAgent getUserAgent(final String url) {
        return userAgentProvider.getUserAgent(url);
    }

    /**
     * Looks up the agent for url again and writes it only when its string differs from the current
     * one, so repeated events for the same page leave the settings untouched. A null url is
     * skipped and logged with a new IllegalArgumentException, so the log entry carries the
     * caller's stack trace.
     */
    private void updateWebSettings(final AmazonWebSettings webSettings, final String url) {
        if (url != null) {
            final UserAgent newUA = userAgentProvider.getUserAgent(url);
            final String newUAString = newUA.toString();
            if (!newUAString.equals(webSettings.getUserAgentString())) {
                webSettings.setUserAgentString(newUAString);
            }
        } else {
            log.warn("Skipping user-agent update due to null url.", new IllegalArgumentException());
        }
    }

    /**
     * Unlike updateWebSettings, this always sets the agent on the request, without comparing it to
     * a current value.
     */
    private void updateRequest(final AmazonUrlRequest request) {
        final UserAgent newUA = getUserAgent(request.getUrl());
        request.setUserAgent(newUA.toString());
    }

    /**
     * Only the outermost provider's onDestroy is called here.
     */
    public void onDestroy() {
        userAgentProvider.onDestroy();
    }

    /**
     * Keeps web settings, requests and prerenders supplied with the current user agent.
     */
    private final class ActivityEventListener implements
            BeforeMainFrameUrlRequestEvent.Listener,
            HistoryIndexChangedEvent.Listener,
            NewHistoryItemEvent.Listener,
            OnPrerenderSwapEvent.Listener,
            PageStartedEvent.Listener,
            PrerenderBeforeMainFrameUrlRequestEvent.Listener,
            PrerenderStartedEvent.Listener
    {

        @Override
        public void handle(NewHistoryItemEvent event) {
            // New history items, history index changes, page starts and prerender swaps all
            // refresh the WebView's settings from the URL the event carries, so the agent follows
            // the page being shown.
            updateWebSettings(event.getWebView().getSettings(), event.getItem().getUrl());
        }

        @Override
        public void handle(HistoryIndexChangedEvent event) {
            updateWebSettings(event.getWebView().getSettings(), event.getItem().getUrl());
        }

        @Override
        public void handle(PageStartedEvent event) {
            updateWebSettings(event.getWebView().getSettings(), event.getUrl());
        }

        @Override
        public void handle(BeforeMainFrameUrlRequestEvent event) {
            // Main-frame requests, including prerender ones, get their agent from the request's
            // own URL each time.
            updateRequest(event.getRequest());
        }

        @Override
        public void handle(PrerenderBeforeMainFrameUrlRequestEvent event) {
            updateRequest(event.getRequest());
        }

        @Override
        public void handle(PrerenderStartedEvent event) {
            // The prerender handle receives the agent for its own URL when prerendering starts,
            // and the swap handler later aligns the WebView's settings with that same URL.
            event.getHandle().setUserAgent(getUserAgent(event.getHandle().getUrl()).toString());
        }

        @Override
        public void handle(OnPrerenderSwapEvent event) {
            updateWebSettings(event.getWebView().getSettings(), event.getHandle().getUrl());
        }

    }

}
