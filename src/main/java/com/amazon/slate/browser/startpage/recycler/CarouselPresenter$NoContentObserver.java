package com.amazon.slate.browser.startpage.recycler;

/** Lets a CarouselAdapter tell its presenter when the user-ready state is reached. */
public final class CarouselPresenter$NoContentObserver {
        /**
         * The adapter holds this until the presenter's onDestroy drops it.
         */
        public final CarouselPresenter presenter;

        public CarouselPresenter$NoContentObserver(CarouselPresenter presenter) {
            this.presenter = presenter;
        }
}
