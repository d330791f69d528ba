package com.amazon.slate.browser.startpage.home;

/** Holds the one Just for You experiment policy. */
public class JustForYouExperimentPolicy$LazyHolder {
    public static final JustForYouExperimentPolicy INSTANCE = new JustForYouExperimentPolicy();
}
