// Stand-in for the Chromium engine's org.chromium.chrome.browser.provider.ChromeBrowserProvider (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.provider;

public class ChromeBrowserProvider extends android.content.ContentProvider {
    public ChromeBrowserProvider() {}
    public java.lang.Object startTimeNs;
    public java.lang.Object metricName;
    public ChromeBrowserProvider(java.lang.String a0) {}
}
