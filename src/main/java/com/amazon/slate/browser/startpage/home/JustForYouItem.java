package com.amazon.slate.browser.startpage.home;

/**
 * Marker interface for Just For You items.
 */
public interface JustForYouItem {}
