package com.amazon.slate.browser.startpage.shopping;

public class CarouselFactory$$ExternalSyntheticLambda0 implements com.amazon.slate.browser.startpage.ExperimentPresenterProxy$Factory {
    public CarouselFactory$$ExternalSyntheticLambda0() {}
    public CarouselFactory$$ExternalSyntheticLambda0(com.amazon.slate.browser.startpage.shopping.CarouselFactory a0) {}
    @Override
    public CarouselPresenter createForTreatment(java.lang.String a0) {return null;}
}
