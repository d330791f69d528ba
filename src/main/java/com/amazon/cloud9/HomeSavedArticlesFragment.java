/*
 * Saved-pages list built from the shared base, passing true and a loader id allocated once for
 * this class.
 */
package com.amazon.cloud9;

/**
 * Fragment which displays saved articles.
 *
 */
public class HomeSavedArticlesFragment extends AbstractSavedPagesFragment {

    private static final int ARTICLES_LOADER_ID = Loaders.createLoaderId();

    public HomeSavedArticlesFragment() {
        super(true, ARTICLES_LOADER_ID);
    }

}
