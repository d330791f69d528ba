/*
 * Carries the experiment name used in treatment lookups and the weblab delegate that the presenter
 * factory queries and starts checks through.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.slate.weblab.WeblabHandlerDelegate;

public final class PrivateTabSearchBarExperimentPolicy {
    public static final String EXPERIMENT_NAME = "PrivateTabSearchBar";
    public final WeblabHandlerDelegate mWeblabHandlerDelegate;

    public PrivateTabSearchBarExperimentPolicy(WeblabHandlerDelegate weblabHandlerDelegate) {
        mWeblabHandlerDelegate = weblabHandlerDelegate;
    }
}
