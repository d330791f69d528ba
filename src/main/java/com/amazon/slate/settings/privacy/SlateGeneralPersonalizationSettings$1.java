// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.settings.privacy;

public class SlateGeneralPersonalizationSettings$1 implements com.amazon.components.key_value_store.KeyValueStoreObserver {
    @Override
    public void onKeyValueChanged(java.lang.String a0) {}
}
