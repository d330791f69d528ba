/*
 * Reacts to tab events to pass a boolean through N.M_cAI$RP to the pref bridge, driven by the Bing
 * UA experiment and weblab. On Bing main search results page loads it either starts a lazily built
 * BaseWeblabHandler, whose onTreatment and onControl callbacks store the result and pass the
 * boolean, or computes the boolean from device eligibility and the experiment treatment. Loads are
 * skipped while N.MelymgLz(mPrefBridge) is true. Page load finish, page load failure and tab
 * destruction call resetIsUnifiedSearchIntentFlag.
 */
package com.amazon.slate.search.bing;

import J.N;

import android.os.Handler;
import android.os.Looper;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.bing.BingUrl;
import com.amazon.slate.policy.BingUAExperimentPolicy;
import com.amazon.slate.policy.BingUAExperimentPolicy$LazyHolder;
import com.amazon.slate.settings.SlatePrefServiceBridge;
import com.amazon.slate.weblab.BaseWeblabHandler;
import com.amazon.slate.weblab.BaseWeblabHandler$Listener;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.Weblab$Treatment;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab$LoadUrlResult;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

/**
 * Chooses the user agent used for Bing searches from the Bing UA experiment and weblab
 * treatments, and clears the unified search intent flag when a page load ends.
 */
public final class BingUATabObserver extends EmptyTabObserver
        implements BaseWeblabHandler$Listener {
    private static final String EXPERIMENT_NAME = "BingDesktopUserAgent";
    private static final String EXPERIMENT_STATUS_KEY = "BING_UA_WEBLAB_EXPERIMENT_STATUS";

    public BaseWeblabHandler mWeblabHandler;
    public final BingUAExperimentPolicy mExperimentPolicy = BingUAExperimentPolicy$LazyHolder.INSTANCE;
    public final BingUATabObserver$DependencyFactory mDependencyFactory;
    public final SlatePrefServiceBridge mPrefBridge;

    public BingUATabObserver() {
        mDependencyFactory = new BingUATabObserver$DependencyFactory();
        mPrefBridge = SlatePrefServiceBridge.getInstance();
    }

    @Override
    public void onActivityAttachmentChanged(TabImpl tab, WindowAndroid window) {
        // No operation.
    }

    @Override
    public void onControl() {
        DCheck.isNotNull("C");
        KeyValueStoreManager$LazyHolder.INSTANCE.writeString(EXPERIMENT_STATUS_KEY, "C");
        // Control passes false, the same value onTreatment passes for any treatment other than T1.
        N.M_cAI$RP(mPrefBridge, false);
    }

    @Override
    public void onDestroyed(TabImpl tab) {
        // Dropping the handler means a later onLoadUrl builds a new one.
        mWeblabHandler = null;
        resetIsUnifiedSearchIntentFlag();
    }

    @Override
    public void onLoadUrl(TabImpl tab, LoadUrlParams params, Tab$LoadUrlResult loadUrlType) {
        // The reset that runs after each finished or failed load calls N.MRdOoxnl with false
        // whenever this check is true.
        if (N.MelymgLz(mPrefBridge)) {
            // The unified search intent flag is set; no action necessary.
            return;
        }
        if (!BingUrl.from(params.mUrl).isMainSearchResultsPage()) return;

        // Run the weblab check if the user is in the weblab treatment on an eligible device.
        if (Experiments.isTreatment(EXPERIMENT_NAME, "Weblab")
                && BingUAExperimentPolicy.isCurrentDeviceConfigurationEligible()) {
            // The handler is created once, on the main looper with this observer as listener, and
            // its result comes back through onTreatment or onControl.
            if (mWeblabHandler == null) {
                Handler handler = new Handler(Looper.getMainLooper());
                mWeblabHandler =
                        new BaseWeblabHandler(
                                handler,
                                this,
                                Weblab.BING_MOBILE_UA,
                                EXPERIMENT_STATUS_KEY,
                                KeyValueStoreManager$LazyHolder.INSTANCE);
            }
            mWeblabHandler.startExperimentCheck();

        } else { // Otherwise follow the experiment treatment directly.
            // This passes true only when the device is eligible and the treatment is On. The
            // Weblab treatment on an ineligible device also lands here and passes false.
            N.M_cAI$RP(mPrefBridge,
                    BingUAExperimentPolicy.isCurrentDeviceConfigurationEligible()
                            && Experiments.isTreatment(EXPERIMENT_NAME, "On"));
        }
    }

    @Override
    public void onTreatment(Weblab$Treatment treatment) {
        String treatmentName = treatment.name();
        DCheck.isNotNull(treatmentName);
        // The treatment name is persisted under the status key. Only T1 passes true, and every
        // other treatment passes false.
        KeyValueStoreManager$LazyHolder.INSTANCE.writeString(EXPERIMENT_STATUS_KEY, treatmentName);
        N.M_cAI$RP(mPrefBridge, Weblab$Treatment.T1.equals(treatment));
    }

    @Override
    public void onPageLoadFailed(TabImpl tab, int errorCode) {
        resetIsUnifiedSearchIntentFlag();
    }

    @Override
    public void onPageLoadFinished(TabImpl tab, GURL url) {
        resetIsUnifiedSearchIntentFlag();
    }

    /** Clears the unified search intent flag if it is set. */
    public final void resetIsUnifiedSearchIntentFlag() {
        // The guard means N.MRdOoxnl is called only when N.MelymgLz reports true, so repeated load
        // events cause no extra calls.
        if (N.MelymgLz(mPrefBridge)) {
            N.MRdOoxnl(mPrefBridge, false);
        }
    }
}
