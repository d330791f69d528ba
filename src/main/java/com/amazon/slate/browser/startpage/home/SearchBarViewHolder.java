package com.amazon.slate.browser.startpage.home;

public class SearchBarViewHolder {
    public void setUnfocusedUi() {}
    public void startHomeTabSearchBarAnimation() {}
    public void emitMetric(java.lang.String a0) {}
    public com.amazon.slate.browser.startpage.home.SearchBarHighlighter mHighlighter;
    public android.widget.SearchView mSearchBar;
    public org.chromium.chrome.browser.tab.Tab mBrowserTab;
    public java.lang.Object mHomeTabSearchBarAnimationController;
    public java.lang.Object mLocationBarFocusChangeListener;
    public java.lang.Object mLocationBarMediator;
    public org.chromium.chrome.browser.tab.TabObserver mTabObserver;
    public java.lang.Object mOmniboxFocusV2ExperimentPolicy;
    public java.lang.Object mOverlay;
    public com.amazon.slate.browser.startpage.home.SearchPresenter mSubmitObserver;
    public java.lang.Object mSubmitButton;
}
