package com.amazon.slate.preferences.silkhome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.Experiments;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.preferences.SettingsActivity;
import com.amazon.slate.recyclerview.VerticalListItemDecorator;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.chromium.base.Log;
import org.chromium.chrome.browser.snackbar.Snackbar;
import org.chromium.chrome.browser.snackbar.SnackbarManager;
import org.json.JSONArray;
import org.json.JSONException;

/** Class responsible for loading and manipulating the contents of the settings activity allowing users to control recommended content. */
public class TrendingNewsSettingsActivity extends SettingsActivity implements TrendingNewsBlacklistManager.BlacklistObserver {

    private static final String TAG = "TNwsSettingActivity";
    /** Key for the dialog that is shown on clicking 'Unblock sources' button. */
    static final String DIALOG_FRAGMENT_TAG = "TNwsSettingActivityUnblockDialog";

    // This key is used while putting the current recommended news providers list as an extra to
    // this activity's intent in TrendingNewsSettingsActivity#launchActivity and
    // the same is used below in TrendingNewsSettingsActivity#loadAndSetupViews.
    static final String NEWS_PROVIDERS_EXTRA = "com.amazon.slate.preferences.silkhome.NEWS_PROVIDERS_EXTRA";

    // This key is used to cache the list of currently displayed recommended providers in
    // Bundle in {@link TrendingNewsSettingsActivity#onSaveInstanceState} and
    // similarly in {@link TrendingNewsSettingsActivity#onCreate}.
    private static final String RECEIVED_NEWS_PROVIDERS_BUNDLE_KEY = "RECEIVED_NEWS_PROVIDERS_BUNDLE_KEY";

    // This key is used to keep track of whether the source lists were modified (added / removed items) across
    // saved instance states.
    private static final String MODIFIED_BUNDLE_KEY = "MODIFIED_BUNDLE_KEY";

    public TrendingNewsBlacklistManager mTrendingNewsBlacklistManager;
    public SnackbarManager mSnackbarManager;

    // Set to true if this activity was started with a savedInstanceState.
    public boolean mHadSavedInstanceState;
    // Set to true if the source list was changed.
    // This flag determines whether RESULT_OK is returned when the activity finishes.
    public boolean mSourceListsChanged;

    public TrendingNewsSourcesAdapter mUnblockedSourcesAdapter;
    public TrendingNewsSourcesAdapter mBlockedSourcesAdapter;

    // Unblocked sources on this page.
    // We persist the list of recommended sources in the intent, so there is no need to keep this in the datastore as well.
    public final TreeSet<String> mUnblockedSources = new TreeSet<>();
    // Blocked sources on this page.
    public final TreeSet<String> mBlockedSources = new TreeSet<>();
    // All the views corresponding to the blocked sources section.
    public final List<View> mBlockedSourcesSectionComponents = new ArrayList<>();
    // The message shown if no unblocked sources are available to display.
    public View mEmptyUnblockedSourcesMessageView;

    // Handles the metrics related to this activity.
    public final NewsSourcePreferenceSettingsMetrics mMetrics = new NewsSourcePreferenceSettingsMetrics(
            "TrendingNewsSettings");

    /**
     * Will return true if the Trending News settings page has an active treatment. False
     * otherwise.
     */
    public static boolean isEnabled() {
        return Experiments.isTreatment("TrendingNewsSettingsExperiment", "On");
    }

    /**
     * Launches the TrendingNewsSettingsActivity and preloads the contents of the activity:
     *
     * 1. The set of recommended news providers that are already unblocked for the given user.
     * These news providers are communicated as an extra in the intent binding this activity.
     * They are sorted and shown in alphabetical order in the activity. Note that a user can
     * block a source only if it is present in the given set.
     *
     * 2. The set of recommended news providers that are blocked for the given user. These news
     * providers are read from the blocklist stored in TNBM and shown on the activity. A user can
     * toggle a single source or choose to 'unblock all sources' from this set.
     *
     * @param host The context this is launched from. Nothing is launched if it is null.
     * @param recommendedProviders The list of recommendedProviders for which this activity is being
     *            launched, as a JSON array.
     */
    public static void launchActivity(SlateActivity host, String recommendedProviders) {
        if (host == null) return;

        Intent intent = new Intent(host, TrendingNewsSettingsActivity.class);
        intent.putExtra(NEWS_PROVIDERS_EXTRA, recommendedProviders);

        // Starting for a result lets the host learn, through RESULT_OK in finish(), whether any
        // source moved between lists.
        host.startActivityForResult(intent, 7,
                null);
    }

    @Override
    public void finish() {
        // RESULT_OK is set only after a change; otherwise the activity finishes with the default
        // result.
        if (mSourceListsChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Initializes the views.
     */
    public final void loadAndSetupViews() {
        // Since this method can be called by onBlacklistUpdated(), reload and trigger a refresh only if no savedInstanceState
        // is available. Otherwise the current state is maintained.
        if (!mHadSavedInstanceState) {
            // Build the set of unblocked sources for the user: All the sources supplied through the intent will
            // be shown as unblocked if they are not already in the blacklist.

            Set<String> blacklist = mTrendingNewsBlacklistManager.getBlacklist();
            // A missing extra or malformed JSON is caught below. Sources parsed before the failure
            // stay in the unblocked set.
            try {
                String recommendedSources = getIntent().getStringExtra(NEWS_PROVIDERS_EXTRA);
                JSONArray recommendedSourcesJson = new JSONArray(recommendedSources);
                // Example: extra ["A","B","C"] with blacklist {B} gives unblocked {A, C}. B
                // appears in the blocked list instead, because it is read from the blacklist.
                for (int i = 0; i < recommendedSourcesJson.length(); i++) {
                    String source = recommendedSourcesJson.getString(i);
                    // Populate the unblockedSources structured based on whether the newsprovider is already
                    // blacklisted in TrendingNewsBlacklistManager.
                    if (!blacklist.contains(source)) {
                        mUnblockedSources.add(source);
                    }
                }
            } catch (JSONException | NullPointerException ex) {
                Log.e(TAG, "Couldn't parse received sources from intent extra");
            }
        }

        // Build the set of blocked sources, by reading the blocklist from TNBM.
        mBlockedSources.addAll(mTrendingNewsBlacklistManager.getBlacklist());

        // The adapter keeps the same TreeSet, not a copy. Edits to mUnblockedSources reach the
        // list once notifyDataSetChanged() runs.
        mUnblockedSourcesAdapter = new TrendingNewsSourcesAdapter(mUnblockedSources,
                getString(R.string.trending_news_block_source),
                R.string.recommended_source_block_label,
                new TrendingNewsSourcesAdapter.ButtonClickHandler() {
                    @Override
                    public void onButtonClick(String source) {
                        // Sanity check:
                        DCheck.isTrue(mUnblockedSources.contains(source));
                        // Rule kept by both handlers and the dialog: a source is never in both
                        // sets at once.
                        DCheck.isFalse(mBlockedSources.contains(source));
                        // Move the source from the unblocked list to the blocked list and add it to the
                        // blocklist in TNBM.
                        mBlockedSources.add(source);
                        mUnblockedSources.remove(source);
                        // This edits the set returned by getBlacklist(). onStop() posts the write
                        // of the blacklist to the datastore.
                        mTrendingNewsBlacklistManager.getBlacklist().add(source);
                        onSourceListsChanged();
                        // Mark the metrics as modified before emitting, so the click is reported
                        // as a change.
                        mMetrics.mModified = true;
                        mMetrics.mNewlyBlockedSources.add(source);
                        mMetrics.mMetricReporter.emitMetric("SourceBlockClicked", 1);
                        showSnackbarMessage(getString(
                                R.string.trending_news_block_source_confirmation, source));
                    }
                });
        // Decorators stay on the lists when the page is built again, so they are added only once.
        boolean firstSetup = mEmptyUnblockedSourcesMessageView == null;
        RecyclerView unblockedSourcesList = (RecyclerView) findViewById(R.id.unblocked_sources_list);
        unblockedSourcesList.setAdapter(mUnblockedSourcesAdapter);
        unblockedSourcesList.setHasFixedSize(true);
        unblockedSourcesList.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        if (firstSetup) {
            unblockedSourcesList.addItemDecoration(new VerticalListItemDecorator(this));
        }
        mEmptyUnblockedSourcesMessageView = findViewById(R.id.trending_news_no_unblocked_sources);

        // The blocked adapter also wraps its set directly, so both lists read the live sets.
        mBlockedSourcesAdapter = new TrendingNewsSourcesAdapter(mBlockedSources,
                getString(R.string.trending_news_settings_alert_dialog_unblock_button),
                R.string.recommended_source_unblock_label,
                new TrendingNewsSourcesAdapter.ButtonClickHandler() {
                    @Override
                    public void onButtonClick(String source) {
                        // Sanity check:
                        DCheck.isTrue(mBlockedSources.contains(source));
                        DCheck.isFalse(mUnblockedSources.contains(source));

                        // Move the source from the blocked list to the unblocked list and remove it from
                        // the blocklist in TNBM.
                        mUnblockedSources.add(source);
                        mBlockedSources.remove(source);
                        mTrendingNewsBlacklistManager.getBlacklist().remove(source);
                        onSourceListsChanged();
                        mMetrics.mModified = true;
                        // A source that is blocked and then unblocked on this page no longer
                        // counts as newly blocked.
                        mMetrics.mNewlyBlockedSources.remove(source);
                        mMetrics.mMetricReporter.emitMetric("SourceUnblockClicked", 1);
                        showSnackbarMessage(getString(
                                R.string.trending_news_unblock_source_confirmation, source));
                    }
                });
        RecyclerView blockedSourcesList = (RecyclerView) findViewById(R.id.blocked_sources_list);
        blockedSourcesList.setAdapter(mBlockedSourcesAdapter);
        blockedSourcesList.setHasFixedSize(true);
        blockedSourcesList.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        if (firstSetup) {
            blockedSourcesList.addItemDecoration(new VerticalListItemDecorator(this));
        }

        Button unblockAllButton = (Button) findViewById(R.id.unblock_all_sources);
        unblockAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TrendingNewsSettingsUnblockDialog().show(
                        getSupportFragmentManager(), DIALOG_FRAGMENT_TAG);
            }
        });

        // Populate the views corresponding to the blocked sources section.
        mBlockedSourcesSectionComponents.clear();
        mBlockedSourcesSectionComponents.add(findViewById(R.id.blocked_sources_header));
        // The header, list and unblock-all button are shown or hidden together by
        // showOrHideViewsBasedOnSourceLists().
        mBlockedSourcesSectionComponents.add(blockedSourcesList);
        mBlockedSourcesSectionComponents.add(unblockAllButton);

        // Show or hide views based on whether sources lists are empty.
        showOrHideViewsBasedOnSourceLists();

        // Pass the views / data to the metrics object.
        mMetrics.onSourcesLoaded(mUnblockedSources, mBlockedSources);
    }

    @Override
    public void onBlacklistUpdated(String blacklistedItem) {
        // This rebuilds the page when the blacklist changes. After recreation, the restored
        // unblocked set is kept rather than reparsed from the intent.
        loadAndSetupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trending_news_settings_activity);
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView().getRootView();
        // The snackbar is attached to the window's root view so confirmations overlay the whole
        // page.
        mSnackbarManager = new SnackbarManager(this, viewGroup, null);

        // This flag is flipped to true if a saved instance is available.
        mHadSavedInstanceState = false;
        // Only the unblocked set and the changed flag are restored. The blocked set is always
        // rebuilt from the blacklist in loadAndSetupViews().
        if (savedInstanceState != null) {
            mHadSavedInstanceState = true;

            // Load the already cached list of sources.
            mUnblockedSources.addAll(
                    savedInstanceState.getStringArrayList(RECEIVED_NEWS_PROVIDERS_BUNDLE_KEY));

            // Restore whether the source lists were already changed.
            mSourceListsChanged = savedInstanceState.getBoolean(MODIFIED_BUNDLE_KEY);
        }

        // All pages share one blacklist manager, so edits here go to the same blacklist that other
        // users of the manager read.
        mTrendingNewsBlacklistManager = TrendingNewsBlacklistManager.LazyHolder.INSTANCE;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Cache the currently displayed unblocked sources and the change tracking flag in the bundle.
        super.onSaveInstanceState(outState);
        // Bundle stores string lists only as ArrayList. onCreate() reads the list back into the
        // TreeSet, which restores the sorting.
        outState.putStringArrayList(RECEIVED_NEWS_PROVIDERS_BUNDLE_KEY,
                new ArrayList<String>(mUnblockedSources));
        outState.putBoolean(MODIFIED_BUNDLE_KEY, mSourceListsChanged);
    }

    /**
     * Called when the recommended sources lists are modified.
     *
     * This will update the views on this screen, mark the screen as dirty, etc.
     */
    public final void onSourceListsChanged() {
        // Nothing in this class resets this flag. It stays true for the rest of the activity,
        // including across recreation through the saved bundle.
        mSourceListsChanged = true;

        // Both lists refresh because every move changes both sets.
        mUnblockedSourcesAdapter.notifyDataSetChanged();
        mBlockedSourcesAdapter.notifyDataSetChanged();
        showOrHideViewsBasedOnSourceLists();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering before restoreFromDatastore() means an update from the restore still reaches
        // onBlacklistUpdated().
        mTrendingNewsBlacklistManager.mObservers.addObserver(this);
        // If the blacklist is already loaded, the page is built now. Otherwise the restore is
        // started and building waits for the observer callback.
        if (mTrendingNewsBlacklistManager.isBlacklistInitialized()) {
            loadAndSetupViews();
        } else {
            mTrendingNewsBlacklistManager.restoreFromDatastore();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mTrendingNewsBlacklistManager.mObservers.removeObserver(this);
        // Write the updated blacklist to the backing store asynchronously.
        final TrendingNewsBlacklistManager blacklistManager = mTrendingNewsBlacklistManager;
        // When the blacklist never loaded, nothing is written and the problem is only logged.
        if (!blacklistManager.isBlacklistInitialized()) {
            DCheck.logException("TrendingNewsBlacklistManager is not initialized.");
        } else {
            // The manager is captured in a final local for the lambda. The write runs on the
            // manager's task runner, off this call.
            blacklistManager.mTaskRunner.postTask(() -> blacklistManager.writeBlacklistToDatastore());
        }
        // Metrics are closed only when the activity is really finishing, not on a plain stop such
        // as moving to the background or a rotation.
        if (isFinishing()) {
            mMetrics.close();
        }
        mSnackbarManager.onStop();
    }

    // Helper to show / hide views depending on whether the recommended lists are empty.
    public final void showOrHideViewsBasedOnSourceLists() {
        // Show or hide the blocked sources section based on whether blocked sources exist.
        int visibility = (mBlockedSources.size() > 0) ? View.VISIBLE : View.GONE;
        // The blocked section is hidden when no source is blocked, for example right after
        // unblock-all.
        for (View view : mBlockedSourcesSectionComponents) {
            view.setVisibility(visibility);
        }

        // If there are no unblocked sources left, display the message saying so.
        visibility = (mUnblockedSources.size() == 0) ? View.VISIBLE : View.GONE;
        // The empty message shows only when every recommended source is blocked, or when none
        // could be parsed.
        mEmptyUnblockedSourcesMessageView.setVisibility(visibility);
    }

    // Helper to show a message that block / unblock operations were successful.
    public final void showSnackbarMessage(String text) {
        mSnackbarManager.showSnackbar(Snackbar.make(text, new NoOpSnackbarController(),
                1, -1));
    }

    // Snackbar.make() needs a snackbar controller; the confirmation message has no action to handle.
    private class NoOpSnackbarController implements SnackbarManager.SnackbarController {

        @Override
        public void onAction(Object actionData) {}

        @Override
        public void onDismissNoAction(Object actionData) {}
    }
}
