// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.ToolbarIntentMetadata (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.toolbar;

public class ToolbarIntentMetadata {
    public ToolbarIntentMetadata() {}
    public ToolbarIntentMetadata(boolean a0) {}
}
