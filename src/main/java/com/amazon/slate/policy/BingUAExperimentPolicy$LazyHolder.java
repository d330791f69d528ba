/*
 * Holds one shared policy, created during this holder's class initialization.
 */
package com.amazon.slate.policy;

public abstract class BingUAExperimentPolicy$LazyHolder {
  public static final BingUAExperimentPolicy INSTANCE;
  
  static {
    INSTANCE = new BingUAExperimentPolicy();
  }
}
