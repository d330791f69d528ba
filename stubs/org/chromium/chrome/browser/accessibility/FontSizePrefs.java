// Stand-in for the Chromium engine's org.chromium.chrome.browser.accessibility.FontSizePrefs (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.accessibility;

public class FontSizePrefs {
    public static org.chromium.chrome.browser.accessibility.FontSizePrefs getInstance(android.content.Context a0) {return null;}
    public void addObserver(java.lang.Object a0) {}
    public static java.lang.Object FontSizePrefsObserver;
}
