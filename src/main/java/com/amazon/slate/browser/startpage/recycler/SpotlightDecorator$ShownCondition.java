package com.amazon.slate.browser.startpage.recycler;

public final class SpotlightDecorator$$ExternalSyntheticLambda0 implements UpdatesInterceptor$InterceptCondition {
    public final SpotlightDecorator mDecorator;

    public SpotlightDecorator$$ExternalSyntheticLambda0(SpotlightDecorator spotlightDecorator) {
        this.mDecorator = spotlightDecorator;
    }

    @Override
    public final boolean shouldIntercept() {
        // Returns true while shown, which lets UpdatesInterceptor forward the update.
        return !this.mDecorator.mIsHidden;
    }
}
