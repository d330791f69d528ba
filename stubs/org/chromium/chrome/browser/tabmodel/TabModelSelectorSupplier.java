// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelSelectorSupplier.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.base.supplier.ObservableSupplierImpl;

public class TabModelSelectorSupplier extends ObservableSupplierImpl<TabModelSelectorBase> {}
