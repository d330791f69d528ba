// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.EmptyTabObserver: a TabObserver that
// ignores every event.
package org.chromium.chrome.browser.tab;

public class EmptyTabObserver implements TabObserver {}
