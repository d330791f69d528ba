/*
 * Creates the shared policy on holder initialization, using the shared key-value store and the
 * collections settings manager's instance.
 */
package com.amazon.slate.policy;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.collections.CollectionsSettingsConfigManager;

public abstract class CollectionsPolicy$LazyHolder {
  public static final CollectionsPolicy INSTANCE;
  
  static {
    INSTANCE = new CollectionsPolicy(KeyValueStoreManager$LazyHolder.INSTANCE, CollectionsSettingsConfigManager.getInstance());
  }
}
