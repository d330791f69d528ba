// Stand-in for the Chromium engine's org.chromium.chrome.browser.contextmenu.ChromeContextMenuPopulatorFactory (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.contextmenu;

public class ChromeContextMenuPopulatorFactory {
    public ChromeContextMenuPopulatorFactory() {}
    public ChromeContextMenuPopulatorFactory(org.chromium.chrome.browser.tab.TabContextMenuItemDelegate a0, org.chromium.chrome.browser.share.ShareDelegateSupplier a1, int a2) {}
    public org.chromium.components.embedder_support.contextmenu.ContextMenuPopulator createContextMenuPopulator(android.content.Context a0, org.chromium.components.embedder_support.contextmenu.ContextMenuParams a1, org.chromium.components.embedder_support.contextmenu.ContextMenuNativeDelegate a2) {return null;}
}
