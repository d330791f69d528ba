package com.amazon.slate.browser.startpage.shopping;

import com.amazon.slate.browser.startpage.ExperimentPresenterProxy;
import com.amazon.slate.browser.startpage.ExperimentPresenterProxy$OnSeenListener;

/**
 * Told when the deals carousel was first seen. The shrunk tree kept only this listener's name, not
 * its body, so a first sighting changes nothing else.
 */
public final class CarouselFactory$$ExternalSyntheticLambda1 implements ExperimentPresenterProxy$OnSeenListener {
    public final CarouselFactory f$0;
    public final ExperimentPresenterProxy f$1;

    public CarouselFactory$$ExternalSyntheticLambda1(CarouselFactory factory, ExperimentPresenterProxy proxy) {
        f$0 = factory;
        f$1 = proxy;
    }

    @Override
    public void onSeen() {}
}
