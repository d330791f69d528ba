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
 * After a request to the weblab service is throttled, a subsequent request is allowed only after a cool down period. The cool down period is {MIMIMUM_COOLDOWN_TIME_IN_MINUTES} plus a random
 * jitter, so it is at least {MIMIMUM_COOLDOWN_TIME_IN_MINUTES}
 */
class ThrottledRequestRatePolicy implements RequestRatePolicy {

  /**
   * Cool-down ranges from 60 to 119 minutes, since nextInt(60) returns 0 to 59.
   */
  private static final int MIMIMUM_COOLDOWN_TIME_IN_MINUTES = 60;
  private static final int COOLDOWN_JITTER_TIME_IN_MINUTES = 60;

  /**
   * Actual cool down period of this instance, in minutes. It is initialized as {@value #MIMIMUM_COOLDOWN_TIME_IN_MINUTES} plus a random jitter below
   * {@value #COOLDOWN_JITTER_TIME_IN_MINUTES}
   */
  private final int mCoolDownPeriodInMinutes;

  /**
   * Constructor that initializes the jittery time
   */
  public ThrottledRequestRatePolicy() {
    this(getCoolDownPeriodInMinutes());
  }

  private static int getCoolDownPeriodInMinutes() {
    Random random = new Random();
    return MIMIMUM_COOLDOWN_TIME_IN_MINUTES + random.nextInt(COOLDOWN_JITTER_TIME_IN_MINUTES);
  }

  /**
   * Constructor with a given cool down period
   * 
   * @param coolDownPeriodInMinutes
   *          the cool down period in minutes
   */
  public ThrottledRequestRatePolicy(int coolDownPeriodInMinutes) {
    // The period is taken as given, with no range check.
    mCoolDownPeriodInMinutes = coolDownPeriodInMinutes;
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean isPolicyApplicable(RequestHistory requestHistory) {

    // Last entry with index as size, as the last element
    List<RequestEntry> historyEntries = requestHistory.getHistoryEntries();
    // Only the latest entry counts. Any other status after a throttle ends this policy's hold.
    return historyEntries.size() >= 1 && historyEntries.get(historyEntries.size() - 1).getServiceCallStatus() == ServiceCallStatus.THROTTLED;
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean allowRequest(SessionInfo session, CustomerInfo customer, Collection<String> fullWeblabNames, RequestHistory requestHistory) {
    // Assumes a non-empty history. This policy only becomes current after isPolicyApplicable saw
    // an entry.
    List<RequestEntry> historyEntries = requestHistory.getHistoryEntries();
    int lastHistoryEntryIndex = historyEntries.size() - 1;
    RequestEntry lastEntry = historyEntries.get(lastHistoryEntryIndex);
    if (lastEntry.getServiceCallStatus() == ServiceCallStatus.THROTTLED) {
      // Example: throttled at 1,000,000 ms with a 75-minute period gives 1,000,000 + 4,500,000 =
      // 5,500,000 ms. Requests are allowed only strictly after that.
      long cooldownPeriodNeededMilliseconds = lastEntry.getElapsedRealtime() + TimeUnit.MINUTES.toMillis(mCoolDownPeriodInMinutes);
      return cooldownPeriodNeededMilliseconds < SystemClock.elapsedRealtime();
    }

    return true;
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
