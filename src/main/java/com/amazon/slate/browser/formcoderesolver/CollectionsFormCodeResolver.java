/*
 * Supplies the Collections UI experiment's treatment names and form code lists to the form code
 * resolver base class, decides whether the weblab applies, and maps the cached weblab treatment
 * name to a treatment value. Both overrides read state through the lazily held CollectionsPolicy
 * singleton, so they see the same cached treatment and key-value store.
 */
package com.amazon.slate.browser.formcoderesolver;

import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.BingFormCodes;
import com.amazon.slate.collections.CollectionsSettingsConfigManager;
import com.amazon.slate.policy.CollectionsPolicy;
import com.amazon.slate.policy.CollectionsPolicy$LazyHolder;
import com.amazon.slate.utils.LocaleUtils;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.Weblab$Treatment;

import java.util.HashMap;

public final class CollectionsFormCodeResolver extends BingFormCodes.WebLabFormCodeResolver {

    /**
     * Two names, matched by position to the two rows of form codes below.
     */
    public static final String[] COLLECTIONS_UI_EXPERIMENT_TREATMENTS =
            new String[] {"T1", "C"};
    /**
     * Each row holds seven codes, and in both rows the fourth and fifth entries repeat the same
     * code.
     */
    public static final String[][] COLLECTIONS_UI_EXPERIMENT_FORM_CODE_LISTS =
            new String[][] {
                    new String[] {
                            "Silk13", "Silk14", "AMZNS4", "Silk15", "Silk15", "Silk16", "BTFCAA"},
                    new String[] {
                            "Silk09", "Silk10", "AMZNS4", "Silk11", "Silk11", "Silk12", "BTFCCC"}
            };
    public CollectionsFormCodeResolver(HashMap<String, String> startPageFormQueryParams,
            Weblab startPageWeblab) {
        super(startPageFormQueryParams, startPageWeblab);
    }

    @Override
    public final Weblab$Treatment getCurrentWeblabTreatment() {
        CollectionsPolicy collectionsPolicy = CollectionsPolicy$LazyHolder.INSTANCE;
        String collectionsWeblabTreatment = collectionsPolicy.getUiWeblabTreatmentName();
        // The comparison is exact and case-sensitive, and a null cached name fails both equals
        // calls without throwing, so for example "t1" or null falls through to U.
        if (Weblab$Treatment.T1.name().equals(collectionsWeblabTreatment)) {
            return Weblab$Treatment.T1;
        } else if (Weblab$Treatment.C.name().equals(collectionsWeblabTreatment)) {
            return Weblab$Treatment.C;
        } else {
            // Default to "untreated" if we don't have a valid cached treatment name.
            return Weblab$Treatment.U;
        }
    }

    @Override
    public final boolean shouldUseWeblab() {
        CollectionsPolicy collectionsPolicy = CollectionsPolicy$LazyHolder.INSTANCE;
        // The locale gate runs first, so outside en-US neither the native settings call nor the
        // experiment lookup happens.
        if (!LocaleUtils.isEnUSLocale()) {
            return false;
        }
        CollectionsSettingsConfigManager settingsConfigManager =
                collectionsPolicy.mCollectionsSettingsConfigManager;
        settingsConfigManager.getSettingsFromNativeIfNeeded();
        // Only participate when categories are available, categorization is enabled and the
        // stored UI weblab treatment is not already T1.
        if (settingsConfigManager.mCategorySettingsMap.isEmpty()
                || !CollectionsPolicy.isCategorizationExperimentEnabled()
                || "T1".equals(collectionsPolicy.mKeyValueStoreManager.readString(
                        "COLLECTIONS_UI_WEBLAB", "U"))) {
            // A missing COLLECTIONS_UI_WEBLAB entry reads as "U", which does not block
            // participation; only a stored "T1" does.
            return false;
        }
        return Experiments.isTreatment("CollectionsUi", "Weblab");
    }

}
