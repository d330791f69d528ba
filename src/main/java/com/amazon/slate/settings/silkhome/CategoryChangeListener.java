/*
 * Holds the category settings activity, which passes itself when building its categories adapter.
 */
package com.amazon.slate.settings.silkhome;

public final class CategoryChangeListener {
    public final TrendingNewsCategorySettingsActivity activity;

    public CategoryChangeListener(TrendingNewsCategorySettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }
}
