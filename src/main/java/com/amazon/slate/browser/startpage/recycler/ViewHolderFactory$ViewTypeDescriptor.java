package com.amazon.slate.browser.startpage.recycler;

/**
 * Describes how to handle creating views in a recycler view for the given view type.
 */
public interface ViewHolderFactory$ViewTypeDescriptor {
    /**
     * @return The view type value that identifies the descriptor.
     */
    int getViewType();

    /**
     * @return {@code true} if the view prepared by the {@link ViewHolderFactory$ViewHolderBuilder} should take up the
     *         whole row, {@code false} if it should take up a half row.
     */
    boolean isFullWidth();

    /**
     * @return the {@link ViewHolderFactory$ViewHolderBuilder} needed to hold a view corresponding to the
     *         given view type.
     */
    ViewHolderFactory$ViewHolderBuilder getHolderBuilder();
}
