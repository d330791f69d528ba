/*
 * Drives the trending-searches section of the URL content panel. open() uses the experiment policy
 * and the stored "trending_searches" preference (true when unset) to decide whether to build the
 * suggestion recycler, and close() hides the container and tears the recycler down under the same
 * conditions. init() installs an adapter observer that reveals the container once the adapter
 * holds three or more items and may then queue two just-in-time tutorials; when the toggle
 * experiment is on, it also wires the switch so each flip saves the preference, restyles the panel
 * and builds or destroys the recycler. onConfigurationChanged() inflates a fresh container and
 * redoes the switch, recycler and link wiring on it, with mIsOpen and mInnerContainer shared by
 * every path.
 */
package com.amazon.slate.urlcontentpanel;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.slate.DarkModeUtils;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.startpage.HistoryPresenter$SettingsActivityStarter;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.settings.privacy.SlatePrivacySettings;
import com.amazon.slate.trendingsearch.TrendingSearchExperimentPolicy;
import com.amazon.slate.trendingsearch.UCPTrendingSearchRecyclerController;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;

import gen.base_module.R;

import java.lang.ref.WeakReference;

import org.chromium.chrome.browser.tab.TabLaunchType;

/**
 * Implements URLContentPanelGroup so the parent panel can open, close, reinitialize and fetch the
 * view of this section; every method works on whatever view tree mInnerContainer currently points
 * to.
 */
public final class TrendingSearchPanel implements URLContentPanelGroup {
    public final UCPTrendingSearchRecyclerController mRecyclerController;
    public final LayoutInflater mLayoutInflater;
    public final URLContentPanel mParent;
    /**
     * Reassigned by init() and onConfigurationChanged(); the click listeners and the adapter
     * observer read this field when they run, so they always use the current container rather than
     * the one that existed when they were created.
     */
    public LinearLayout mInnerContainer;
    /**
     * Set only by open(), to the policy's enabled flag, and cleared by close(); the switch
     * listener reads it to decide whether switching off must destroy a recycler.
     */
    public boolean mIsOpen;
    public final MetricReporter mMetricReporter;
    public final TrendingSearchExperimentPolicy mExperimentPolicy;
    public final TutorialRegister mTutorialRegister;
    /**
     * Must be looked up again after each new inflation, because the earlier instance belongs to
     * the discarded view tree.
     */
    public SwitchCompat mTrendingSearchSwitch;
    public final KeyValueStoreManager mKeyValueStoreManager;

    public static final int CONTAINER_LAYOUT_ID = R.layout.ucp_trending_searches;
    public static final int PRIVACY_LINK_ID = R.id.ucp_trending_privacy_link;
    public static final int CONTAINER_ID = R.id.ucp_trending_searches;
    public static final int CARD_ID = R.id.card_title;
    public static final int TRENDING_SEARCHES_SWITCH_ID = R.id.trending_search_in_url_content_panel_switch;
    public static final int JIT_STRING_ID = R.string.ucp_trending_search_jit_text;
    public static final int JIT_SETTINGS_LINK_TARGET_STRING =
            R.string.ucp_trending_search_jit_settings_link_target;
    public static final int JIT_PRIVACY_STATEMENT_LINK_TARGET_STRING =
            R.string.ucp_trending_search_jit_privacy_statement_link_target;
    public static final int TOGGLE_JIT_STRING_ID = R.string.ucp_trending_search_toggle_jit_text;

    /**
     * Creates the TrendingSearchPanel for the SlateURLContentPanel.
     * @param parent the URLContentPanel parent.
     * @param inflater layout inflater for inflating panel view.
     * @param recyclerController controller for recycler view to add in panel.
     * @param metricReporter metric reporter.
     * @param experimentPolicy policy for determining the UI display.
     * @param tutorialRegister tutorial register for JIT management.
     * @param keyValueStoreManager key value store manager for data persistence
     */
    public TrendingSearchPanel(
            URLContentPanel parent,
            LayoutInflater inflater,
            UCPTrendingSearchRecyclerController recyclerController,
            MetricReporter metricReporter,
            TrendingSearchExperimentPolicy experimentPolicy,
            TutorialRegister tutorialRegister,
            KeyValueStoreManager keyValueStoreManager) {
        mParent = parent;
        mLayoutInflater = inflater;
        mRecyclerController = recyclerController;
        mMetricReporter = metricReporter;
        mExperimentPolicy = experimentPolicy;
        mTutorialRegister = tutorialRegister;
        // The container has to be present in the parent already, because the switch lookup below
        // searches inside it.
        mInnerContainer = parent.findViewById(CONTAINER_ID);
        mKeyValueStoreManager = keyValueStoreManager;

        // Initializes the trending search switch.
        mTrendingSearchSwitch = mInnerContainer.findViewById(TRENDING_SEARCHES_SWITCH_ID);
        // INVISIBLE rather than GONE keeps the switch's layout space, so the header lays out the
        // same whether or not the toggle experiment is active.
        if (mExperimentPolicy.isTrendingSearchToggleEnabled()) {
            mTrendingSearchSwitch.setVisibility(View.VISIBLE);
        } else {
            mTrendingSearchSwitch.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void close() {
        // Guarded by mIsOpen, so a second close() in a row does nothing.
        if (mIsOpen) {
            mInnerContainer.setVisibility(View.GONE);
            // Mirrors the recycler setup: a recycler exists when the toggle experiment is off, or
            // when it is on and the preference is true (true if never written). For example,
            // toggle on with the preference false means open() built nothing, so nothing is
            // destroyed here.
            if (!mExperimentPolicy.isTrendingSearchToggleEnabled() ||
                    mKeyValueStoreManager.readBoolean(
                            "trending_searches", true /* default value for recommendations */)) {
                mRecyclerController.destroyTrendingSearchRecycler();
            }
            mIsOpen = false;
        }
    }

    @Override
    public View getContainerView() {
        return mInnerContainer;
    }

    @Override
    public void init() {
        // Fetched again from the parent and hidden; it becomes visible only when the observer sees
        // enough items, or directly in open() when the preference is off.
        mInnerContainer = (LinearLayout) mParent.findViewById(CONTAINER_ID);
        mInnerContainer.setVisibility(View.GONE);
        // Stored on the controller; both item insertion and a full data change run the same
        // visibility check, so the panel follows the adapter's current item count.
        mRecyclerController.mAdapterObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                setVisibility();
            }

            @Override
            public void onChanged() {
                setVisibility();
            }

            // Shared by both callbacks. It reads the fields on each call, so it sees the container
            // that is current at that moment.
            public final void setVisibility() {
                TutorialRegister tutorialRegister = mTutorialRegister;
                MetricReporter metricReporter = mMetricReporter;

                // Recycler controller and its adapter must be initialized at this point.
                DCheck.isNotNull(mRecyclerController.mAdapter);

                // The panel is shown only once at least three suggestions are available.
                if (mRecyclerController.mAdapter.mItemCount >= 3) {
                    mInnerContainer.setVisibility(View.VISIBLE);
                    metricReporter.emitMetric(1, "Suggestions.Seen");

                    // Displays the jit education for trending search toggle feature.
                    if (mExperimentPolicy.isTrendingSearchToggleEnabled()) {
                        Tutorial tutorial = Tutorial.TRENDING_SEARCH_TOGGLE;
                        // The toggle tutorial is queued only after the general trending tutorial
                        // no longer reports that it should show, so the general one always comes
                        // first.
                        if (tutorial.shouldShow() && !Tutorial.TRENDING_SEARCH.shouldShow()) {
                            SwitchCompat switchView =
                                    mInnerContainer.findViewById(TRENDING_SEARCHES_SWITCH_ID);
                            tutorial.setUiInfo(
                                    switchView.getRootView(),
                                    switchView,
                                    TOGGLE_JIT_STRING_ID,
                                    TOGGLE_JIT_STRING_ID);
                            tutorialRegister.showDelayedIfPossible(switchView.getContext(),
                                    tutorial);

                            metricReporter.emitMetric(1, "Toggle.JitShown");
                        }
                    }

                    // Displays the general jit education for trending search feature.
                    Tutorial tutorial = Tutorial.TRENDING_SEARCH;
                    // The general tutorial carries a spanned message with two clickable ranges, so
                    // it is built here from view objects instead of through setUiInfo.
                    if (tutorial.shouldShow()) {
                        // Captured as an effectively final local so the settings click span can
                        // pass it to the activity starter.
                        Context context = mInnerContainer.getContext();
                        String jitText = context.getString(JIT_STRING_ID);
                        SpannableString spannableMessage = new SpannableString(jitText);

                        // Sets up settings link.
                        ClickableSpan settingsLinkSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                mMetricReporter.emitMetric(1, "Jit.SettingsClick");
                                HistoryPresenter$SettingsActivityStarter.startSettingsActivity(
                                        SlatePrivacySettings.class, context, null, context, null);
                            }
                        };
                        String settingsLinkTargetText = context.getString(JIT_SETTINGS_LINK_TARGET_STRING);
                        // Finds where the link text sits inside the full message. For example,
                        // with the message "Manage in Settings" and the target "Settings", the
                        // start is 10 and the stop is 10 + 8 = 18. EXCLUSIVE_EXCLUSIVE keeps text
                        // inserted at either edge outside the span.
                        int settingsLinkTargetTextStartIndex = jitText.indexOf(settingsLinkTargetText);
                        int settingsLinkTargetTextStopIndex = settingsLinkTargetTextStartIndex + settingsLinkTargetText.length();
                        spannableMessage.setSpan(settingsLinkSpan, settingsLinkTargetTextStartIndex, settingsLinkTargetTextStopIndex,
                                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Explicitly sets the link text color to white.
                        spannableMessage.setSpan(new ForegroundColorSpan(Color.WHITE), settingsLinkTargetTextStartIndex, settingsLinkTargetTextStopIndex,
                                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Sets up privacy statement link.
                        ClickableSpan privacyStatementLinkSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                mMetricReporter.emitMetric(1, "Jit.PrivacyStatementClick");
                                // The activity is resolved at click time from the container's
                                // context; if the context does not unwrap to a SlateActivity, the
                                // click only records the metric.
                                SlateActivity slateActivity = SlateContextUtilities.unwrapSlateActivityFromContext(mInnerContainer.getContext());
                                if (slateActivity != null) {
                                    slateActivity.openNewTab(TabLaunchType.FROM_CHROME_UI,
                                            "https://privacy.microsoft.com/en-us/privacystatement");
                                }
                            }
                        };
                        String privacyStatementLinkTargetText = context.getString(JIT_PRIVACY_STATEMENT_LINK_TARGET_STRING);
                        // Same index arithmetic as for the settings link, using the privacy
                        // statement target string.
                        int privacyStatementLinkTargetTextStartIndex = jitText.indexOf(privacyStatementLinkTargetText);
                        int privacyStatementLinkTargetTextStopIndex = privacyStatementLinkTargetTextStartIndex + privacyStatementLinkTargetText.length();
                        spannableMessage.setSpan(privacyStatementLinkSpan, privacyStatementLinkTargetTextStartIndex, privacyStatementLinkTargetTextStopIndex,
                                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Explicitly sets the link text color to white.
                        spannableMessage.setSpan(new ForegroundColorSpan(Color.WHITE), privacyStatementLinkTargetTextStartIndex, privacyStatementLinkTargetTextStopIndex,
                                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // The card title anchors the tutorial. Anchor and root are held weakly, so
                        // the tutorial does not keep the view tree reachable after a reinflation.
                        View anchorView = mInnerContainer.findViewById(CARD_ID);
                        View rootView = anchorView.getRootView();
                        tutorial.mAnchorViewRef = new WeakReference<>(anchorView);
                        tutorial.mRootViewRef = new WeakReference<>(rootView);
                        tutorial.mSpannableMessage = spannableMessage;
                        // Screen readers get the plain string resource, not the spanned text with
                        // links.
                        tutorial.mScreenReaderDescriptionId = JIT_STRING_ID;

                        // Jit.Seen is counted only when the register reports that it accepted the
                        // tutorial, not on every attempt.
                        if (tutorialRegister.showDelayedIfPossible(
                                anchorView.getContext(), tutorial)) {
                            metricReporter.emitMetric(1, "Jit.Seen");
                        }
                    }

                } else {
                    // Fewer than three items, including an empty adapter, hides the whole section.
                    mInnerContainer.setVisibility(View.GONE);
                }
            }
        };
        // The switch is wired only when the toggle experiment is on; otherwise it stays invisible
        // and unwired.
        if (mExperimentPolicy.isTrendingSearchToggleEnabled()) {
            // Initialize the toggle switch state based on user's selection.
            // Default value for Trending Searches preferences is set as ON.
            boolean isTrendingSearchPreferenceOn = mKeyValueStoreManager.readBoolean(
                    "trending_searches",
                    true /* default value for recommendations */);
            // The initial state is set before the listener is attached, so restoring the stored
            // value neither writes it back nor emits a toggle metric.
            mTrendingSearchSwitch.setChecked(isTrendingSearchPreferenceOn);
            // Order on each flip: save the new value, restyle the header, footer and background,
            // then build the recycler or destroy it.
            mTrendingSearchSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mKeyValueStoreManager.writeBoolean("trending_searches", isChecked);
                setVisibilityColorAndBackgroundColorForTrendingSearchPanelElements(isChecked);
                if (isChecked) {
                    mRecyclerController.setUpTrendingSearchRecycler(mInnerContainer);
                    mMetricReporter.emitMetric(1, "Toggle.On");
                } else {
                    // A recycler is destroyed only while the panel is open; when it is closed,
                    // close() has already handled the recycler that open() built.
                    if (mIsOpen) {
                        mRecyclerController.destroyTrendingSearchRecycler();
                    }
                    mMetricReporter.emitMetric(1, "Toggle.Off");
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged() {
        // Inflated as a standalone tree (attachToRoot false), so the returned view is the layout's
        // own root and is not added to mParent here.
        mInnerContainer = (LinearLayout) mLayoutInflater.inflate(
                CONTAINER_LAYOUT_ID, mParent, /*attachToRoot=*/false);

        // Initializes the trending search switch for the new root.
        mTrendingSearchSwitch = mInnerContainer.findViewById(TRENDING_SEARCHES_SWITCH_ID);
        // Same switch wiring as init(), repeated because the new switch instance has no state and
        // no listener yet.
        if (mExperimentPolicy.isTrendingSearchToggleEnabled()) {
            // Initialize the toggle switch state based on user's selection.
            // Default value for Trending Searches preferences is set as ON.
            boolean isTrendingSearchPreferenceOn = mKeyValueStoreManager.readBoolean(
                    "trending_searches",
                    true /* default value for recommendations */);
            mTrendingSearchSwitch.setChecked(isTrendingSearchPreferenceOn);
            mTrendingSearchSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mKeyValueStoreManager.writeBoolean("trending_searches", isChecked);
                setVisibilityColorAndBackgroundColorForTrendingSearchPanelElements(isChecked);
                if (isChecked) {
                    mRecyclerController.setUpTrendingSearchRecycler(mInnerContainer);
                    mMetricReporter.emitMetric(1, "Toggle.On");
                } else {
                    if (mIsOpen) {
                        mRecyclerController.destroyTrendingSearchRecycler();
                    }
                    mMetricReporter.emitMetric(1, "Toggle.Off");
                }
            });
            // Made visible only after its state and listener are in place.
            mTrendingSearchSwitch.setVisibility(View.VISIBLE);
        } else {
            mTrendingSearchSwitch.setVisibility(View.INVISIBLE);
        }

        // Only an open panel rebuilds its content for the new configuration; a closed one simply
        // stays hidden.
        if (mIsOpen) {
            boolean isTrendingSearchPreferenceOn = mKeyValueStoreManager.readBoolean(
                    "trending_searches",
                    true /* default value for recommendations */);
            // Without the toggle experiment the recycler is always rebuilt. With it, the
            // preference decides between the full panel and the collapsed header-only style.
            if (!mExperimentPolicy.isTrendingSearchToggleEnabled()) {
                mRecyclerController.handleConfigurationChanged(mInnerContainer);
            } else {
                // Sets up the open panel's UI for the new configuration.
                if (isTrendingSearchPreferenceOn) {
                    mRecyclerController.handleConfigurationChanged(mInnerContainer);
                    setVisibilityForTrendingSearchPanelBottomBorder(isTrendingSearchPreferenceOn);
                } else{
                    setVisibilityColorAndBackgroundColorForTrendingSearchPanelElements(false);
                }
            }
        } else {
            mInnerContainer.setVisibility(View.GONE);
        }

        // The new tree has fresh views, so both click listeners are bound again. The empty title
        // listener makes the title consume taps without acting on them.
        TextView cardTitle = (TextView) mInnerContainer.findViewById(CARD_ID);
        cardTitle.setOnClickListener(view -> {
            // Clicking the title does nothing.
        });

        // Opens the privacy statement page in a new tab, resolving the activity from the
        // container's context at click time.
        TextView privacyLinkView = mInnerContainer.findViewById(PRIVACY_LINK_ID);
        privacyLinkView.setOnClickListener(view -> {
            SlateActivity slateActivity = SlateContextUtilities.unwrapSlateActivityFromContext(mInnerContainer.getContext());
            if (slateActivity != null) {
                slateActivity.openNewTab(TabLaunchType.FROM_CHROME_UI,
                        "https://privacy.microsoft.com/en-us/privacystatement");
            }
        });
        privacyLinkView.setClickable(true);
    }

    @Override
    public boolean open() {
        // If trending search is disabled, nothing else runs and false is returned, leaving the
        // container as init() left it.
        mIsOpen = mExperimentPolicy.isTrendingSearchEnabled();
        // Read on every call and used only when the toggle experiment is on.
        boolean isTrendingSearchPreferenceOn = mKeyValueStoreManager.readBoolean(
                "trending_searches", true /* default value for recommendations */);

        if (mIsOpen) {
            // There are three cases. With the toggle off, the recycler is built. With the toggle
            // on and the preference on, Toggle.Seen is emitted, the recycler is built and the
            // bottom border is hidden. With the toggle on and the preference off, the collapsed
            // style is shown.
            if (!mExperimentPolicy.isTrendingSearchToggleEnabled()) {
                mRecyclerController.setUpTrendingSearchRecycler(mInnerContainer);

                // Sets up click listeners for open panel
                TextView cardTitle = (TextView) mInnerContainer.findViewById(CARD_ID);
                cardTitle.setOnClickListener(view -> {
                    // Clicking the title does nothing.
                });
                TextView privacyLinkView = mInnerContainer.findViewById(PRIVACY_LINK_ID);
                privacyLinkView.setOnClickListener(view -> {
                    SlateActivity slateActivity = SlateContextUtilities.unwrapSlateActivityFromContext(mInnerContainer.getContext());
                    if (slateActivity != null) {
                        slateActivity.openNewTab(TabLaunchType.FROM_CHROME_UI,
                                "https://privacy.microsoft.com/en-us/privacystatement");
                    }
                });
                privacyLinkView.setClickable(true);
            } else if (isTrendingSearchPreferenceOn) {
                mMetricReporter.emitMetric(1, "Toggle.Seen");

                mRecyclerController.setUpTrendingSearchRecycler(mInnerContainer);
                // Sets up click listeners for open panel
                TextView cardTitle = (TextView) mInnerContainer.findViewById(CARD_ID);
                cardTitle.setOnClickListener(view -> {
                    // Clicking the title does nothing.
                });
                TextView privacyLinkView = mInnerContainer.findViewById(PRIVACY_LINK_ID);
                privacyLinkView.setOnClickListener(view -> {
                    SlateActivity slateActivity = SlateContextUtilities.unwrapSlateActivityFromContext(mInnerContainer.getContext());
                    if (slateActivity != null) {
                        slateActivity.openNewTab(TabLaunchType.FROM_CHROME_UI,
                                "https://privacy.microsoft.com/en-us/privacystatement");
                    }
                });
                privacyLinkView.setClickable(true);
                setVisibilityForTrendingSearchPanelBottomBorder(isTrendingSearchPreferenceOn);
            } else {
                // When Trending Searches toggle is OFF, only the header title and the toggle switch
                // are visible.
                mMetricReporter.emitMetric(1, "Toggle.Seen");
                setVisibilityColorAndBackgroundColorForTrendingSearchPanelElements(false);

                // No recycler is built in this case, so the adapter observer never reveals the
                // container; it is made visible here.
                mInnerContainer.setVisibility(View.VISIBLE);
            }
            // Emitted in all three branches whenever the panel opens.
            mMetricReporter.emitMetric(1, "OpenPanel");
        }
        return mIsOpen;
    }

    /**
     * Handles the visibility, the text color of related UI elements including the header title and
     * the toggle switch, and the color scheme for the panel background color when the toggle state
     * is changed.
     * @param isChecked current state of the toggle switch.
     */
    public void setVisibilityColorAndBackgroundColorForTrendingSearchPanelElements(
            boolean isChecked) {
        // Restyles header, switch, footer, background and border together so they stay in step
        // with the switch state.
        TextView headlineView =
                mInnerContainer.findViewById(R.id.card_title);
        DCheck.isNotNull(headlineView, "Null Suggested Searches Title TextView");

        if (headlineView != null) {
            int headlineTextColor;
            // Dark mode uses the disabled title color even when the switch is on.
            if (isChecked && !DarkModeUtils.isDarkModeUXRunning()) {
                headlineTextColor = mInnerContainer.getContext().getResources().getColor(
                        R.color.ucp_trending_search_title_enabled_color);
            } else {
                headlineTextColor = mInnerContainer.getContext().getResources().getColor(
                        R.color.ucp_trending_search_default_disabled_color);
            }
            headlineView.setTextColor(headlineTextColor);
        }

        // Thumb and track share one color state list, so their colors follow the switch's drawable
        // state.
        mTrendingSearchSwitch.getThumbDrawable().setTintList(
                ContextCompat.getColorStateList(mInnerContainer.getContext(),
                        R.color.trending_search_toggle_tint_list));
        mTrendingSearchSwitch.getTrackDrawable().setTintList(
                ContextCompat.getColorStateList(mInnerContainer.getContext(),
                        R.color.trending_search_toggle_tint_list));

        LinearLayout inFooterView = (LinearLayout) mInnerContainer.findViewById(
                R.id.ucp_trending_search_footer);
        DCheck.isNotNull(inFooterView, "Null Trending Searches Footer View");

        if(inFooterView != null) {
            // The footer shows only while the switch is on.
            inFooterView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }

        if (isChecked) {
            mInnerContainer.setBackgroundColor(
                    mInnerContainer.getContext().getResources().getColor(
                            R.color.default_primary_color));
        } else {
            mInnerContainer.setBackgroundColor(
                    mInnerContainer.getContext().getResources().getColor(
                            R.color.ucp_trending_search_container_disabled_color));
        }

        setVisibilityForTrendingSearchPanelBottomBorder(isChecked);
    }

    /**
     * Handles the visibility of the bottom border of the panel when the toggle state is changed.
     * @param isChecked current state of the toggle switch. Returns early if the bottom border view
     * is not found.
     */
    public void setVisibilityForTrendingSearchPanelBottomBorder(boolean isChecked) {
        View trendingSearchPanelBottomBorder = mInnerContainer.findViewById(
                R.id.ucp_trending_search_bottom_border);
        DCheck.isNotNull(trendingSearchPanelBottomBorder, "Null Bottom Border TextView");
        // A missing border view just returns here after the DCheck, so no styling is applied.
        if (trendingSearchPanelBottomBorder == null) return;

        // The reverse of the footer: switched on hides the border, switched off shows it beneath
        // the collapsed header.
        if (isChecked) {
            trendingSearchPanelBottomBorder.setVisibility(View.GONE);
        } else {
            trendingSearchPanelBottomBorder.setVisibility(View.VISIBLE);
        }
    }
}
