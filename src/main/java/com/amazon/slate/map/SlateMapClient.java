package com.amazon.slate.map;

import com.amazon.map.SlateMAPAccountManager;

import org.chromium.base.ThreadUtils;

import java.util.ArrayList;

/**
 * Answers account queries (preferred marketplace, country of residence) from the signed-in Amazon
 * account. Answers are cached for the process; without an account manager (signed out) each
 * waiting receiver gets null.
 */
public class SlateMapClient {
    public static String sCachedPreferredMarketplace;
    public static String sCachedCountryOfResidence;

    public SlateMAPAccountManager mSlateMAPAccountManager;
    public final ArrayList<SlateMapClient$MapQueryResultReceiver> mPreferredMarketplaceReceivers =
            new ArrayList<>();
    public final ArrayList<SlateMapClient$MapQueryResultReceiver> mCountryOfResidenceReceivers =
            new ArrayList<>();
    public final ArrayList<SlateMapClient$MapQueryResultReceiver> mDeviceNameReceivers =
            new ArrayList<>();

    /** The context the account manager is made from (the composited activity's client). */
    public android.content.Context mContext;

    public SlateMapClient() {}

    public SlateMapClient(android.content.Context context) {
        mContext = context;
    }

    /** Connects to the device's account: the queries are answered from it from now on. */
    public void initialize() {
        mSlateMAPAccountManager = new SlateMAPAccountManager(mContext);
    }

    /** Lets go of the account; the queries still waiting get no answer. */
    public void destroy() {
        mSlateMAPAccountManager = null;
        mPreferredMarketplaceReceivers.clear();
        mCountryOfResidenceReceivers.clear();
        mDeviceNameReceivers.clear();
    }

    public SlateMAPAccountManager getSlateAccountManager() {
        return getSlateMAPAccountManager();
    }

    public static String getCachedPreferredMarketplace() {
        return sCachedPreferredMarketplace;
    }

    public SlateMAPAccountManager getSlateMAPAccountManager() {
        return mSlateMAPAccountManager;
    }

    /** The receiver is answered on the UI thread, from the cache when it holds a value. */
    public void getPreferredMarketplace(SlateMapClient$MapQueryResultReceiver receiver) {
        if (sCachedPreferredMarketplace != null) {
            final String marketplace = sCachedPreferredMarketplace;
            ThreadUtils.postOnUiThread(() -> receiver.onResult(marketplace));
            return;
        }
        mPreferredMarketplaceReceivers.add(receiver);
        if (getSlateMAPAccountManager() == null) {
            deliver(mPreferredMarketplaceReceivers, null);
        }
    }

    /** Sets the account's preferred marketplace and answers everyone waiting for it. */
    public void onPreferredMarketplaceReceived(String marketplace) {
        sCachedPreferredMarketplace = marketplace;
        deliver(mPreferredMarketplaceReceivers, marketplace);
    }

    public void getCountryOfResidence(SlateMapClient$MapQueryResultReceiver receiver) {
        if (sCachedCountryOfResidence != null) {
            final String cor = sCachedCountryOfResidence;
            ThreadUtils.postOnUiThread(() -> receiver.onResult(cor));
            return;
        }
        mCountryOfResidenceReceivers.add(receiver);
        if (getSlateMAPAccountManager() == null) {
            deliver(mCountryOfResidenceReceivers, null);
        }
    }

    /** Sets the account's country of residence and answers everyone waiting for it. */
    public void onCountryOfResidenceReceived(String countryOfResidence) {
        sCachedCountryOfResidence = countryOfResidence;
        deliver(mCountryOfResidenceReceivers, countryOfResidence);
    }

    private static void deliver(ArrayList<SlateMapClient$MapQueryResultReceiver> receivers,
            String result) {
        final ArrayList<SlateMapClient$MapQueryResultReceiver> waiting = new ArrayList<>(receivers);
        receivers.clear();
        ThreadUtils.postOnUiThread(() -> {
            for (SlateMapClient$MapQueryResultReceiver r : waiting) r.onResult(result);
        });
    }
}
