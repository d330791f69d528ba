package com.amazon.components.ad_provider;

import android.view.View;

/**
 * The interface for observers to the AdView.
 */
public interface AdViewObserver {

  /**
   * Called when an ad has been loaded.
   */
  void onAdLoaded(View adView);

  /**
   * Called when an ad has failed.
   */
  void onAdFailed();

  /**
   * Called when an ad has been clicked.
   */
  void onAdClicked();

  /**
   * Called when an impression has been fired.
   */
  void onImpressionFired();
}
