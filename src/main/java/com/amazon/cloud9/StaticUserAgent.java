package com.amazon.cloud9;

/**
 * A user agent that is the same string for every URL. The constants are the agents of other
 * browsers that a page can be shown as; those of {@link com.amazon.cloud9.useragent.UserAgent} are
 * shared.
 */
public class StaticUserAgent implements UserAgent {

    public static final StaticUserAgent IPHONE =
            new StaticUserAgent(com.amazon.cloud9.useragent.UserAgent.IPHONE.toString());
    public static final StaticUserAgent IPAD =
            new StaticUserAgent(com.amazon.cloud9.useragent.UserAgent.IPAD.toString());
    public static final StaticUserAgent FROYO =
            new StaticUserAgent(com.amazon.cloud9.useragent.UserAgent.FROYO.toString());
    public static final StaticUserAgent CHROME_ANDROID_TABLET =
            new StaticUserAgent(com.amazon.cloud9.useragent.UserAgent.CHROME_ANDROID_TABLET.toString());
    public static final StaticUserAgent CHROME_ANDROID_PHONE =
            new StaticUserAgent(com.amazon.cloud9.useragent.UserAgent.CHROME_ANDROID_PHONE.toString());
    public static final StaticUserAgent ICS = new StaticUserAgent(
            "Mozilla/5.0 (Linux; U; Android 4.0.3; en-us; Galaxy Nexus Build/IML74K) AppleWebKit/534.30"
                    + " (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");

    private final String userAgent;

    public StaticUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public String toStringForUrl(String url) {
        return userAgent;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public String toString() {
        return userAgent;
    }
}
