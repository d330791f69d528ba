// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.NextTabPolicy: where the selection
// goes when the selected tab closes.
package org.chromium.chrome.browser.tabmodel;

public class NextTabPolicy {
    public static final int HIERARCHICAL = 0;
    public static final int LOCATIONAL = 1;

    /** Supplies the policy in force. */
    public interface NextTabPolicySupplier {
        int getNextTabPolicy();
    }
}
