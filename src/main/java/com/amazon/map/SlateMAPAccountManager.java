package com.amazon.map;

import android.content.Context;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** The browser's view of the device's Amazon account, over the device sign-in service. */
public class SlateMAPAccountManager {
    public final MAPAccountManager mAccountManager;
    public String mSessionID;

    private final Context mContext;

    public SlateMAPAccountManager(Context context) {
        mContext = context;
        mAccountManager = new MAPAccountManager(context);
    }

    /**
     * The account's preferred marketplace (its PFM attribute), waiting for the sign-in service at
     * most the given seconds; null when the service answers with an error.
     */
    public String getPreferredMarketplace(long timeoutSeconds) throws TimeoutException {
        final BlockingQueue<Bundle> answer = new ArrayBlockingQueue<>(1);
        CustomerAttributeStore.getInstance(mContext).getAttribute(getAmazonAccount(), "PFM", new Callback() {
            @Override
            public void onSuccess(Bundle result) {
                answer.offer(result);
            }

            @Override
            public void onError(Bundle result) {
                answer.offer(new Bundle());
            }
        });
        try {
            Bundle result = answer.poll(timeoutSeconds, TimeUnit.SECONDS);
            if (result == null) {
                throw new TimeoutException("No preferred marketplace in " + timeoutSeconds + " s");
            }
            return CustomerAttributeStore.getValueOrAttributeDefault(result);
        } catch (InterruptedException e) {
            throw new TimeoutException("Interrupted");
        }
    }

    /** The signed-in account, or null when the device is not registered. */
    public String getAmazonAccount() {
        return mAccountManager.getAccount();
    }
}
