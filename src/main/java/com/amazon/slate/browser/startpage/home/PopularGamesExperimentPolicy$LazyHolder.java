package com.amazon.slate.browser.startpage.home;

/** Holds the one popular games experiment policy. */
public final class PopularGamesExperimentPolicy$LazyHolder {
    public static final PopularGamesExperimentPolicy INSTANCE = new PopularGamesExperimentPolicy();
}
