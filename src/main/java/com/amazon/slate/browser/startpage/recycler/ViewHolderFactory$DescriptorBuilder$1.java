/*
 * Descriptor view of a DescriptorBuilder: each getter reads the builder's field at call time, so
 * changing mIsFullWidth on the builder afterwards changes what isFullWidth reports.
 */
package com.amazon.slate.browser.startpage.recycler;

public final class ViewHolderFactory$DescriptorBuilder$1 implements ViewHolderFactory$ViewTypeDescriptor {
    public final ViewHolderFactory$DescriptorBuilder mBuilder;

    public ViewHolderFactory$DescriptorBuilder$1(ViewHolderFactory$DescriptorBuilder builder) {
        this.mBuilder = builder;
    }

    @Override
    public final int getViewType() {
        return this.mBuilder.mViewType;
    }

    @Override
    public final boolean isFullWidth() {
        return this.mBuilder.mIsFullWidth;
    }

    @Override
    public final ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
        return this.mBuilder.mViewHolderBuilder;
    }
}
