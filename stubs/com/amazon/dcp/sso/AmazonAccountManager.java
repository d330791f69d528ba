/*
 * Stand-in for the device account service's account manager (DCP SSO), which is not rebuilt. It
 * answers from the device sign-in service's stand-in: the preferred marketplace ("PFM") of the
 * signed-in account, or null on a device where no one is signed in.
 */
package com.amazon.dcp.sso;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;

public class AmazonAccountManager {

    private final Context context;

    public AmazonAccountManager(final Context context) {
        this.context = context;
    }

    public String getAmazonAccountPFM() {
        final String account = new MAPAccountManager(context).getAccount();
        if (account == null) {
            return null;
        }
        final Bundle result = CustomerAttributeStore.getInstance(context).peekAttribute(account, "PFM");
        return CustomerAttributeStore.getValueOrAttributeDefault(result);
    }
}
