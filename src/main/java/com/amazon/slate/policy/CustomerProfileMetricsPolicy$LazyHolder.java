/*
 * Creates the shared policy at holder initialization around the preference bridge's shared
 * instance.
 */
package com.amazon.slate.policy;

import com.amazon.slate.settings.SlatePrefServiceBridge;

public abstract class CustomerProfileMetricsPolicy$LazyHolder {
  public static final CustomerProfileMetricsPolicy INSTANCE;
  
  static {
    INSTANCE = new CustomerProfileMetricsPolicy(SlatePrefServiceBridge.getInstance());
  }
}
