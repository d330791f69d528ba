// Stand-in for the Chromium engine's org.chromium.chrome.browser.contextmenu.ChromeContextMenuPopulator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.contextmenu;

public class ChromeContextMenuPopulator {
    public ChromeContextMenuPopulator() {}
    public ChromeContextMenuPopulator(org.chromium.chrome.browser.tab.TabContextMenuItemDelegate a0, org.chromium.base.supplier.Supplier a1, int a2, android.content.Context a3, org.chromium.components.embedder_support.contextmenu.ContextMenuParams a4, org.chromium.components.embedder_support.contextmenu.ContextMenuNativeDelegate a5) {}
}
