/*
 * Times a page load that follows a lock-screen click and records the intervals as metrics.
 * isKSOIntent screens an incoming intent, and createTabObserver builds an observer from the click
 * and intent-received timestamps in its extras. The observer waits for a load start and records
 * the time of the first one. On load finish or failure it builds a Metrics object through
 * createKSOMetrics, adds the end interval, closes it and removes itself from the tab it is given.
 */
package com.amazon.slate.browser;

import android.content.Intent;
import android.provider.Browser;
import android.text.TextUtils;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.Unit;

import org.chromium.base.Log;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.util.IntentUtils;

/**
 * An EmptyTabObserver that tracks and logs Kindle Special Offer launches.
 */
public final class KSOTabObserver extends EmptyTabObserver {
    /**
     * Extra keys holding timestamps in milliseconds, since they are subtracted from
     * System.currentTimeMillis() and logged with Unit.MILLISECOND.
     */
    public static final String LOCK_SCREEN_CLICK_TIME = "lockscreenClickTime";
    public static final String INTENT_RECEIVED_TIME = "intentReceivedTime";
    private static final String TAG = "KSOTabObserver";
    private static final String KSO_CLICK_TO_PAGELOAD_START = "KsoClickToPageLoadStart";
    private static final String KSO_CLICK_TO_PAGELOAD_END = "KsoClickToPageLoadEnd";
    private static final String KSO_CLICK_TO_PAGELOAD_FAILED = "KsoClickToPageLoadFailed";
    private static final String KSO_PAGELOAD_OPERATION = "KsoPageLoad";
    private static final String KSO_CLICK_TO_SILK_START = "KsoClickToSilk";
    /**
     * The only transition is from waiting-for-start to waiting-for-finish, on the first
     * onPageLoadStarted; later starts are ignored, so the first start time is kept.
     */
    private static final int STATE_WAITING_LOAD_START = 0x1;
    private static final int STATE_WAITING_LOAD_FINISH = 0x2;
    private int mCurrentState;
    private long mIntentReceivedTimestamp;
    private long mLockscreenClickTimestamp;
    /**
     * Stays 0 until that transition, so createKSOMetrics checks the state before reporting it.
     */
    private long mPageLoadStartedTimestamp;

    /**
     * Do not instantiate directly.  Use {@link #isKSOIntent(Intent)}
     * before creating.
     */
    KSOTabObserver(long lockscreenClickTime, long intentReceivedTime) {
        super();
        mLockscreenClickTimestamp = lockscreenClickTime;
        mIntentReceivedTimestamp = intentReceivedTime;
        mCurrentState = STATE_WAITING_LOAD_START;
    }

    @Override
    public void onPageLoadStarted(Tab tab, String url) {
        if (mCurrentState == STATE_WAITING_LOAD_START) {
            mPageLoadStartedTimestamp = System.currentTimeMillis();
            mCurrentState = STATE_WAITING_LOAD_FINISH;
        }
    }

    @Override
    public void onPageLoadFinished(Tab tab) {
        // If no load start was seen, nothing is recorded here, but the observer is still removed
        // below.
        if (mCurrentState == STATE_WAITING_LOAD_FINISH) {
            Metrics metrics = createKSOMetrics();
            long pageLoadFinishedTimestamp = System.currentTimeMillis();
            // Example: a click at 1000 and a finish at 3500 give 2500 ms; a click time ahead of
            // the current clock gives a negative value, which is skipped.
            long clickToSilkPageLoadFinish =
                    pageLoadFinishedTimestamp - mLockscreenClickTimestamp;
            if (clickToSilkPageLoadFinish >= 0) {
                // Lockscreen click->PageLoadFinished time
                metrics.addTime(
                        KSO_CLICK_TO_PAGELOAD_END,
                        clickToSilkPageLoadFinish,
                        Unit.MILLISECOND,
                        1);
            }
            metrics.close();
        }
        tab.removeObserver(this);
    }

    @Override
    public void onPageLoadFailed(Tab tab, int errorCode) {
        // There is no state check here, so a failure before any load start still records
        // click-to-silk, though not the page-load-start time.
        Metrics metrics = createKSOMetrics();
        long pageLoadFailedTimestamp = System.currentTimeMillis();
        long clickToSilkPageLoadFailed =
                pageLoadFailedTimestamp - mLockscreenClickTimestamp;
        if (clickToSilkPageLoadFailed >= 0) {
            // Lockscreen click->PageLoadFailed time
            metrics.addTime(
                    KSO_CLICK_TO_PAGELOAD_FAILED,
                    clickToSilkPageLoadFailed,
                    Unit.MILLISECOND,
                    1);
        }
        metrics.close();
        // Removing itself after either end event limits each observer to one report for the tab.
        tab.removeObserver(this);
    }

    /**
     * Helper convenience method to prime a KSO metrics object with common elements
     */
    public Metrics createKSOMetrics() {
        // The caller must close the returned Metrics, as both callbacks do. The page-load-start
        // time is added only when click-to-start is non-negative and a load start was seen, and
        // its own sign is not checked.
        Metrics metrics = Metrics.newInstance(KSO_PAGELOAD_OPERATION);
        long clickToSilkStart = mIntentReceivedTimestamp - mLockscreenClickTimestamp;
        if (clickToSilkStart >= 0) {
            // Lockscreen click->Silk start time
            metrics.addTime(
                    KSO_CLICK_TO_SILK_START,
                    clickToSilkStart,
                    Unit.MILLISECOND,
                    1);
            // Lockscreen->Silk->PageLoadStart time
            if (mCurrentState != STATE_WAITING_LOAD_START) {
                // Example: a click at 1000 and a load start at 1800 give 800 ms.
                metrics.addTime(
                        KSO_CLICK_TO_PAGELOAD_START,
                        mPageLoadStartedTimestamp - mLockscreenClickTimestamp,
                        Unit.MILLISECOND,
                        1);
            }
        }
        return metrics;
    }

    /**
     * Helper method to determine if an intent is coming from a KSO lockscreen click.
     */
    public static boolean isKSOIntent(final Intent intent) {
        boolean hasKSOExtras = false;
        // A null intent or null action yields false without touching the extras.
        if(intent != null && intent.getAction() != null) {
            try {
                // True only for ACTION_VIEW with the click-time extra present and an empty or
                // absent application-id string extra.
                hasKSOExtras = Intent.ACTION_VIEW.equals(intent.getAction())
                        && intent.hasExtra(LOCK_SCREEN_CLICK_TIME)
                        && TextUtils.isEmpty(
                               IntentUtils.safeGetStringExtra(
                                       intent,
                                       Browser.EXTRA_APPLICATION_ID));
            } catch (final Throwable throwable) {
                // Any exception from reading the extras is logged and the result stays false.
                Log.e(TAG, "hasExtra failed on intent " + intent);
            }
        }
        return hasKSOExtras;
    }

    /**
     * Helper factory method that creates a KSOTabObserver from the timestamps in the intent.
     */
    public static KSOTabObserver createTabObserver(final Intent intent) {
        // Absent extras default to 0; a missing intent-received time makes click-to-silk negative,
        // so neither it nor the page-load-start time is ever recorded.
        KSOTabObserver tabObserver =
                new KSOTabObserver(
                        IntentUtils.safeGetLongExtra(intent, LOCK_SCREEN_CLICK_TIME, 0),
                        IntentUtils.safeGetLongExtra(intent, INTENT_RECEIVED_TIME, 0));
        return tabObserver;
    }
}
