package com.amazon.slate.browser.startpage.featurerotator;

public class FeatureRotatorPresenter$$ExternalSyntheticLambda1 {
}
