// Stand-in for the Chromium engine's org.chromium.chrome.browser.share.ShareDelegateSupplier.
package org.chromium.chrome.browser.share;

import org.chromium.base.supplier.ObservableSupplierImpl;

public class ShareDelegateSupplier extends ObservableSupplierImpl {}
