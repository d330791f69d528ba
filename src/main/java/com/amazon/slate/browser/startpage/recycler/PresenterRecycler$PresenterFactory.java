/*
 * Supplies a recycler's child presenters, the factory for its view holders, and the name used as
 * its metric prefix.
 */
package com.amazon.slate.browser.startpage.recycler;

import com.amazon.slate.browser.startpage.FeaturePresenter;

import java.util.List;

public interface PresenterRecycler$PresenterFactory {
    public abstract List<? extends FeaturePresenter> createPresenters();

    public abstract ViewHolderFactory createViewHolderFactory();

    public abstract String getPresenterRecyclerName();
}
