package com.amazon.slate.settings.privacy;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.components.key_value_store.KeyValueStoreObserver;

import org.chromium.base.ThreadUtils;

/** Hands the general personalization opt-in to the engine again whenever it changes in the store. */
public class SlateGeneralPersonalizationSettings$1 implements KeyValueStoreObserver {
    @Override
    public void onKeyValueChanged(String key) {
        if (!"GeneralPersonalizationOptIn".equals(key)) return;
        ThreadUtils.runOnUiThread(new SlateGeneralPersonalizationSettings$PushOptInTask(
                KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(key, false)));
    }
}
