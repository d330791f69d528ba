package com.amazon.slate.browser.startpage.home;

/** The popular games experiment policy, made once and kept in {@link #sInstance} (the grid shows when the "PopularGames" experiment is "On"). */
public final class PopularGamesExperimentPolicy {
    public static PopularGamesExperimentPolicy sInstance;
}
