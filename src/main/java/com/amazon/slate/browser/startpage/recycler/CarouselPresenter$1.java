// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.recycler;

public class CarouselPresenter$1 implements com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor {
    public CarouselPresenter$1() {}
    public CarouselPresenter$1(int a0) {}
    @Override
    public ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {return null;}
    @Override
    public boolean isFullWidth() {return false;}
    @Override
    public int getViewType() {return 0;}
}
