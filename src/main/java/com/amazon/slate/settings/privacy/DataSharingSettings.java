package com.amazon.slate.settings.privacy;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.policy.CollectionsPolicy;

import gen.base_module.R;

/**
 * The data sharing settings screen, opened from the data sharing disclaimer's Settings button. Its
 * switch shares usage data for product improvement or stops it; the choice is kept in the key-value
 * store: 0 not asked yet, 1 the older privacy opt-out decides, 2 the disclaimer was shown, 3 declined,
 * 4 agreed.
 */
public class DataSharingSettings extends PreferenceFragmentCompat {
    public static final String PRODUCT_IMPROVEMENT_STATE_KEY = "DataSharingProductImprovementState";

    public static int getProductImprovementEnabledState() {
        return KeyValueStoreManager$LazyHolder.INSTANCE.readInt(PRODUCT_IMPROVEMENT_STATE_KEY, 0);
    }

    public static void setProductImprovementEnabledState(int state) {
        KeyValueStoreManager$LazyHolder.INSTANCE.writeInt(state, PRODUCT_IMPROVEMENT_STATE_KEY);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.data_sharing_preferences);
        getActivity().setTitle(R.string.data_sharing_settings_title);
        TwoStatePreference productImprovement = findPreference("product_improvement");
        productImprovement.setChecked(CollectionsPolicy.isOptedIntoDataSharingForProductImprovement());
        productImprovement.setOnPreferenceChangeListener((preference, newValue) -> {
            boolean shared = (Boolean) newValue;
            setProductImprovementEnabledState(shared ? 4 : 3);
            KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean(
                    SlatePrivacyOptOutSettings.PRIVACY_OPT_OUT_KEY, shared);
            SlatePrivacyOptOutSettings.sync();
            return true;
        });
    }
}
