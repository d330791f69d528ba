package com.amazon.slate.browser.startpage.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

/**
 * Highlights a start page's search bar while it is being used: dims the page behind it, shows
 * suggestions and tells its callback when the bar loses focus. Each start page does the parts that
 * apply to it; the rest do nothing.
 */
public interface SearchBarHighlighter {
    default void setTopContainer(ViewGroup topContainer) {}

    default void initializeSuggestionsWindow() {}

    default void setSearchBarCallback(SearchBarHighlighter$SearchBarCallback callback) {}

    default void onConfigurationChanged() {}

    default void onCleanUp() {}

    default void bindHighlightOverlayView(View overlayView) {}

    default void onTextChanged(String text) {}

    default void requestFocusOnUrlBar() {}

    default void startWith(View rootView, SearchView searchView) {}

    default void stop() {}
}
