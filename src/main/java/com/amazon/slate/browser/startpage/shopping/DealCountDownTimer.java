package com.amazon.slate.browser.startpage.shopping;

import android.os.CountDownTimer;

/**
 * Counts a deal down to its end, each second writing the time left into the card of the binder; at
 * the end the card shows the deal as expired.
 */
public class DealCountDownTimer extends CountDownTimer {
    private final TodaysDealsCarouselRecommendationHolder$CountdownCallback mTick;
    private final TodaysDealsCarouselRecommendationHolder$CountdownCallback mFinish;
    private final TodaysDealsCarouselRecommendationHolder$CountdownCallback mExpire;

    /** Both times are from now; the countdown runs to the end time. */
    public DealCountDownTimer(long startTime, long endTime,
            TodaysDealsCarouselRecommendationHolder$CountdownCallback tick,
            TodaysDealsCarouselRecommendationHolder$CountdownCallback finish,
            TodaysDealsCarouselRecommendationHolder$CountdownCallback expire) {
        super(endTime, 1000);
        mTick = tick;
        mFinish = finish;
        mExpire = expire;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTick.mBinder.mViewHolder.mExpirationTimeView.setText(
                TodaysDealsCarouselRecommendationHolder$DefaultBinder.getCountdownTimeText(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        mFinish.mBinder.mViewHolder.mTimer = null;
        mExpire.mBinder.displayDealHasExpiredUI();
    }
}
