/*
 * Condition that is true while the given spotlight decorator is not hidden, so an
 * UpdatesInterceptor built on it forwards updates only while shown.
 */
package com.amazon.slate.browser.startpage.recycler;

public final class SpotlightDecorator$ShownCondition implements UpdatesInterceptor$InterceptCondition {
    public final SpotlightDecorator mDecorator;

    public SpotlightDecorator$ShownCondition(SpotlightDecorator spotlightDecorator) {
        this.mDecorator = spotlightDecorator;
    }

    @Override
    public final boolean shouldIntercept() {
        return !this.mDecorator.mIsHidden;
    }
}
