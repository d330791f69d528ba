/*
 * Asks the customer attribute store for the "PFM" attribute of the given account and hands the
 * outcome to the supplied callback.
 */
package com.amazon.slate.browser.startpage.shopping;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;

public abstract class AmazonAccountHolder$PfmAttributeRequest {
    public static void getPfmAttribute(CustomerAttributeStore customerAttributeStore, String str, Callback callback) {
        customerAttributeStore.getAttribute(str, "PFM", callback);
    }
}
