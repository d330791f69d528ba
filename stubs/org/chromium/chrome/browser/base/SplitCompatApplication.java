// Stand-in for the Chromium engine's org.chromium.chrome.browser.base.SplitCompatApplication (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.base;

public class SplitCompatApplication extends android.app.Application {
    public static java.lang.String PRIVATE_DATA_DIRECTORY_SUFFIX;
}
