/*
 * Keeps each web view's user-agent string matched to the URL it is about to load or has moved to
 * in history. The constructor builds one UserAgent from the settings and config publisher and
 * binds an observer. On a new history item, a history index change or a pending URL load, the
 * observer asks that UserAgent for the URL's string and writes it into the web view's settings.
 * onDestroy unbinds the observer and then releases the UserAgent.
 */
package com.amazon.cloud9;

import android.os.Build;

import com.amazon.android.webkit.AmazonWebSettings;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.HistoryIndexChangedEvent;
import com.amazon.cloud9.event.NewHistoryItemEvent;
import com.amazon.cloud9.event.UrlLoadPendingEvent;
import com.amazon.dcp.settings.SettingBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserAgentManager {

    private static final Logger log = LoggerFactory.getLogger(UserAgentManager.class);
    private static final String USER_AGENT_SOFTWARE_VERSION = "2.2";
    private static final String USER_AGENT_DEVICE_MODEL = Build.MODEL;

    private final UserAgent userAgent;
    private final EventManager eventManager;

    private final EventObserver observer = new EventObserver() {
        @Override
        public void handle(NewHistoryItemEvent event) {
            updateWebSettings(event.getWebView().getSettings(), event.getItem().getUrl());
        }

        @Override
        public void handle(HistoryIndexChangedEvent event) {
            updateWebSettings(event.getWebView().getSettings(), event.getItem().getUrl());
        }

        @Override
        public void handle(UrlLoadPendingEvent event) {
            updateWebSettings(event.getWebView().getSettings(), event.getUrl());
        }
    };

    protected UserAgentManager(BrowserApplication context, EventManager eventManager,
            WebViewSettings settings, ClientConfigPublisher configPublisher) {
        UserAgent desktopUserAgent;
        UserAgent mobileUserAgent;

        // The usePublicUserAgent setting, false when absent, selects SwitchingUserAgent built from
        // string resources, the version and the device model; otherwise the fixed StaticUserAgent
        // pair is used.
        if (new SettingBoolean("usePublicUserAgent", false).getValue()) {
            desktopUserAgent = new SwitchingUserAgent(settings, context
                    .getString(R.string.useragent_desktop), USER_AGENT_SOFTWARE_VERSION,
                    USER_AGENT_DEVICE_MODEL);
            mobileUserAgent = new SwitchingUserAgent(settings, context
                    .getString(R.string.useragent_mobile), USER_AGENT_SOFTWARE_VERSION,
                    USER_AGENT_DEVICE_MODEL);
        } else {
            desktopUserAgent = StaticUserAgent.CHROME_ANDROID_TABLET;
            mobileUserAgent = StaticUserAgent.ICS;
        }

        // The PreferencesUserAgent and the AutomaticUserAgent inside it are given the same desktop
        // and mobile agents.
        userAgent = new PreferencesUserAgent(settings, new AutomaticUserAgent(configPublisher,
                desktopUserAgent, mobileUserAgent), desktopUserAgent, mobileUserAgent);
        this.eventManager = eventManager;
        eventManager.bind(observer);
    }

    public String getUserAgentStringForUrl(String url) {
        return userAgent.toStringForUrl(url);
    }

    private void updateWebSettings(AmazonWebSettings settings, String url) {
        if (url != null) {
            final String currentAgentString = userAgent.toStringForUrl(url);
            // Settings are written only when the string differs, so repeated events for one URL
            // leave them untouched.
            if (!currentAgentString.equals(settings.getUserAgentString())) {
                settings.setUserAgentString(currentAgentString);
            }
        } else {
            // A null URL changes nothing; the new exception only attaches a stack trace to the
            // warning.
            log.warn("Skipping user-agent update due to null url.",
                    new IllegalArgumentException());
        }
    }

    public void onDestroy() {
        eventManager.unbind(observer);
        userAgent.onDestroy();
    }
}
