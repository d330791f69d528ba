/*
 * Holds no state; AdRequester creates one in its constructor.
 */
package com.amazon.components.ad_provider;

public final class AdRequesterDependencyFactory {

  public AdRequesterDependencyFactory() {}
}
