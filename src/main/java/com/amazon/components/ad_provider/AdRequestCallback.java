package com.amazon.components.ad_provider;

/**
 * Receives a request's outcome, either at once from the cache or later from the SDK.
 */
public interface AdRequestCallback {

  /**
   * Called when an ad request fails to retrieve a response.
   */
  void onFailure();

  /**
   * Called when an ad request successfully retrieves a response.
   */
  void onSuccess(AdResponse adResponse);
}
