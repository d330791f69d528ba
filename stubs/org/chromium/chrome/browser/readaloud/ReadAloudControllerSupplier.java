// Stand-in for the Chromium engine's org.chromium.chrome.browser.readaloud.ReadAloudControllerSupplier (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.readaloud;

public class ReadAloudControllerSupplier implements org.chromium.base.supplier.Supplier {
    /** Read aloud is the engine's; there is no controller here. */
    @Override
    public Object get() {
        return null;
    }
}
