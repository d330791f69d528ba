/*
 * Holds the single shared policy instance, created when this holder class is first initialized.
 * Its weblab delegate uses the shared key-value store, a fixed storage key and the private tab
 * search bar weblab.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.WeblabHandlerDelegate;

public abstract class PrivateTabSearchBarExperimentPolicy$LazyHolder {
    public static final PrivateTabSearchBarExperimentPolicy INSTANCE = new PrivateTabSearchBarExperimentPolicy(new WeblabHandlerDelegate(
            KeyValueStoreManager$LazyHolder.INSTANCE, "PRIVATE_TAB_SEARCH_BAR_WEBLAB_EXPERIMENT",
            Weblab.PRIVATE_TAB_SEARCH_BAR));
}
