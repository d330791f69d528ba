// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.home;

public class SearchBarViewHolder extends com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder implements android.widget.SearchView.OnQueryTextListener {
    public void setUnfocusedUi() {}
    public void startHomeTabSearchBarAnimation() {}
    public void emitMetric(java.lang.String a0) {}
    public com.amazon.slate.browser.startpage.home.SearchBarHighlighter mHighlighter;
    public android.widget.SearchView mSearchBar;
    public org.chromium.chrome.browser.tab.Tab mBrowserTab;
    public java.lang.Object mHomeTabSearchBarAnimationController;
    public com.amazon.slate.browser.startpage.home.SearchBarViewHolder$1 mLocationBarFocusChangeListener;
    public org.chromium.chrome.browser.omnibox.LocationBarMediator mLocationBarMediator;
    public org.chromium.chrome.browser.tab.TabObserver mTabObserver;
    public com.amazon.slate.policy.OmniboxFocusV2ExperimentPolicy mOmniboxFocusV2ExperimentPolicy;
    public android.view.View mOverlay;
    public com.amazon.slate.browser.startpage.home.SearchPresenter mSubmitObserver;
    public android.view.View mSubmitButton;
    public SearchBarViewHolder() {super((android.view.View) null); }
    public SearchBarViewHolder(android.view.View a0, android.content.Context a1, org.chromium.chrome.browser.tab.Tab a2, org.chromium.chrome.browser.omnibox.LocationBarMediator a3, com.amazon.slate.metrics.MetricReporter a4, com.amazon.slate.browser.startpage.home.SecondarySearchBarStylist a5, java.lang.Object a6, com.amazon.slate.policy.OmniboxFocusV2ExperimentPolicy a7) {super((android.view.View) null); this.mSubmitButton = a0; this.mBrowserTab = a2; this.mOmniboxFocusV2ExperimentPolicy = a7;}
    public java.lang.Object recovery;
    @Override
    public boolean onQueryTextChange(java.lang.String a0) {return false;}
    @Override
    public boolean onQueryTextSubmit(java.lang.String a0) {return false;}
}
