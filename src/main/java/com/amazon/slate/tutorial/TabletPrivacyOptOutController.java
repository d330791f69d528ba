package com.amazon.slate.tutorial;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.tabmodel.SlateChromeTabCreator;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.utils.DCheckWrapper;

import org.chromium.base.CommandLine;
import org.chromium.chrome.browser.ui.BottomContainer;

/**
 * End-to-end controller class for showing a tablet in-product tutorial associated with Privacy
 * Opt-Out.
 */
public final class TabletPrivacyOptOutController {
    public final DCheckWrapper mDCheckWrapper;
    public final MetricReporter mMetricReporter;
    public final TabletPrivacyOptOutToast mTabletPrivacyOptOutToast;

    /**
     * The toast, with its snackbar, is built as soon as the controller exists. The static check
     * below does not depend on it.
     */
    public TabletPrivacyOptOutController(
            BottomContainer bottomContainer,
            SlateChromeTabCreator tabCreator,
            MetricReporter metricReporter) {
        mTabletPrivacyOptOutToast =
                new TabletPrivacyOptOutToast(bottomContainer, tabCreator, metricReporter);
        mMetricReporter = metricReporter;
        mDCheckWrapper = new DCheckWrapper();
    }

    /**
     * Returns whether or not the tutorial should be displayed. Does NOT emit metrics; touch and
     * dismissal metrics are reported in TabletPrivacyOptOutToast.
     * @return true if the condition for the tutorial to be displayed are met.
     */
    public static boolean shouldShowPrivacyOptOutToast(KeyValueStoreManager keyValueStoreManager) {
        final String TABLET_PRIVACY_OPT_OUT_EXPERIMENT_NAME = "SlatePrivacyOptOut";

        // The shown flag is read from the shared store instance, while the fallback below reads
        // from the manager passed in.
        boolean didDisplayTutorial =
                KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(
                        "tablet_privacy_opt_out_toast_shown", false);
        // Either veto returns before any experiment is consulted.
        if (didDisplayTutorial) { // User has seen this before.
            return false;
        } else if (CommandLine.getInstance().hasSwitch("disable_privacy_opt_out_tablet")) {
            // Switch exists to disable tablet privacy opt out.
            return false;
        }
        boolean treatment =
                Experiments.isTreatment(TABLET_PRIVACY_OPT_OUT_EXPERIMENT_NAME, "On");
        // The fallback applies only when no treatment is assigned at all, so an assigned treatment
        // other than "On" stays false. A missing stored value reads as "U", which is false too.
        if (!treatment) {
            // Without an assigned experiment treatment, fall back to the stored weblab treatment.
            treatment = Experiments.getTreatment(TABLET_PRIVACY_OPT_OUT_EXPERIMENT_NAME, null) == null
                    && "T1".equals(keyValueStoreManager.readString(
                            "PRIVACY_OPT_OUT_SETTINGS_WEBLAB_EXPERIMENT", "U"));
        }
        return treatment;
    }
}
