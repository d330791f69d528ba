/*
 * Reader-mode custom tab activity that adds page summarization and feedback metadata to the base
 * custom tab. After native initialization it sets up the account client on Amazon devices, creates
 * the SummaryManager, inserts a summarize button into the toolbar of non-incognito tabs, registers
 * the manager with the minimization manager, and shows the simplified view option once the tab has
 * finished loading. getFeedbackMetadata reads the account client created there, and
 * getSummaryManager returns null until finishNativeInitialization has run. A snackbar receiver
 * stays registered from onStartWithNative until onStopWithNative.
 */
package com.amazon.slate.tablet.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.Experiments;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.map.SlateMAPAccountManager;
import com.amazon.slate.SnackbarReceiver;
import com.amazon.slate.feedback.FeedbackMetadata;
import com.amazon.slate.feedback.FeedbackMetadataProvider;
import com.amazon.slate.map.SlateMapBrowserInitializer;
import com.amazon.slate.map.SlateMapClient;
import com.amazon.slate.summarizer.SummaryManager;
import com.amazon.slate.summarizer.SummaryManagerProvider;
import com.amazon.slate.summarizer.SummaryPanelPresenter;
import com.amazon.slate.utils.LocaleUtils;

import gen.base_module.R;

import org.chromium.base.ThreadUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.customtabs.CustomTabActivity;
import org.chromium.chrome.browser.customtabs.features.minimizedcustomtab.CustomTabMinimizationManager;
import org.chromium.chrome.browser.customtabs.features.toolbar.CustomTabToolbar;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.toolbar.ToolbarManager;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager$SnackbarController;
import org.chromium.url.GURL;

public class ReaderModeCustomTabActivity extends CustomTabActivity
        implements FeedbackMetadataProvider, SummaryManagerProvider {
    /**
     * Non-null only from onStartWithNative until onStopWithNative.
     */
    public SnackbarReceiver mSnackbarReceiver;
    public SummaryManager mSummaryManager;
    /**
     * Created only on Amazon devices and null elsewhere; getFeedbackMetadata then reports an empty
     * account.
     */
    public SlateMapBrowserInitializer mSlateMapBrowserInitializer;

    @Override
    public void finishNativeInitialization() {
        super.finishNativeInitialization();
        if (FireOsUtilities.isOnAmazonDevice()) {
            mSlateMapBrowserInitializer = new SlateMapBrowserInitializer();
            mSlateMapBrowserInitializer.initialize();
        }

        // Created before the toolbar button and the minimization observer are set up, because both
        // use this field.
        mSummaryManager = new SummaryManager(this, new SummaryPanelPresenter(getSupportFragmentManager()));

        final ToolbarManager toolbarManager = mRootUiCoordinator.mToolbarManager;
        if (toolbarManager != null) {
            CustomTabToolbar toolbar = (CustomTabToolbar)
                    toolbarManager.mToolbar.mToolbarLayout.findViewById(R.id.toolbar);
            // Incognito tabs get no summarize button, so later lookups of it by id can return
            // null.
            if (!toolbar.mToolbarDataProvider.isIncognito()) {
                ViewGroup actionsContainer = toolbar.findViewById(R.id.action_buttons);
                // Inflated with attachToRoot false so that the button can be inserted at a chosen
                // position below.
                final ImageButton summarizeButton = (ImageButton) LayoutInflater.from(this).inflate(
                        R.layout.simplified_page_summarize_button, actionsContainer, false);
                // Shown only in the On group of the Neptune experiment and in the en-US locale.
                // Recording false here marks the button as shown, and the click handler records
                // true, so the histogram pairs showings with clicks.
                if (Experiments.isTreatment("Neptune", "On") && LocaleUtils.isEnUSLocale()) {
                    summarizeButton.setVisibility(View.VISIBLE);
                    RecordHistogram.recordBooleanHistogram("ReaderMode.SummarizeButtonClick", false);
                }
                summarizeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final ReaderModeCustomTabActivity activity = ReaderModeCustomTabActivity.this;
                        SummaryManager summaryManager = activity.mSummaryManager;
                        // The manager is read from the activity at click time, and the null check
                        // skips both the request and the histogram when it is absent.
                        if (summaryManager != null) {
                            summaryManager.onSummarizationRequest();
                            RecordHistogram.recordBooleanHistogram("ReaderMode.SummarizeButtonClick", true);
                        }
                    }
                });
                // Index 0 puts the button in front of the existing action buttons.
                actionsContainer.addView(summarizeButton, 0);
            }
        }

        CustomTabMinimizationManager minimizationManager =
                mMinimizationManagerHolder.mMinimizationManager;
        if (minimizationManager != null) {
            // Registers the SummaryManager as an observer of custom tab minimization.
            minimizationManager.mObservers.addObserver(mSummaryManager);
        }

        Tab tab = mTabProvider.mTab;
        if (tab != null) {
            // A page that has already loaded gets the simplified view option at once; the
            // summarize button keeps the visibility set above.
            if (!tab.isLoading()) {
                findViewById(R.id.simplified_view_option).setVisibility(View.VISIBLE);
            } else {
                // While the page is loading, the observer waits for the load to finish, shows both
                // controls and then removes itself, so it acts on the first finished load only.
                tab.addObserver(
                        new EmptyTabObserver() {
                            @Override
                            public void onPageLoadFinished(TabImpl tab, GURL url) {
                                View summarizeButton =
                                        findViewById(R.id.simplified_page_summarize_button);
                                // The button is absent when the toolbar step above was skipped,
                                // for example for an incognito tab or without a toolbar manager.
                                if (summarizeButton != null
                                        && Experiments.isTreatment("Neptune", "On")
                                        && LocaleUtils.isEnUSLocale()) {
                                    summarizeButton.setVisibility(View.VISIBLE);
                                }
                                findViewById(R.id.simplified_view_option).setVisibility(View.VISIBLE);
                                tab.removeObserver(this);
                            }
                        });
            }
        }
    }

    @Override
    public FeedbackMetadata getFeedbackMetadata() {
        SlateMapClient client =
                mSlateMapBrowserInitializer == null
                        ? null
                        : mSlateMapBrowserInitializer.mSlateMapClient;
        SlateMAPAccountManager accountManager;
        String amazonAccount =
                (client == null
                                || (accountManager = client.getSlateMAPAccountManager())
                                == null)
                        ? ""
                        : accountManager.getAmazonAccount();
        // Off the UI thread this logs a DCheck exception but still builds and returns the
        // metadata.
        if (!ThreadUtils.runningOnUiThread()) {
            DCheck.logException();
        }
        // getAmazonAccount may return null; that case, like a missing client or account manager,
        // ends up as an empty string.
        if (amazonAccount == null) {
            amazonAccount = "";
        }
        String cachePreferredMarketplace =
                SlateMapClient.sCachedPreferredMarketplace;
        String preferredMarketplace =
                cachePreferredMarketplace != null ? cachePreferredMarketplace
                                                  : "";

        return new FeedbackMetadata(amazonAccount, preferredMarketplace,
                getTabModelSelector().getCurrentTab().getUrl().getSpec(),
                getTabModelSelector().isIncognitoSelected());
    }

    @Override
    public SummaryManager getSummaryManager() {
        return mSummaryManager;
    }

    @Override
    public void onStartWithNative() {
        super.onStartWithNative();
        // The controller's callbacks are empty, so snackbar actions and dismissals trigger nothing
        // here.
        mSnackbarReceiver = new SnackbarReceiver(getSnackbarManager(), new SnackbarManager$SnackbarController() {
            @Override
            public void onAction(Object actionData) {}

            @Override
            public void onDismissNoAction(Object actionData) {}
        });
        mSnackbarReceiver.registerReceiver(this);
    }

    @Override
    public void onStopWithNative() {
        super.onStopWithNative();
        // The null check and reset make a second stop without a new start a no-op.
        if (mSnackbarReceiver != null) {
            mSnackbarReceiver.unregisterReceiver(this);
            mSnackbarReceiver = null;
        }
    }
}
