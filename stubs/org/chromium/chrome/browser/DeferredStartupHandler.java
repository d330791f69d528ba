// Stand-in for the Chromium engine's org.chromium.chrome.browser.DeferredStartupHandler (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser;

public class DeferredStartupHandler {
    public static java.lang.Object getInstance() {return null;}
}
