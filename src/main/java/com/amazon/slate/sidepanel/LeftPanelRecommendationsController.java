/*
 * Drives what the left panel's recommendation area shows: the disclaimer, a progress view, a
 * no-result view or the list. The constructor wires the settings icon and the disclaimer accept
 * button, and chooses between disclaimer and progress from the stored personalization and
 * recommendations preferences. Accepting the disclaimer, directly or through the dialog, writes
 * both preferences and starts loading for the active tab. initializeSearchController clears the
 * list; for a regular, non-incognito tab that is not a start page, it creates the search
 * controller and native bridge once and requests recommendations with the search controller as
 * observer.
 */
package com.amazon.slate.sidepanel;

import J.N;

import android.view.View;
import android.view.animation.Animation;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.SlateUrlConstants;
import com.amazon.slate.contentservices.ContextualRecommendationsBridge;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.settings.HomeTabPreferences;
import com.amazon.slate.suggested_search.InstantRecommendationsSearchController;

import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.tab.Tab;

public final class LeftPanelRecommendationsController {
    public final LeftPanel mLeftPanel;
    public final MetricReporter mMetricReporter;
    public final ActivityTabProvider mActivityTabProvider;
    public final MoreLikeThisSettings mMoreLikeThisSettings;
    public final View mMoreLikeThisSettingsIcon;
    public final View mNoResultView;
    public final View mLoadProgressView;
    public final View mDisclaimerView;
    public final View mDisclaimerAcceptButton;
    public final RecyclerView mRecommendationView;
    /**
     * Created on the first load for a qualifying tab and reused on later loads.
     */
    public InstantRecommendationsSearchController mSearchController;

    public LeftPanelRecommendationsController(LeftPanel parent, MetricReporter mMetricReporter,
                MoreLikeThisSettings moreLikeThisSettings, View moreLikeThisSettingsIcon,
                View noResult, View loadProgressView, View disclaimer, View doneBtn,
                RecyclerView view) {
        mLeftPanel = parent;
        this.mMetricReporter = mMetricReporter;
        mMoreLikeThisSettings = moreLikeThisSettings;
        mMoreLikeThisSettingsIcon = moreLikeThisSettingsIcon;
        mNoResultView = noResult;
        mLoadProgressView = loadProgressView;
        mDisclaimerView = disclaimer;
        mDisclaimerAcceptButton = doneBtn;
        mRecommendationView = view;

        // The panel's context must unwrap to the hosting activity; its tab provider supplies the
        // tab that accepting the disclaimer loads for.
        SlateActivity mSlateActivity = SlateContextUtilities.unwrapSlateActivityFromContext(mLeftPanel.getContext());
        mActivityTabProvider = mSlateActivity.mActivityTabProvider;

        // Opens the settings view only while it is closed, syncing the switch state before the
        // open animation starts; a tap while it is already open does nothing.
        mMoreLikeThisSettingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreLikeThisSettingsController mMoreLikeThisSettingsController =
                            mMoreLikeThisSettings.mMoreLikeThisSettingsController;
                if (mMoreLikeThisSettingsController != null) {
                    View mMoreLikeThisSettingsView =
                                mMoreLikeThisSettingsController.mMoreLikeThisSettings;
                    boolean isOpen = mMoreLikeThisSettingsController.mIsOpen;
                    if (!isOpen) {
                        mMoreLikeThisSettingsController.mMetricReporter.emitMetric(
                                1,
                                "Settings.Opened"
                        );
                        mMoreLikeThisSettingsController.setSwitchState();
                        Animation animation =
                                mMoreLikeThisSettingsController.mOpenAnimation;
                        mMoreLikeThisSettingsView.startAnimation(animation);
                        mMoreLikeThisSettingsView.setVisibility(View.VISIBLE);
                        // Marked open so a second tap on the icon is ignored.
                        mMoreLikeThisSettingsController.mIsOpen = true;
                        mMoreLikeThisSettingsController.setLeftPanelAccessibilityImportance(
                                /* isPanelOpen= */ true);
                    }
                }
            }
        });
        // The icon is always visible, but it is disabled and drawn at half opacity while
        // personalization is off.
        mMoreLikeThisSettingsIcon.setVisibility(View.VISIBLE);
        if (HomeTabPreferences.isGeneralPersonalizationEnabledByPreference()) {
            mMoreLikeThisSettingsIcon.setEnabled(true);
            mMoreLikeThisSettingsIcon.setAlpha(1f);
        } else {
            mMoreLikeThisSettingsIcon.setEnabled(false);
            mMoreLikeThisSettingsIcon.setAlpha(0.5f);
        }

        mNoResultView.setVisibility(View.GONE);
        // Progress shows up front only when loading can proceed; otherwise the disclaimer shown
        // below takes its place.
        if (!shouldShowDisclaimer()) {
            loadProgressView.setVisibility(View.VISIBLE);
        }

        // Set up the onclick listener of the disclaimer accept button.
        mDisclaimerAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LeftPanel mLeftPanel = LeftPanelRecommendationsController.this.mLeftPanel;
                mMetricReporter.emitMetric(1, "Disclaimer.Clicked");

                // With personalization already on, the tap accepts at once; otherwise a
                // non-cancelable dialog asks first, and its enable button reaches
                // acceptAndRemoveDisclaimer through the panel.
                if (HomeTabPreferences.isGeneralPersonalizationEnabledByPreference()) {
                    acceptAndRemoveDisclaimer();
                } else {
                    SlateActivity activity = SlateContextUtilities.unwrapSlateActivityFromContext(
                            mLeftPanel.getContext());
                    LeftPanelDisclaimerDialog fragment = new LeftPanelDisclaimerDialog(mLeftPanel);
                    fragment.setCancelable(false);
                    fragment.show(activity.getSupportFragmentManager(),
                            "LeftPanelDisclaimerDialog");
                }
            }
        });

        // Show the disclaimer until personalization and content recommendations are enabled.
        if (shouldShowDisclaimer()) {
            mMetricReporter.emitMetric(1, "Disclaimer.Shown");
            mDisclaimerView.setVisibility(View.VISIBLE);
        } else {
            mDisclaimerView.setVisibility(View.GONE);
        }
    }

    /**
     * True when personalization is off or the recommendations flag is stored as false; a missing
     * flag counts as on. Example: personalization on and no stored flag gives false, so the
     * disclaimer is hidden.
     */
    public static boolean shouldShowDisclaimer() {
        return !HomeTabPreferences.isGeneralPersonalizationEnabledByPreference()
                || !KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(
                /* key= */ "content_recommendations",
                /* defaultValue= */ true);
    }

    public final void acceptAndRemoveDisclaimer() {
        // Accepting the disclaimer also turns on the recommendations switch.
        MoreLikeThisSettingsController controller =
                mMoreLikeThisSettings.mMoreLikeThisSettingsController;
        if (controller != null) {
            controller.mContentRecommendationsSwitch.setChecked(true);
        }

        KeyValueStoreManager keyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
        // Both flags are written before loading starts, because initializeSearchController
        // re-checks shouldShowDisclaimer, which reads the recommendations flag.
        keyValueStoreManager.writeBoolean("GeneralPersonalizationOptIn", true);
        keyValueStoreManager.writeBoolean("content_recommendations", true);

        mDisclaimerView.setVisibility(View.GONE);
        initializeSearchController(mActivityTabProvider.mObject);

        // The icon state is recomputed from the preference after the writes above.
        if (HomeTabPreferences.isGeneralPersonalizationEnabledByPreference()) {
            mMoreLikeThisSettingsIcon.setEnabled(true);
            mMoreLikeThisSettingsIcon.setAlpha(1f);
        } else {
            mMoreLikeThisSettingsIcon.setEnabled(false);
            mMoreLikeThisSettingsIcon.setAlpha(0.5f);
        }
    }

    /**
     * Refreshes the recommendation area for the given tab and may be called repeatedly; any call
     * that reaches a request first clears the current adapter.
     */
    public final void initializeSearchController(Tab currentTab) {
        if (shouldShowDisclaimer()) {
            // No recommendations are loaded while the disclaimer is shown.
            mLoadProgressView.setVisibility(View.GONE);
            mRecommendationView.setAdapter(null);
            return;
        }

        // Null, incognito and start-page tabs get the no-result view instead of a request.
        if (currentTab == null || currentTab.isIncognito() || SlateUrlConstants.isStartPageUrl(
                currentTab.getUrl().getSpec())) {
            mNoResultView.setVisibility(View.VISIBLE);
            mLoadProgressView.setVisibility(View.GONE);
            mRecommendationView.setAdapter(null);
            return;
        }

        if (mSearchController == null) {
            mSearchController =
                    new InstantRecommendationsSearchController(SlateContextUtilities.unwrapSlateActivityFromContext(mLeftPanel.getContext()), mLeftPanel, mMetricReporter);
        }
        // The old list is cleared before the new request so results for a previous tab are not
        // left on screen.
        mRecommendationView.setAdapter(null);
        mNoResultView.setVisibility(View.GONE);

        if (!shouldShowDisclaimer()) {
            mLoadProgressView.setVisibility(View.VISIBLE);
        }

        // Lazily create the native bridge and request recommendations for the tab.
        InstantRecommendationsSearchController searchController = mSearchController;
        // The bridge is created once per search controller, and the native handle returned at
        // creation is stored on it and passed with every request.
        if (searchController.mRecommendationsBridge == null) {
            ContextualRecommendationsBridge bridge = new ContextualRecommendationsBridge();
            searchController.mRecommendationsBridge = bridge;
            bridge.mNativeBridge = N.Mm_$Km82(bridge);
        }
        ContextualRecommendationsBridge recommendationsBridge = searchController.mRecommendationsBridge;
        searchController.mRecommendationsBridge = recommendationsBridge;
        // The observer is set before the request so the results for this tab reach the search
        // controller.
        recommendationsBridge.mObserver = searchController;
        N.MsLrGVY1(recommendationsBridge.mNativeBridge, recommendationsBridge, currentTab);
    }
}
