/*
 * Creates the single policy instance when this holder class is first initialized.
 */
package com.amazon.slate.policy;

public abstract class BingClientHintsExperimentPolicy$LazyHolder
{
  public static final BingClientHintsExperimentPolicy INSTANCE;
    
  static {
    INSTANCE = new BingClientHintsExperimentPolicy();
  }
}
