/*
 * Picks a user agent from the debug user agent mode setting, read again on each call, so a change
 * to the setting applies to the next request. Five modes return a fixed UserAgent constant and
 * ignore the URL. MOBILE, DESKTOP and TABLET delegate the URL to the matching provider. Any other
 * mode falls through to the automatic provider. onDestroy destroys all four wrapped providers.
 */
package com.amazon.cloud9.useragent;

import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.annotation.NonnullByDefault;

import javax.annotation.concurrent.ThreadSafe;

/**
 * UserAgentProvider that chooses the user agent at runtime from the debug user agent mode setting.
 */
@NonnullByDefault
@ThreadSafe
class DebugUserAgentProvider implements UserAgentProvider {
    private final WebViewSettings settings;
    private final UserAgentProvider automaticAgent;
    private final UserAgentProvider tabletAgent;
    private final UserAgentProvider desktopAgent;
    private final UserAgentProvider mobileAgent;

    public DebugUserAgentProvider(WebViewSettings settings,
            UserAgentProvider automaticAgent,
            UserAgentProvider tabletAgent,
            UserAgentProvider desktopAgent,
            UserAgentProvider mobileAgent) {
        this.settings = settings;
        this.automaticAgent = automaticAgent;
        this.tabletAgent = tabletAgent;
        this.desktopAgent = desktopAgent;
        this.mobileAgent = mobileAgent;
    }

    @Override
    public UserAgent getUserAgent(String url) {
        UserAgent userAgent;
        // The setting is not cached, so each call sees the current mode.
        switch (settings.getDebugUserAgentMode()) {
        case IPHONE:
            userAgent = UserAgent.IPHONE;
            break;
        case IPAD:
            userAgent = UserAgent.IPAD;
            break;
        case FROYO:
            userAgent = UserAgent.FROYO;
            break;
        case CHROME_ANDROID_TABLET:
            userAgent = UserAgent.CHROME_ANDROID_TABLET;
            break;
        case CHROME_ANDROID_PHONE:
            userAgent = UserAgent.CHROME_ANDROID_PHONE;
            break;
        case MOBILE:
            userAgent = mobileAgent.getUserAgent(url);
            break;
        case DESKTOP:
            userAgent = desktopAgent.getUserAgent(url);
            break;
        case TABLET:
            userAgent = tabletAgent.getUserAgent(url);
            break;
        // The default branch covers every mode not listed above, so automatic selection is the
        // fallback.
        default:
            userAgent = automaticAgent.getUserAgent(url);
            break;
        }
        return userAgent;
    }

    /**
     * All four providers are destroyed, including the automatic one, so this instance owns
     * everything it wraps.
     */
    @Override
    public void onDestroy() {
        tabletAgent.onDestroy();
        desktopAgent.onDestroy();
        mobileAgent.onDestroy();
        automaticAgent.onDestroy();
    }
}
