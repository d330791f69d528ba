package com.amazon.slate.browser;

import java.util.function.Function;

/** Whether a tab's listener has Bing search state worth keeping (variant 0: it has searched). */
public final class BingSearchStateAccessor$HasSearchedFunction implements Function<BingSearchUrlListener, Boolean> {
    public final int mVariant;

    public BingSearchStateAccessor$HasSearchedFunction(int variant) {
        mVariant = variant;
    }

    @Override
    public Boolean apply(BingSearchUrlListener listener) {
        return Boolean.valueOf(listener.mHasSearched);
    }
}
