package com.amazon.slate.browser.startpage.recycler;

/** A ViewType which indicates how to construct the views of this Presenter. */
public final class CarouselPresenter$ViewTypeDescriptor implements ViewHolderFactory$ViewTypeDescriptor {
        public final int carouselLayout;

        public CarouselPresenter$ViewTypeDescriptor(int carouselLayout) {
            this.carouselLayout = carouselLayout;
        }

        @Override
        public boolean isFullWidth() {
            // Carousels always span the full row width.
            return true;
        }

        @Override
        public int getViewType() {
            // Same layout id that CarouselPresenter.getItemViewTypeAt returns, so both sides agree
            // on the type.
            return carouselLayout;
        }

        @Override
        public ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
            // Views of this type are held by the CarouselPresenter's ViewHolder.
            return view -> new CarouselPresenter$ViewHolder(view);
        }
}
