// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.UrlBarData (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.omnibox;

public class UrlBarData {
    public static org.chromium.chrome.browser.omnibox.UrlBarData forNonUrlText(java.lang.String a0, java.lang.Object a1) {return null;}
    public static org.chromium.chrome.browser.omnibox.UrlBarData forUrlAndText(org.chromium.url.GURL a0, java.lang.String a1, java.lang.String a2) {return null;}
    public static org.chromium.chrome.browser.omnibox.UrlBarData EMPTY;
    public org.chromium.url.GURL url;
    public java.lang.Object displayText;
}
