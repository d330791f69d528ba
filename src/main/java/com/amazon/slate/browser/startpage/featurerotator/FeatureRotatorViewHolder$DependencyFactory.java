/*
 * A factory with no fields or methods; the view holder's constructor creates one and keeps it.
 */
package com.amazon.slate.browser.startpage.featurerotator;

public final class FeatureRotatorViewHolder$DependencyFactory {

    public FeatureRotatorViewHolder$DependencyFactory() {}
}
