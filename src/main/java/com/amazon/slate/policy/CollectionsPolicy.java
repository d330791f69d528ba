/*
 * Decides whether the collections UI is on by combining locale, category settings, experiment
 * treatments and weblab values read from the key-value store. It also maps the product-improvement
 * sharing state to an opt-in flag.
 */
package com.amazon.slate.policy;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;
import com.amazon.slate.collections.CollectionsSettingsConfigManager;
import com.amazon.slate.settings.privacy.DataSharingSettings;
import com.amazon.slate.utils.LocaleUtils;

public final class CollectionsPolicy {
    public final KeyValueStoreManager mKeyValueStoreManager;
    public final CollectionsSettingsConfigManager mCollectionsSettingsConfigManager;

    /**
     * When this is null, getUiWeblabTreatmentName falls back to the stored value.
     */
    public String mUiWeblabTreatmentName;

    public CollectionsPolicy(
            KeyValueStoreManager kvsManager, CollectionsSettingsConfigManager settingsManager) {
        mKeyValueStoreManager = kvsManager;
        mCollectionsSettingsConfigManager = settingsManager;
    }

    public static boolean isCategorizationExperimentEnabled() {
        return Experiments.isTreatment("CollectionsCategorization", "On");
    }

    public static boolean isOptedIntoDataSharingForProductImprovement() {
        int enabledState = DataSharingSettings.getProductImprovementEnabledState();
        // State 1 defers to the stored flag, which defaults to true when never written; state 4
        // returns true; any other state, such as 2, returns false.
        if (enabledState == 1) {
            return KeyValueStoreManager$LazyHolder.INSTANCE
                    .readBoolean("PrivacyOptOut", true);
        } else {
            return enabledState == 4;
        }
    }

    public final String getUiWeblabTreatmentName() {
        return mUiWeblabTreatmentName != null
                ? mUiWeblabTreatmentName
                : mKeyValueStoreManager.readString("COLLECTIONS_UI_V2_WEBLAB", "U");
    }

    public final boolean isUiEnabled() {
        if (!LocaleUtils.isEnUSLocale()) return false;

        // Settings are fetched first, so the map is checked only after any needed load.
        mCollectionsSettingsConfigManager.getSettingsFromNativeIfNeeded();
        if (mCollectionsSettingsConfigManager.mCategorySettingsMap.isEmpty()
                || !isCategorizationExperimentEnabled()) {
            return false;
        }

        // Example: with treatment "Weblab", a stored COLLECTIONS_UI_WEBLAB of "U" and a UI name of
        // "T1", the result is true; the "On" treatment skips both weblab reads.
        return Experiments.isTreatment("CollectionsUi", "On")
                || (Experiments.isTreatment("CollectionsUi", "Weblab")
                        && ("T1".equals(
                                        mKeyValueStoreManager.readString(
                                                "COLLECTIONS_UI_WEBLAB",
                                                "U"))
                                || "T1".equals(getUiWeblabTreatmentName())));
    }
}
