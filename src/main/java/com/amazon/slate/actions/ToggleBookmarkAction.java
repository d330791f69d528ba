// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.actions;

public class ToggleBookmarkAction {
    public ToggleBookmarkAction() {}
    public ToggleBookmarkAction(org.chromium.chrome.browser.tab.Tab a0, com.amazon.slate.actions.SlateActionSource a1) {}
    public void run() {}
}
