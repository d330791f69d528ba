package com.amazon.slate.browser.startpage.featurerotator;

public class FeatureRotatorPresenter$$ExternalSyntheticLambda1 implements android.view.View.OnClickListener {
    @Override
    public void onClick(android.view.View a0) {}
}
