/*
 * Sets the enable-bing-client-hint-override command-line switch to Desktop or Mobile from a
 * client-side experiment and a weblab. The constructor sets it early from the stored weblab
 * status, the experiment treatment or the weblab treatment name. On each Bing main search results
 * page load, onLoadUrl either starts a BaseWeblabHandler check or copies the experiment treatment
 * into the switch. The handler's onTreatment and onControl callbacks then store the result and set
 * the switch. The stored status key and the policy's mWeblabTreatmentName are shared state that
 * later reads depend on.
 */
package com.amazon.slate.search.bing;

import android.os.Handler;
import android.os.Looper;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.bing.BingUrl;
import com.amazon.slate.policy.BingClientHintsExperimentPolicy;
import com.amazon.slate.settings.SlateSearchEnginePreference;
import com.amazon.slate.weblab.BaseWeblabHandler;
import com.amazon.slate.weblab.BaseWeblabHandler$Listener;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.Weblab$Treatment;

import org.chromium.base.CommandLine;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab$LoadUrlResult;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.WindowAndroid;

/** Sets the Bing client hint override switch from the experiment and weblab treatments. */
public final class BingClientHintsTabObserver extends EmptyTabObserver
        implements BaseWeblabHandler$Listener {
    private static final String EXPERIMENT_NAME = "BingClientHintOverride";
    private static final String OVERRIDE_SWITCH = "enable-bing-client-hint-override";
    private static final String EXPERIMENT_STATUS_KEY = "BING_CLIENT_HINTS_WEBLAB_EXPERIMENT_STATUS";

    public BaseWeblabHandler mWeblabHandler;
    public final BingClientHintsExperimentPolicy mExperimentPolicy;
    public final KeyValueStoreManager mKeyValueStoreManager;
    public final BingClientHintsTabObserver$DependencyFactory mDependencyFactory;

    public BingClientHintsTabObserver() {
        mExperimentPolicy = BingClientHintsExperimentPolicy.getInstance();
        mKeyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
        mDependencyFactory = new BingClientHintsTabObserver$DependencyFactory();

        CommandLine commandLine = CommandLine.sInstance;
        boolean hasOverrideFlag = commandLine.hasSwitch(OVERRIDE_SWITCH);
        // Leaves the switch untouched when it is already on the command line or the experiment
        // reports its Off treatment.
        if (hasOverrideFlag || Experiments.isTreatment(EXPERIMENT_NAME, "Off")) return;

        // This is read before any isTreatment call, because readWeblabTreatmentName may overwrite
        // this key with U when the experiment is not in its Weblab treatment.
        String experimentStatus = mKeyValueStoreManager.readString(EXPERIMENT_STATUS_KEY, "");

        // The conditions short-circuit, so isTreatment, with its possible reset, runs only when
        // the earlier checks fail. A stored T1 picks Desktop with no weblab lookup, while a stored
        // C still reaches isTreatment("T1") before the Mobile branch.
        if ("T1".equals(experimentStatus)
                || "Desktop".equals(Experiments.getTreatment(EXPERIMENT_NAME, "Off"))
                || isTreatment("T1")) {
            commandLine.appendSwitchWithValue(OVERRIDE_SWITCH, "Desktop");
        } else if ("C".equals(experimentStatus)
                || "Mobile".equals(Experiments.getTreatment(EXPERIMENT_NAME, "Off"))
                || isTreatment("C")) {
            commandLine.appendSwitchWithValue(OVERRIDE_SWITCH, "Mobile");
        }
    }

    /**
     * Returns the stored weblab treatment name, first resetting it to "U" when the experiment is
     * not in its weblab treatment.
     */
    private String readWeblabTreatmentName() {
        // Outside the Weblab treatment the status is forced to U in both the policy and the store,
        // so this returns U and any earlier T1 or C result is discarded.
        if (!Experiments.isTreatment(EXPERIMENT_NAME, "Weblab")) {
            DCheck.isNotNull("U");
            mExperimentPolicy.mWeblabTreatmentName = "U";
            mKeyValueStoreManager.writeString(EXPERIMENT_STATUS_KEY, "U");
        }
        String weblabTreatmentName = mExperimentPolicy.mWeblabTreatmentName;
        // The in-memory name takes precedence, and the store is the fallback, defaulting to U. For
        // example, with the field null and the store holding C, this returns C.
        return weblabTreatmentName == null
                ? mKeyValueStoreManager.readString(EXPERIMENT_STATUS_KEY, "U")
                : weblabTreatmentName;
    }

    private boolean isTreatment(String treatmentName) {
        return treatmentName.equals(readWeblabTreatmentName());
    }

    @Override
    public void onActivityAttachmentChanged(TabImpl tab, WindowAndroid window) {
        // No operation.
    }

    @Override
    public void onLoadUrl(TabImpl tab, LoadUrlParams params, Tab$LoadUrlResult loadUrlType) {
        // Only loads of a Bing main search results page go further.
        if (!BingUrl.from(params.mUrl).isMainSearchResultsPage()) return;

        if (Experiments.isTreatment(EXPERIMENT_NAME, "Weblab")
                && SlateSearchEnginePreference.defaultSearchEngineIsBing()) {
            // The handler is built once, on the main looper with this observer as listener, and is
            // reused by later loads.
            if (mWeblabHandler == null) {
                Handler handler = new Handler(Looper.getMainLooper());
                mWeblabHandler =
                        new BaseWeblabHandler(handler, this, Weblab.BING_CLIENT_HINTS,
                                EXPERIMENT_STATUS_KEY,
                                mKeyValueStoreManager);
            }
            // The outcome arrives later through onTreatment or onControl.
            mWeblabHandler.startExperimentCheck();

        } else {
            // Outside the weblab path the experiment treatment string itself becomes the switch
            // value.
            String experimentTreatment = Experiments.getTreatment(EXPERIMENT_NAME, "Off");
            CommandLine.sInstance.appendSwitchWithValue(OVERRIDE_SWITCH, experimentTreatment);
        }
    }

    @Override
    public void onTreatment(Weblab$Treatment treatment) {
        String treatmentName = treatment.name();
        DCheck.isNotNull(treatmentName);
        // The name is kept in the policy and the store so that readWeblabTreatmentName and the
        // next constructor can find it. Every treatment, not only T1, sets the switch to Desktop.
        mExperimentPolicy.mWeblabTreatmentName = treatmentName;
        KeyValueStoreManager$LazyHolder.INSTANCE.writeString(EXPERIMENT_STATUS_KEY, treatmentName);
        CommandLine.sInstance.appendSwitchWithValue(OVERRIDE_SWITCH, "Desktop");
    }

    @Override
    public void onControl() {
        DCheck.isNotNull("C");
        // The control result is stored as C, which the next constructor maps to Mobile, and the
        // switch is set to Mobile right away.
        mExperimentPolicy.mWeblabTreatmentName = "C";
        KeyValueStoreManager$LazyHolder.INSTANCE.writeString(EXPERIMENT_STATUS_KEY, "C");
        CommandLine.sInstance.appendSwitchWithValue(OVERRIDE_SWITCH, "Mobile");
    }
}
