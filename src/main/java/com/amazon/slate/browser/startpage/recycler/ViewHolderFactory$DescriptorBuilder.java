/*
 * Collects a view type, its holder builder and a full-width flag for a descriptor; the flag
 * defaults to true and alone can be changed after construction.
 */
package com.amazon.slate.browser.startpage.recycler;

/** Defines how a {@link ViewHolderFactory$ViewTypeDescriptor} implementation should be constructed. */
public final class ViewHolderFactory$DescriptorBuilder {
    public final int mViewType;
    public final ViewHolderFactory$ViewHolderBuilder mViewHolderBuilder;

    public boolean mIsFullWidth = true;

    public ViewHolderFactory$DescriptorBuilder(int viewType, ViewHolderFactory$ViewHolderBuilder viewHolderBuilder) {
        this.mViewHolderBuilder = viewHolderBuilder;
        this.mViewType = viewType;
    }
}
