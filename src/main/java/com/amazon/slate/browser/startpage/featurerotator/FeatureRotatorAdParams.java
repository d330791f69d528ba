/*
 * Declares an empty final class with no fields or methods.
 */
package com.amazon.slate.browser.startpage.featurerotator;

public final class FeatureRotatorAdParams {

}
