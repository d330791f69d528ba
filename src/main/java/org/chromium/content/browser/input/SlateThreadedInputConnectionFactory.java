package org.chromium.content.browser.input;

/**
 * The browser's maker of the keyboard's connections to a page's fields: it keeps the activity, whether
 * the tab is private (the keyboard is then not to learn from what is typed) and the Fire OS version.
 * The engine stand-in opens no such connection.
 */
public class SlateThreadedInputConnectionFactory {
    public final android.app.Activity mActivity;
    public final boolean mIsIncognito;
    public final int mFireOsVersion;

    public SlateThreadedInputConnectionFactory(android.app.Activity activity, boolean isIncognito, int fireOsVersion) {
        mActivity = activity;
        mIsIncognito = isIncognito;
        mFireOsVersion = fireOsVersion;
    }
}
