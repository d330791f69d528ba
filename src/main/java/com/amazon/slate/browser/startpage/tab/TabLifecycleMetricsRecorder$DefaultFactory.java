package com.amazon.slate.browser.startpage.tab;

/**
 * The start page's source of tab lifecycle recorders, handed to its TabManager; TabManager.getTabOf
 * builds each tab's recorder itself, so this holds nothing.
 */
public class TabLifecycleMetricsRecorder$DefaultFactory {
}
