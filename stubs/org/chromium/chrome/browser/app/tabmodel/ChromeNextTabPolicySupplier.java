// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.tabmodel.ChromeNextTabPolicySupplier:
// the tablet keeps the locational policy (the neighbour of a closed tab is selected).
package org.chromium.chrome.browser.app.tabmodel;

import org.chromium.chrome.browser.tabmodel.NextTabPolicy;

public class ChromeNextTabPolicySupplier implements NextTabPolicy.NextTabPolicySupplier {
    @Override
    public int getNextTabPolicy() {
        return NextTabPolicy.LOCATIONAL;
    }
}
