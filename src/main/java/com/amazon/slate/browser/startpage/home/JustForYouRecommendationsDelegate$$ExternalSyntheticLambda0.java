package com.amazon.slate.browser.startpage.home;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

public class JustForYouRecommendationsDelegate$$ExternalSyntheticLambda0 implements com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder {
    public JustForYouRecommendationsDelegate$$ExternalSyntheticLambda0() {}
    public JustForYouRecommendationsDelegate$$ExternalSyntheticLambda0(com.amazon.slate.browser.startpage.home.JustForYouRecommendationsDelegate a0, int a1) {}
    @Override
    public RecyclablePresenter$ViewHolder build(android.view.View a0) {return null;}
}
