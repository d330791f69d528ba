// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.DeferredIMEWindowInsetApplicationCallback.
package org.chromium.chrome.browser.omnibox;

public class DeferredIMEWindowInsetApplicationCallback {}
