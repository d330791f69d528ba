package com.amazon.slate.browser.startpage.featurerotator;

/**
 * Keeps a reference to its owning view holder and nothing else.
 */
public final class FeatureRotatorViewHolder$1 {
    public final FeatureRotatorViewHolder this$0;

    public FeatureRotatorViewHolder$1(FeatureRotatorViewHolder featureRotatorViewHolder) {
        this.this$0 = featureRotatorViewHolder;
    }
}
