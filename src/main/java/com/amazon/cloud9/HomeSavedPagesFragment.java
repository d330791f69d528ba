/*
 * Same shared saved-pages fragment as the articles one, constructed with false and its own loader
 * id.
 */
package com.amazon.cloud9;

/**
 * Fragment which displays saved pages.
 *
 */
public class HomeSavedPagesFragment extends AbstractSavedPagesFragment {

    private static final int PAGES_LOADER_ID = Loaders.createLoaderId();

    public HomeSavedPagesFragment() {
        super(false, PAGES_LOADER_ID);
    }

}
