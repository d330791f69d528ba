package com.amazon.slate.browser.startpage.home;

public class SearchBarHighlighter {
    public void setTopContainer(android.view.ViewGroup a0) {}
    public void initializeSuggestionsWindow() {}
    public void setSearchBarCallback(java.lang.Object a0) {}
    public void onConfigurationChanged() {}
    public void onCleanUp() {}
    public void bindHighlightOverlayView(android.view.View a0) {}
    public void onTextChanged(java.lang.String a0) {}
    public void requestFocusOnUrlBar() {}
    public void startWith(android.view.View a0, android.widget.SearchView a1) {}
    public void stop() {}
}
