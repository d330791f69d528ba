// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.PaneListBuilder: the panes of the hub
// (the tab switcher), each registered by id with the supplier that makes it on first use.
package org.chromium.chrome.browser.hub;

import org.chromium.base.supplier.Supplier;

import java.util.LinkedHashMap;
import java.util.Map;

public class PaneListBuilder {
    public final Map<Integer, Supplier> mPanes = new LinkedHashMap<>();

    public PaneListBuilder registerPane(int paneId, Supplier paneSupplier) {
        mPanes.put(paneId, paneSupplier);
        return this;
    }
}
