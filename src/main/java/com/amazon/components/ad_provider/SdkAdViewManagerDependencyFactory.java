/*
 * Holds no state and offers only a no-argument constructor.
 */
package com.amazon.components.ad_provider;

public final class SdkAdViewManagerDependencyFactory {

  public SdkAdViewManagerDependencyFactory() {}

}
