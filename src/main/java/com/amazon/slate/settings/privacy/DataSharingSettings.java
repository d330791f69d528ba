package com.amazon.slate.settings.privacy;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;

/**
 * The user's choice about sharing data for product improvement, kept in the key-value store: 0 not
 * asked yet, 1 the older privacy opt-out decides, 4 agreed.
 */
public class DataSharingSettings {
    public static final String PRODUCT_IMPROVEMENT_STATE_KEY = "DataSharingProductImprovementState";

    public static int getProductImprovementEnabledState() {
        return KeyValueStoreManager$LazyHolder.INSTANCE.readInt(PRODUCT_IMPROVEMENT_STATE_KEY, 0);
    }

    public static void setProductImprovementEnabledState(int state) {
        KeyValueStoreManager$LazyHolder.INSTANCE.writeInt(state, PRODUCT_IMPROVEMENT_STATE_KEY);
    }
}
