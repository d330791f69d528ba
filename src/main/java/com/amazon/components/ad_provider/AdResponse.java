/*
 * Wraps an SDK response with the elapsed-realtime at which it arrived, and treats it as usable for
 * ten minutes after that.
 */
package com.amazon.components.ad_provider;

import android.os.SystemClock;

import com.amazon.device.ads.DTBAdResponse;

import java.util.concurrent.TimeUnit;

public final class AdResponse {
  public static final long RESPONSE_VALIDITY_PERIOD_MILLIS = TimeUnit.MINUTES.toMillis(10);

  public final DTBAdResponse mSdkAdResponse;
  public final long mReceivedTimestamp;

  public AdResponse(DTBAdResponse adResponse) {
    mSdkAdResponse = adResponse;
    mReceivedTimestamp = SystemClock.elapsedRealtime();
  }

  public boolean isValid() {
    // Example: received at 1,000 ms, it is valid while now is below 601,000 ms; the strict
    // comparison makes it invalid at exactly 601,000.
    return mReceivedTimestamp + RESPONSE_VALIDITY_PERIOD_MILLIS > SystemClock.elapsedRealtime();
  }
}
