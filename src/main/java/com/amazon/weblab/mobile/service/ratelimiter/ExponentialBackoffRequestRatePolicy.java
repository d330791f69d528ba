package com.amazon.weblab.mobile.service.ratelimiter;

import android.os.SystemClock;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.service.ServiceCallStatus;

import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * ExponentialBackoffRequestRatePolicy contains the logic to make same request to Weblab Service after an increasing wait period after receiving a Internal Service error from weblab services.
 */
class ExponentialBackoffRequestRatePolicy implements RequestRatePolicy {

  /**
   * Minimum wait time in seconds. At least these many seconds the library will wait before the subsequent requests after receiving a internal server error. Also this value is initialized
   * after every success. That means after a success if subsequent request fails with internal server error then it will at least wait for these many seconds
   */
  private static final int MIN_WAIT_TIME_IN_SECONDS = 2;

  /**
   * Maximum wait time in seconds. The exponentially increasing wait period never grows beyond these many seconds
   */
  private static final int MAX_WAIT_TIME_IN_SECONDS = 3600;

  /**
   * The actual jitter period in seconds. This value is initialized to random number of seconds
   */
  private int mJitterTimeSeconds;

  /**
   * Total seconds to wait till the subsequent request can be sent
   */
  private int mWaitPeriodSeconds;

  /**
   * Maximum jitter period that will be infused to the wait period
   */
  private static final int MAX_JITTER_TIME_IN_SECONDS = 60;

  /**
   * Constructor that initialized jitter time
   */
  public ExponentialBackoffRequestRatePolicy() {
    this(getJitterTimeInSeconds());
  }

  /**
   * Gives 0 to 59 seconds. It is drawn once per instance and reused for every wait.
   */
  private static int getJitterTimeInSeconds() {
    Random random = new Random();
    return random.nextInt(MAX_JITTER_TIME_IN_SECONDS);
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean allowRequest(SessionInfo session, CustomerInfo customer, Collection<String> weblabNames, RequestHistory requestHistory) {
    // Assumes a non-empty history. This policy only becomes current after isPolicyApplicable saw
    // at least one entry.
    List<RequestEntry> historyEntries = requestHistory.getHistoryEntries();
    int lastHistoryEntryIndex = historyEntries.size() - 1;
    RequestEntry lastEntry = historyEntries.get(lastHistoryEntryIndex);
    long delayMilliseconds = SystemClock.elapsedRealtime() - lastEntry.getElapsedRealtime();
    ServiceCallStatus status = lastEntry.getServiceCallStatus();

    // Only a last entry with an internal server error imposes a wait. After each allowed request
    // the wait doubles: 2, 4, 8 … seconds, capped at 3600, plus the same jitter every time.
    if (status == ServiceCallStatus.INTERNAL_SERVER_ERROR) {
      // Example: wait 4 s and jitter 10 s need more than 14000 ms since the last call. Exactly
      // 14000 ms is still rejected.
      long delayMillisecondsNeeded = TimeUnit.SECONDS.toMillis(mWaitPeriodSeconds + mJitterTimeSeconds);
      if (delayMilliseconds <= delayMillisecondsNeeded) {
        return false;
      }
    }

    // Exponentially increase the wait period.
    mWaitPeriodSeconds = Math.min(mWaitPeriodSeconds * 2, MAX_WAIT_TIME_IN_SECONDS);
    return true;
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean isPolicyApplicable(RequestHistory requestHistory) {

    // Last entry with index as size, as the last element
    List<RequestEntry> historyEntries = requestHistory.getHistoryEntries();
    boolean isInternalServerError = false;
    // With a null or empty history the policy does not apply and the wait stays unchanged.
    if (historyEntries != null && historyEntries.size() >= 1) {
      RequestEntry lastEntry = historyEntries.get(historyEntries.size() - 1);
      isInternalServerError = lastEntry.getServiceCallStatus() == ServiceCallStatus.INTERNAL_SERVER_ERROR;

      // Reset the back off policy on success and if subsequent request generates internal server error then  atleast wait for the configured wait time period
      if (!isInternalServerError) {
        // Any other last status resets the wait, so the next failure starts again at 2 seconds.
        // This method changes state, so it only takes effect when the limiter actually asks this
        // policy.
        mWaitPeriodSeconds = MIN_WAIT_TIME_IN_SECONDS;
      }
    }

    return isInternalServerError;
  }

  /**
   * Constructor with a given jitter time
   * 
   * @param jitterTimeInSeconds
   *          the jitter added to the wait period, in seconds
   */
  public ExponentialBackoffRequestRatePolicy(int jitterTimeInSeconds) {
    // The jitter is taken as given, with no range check.
    mJitterTimeSeconds = jitterTimeInSeconds;
    mWaitPeriodSeconds = MIN_WAIT_TIME_IN_SECONDS;
  }

  /**
   * @inheritDoc
   */
  @Override
  public int historySizeRequired() {
    // Only the most recent entry is read.
    return 1;
  }
}
