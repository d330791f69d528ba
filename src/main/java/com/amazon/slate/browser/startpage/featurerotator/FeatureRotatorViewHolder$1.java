/*
 * Holds a final reference to a FeatureRotatorViewHolder, set once by the constructor.
 */
package com.amazon.slate.browser.startpage.featurerotator;

public final class FeatureRotatorViewHolder$1 {
    public final FeatureRotatorViewHolder viewHolder;

    public FeatureRotatorViewHolder$1(FeatureRotatorViewHolder featureRotatorViewHolder) {
        this.viewHolder = featureRotatorViewHolder;
    }
}
