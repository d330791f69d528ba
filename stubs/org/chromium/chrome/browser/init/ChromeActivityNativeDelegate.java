// Stand-in for the Chromium engine's org.chromium.chrome.browser.init.ChromeActivityNativeDelegate (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.init;

public class ChromeActivityNativeDelegate {
}
