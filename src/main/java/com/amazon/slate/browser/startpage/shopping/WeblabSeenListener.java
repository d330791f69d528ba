/*
 * When the deals carousel is first seen, this sets up a weblab handler for the new deals UI. The
 * handler maps treatments through ShoppingCallbacks and stores them under the pref key
 * "AmazonNewDealsUI", then is posted to fetch and notify the proxy.
 */
package com.amazon.slate.browser.startpage.shopping;

import android.os.Handler;

import com.amazon.slate.browser.startpage.ExperimentPresenterProxy;
import com.amazon.slate.browser.startpage.ExperimentPresenterProxy$OnSeenListener;
import com.amazon.slate.browser.startpage.experiments.WeblabBasedExperimentHandler;
import com.amazon.slate.weblab.Weblab;

/** When the carousel is seen, fetches the new deals UI weblab treatment and publishes it to the
 *  proxy.
 */
public final class WeblabSeenListener implements ExperimentPresenterProxy$OnSeenListener {
    public final CarouselFactory factory;
    public final ExperimentPresenterProxy proxy;

    public WeblabSeenListener(CarouselFactory factory, ExperimentPresenterProxy proxy) {
        super();
        this.factory = factory;
        this.proxy = proxy;
    }

    @Override
    public final void onSeen() {
        WeblabBasedExperimentHandler weblabHandler = new WeblabBasedExperimentHandler(
                "AmazonNewDealsUI",
                Weblab.NEW_DEALS_UI);
        weblabHandler.mWeblabPrefKey = "AmazonNewDealsUI";
        weblabHandler.mTreatmentMapper = new ShoppingCallbacks();
        // A Handler built with no arguments binds to the calling thread's Looper, so the fetch
        // runs later on that thread, after onSeen returns. The lambda captures the handler
        // configured just above.
        new Handler().post(() -> weblabHandler.fetchAndNotify(proxy));
    }
}
