package com.amazon.map;

import android.content.Context;

import com.amazon.identity.auth.device.api.MAPAccountManager;

/** The browser's view of the device's Amazon account, over the device sign-in service. */
public class SlateMAPAccountManager {
    public final MAPAccountManager mAccountManager;
    public String mSessionID;

    public SlateMAPAccountManager(Context context) {
        mAccountManager = new MAPAccountManager(context);
    }

    /** The signed-in account, or null when the device is not registered. */
    public String getAmazonAccount() {
        return mAccountManager.getAccount();
    }
}
