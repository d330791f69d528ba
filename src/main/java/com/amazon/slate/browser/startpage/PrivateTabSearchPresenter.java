/*
 * Presents the private-tab search bar row and turns its queries into search URLs. The constructor
 * gives the highlighter the top container and has it call notifyStateChanged. bindViewHolder puts
 * the holder in the unfocused look and attaches a tab observer that resizes the bar whenever the
 * tab is shown. It also installs a focus listener that switches the styling, spotlight and
 * overlay. Submits from the keyboard and from the button both go through the holder's
 * onQueryTextSubmit back to getUrlForQuery. getUrlForQuery reads the default engine of the
 * off-the-record profile and builds a Bing URL with extra codes, or else the engine's own URL.
 */
package com.amazon.slate.browser.startpage;

import J.N;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.BingFormCodes;
import com.amazon.slate.browser.BingPtagCodes;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.browser.bing.BingUrl;
import com.amazon.slate.browser.startpage.home.OverlayController;
import com.amazon.slate.browser.startpage.home.SearchPresenter;
import com.amazon.slate.browser.startpage.home.SecondarySearchBarStylist;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.OmniboxFocusV2ExperimentPolicy;

import gen.base_module.R;

import java.security.SecureRandom;
import java.util.Optional;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.components.search_engines.TemplateUrl;
import org.chromium.components.search_engines.TemplateUrlService;
import org.chromium.ui.KeyboardVisibilityDelegate;

public final class PrivateTabSearchPresenter extends SearchPresenter {
    /**
     * The same highlighter is given to every holder this presenter binds.
     */
    public final PrivateTabHomePageSearchBarHighlighter mPrivateTabSearchBarHighlighter;

    public PrivateTabSearchPresenter(TablessStartPage startPage, MetricReporter metricReporter,
        PrivateTabHomePageSearchBarHighlighter highlightController, ViewGroup topContainer, OmniboxFocusV2ExperimentPolicy experimentPolicy) {
        super(startPage, PrivateBrowsingPage.PRIVATE_TAB_SEARCH_BAR_VIEW_TYPE_ID, metricReporter,
                highlightController, topContainer, experimentPolicy);
        DCheck.isNotNull(startPage);
        DCheck.isNotNull(topContainer);
        mPrivateTabSearchBarHighlighter = highlightController;
        mPrivateTabSearchBarHighlighter.setTopContainer(topContainer);
        // Through this callback the highlighter can make the presenter call notifyStateChanged.
        highlightController.mSearchBarCallback = this::notifyStateChanged;
    }

    @Override
    public final void bindViewHolder(RecyclablePresenter$ViewHolder viewHolder, int index) {
        // Any other holder type falls through to DCheck.logException and is not bound.
        if(viewHolder instanceof PrivateTabSearchBarViewHolder) {
            PrivateTabSearchBarViewHolder searchVHolder = (PrivateTabSearchBarViewHolder) viewHolder;
            final SearchView searchBar = searchVHolder.mSearchBar;
            DCheck.isNotNull(searchVHolder.mPrivateTabHighlighter = mPrivateTabSearchBarHighlighter);
            Tab tab = searchVHolder.mBrowserTab;

            // An observer is added only when the holder has none and the tab does not already hold
            // it, so repeated binds of one holder add at most one observer.
            if (!tab.hasObserver(searchVHolder.mTabObserver)) {
                if(searchVHolder.mTabObserver == null) {
                    PrivateTabHomePageSearchBarHighlighter highlighter = searchVHolder.mPrivateTabHighlighter;

                    // Each time the tab is shown, the bar width is recomputed. A holder keeps one
                    // observer until its cleanUp removes it.
                    EmptyTabObserver observer = new EmptyTabObserver(){
                        @Override
                        public final void onShown(TabImpl tab, int reason){
                            highlighter.setSearchBarWidth();
                        }
                    };

                    tab.addObserver(searchVHolder.mTabObserver = observer);
                }
            }

            // Each bind starts in the unfocused colours with an empty query, even if the recycled
            // holder was focused before.
            searchVHolder.setUnfocusedUi();

            searchBar.setOnQueryTextFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public final void onFocusChange(View v, boolean hasFocus) {
                        // On focus the colours change only when a highlighter is bound, but the
                        // spotlight steps below use the highlighter in every case.
                        if (hasFocus) {
                            View mainView = searchVHolder.itemView;

                            if(searchVHolder.mPrivateTabHighlighter != null) {
                                searchVHolder.mInFocusedUi = true;

                                SecondarySearchBarStylist searchBarStylist = searchVHolder.mSearchBarStylist;
                                searchBarStylist.getClass();
                                int focusColor = R.color.startpage_single_home_page_focused_search_bar_background_color;

                                SearchView searchView = searchVHolder.mSearchBar;

                                SecondarySearchBarStylist.setBackgroundColor(searchView, mainView, focusColor);
                                SecondarySearchBarStylist.overrideSearchViewAndroidDefaults(mainView, focusColor);

                                ImageView button = searchVHolder.mSubmitButton;

                                SecondarySearchBarStylist.setBackgroundColor(button, mainView, R.color.startpage_single_home_page_focused_search_bar_button_background_color);
                                button.setImageResource(R.drawable.icon_search_web);
                            }

                            PrivateTabHomePageSearchBarHighlighter highlighter = searchVHolder.mPrivateTabHighlighter;
                            // Resets the highlighter's stop counter and suppresses layout on the
                            // home page RecyclerView while the bar has focus.
                            highlighter.mStopAttempts = 0;
                            highlighter.mHomePageRecyclerView.suppressLayout(true);
                            highlighter.mMainView = mainView;
                            highlighter.mSpotlightController.requestSpotlight();
                            OverlayController.FadeInOverlay overlay = highlighter.mOverlayController;

                            // With an overlay controller, the overlay is made visible and its
                            // alpha animates to 1 over 500 ms.
                            if(overlay != null) {
                                View overlayView = overlay.mOverlayView;
                                overlayView.setVisibility(View.VISIBLE);
                                overlayView.animate().alpha(1.0F).setDuration(500L);
                            }

                            searchVHolder.mMetricReporter.emitMetric(1, "SearchBarFocused");
                            return;
                        }

                        // On losing focus the keyboard is hidden, the unfocused colours and empty
                        // query are restored, and then the highlighter is stopped.
                        KeyboardVisibilityDelegate.sInstance.hideKeyboard(v);
                        searchVHolder.setUnfocusedUi();
                        searchVHolder.mPrivateTabHighlighter.stop();
                    }
            });

            PrivateTabHomePageSearchBarHighlighter highlighter = searchVHolder.mPrivateTabHighlighter;
            // The card must be set before setSearchBarWidth so that the width is computed for this
            // holder's card.
            highlighter.mSearchBarCardView = searchVHolder.mSearchBarCardView;
            highlighter.setSearchBarWidth();
            searchVHolder.mPrivateTabHighlighter.bindHighlightOverlayView(searchVHolder.mOverlay);
            // Routes the holder's onQueryTextSubmit back to this presenter's getUrlForQuery and
            // start page.
            searchVHolder.mSubmitObserver = this;
            searchBar.setOnQueryTextListener(searchVHolder);
            searchVHolder.mSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // When focused, the click submits the current text again with submit set to
                    // true. This reaches the holder's onQueryTextSubmit, the same path as the
                    // keyboard's search key.
                    if(!searchVHolder.mInFocusedUi)
                        return;

                    searchVHolder.mMetricReporter.emitMetric(1, "SearchButtonClicked");
                    SearchView bar = searchVHolder.mSearchBar;
                    bar.setQuery(bar.getQuery(), true);
                }
          });

          return;
        }

        DCheck.logException();
    }

    @Override
    public final String getUrlForQuery(String query) {
        // The service is the one for the primary off-the-record profile of the last used regular
        // profile.
        TemplateUrlService templateUrlService = (TemplateUrlService) N.MSnR7M2J(ProfileManager.getLastUsedRegularProfile().getPrimaryOtrProfile(true));

        // Returns null when the native check on the service fails or when there is no default
        // engine.
        if(N.M4Z0aoFH(templateUrlService.mNativeTemplateUrlServiceAndroid, templateUrlService)){
            TemplateUrl templateUrl = templateUrlService.getDefaultSearchEngineTemplateUrl();
            if(templateUrl != null){
                // The keyword is lowercased before matching, so "Bing.com" becomes "bing.com" and
                // takes the Bing branch.
                String keyword = templateUrl.getKeyword().toLowerCase();
                String urlString;

                if (keyword.contains("bing")) {
                    // Sets the query as the q parameter on BING_SEARCH_URI, then adds the partner
                    // code, the fixed form code and a suffix where needed.
                    BingUrl bingUrl = BingUrl.from(SlateUrlUtilities.setQueryParameter(BingUrl.BING_SEARCH_URI, "q", query)).setPartnerCode();

                    SecureRandom secureRandom = BingFormCodes.SECURE_RANDOM;
                    bingUrl = bingUrl.setFormCode("AMZNS3");
                    bingUrl = bingUrl.setSuffixIfNeeded();

                    // A ptag code is added only when BingPtagCodes is initialised and
                    // generateCode(3) returns a value; otherwise the URL has no ptag.
                    if(BingPtagCodes.isInitialized())
                    {
                        BingPtagCodes bingPtagCodes = BingPtagCodes.getInstance();
                        Optional ptagCodeOptional = bingPtagCodes.generateCode(3);

                        if (ptagCodeOptional.isPresent()) {
                            BingUrl bingPtagCodeUrl = bingUrl.setPTagCode((String) ptagCodeOptional.get());
                            urlString = bingPtagCodeUrl.getUrlString();

                            return urlString;
                        }
                    }

                    urlString = bingUrl.getUrlString();
                    return urlString;
                }

                // A keyword matching neither Bing nor yahoo.co.jp is counted in a histogram and
                // logged with Log.wtf, but the search still goes ahead.
                if(!keyword.contains("yahoo.co.jp")){
                    RecordHistogram.recordCount100Histogram(1 , "PrivateTabSearchBar.UnsupportedSearchEngine");
                    Log.wtf("cr_PrivateTabSearchPresenter", "PrivateTabSearchBar search performed with unsupported search engine: " + keyword);
                }

                // For example, keyword "yahoo.co.jp" skips the logging and gets the engine's
                // standard search URL for the query.
                return templateUrlService.getUrlForSearchQuery(query);
            }
        }

        return null;
    }
}
