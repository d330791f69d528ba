// Stand-in for the Chromium engine's org.chromium.chrome.browser.native_page.NativePageFactory.
package org.chromium.chrome.browser.native_page;

public class NativePageFactory {}
