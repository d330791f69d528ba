/*
 * Builds the shared policy during holder initialization, wrapping a weblab delegate made from the
 * shared key-value store, a storage key name and the blank ptag reporting weblab.
 */
package com.amazon.slate.policy;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.WeblabHandlerDelegate;

public abstract class BlankPtagReportingExperimentPolicy$LazyHolder {
  public static final BlankPtagReportingExperimentPolicy INSTANCE;
  
  static {
    INSTANCE = new BlankPtagReportingExperimentPolicy(new WeblabHandlerDelegate(KeyValueStoreManager$LazyHolder.INSTANCE, "BLANK_PTAG_REPORTING_EXPERIMENT_WEBLAB", Weblab.BLANK_PTAG_REPORTING_EXPERIMENT));
  }
}
