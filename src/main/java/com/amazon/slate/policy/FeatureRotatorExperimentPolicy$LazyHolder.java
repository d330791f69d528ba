/*
 * Builds the shared policy once, at holder class initialization, with a weblab delegate over the
 * shared key-value store, a storage key name and the tablet feature-rotator weblab.
 */
package com.amazon.slate.policy;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.WeblabHandlerDelegate;

public abstract class FeatureRotatorExperimentPolicy$LazyHolder {
  public static final FeatureRotatorExperimentPolicy INSTANCE;
  
  static {
    INSTANCE = new FeatureRotatorExperimentPolicy(new WeblabHandlerDelegate(KeyValueStoreManager$LazyHolder.INSTANCE, "FEATURE_ROTATOR_TABLET_WEBLAB_EXPERIMENT", Weblab.FEATURE_ROTATOR_TABLET));
  }
}
