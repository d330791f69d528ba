package com.amazon.slate.browser.omnibox;

import J.N;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.Experiments;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.SearchInSearchBarJITTreatmentPolicy;
import com.amazon.slate.policy.SearchInSearchBarJITTreatmentPolicy$LazyHolder;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.Locale;

import org.chromium.chrome.browser.omnibox.UrlBarApi26;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.Tab$LoadUrlResult;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.components.search_engines.TemplateUrl;
import org.chromium.components.search_engines.TemplateUrlService;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.WindowAndroid;

/**
 * The logic to decide whether to show the JIT tip boils down to:
 * (1) Determine the current URL {@code URL_Full} on the LoadUrl event.
 * (2) Chop {@code URL_Full} from the end if too long.
 * (3) For all installed search engines on Silk with keyword {@code YYYY},
 * check that {@code URL_Domain} contains {@code www.YYYY} but not {@code YYYY/search},
 * and that the JIT tip experiment is in treatment.
 */
public final class SearchInOmniboxJITTabObserver extends EmptyTabObserver {
    public final MetricReporter mSearchInOmniBoxJITMetricReporter;

    public SearchInOmniboxJITTabObserver(MetricReporter searchInOmniBoxJITMetricReporter) {
        mSearchInOmniBoxJITMetricReporter = searchInOmniBoxJITMetricReporter;
    }

    @Override
    public final void onLoadUrl(TabImpl tab, LoadUrlParams params, Tab$LoadUrlResult loadUrlResult) {
        TutorialRegister tutorialRegister = TutorialRegister.getInstance();

        View tutorialHighlightFullView;
        final String tabDomainLowerCase;
        // Only these three transition values are handled; for the rest the method returns before
        // any metric is emitted.
        if (params.mTransitionType == 33554433
                || params.mTransitionType == 33554437) {
            // Entries from the URL bar.
            Activity activity = SlateContextUtilities.unwrapActivityFromContext(tab.getContext());
            DCheck.isNotNull(activity);
            UrlBarApi26 urlBar =
                    activity == null ? null : activity.findViewById(R.id.url_bar);

            // The explicit null check still returns early when the activity or URL bar is missing.
            DCheck.isNotNull(urlBar);
            if (urlBar == null) {
                return;
            }

            // Capping the domain length to 30 characters.
            String domain = urlBar.getText().toString();
            // Example: 40 typed characters keep the first 30, so the built string is at most 4 +
            // 30 + 4 = 38 characters.
            int maxDomainLengthChars = 30;
            if (domain.length() > maxDomainLengthChars) {
                domain = domain.substring(0, maxDomainLengthChars);
            }

            tabDomainLowerCase = "www." + domain + ".com"; // Conventional URL prefix with "www."
            tutorialHighlightFullView = urlBar;
        } else if (params.mTransitionType == 2) {
            String tabDomainPath = tab.getUrl().getSpec();
            int maxPrefixTldLengthChars = 30;
            if (tabDomainPath.length() > maxPrefixTldLengthChars) {
                tabDomainPath = tabDomainPath.substring(0, maxPrefixTldLengthChars);
            }
            tabDomainLowerCase = tabDomainPath;
            // Looked up only once an engine matches.
            tutorialHighlightFullView = null; // default to retrieve before firing a metric
        } else {
            // Other transition types are ignored.
            return;
        }

        // The URL-bar branch always yields a non-empty string, so this only stops an empty spec.
        if (TextUtils.isEmpty(tabDomainLowerCase)) {
            return;
        }

        // Scan through all installed search engines for a keyword whose search page or
        // "www." domain is contained in tabDomainLowerCase.
        TemplateUrlService templateUrlService =
                (TemplateUrlService) N.MSnR7M2J(ProfileManager.getLastUsedRegularProfile());
        ArrayList<TemplateUrl> templateUrls = templateUrlService.getTemplateUrls();
        for (int i = 0; i < templateUrls.size(); i++) {
            TemplateUrl searchEngine = templateUrls.get(i);
            String searchEngineURL =
                    searchEngine.getKeyword().toLowerCase(Locale.getDefault());
            // The search-page test comes first, and either match returns, so only the first
            // matching engine in list order decides the outcome.
            if (tabDomainLowerCase.toLowerCase().contains(searchEngineURL + "/search")) {
                // Already on the search page, thus return without Tutorial showing.
                return;
            } else if (tabDomainLowerCase.toLowerCase().contains("www." + searchEngineURL)) {
                if (tutorialHighlightFullView == null) {
                    Activity activity =
                            SlateContextUtilities.unwrapActivityFromContext(tab.getContext());
                    DCheck.isNotNull(activity);
                    UrlBarApi26 urlBar =
                            activity == null ? null : activity.findViewById(R.id.url_bar);
                    DCheck.isNotNull(urlBar);
                    if (urlBar == null) {
                        return;
                    }

                    tutorialHighlightFullView = urlBar;
                }

                // Emitted on every match, whether or not the tip is shown.
                mSearchInOmniBoxJITMetricReporter.emitMetric(1, "NavigateToSearchEngine");

                if (SearchInSearchBarJITTreatmentPolicy.sInstance == null) {
                    SearchInSearchBarJITTreatmentPolicy.sInstance =
                            SearchInSearchBarJITTreatmentPolicy$LazyHolder.INSTANCE;
                }
                // The tip is shown only when either experiment is in its ShowJIT treatment.
                if (Experiments.isTreatment("SearchBarSuperExperiment", "ShowJIT")
                        || Experiments.isTreatment("SearchBarAnimationAndJIT", "ShowJIT")) {
                    Tutorial showOnceSearchBarTutorial = Tutorial.SEARCH_IN_OMNIBOX_SHOW_ONCE;
                    View rootView = tutorialHighlightFullView.getRootView();
                    showOnceSearchBarTutorial.setUiInfo(rootView, tutorialHighlightFullView,
                            R.string.search_in_search_bar_jit, R.string.search_in_search_bar_jit);
                    tutorialRegister.showDelayedIfPossible(
                            tutorialHighlightFullView.getContext(), showOnceSearchBarTutorial);
                }
                return;
            }
        }
    }

    @Override
    public final void onActivityAttachmentChanged(TabImpl tab, WindowAndroid window) {}
}
