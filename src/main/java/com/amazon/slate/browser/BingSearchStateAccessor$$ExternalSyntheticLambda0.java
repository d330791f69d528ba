package com.amazon.slate.browser;

import java.util.function.Function;

/** Whether a tab's listener has Bing search state worth keeping (variant 0: it has searched). */
public final class BingSearchStateAccessor$$ExternalSyntheticLambda0 implements Function<BingSearchUrlListener, Boolean> {
    public final int f$0;

    public BingSearchStateAccessor$$ExternalSyntheticLambda0(int variant) {
        f$0 = variant;
    }

    @Override
    public Boolean apply(BingSearchUrlListener listener) {
        return Boolean.valueOf(listener.mHasSearched);
    }
}
