/*
 * Fetches an ad's markup in the background and checks whether it is the server's empty-ad payload,
 * then on the UI thread swaps the manager's ad view. doInBackground builds the markup URL from the
 * SDK rendering map and returns null when the URL can't be built or the fetch fails, true for an
 * empty ad and false otherwise. onPostExecute always tears down the manager's current mSdkAdView
 * first. Only a false result creates a new DTBAdView in the container; null and true are both
 * reported to the observer as a failure.
 */
package com.amazon.components.ad_provider;

import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.amazon.device.ads.DTBAdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.task.AsyncTask;

/**
 * Asynchronously fetches an ad rendering payload and renders that in the passed ViewGroup if it was
 * not marked as an empty ad.
 */
public final class AdRenderingTask extends AsyncTask<Object> {

  public final AdResponse adResponse;
  /**
   * Banner listener given to the new DTBAdView; it is passed separately from the manager whose
   * mSdkAdView slot is replaced.
   */
  public final SdkAdViewManager dtbAdBannerListener;
  public final ViewGroup adViewContainer;
  public final SdkAdViewManager adViewManager;

  public AdRenderingTask(
      SdkAdViewManager manager,
      AdResponse adResponse,
      SdkAdViewManager dtbAdBannerListener,
      ViewGroup adViewContainer) {
    this.adResponse = adResponse;
    this.dtbAdBannerListener = dtbAdBannerListener;
    this.adViewContainer = adViewContainer;
    this.adViewManager = manager;
  }

  /** Helper method to extract and build the ad markup URL from the SDK response. */
  public static URL getAdRenderingUrl(AdResponse sdkResponse) throws MalformedURLException {
    // Stays null unless all three map entries are present, and the caller treats null as nothing
    // to fetch.
    URL result = null;

    HashMap<String, Object> map = sdkResponse.mSdkAdResponse.getRenderingMap();
    Object hostname = map.get("hostname_identifier");
    String host = hostname != null ? hostname.toString() : null;

    Object boo = map.get("bid_identifier");
    String bid = boo != null ? boo.toString() : null;

    Object psmap = map.get("event_server_parameter");
    String ps = psmap != null ? psmap.toString() : null;

    if (host != null && bid != null && ps != null) {
      result = new URL("https://" + host + "/e/msdk/adm" + "?b=" + bid + "&ps=" + ps);
    }

    return result;
  }

  @Override
  public Object doInBackground() {
    final String response;
        try {
      StringBuilder adContent = new StringBuilder();
      URL markupURL = getAdRenderingUrl(adResponse);

      // Null is passed to onPostExecute, which handles it the same as an empty ad.
      if (markupURL == null) {
        return null;
      }

      HttpURLConnection connection = (HttpURLConnection) markupURL.openConnection();
      try (BufferedReader reader = new BufferedReader(
          new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
        String line;

        while ((line = reader.readLine()) != null) {
          // readLine drops line terminators, so the lines are joined with no separator before the
          // empty-ad comparison.
          adContent.append(line);
        }
      } finally {
        // Runs after the reader is closed, even when reading throws.
        connection.disconnect();
      }

      response = adContent.toString();
    } catch (IOException e) {
      String logMsg = "Error fetching ad response data " + e.getMessage();
      // Any IOException, including MalformedURLException from the URL build, ends here with a null
      // result.
      Log.wtf("cr_" + SdkAdViewManager.TAG, logMsg);
      return null;
    }

    // True if the server returned the empty ad payload.
    return ("aax_render_ad({\"ev\":false});".compareToIgnoreCase(response.trim()) == 0);
  }

  @Override
  public void onPostExecute(Object isEmpty) {
    final Boolean isEmptyAd = (Boolean) isEmpty;

    // Remove and destroy the previously shown ad view.
    if (adViewManager.mSdkAdView != null) {
      // The old view is destroyed only once it has no parent. If the parent is not a ViewGroup, or
      // removal left it attached, the reference is dropped without destroy.
      ViewParent parent = adViewManager.mSdkAdView.getParent();
      if (parent != null) {
        if (parent instanceof ViewGroup) {
          ((ViewGroup) parent).removeView(adViewManager.mSdkAdView);
          if (adViewManager.mSdkAdView.getParent() == null) {
            adViewManager.mSdkAdView.destroy();
          }
        }
      } else {
        adViewManager.mSdkAdView.destroy();
      }
      // Cleared on every path, so SdkAdViewManager callbacks from the old view fail the equality
      // check and are ignored.
      adViewManager.mSdkAdView = null;
    }

    // Only an explicit false renders an ad, meaning markup was fetched and was not the empty
    // payload.
    if (isEmptyAd != null && !isEmptyAd) {
      DTBAdView adView = new DTBAdView(adViewManager.mActivity, dtbAdBannerListener);
      adView.setRendererPriorityPolicy(
          WebView.RENDERER_PRIORITY_BOUND, true);
      adView.getSettings().setUseWideViewPort(true);
      adView.setInitialScale(1);

      // Assigned before fetchAd, so load and impression callbacks for this view pass
      // SdkAdViewManager's mSdkAdView check.
      adViewManager.mSdkAdView = adView;
      adViewContainer.addView(adView);
      adViewManager.mSdkAdView.fetchAd(adResponse.mSdkAdResponse.getRenderingBundle());
    } else {
      ((AdViewObserver) adViewManager.mAdViewObserver).onAdFailed();
      // Both counters are bumped for an empty payload and also for a failed fetch.
      RecordHistogram.recordCount100Histogram(1, "AdProvider.Render.AdBlank");
      RecordHistogram.recordCount100Histogram(1, "AdProvider.Render.AdFailed");
    }
  }
}
