/*
 * Maps a treatment to a carousel presenter; the proxy treats null as none.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.slate.browser.startpage.recycler.CarouselPresenter;

public interface ExperimentPresenterProxy$Factory {
    CarouselPresenter createForTreatment(String treatment);
}
