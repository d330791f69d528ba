// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabUngrouperFactory (tab groups are
// not used here).
package org.chromium.chrome.browser.tabmodel;

public class TabUngrouperFactory {}
