/*
 * Holds the single policy object, created when this holder class is first initialized.
 */
package com.amazon.slate.sidepanel;

public abstract class MoreLikeThisExperimentPolicy$LazyHolder {
    public static final MoreLikeThisExperimentPolicy INSTANCE = new MoreLikeThisExperimentPolicy();
}
