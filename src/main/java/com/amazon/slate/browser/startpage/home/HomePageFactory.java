package com.amazon.slate.browser.startpage.home;

import com.amazon.slate.browser.startpage.FeaturePresenter;

/**
 * Interface for any object that can generate and return a feature presenter for the home tab.
 */
public interface HomePageFactory {
    /**
     * Builds the presenter that renders the home tab.
     */
    FeaturePresenter buildPresenter();
}
