// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModel (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tabmodel;

public interface TabModel {
    default void addObserver(org.chromium.chrome.browser.tabmodel.TabModelObserver a0) {}
    default boolean isIncognito$1() {return false;}
    default org.chromium.chrome.browser.tab.Tab getTabById(int a0) {return null;}
    default java.lang.Object getTabRemover() {return null;}
    default int getCount() {return 0;}
    default void setIndex(int a0, int a1) {}
    default int index() {return 0;}
    default boolean isIncognito() {return false;}
}
