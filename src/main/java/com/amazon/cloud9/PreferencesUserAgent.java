/*
 * Chooses the user agent string for a URL from the debug user-agent mode stored in
 * WebViewSettings.
 */
package com.amazon.cloud9;

/**
 * Each lookup asks the settings for the mode again, so a changed mode takes effect on the next
 * call.
 */
public class PreferencesUserAgent implements UserAgent {
    public final static int AUTO = 0;
    public final static int DESKTOP = 1;
    public final static int MOBILE = 2;
    public final static int IPHONE = 3;
    public final static int IPAD = 4;
    public final static int FROYO = 5;
    public final static int CHROME_ANDROID_TABLET = 6;
    public final static int CHROME_ANDROID_PHONE = 7;
    /** The default user agent. */
    public static final int DEFAULT = AUTO;

    private final WebViewSettings settings;
    private final UserAgent desktopAgent, mobileAgent, automaticAgent;

    public PreferencesUserAgent(WebViewSettings settings, UserAgent automaticAgent,
            UserAgent desktopAgent, UserAgent mobileAgent) {
        this.settings = settings;
        this.automaticAgent = automaticAgent;
        this.desktopAgent = desktopAgent;
        this.mobileAgent = mobileAgent;
    }

    @Override
    public String toStringForUrl(String url) {
        UserAgent userAgent = getCurrentUA();
        return userAgent.toStringForUrl(url);
    }

    /**
     * DESKTOP and MOBILE map to the injected agents and IPHONE through CHROME_ANDROID_PHONE to
     * fixed StaticUserAgent values; AUTO (0) and any unlisted mode, such as 9, fall to the default
     * branch and use the automatic agent.
     */
    private UserAgent getCurrentUA() {
        UserAgent userAgent;
        switch (settings.getDebugUserAgentMode()) {
            case DESKTOP:
                userAgent = desktopAgent;
                break;
            case MOBILE:
                userAgent = mobileAgent;
                break;
            case IPHONE:
                userAgent = StaticUserAgent.IPHONE;
                break;
            case IPAD:
                userAgent = StaticUserAgent.IPAD;
                break;
            case FROYO:
                userAgent = StaticUserAgent.FROYO;
                break;
            case CHROME_ANDROID_TABLET:
                userAgent = StaticUserAgent.CHROME_ANDROID_TABLET;
                break;
            case CHROME_ANDROID_PHONE:
                userAgent = StaticUserAgent.CHROME_ANDROID_PHONE;
                break;
            default:
                userAgent = automaticAgent;
                break;
        }
        return userAgent;
    }

    /**
     * Only the three injected agents are destroyed; the StaticUserAgent constants are not touched.
     */
    @Override
    public void onDestroy() {
        desktopAgent.onDestroy();
        mobileAgent.onDestroy();
        automaticAgent.onDestroy();
    }
}
