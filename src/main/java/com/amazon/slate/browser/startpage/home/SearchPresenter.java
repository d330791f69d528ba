/*
 * Presents a single search bar item in the start page's recycled list and turns typed queries into
 * search URLs. The constructor attaches the shared SearchBarHighlighter to the top container and
 * its suggestions window. Unless the OmniboxFocusV2 experiment is enabled, it also registers
 * notifyStateChanged as the highlighter's search bar callback. bindViewHolder hands that
 * highlighter to each SearchBarViewHolder and hooks up focus, tab and location bar listeners when
 * the holder has an animation controller. Only outside the OmniboxFocusV2 experiment does it also
 * make the bar interactive, with this presenter as the submit observer. getUrlForQuery produces a
 * Bing URL carrying form and ptag codes, or defers to the template URL service.
 */
package com.amazon.slate.browser.startpage.home;

import J.N;

import android.content.res.Configuration;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.BingFormCodes;
import com.amazon.slate.browser.BingPtagCodes;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.browser.bing.BingUrl;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.OmniboxFocusV2ExperimentPolicy;

import java.util.Optional;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabObserver;
import org.chromium.components.search_engines.TemplateUrl;
import org.chromium.components.search_engines.TemplateUrlService;

/**
 * Presenter class for populating and attaching subscribers to the a local search box
 * on the startpage.
 */
public class SearchPresenter extends RecyclablePresenter {

    /**
     * Shared by every bound holder; this presenter sets its callback and clears it again in
     * onDestroy.
     */
    public final SearchBarHighlighter mSearchBarHighlighter;
    /**
     * Supplied by the caller and returned for the presenter's only item.
     */
    public final int mViewTypeId;
    public final StartPageUtilsDelegate mStartPage;

    public SearchPresenter(
            StartPageUtilsDelegate startPage,
            int viewTypeId,
            MetricReporter metricReporter,
            SearchBarHighlighter specificSearchBarHighlighter,
            ViewGroup topContainer,
            OmniboxFocusV2ExperimentPolicy policy) {
        super(metricReporter);
        DCheck.isNotNull(startPage);
        DCheck.isNotNull(topContainer);
        mStartPage = startPage;
        mViewTypeId = viewTypeId;
        mSearchBarHighlighter = specificSearchBarHighlighter;
        mSearchBarHighlighter.setTopContainer(topContainer);
        mSearchBarHighlighter.initializeSuggestionsWindow();
        // No unfocus callback is set when OmniboxFocusV2 is enabled
        if(policy.isExperimentRemoteConfigOrWeblabEnabled()) {
            // Returning early leaves the highlighter without a callback, so its state changes do
            // not reach notifyStateChanged.
            return;
        }
        // The method reference ties highlighter state changes to this presenter until onDestroy
        // replaces it with null.
        mSearchBarHighlighter.setSearchBarCallback(
                this::notifyStateChanged);
    }

    @Override
    public void bindViewHolder(RecyclablePresenter$ViewHolder holder, int position) {
        // A holder of any other type only logs an exception and stays unbound.
        if (!(holder instanceof SearchBarViewHolder)) {
            DCheck.logException();
            return;
        }

        SearchBarViewHolder searchBarViewHolder = (SearchBarViewHolder) holder;
        // Every holder shares the presenter's one highlighter rather than owning its own.
        searchBarViewHolder.mHighlighter = mSearchBarHighlighter;
        DCheck.isNotNull(searchBarViewHolder.mHighlighter);
        // Each bind resets the holder to its unfocused look and installs a new focus listener, so
        // a reused holder starts from the same state.
        searchBarViewHolder.setUnfocusedUi();
        SearchView searchBar = searchBarViewHolder.mSearchBar;
        searchBar.setOnQueryTextFocusChangeListener(
                new SearchBarViewHolder$SearchBarFocusChangeListener(searchBarViewHolder));
        Tab browserTab = searchBarViewHolder.mBrowserTab;
        if (searchBarViewHolder.mHomeTabSearchBarAnimationController != null) {
            // Listen to omnibox focus changes, registering the listener only once.
            if (searchBarViewHolder.mLocationBarFocusChangeListener == null) {
                searchBarViewHolder.mLocationBarFocusChangeListener =
                        new SearchBarViewHolder$1(searchBarViewHolder);
                searchBarViewHolder.mLocationBarMediator.addUrlFocusChangeListener(
                        searchBarViewHolder.mLocationBarFocusChangeListener);
            }
            // The tab observer is added only when the tab does not already hold it, and an
            // existing observer object is reused, so repeated binds never register it twice.
            if (!browserTab.hasObserver(searchBarViewHolder.mTabObserver)) {
                TabObserver tabObserver = searchBarViewHolder.mTabObserver;
                if (tabObserver == null) {
                    tabObserver = new SearchBarViewHolder$2(searchBarViewHolder);
                }
                searchBarViewHolder.mTabObserver = tabObserver;
                browserTab.addObserver(tabObserver);
            }
            // The animation is asked to start on every bind that has a controller, and the metric
            // records that request.
            searchBarViewHolder.startHomeTabSearchBarAnimation();
            searchBarViewHolder.emitMetric("Animation.AskedToStart.OnBind");
        }

        // Animations for OmniboxFocusV2 should work properly without interactive SearchBar
        if(searchBarViewHolder.mOmniboxFocusV2ExperimentPolicy.isExperimentRemoteConfigOrWeblabEnabled()) {
            // Under OmniboxFocusV2 the overlay, query listener and submit button stay unwired, so
            // the bar is not interactive.
            return;
        }

        searchBarViewHolder.mHighlighter.bindHighlightOverlayView(searchBarViewHolder.mOverlay);
        // The holder itself listens for query text, and submissions are reported to this
        // presenter.
        searchBarViewHolder.mSubmitObserver = this;
        searchBar.setOnQueryTextListener(searchBarViewHolder);
        searchBarViewHolder.mSubmitButton.setOnClickListener(
                new SearchBarViewHolder$SearchButtonClickListener(searchBarViewHolder));
    }

    @Override
    public final int getItemViewTypeAt(int position) {
        // We only ever have one search bar!
        return mViewTypeId;
    }

    @Override
    public final int getSize() {
        // We only ever have one search bar!
        return 1;
    }

    /**
     * Fetches and returns the URL for the current default search engine given the passed in
     * search term.
     *
     * @param searchTerm The search term to direct the search to.
     */
    public String getUrlForQuery(String searchTerm) {
        // The template URL service is obtained through a native call for the last used regular
        // profile.
        TemplateUrlService templateUrlService =
                (TemplateUrlService) N.MSnR7M2J(ProfileManager.getLastUsedRegularProfile());
        // When this native check fails or no default engine is set, the method falls through and
        // returns null.
        if (N.M4Z0aoFH(templateUrlService.mNativeTemplateUrlServiceAndroid, templateUrlService)) {
            TemplateUrl defaultSearchEngine =
                    templateUrlService.getDefaultSearchEngineTemplateUrl();
            if (defaultSearchEngine != null) {
                // Lowercasing makes the match case-insensitive; for example, a keyword of
                // "Bing.com" becomes "bing.com" and takes the Bing branch.
                String defaultSearchEngineKeyword = defaultSearchEngine.getKeyword().toLowerCase();
                if (defaultSearchEngineKeyword.contains("bing")) {
                    // Form code 5 and ptag code 7 are used for the local search bar.
                    BingUrl searchUrl =
                            BingUrl.from(
                                            SlateUrlUtilities.setQueryParameter(
                                                    BingUrl.BING_SEARCH_URI, "q", searchTerm))
                                    .setPartnerCode()
                                    .setFormCode(
                                            BingFormCodes.getResolver()
                                                    .getCodeFor(5))
                                    .setSuffixIfNeeded();
                    // The ptag is added only when the codes are initialized and a code is
                    // generated for value 7; otherwise the URL carries only the query, partner,
                    // form and suffix parts.
                    if (BingPtagCodes.isInitialized()) {
                        Optional<String> ptagCodeForLocalSearchBar =
                                BingPtagCodes.getInstance().generateCode(7);
                        if (ptagCodeForLocalSearchBar.isPresent()) {
                            return searchUrl.setPTagCode(ptagCodeForLocalSearchBar.get()).getUrlString();
                        }
                    }
                    return searchUrl.getUrlString();
                }

                // Searches with engines other than Bing and Yahoo Japan are recorded as unsupported.
                if (!defaultSearchEngineKeyword.contains("yahoo.co.jp")) {
                    // Any engine other than Bing and yahoo.co.jp records a count of 1 and logs
                    // through Log.wtf. It still gets the service's own search URL, as yahoo.co.jp
                    // does.
                    RecordHistogram.recordCount100Histogram(1, "SearchBar.UnsupportedSearchEngine");
                    Log.wtf( "cr_SearchPresenter", "SearchBar search performed with unsupported search engine: " +
                                            defaultSearchEngineKeyword);
                }

                // If there is no Bing template, just return the query in the template URL for
                // the default search engine.
                return templateUrlService.getUrlForSearchQuery(searchTerm);
            }
        }
        // Callers must handle null, which means no URL could be built.
        return null;
    }

    @Override
    public final void init() {
        // Start and readiness are reported back to back because there is no loading step.
        notifyInitStarted();
        notifyContentReady();
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        // Configuration changes are passed to the highlighter, since the presenter keeps no layout
        // state of its own.
        mSearchBarHighlighter.onConfigurationChanged();
    }

    @Override
    public final void onDestroy() {
        // The callback is cleared before cleanup, so the highlighter keeps no reference to this
        // presenter afterwards.
        mSearchBarHighlighter.setSearchBarCallback(null);
        mSearchBarHighlighter.onCleanUp();
    }
}
