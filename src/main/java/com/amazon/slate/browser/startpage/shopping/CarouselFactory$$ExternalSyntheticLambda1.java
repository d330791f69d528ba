package com.amazon.slate.browser.startpage.shopping;

public class CarouselFactory$$ExternalSyntheticLambda1 implements com.amazon.slate.browser.startpage.ExperimentPresenterProxy$OnSeenListener {
    public CarouselFactory$$ExternalSyntheticLambda1() {}
    public CarouselFactory$$ExternalSyntheticLambda1(com.amazon.slate.browser.startpage.shopping.CarouselFactory a0, com.amazon.slate.browser.startpage.ExperimentPresenterProxy a1) {}
    @Override
    public void onSeen() {}
}
