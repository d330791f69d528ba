/*
 * Builds the shared StartPageRedirectExperimentPolicy once, on first access to INSTANCE, and
 * injects its two weblab delegates.
 */
package com.amazon.slate.policy;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.WeblabHandlerDelegate;

public abstract class StartPageRedirectExperimentPolicy$LazyHolder {
    public static final StartPageRedirectExperimentPolicy INSTANCE;

    static {
        // One key-value store manager backs both delegates. They differ only in store key and
        // weblab: the first is for the short TTL experiment and the second for the long TTL
        // experiment, matching the constructor's argument order.
        KeyValueStoreManager manager = KeyValueStoreManager$LazyHolder.INSTANCE;
        INSTANCE = new StartPageRedirectExperimentPolicy(
                new WeblabHandlerDelegate(manager,
                        "START_PAGE_REDIRECT_SHORT_TTL_WEBLAB_EXPERIMENT",
                        Weblab.START_PAGE_REDIRECT_SHORT_TTL),
                new WeblabHandlerDelegate(manager,
                        "START_PAGE_REDIRECT_LONG_TTL_WEBLAB_EXPERIMENT",
                        Weblab.START_PAGE_REDIRECT_LONG_TTL));
    }
}
