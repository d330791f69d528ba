package com.amazon.slate.browser.startpage.home;

public interface SearchBarHighlighter {
    void setTopContainer(android.view.ViewGroup a0);
    void initializeSuggestionsWindow();
    void setSearchBarCallback(com.amazon.slate.browser.startpage.home.SearchPresenter$$ExternalSyntheticLambda1 a0);
    void onConfigurationChanged();
    void onCleanUp();
    void bindHighlightOverlayView(android.view.View a0);
    void onTextChanged(java.lang.String a0);
    void requestFocusOnUrlBar();
    void startWith(android.view.View a0, android.widget.SearchView a1);
    void stop();
}
