// Stand-in for the Chromium engine's org.chromium.chrome.browser.locale.LocaleManager (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.locale;

public class LocaleManager {
    public static org.chromium.chrome.browser.locale.LocaleManager getInstance() {return null;}
}
