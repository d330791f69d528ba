// Stand-in for the Chromium engine's org.chromium.chrome.browser.base.SplitChromeApplication.
package org.chromium.chrome.browser.base;

public class SplitChromeApplication extends SplitCompatApplication {}
