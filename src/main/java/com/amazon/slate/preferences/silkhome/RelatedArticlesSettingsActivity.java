/*
 * Settings screen that shows news sources in two sorted sets, unblocked and blocked, each drawn by
 * its own adapter whose button moves a source to the other set. The blocked set tracks the shared
 * manager's blacklist, which every click edits in memory. onPause writes that blacklist to the
 * preference as a JSON array, passes it to observers and drops blocked domains from the manager's
 * received domains. Received sources come from a JSON array extra, or from the saved bundle after
 * recreation. The result is RESULT_OK when any list changed, and session metrics are emitted once,
 * when the screen finishes.
 */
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
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateApplicationState;
import com.amazon.slate.SlateStartupUtilities;
import com.amazon.slate.preferences.SettingsActivity;
import com.amazon.slate.preferences.SlatePrefServiceBridge;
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

public final class RelatedArticlesSettingsActivity extends SettingsActivity {
    private static final String RECEIVED_DOMAINS_BUNDLE_KEY = "RECEIVED_DOMAINS_BUNDLE_KEY";
    private static final String MODIFIED_BUNDLE_KEY = "MODIFIED_BUNDLE_KEY";
    private static final String RECEIVED_DOMAINS_EXTRA = "com.amazon.slate.preferences.silkhome.RECEIVED_DOMAINS_EXTRA";
    private static final String FRAGMENT_DIALOG_TAG = "HomeDeliverySettingsUnblockDialog";

    public SnackbarManager mSnackbarManager;
    public View mEmptyUnblockedSourcesMessageView;
    public RelatedArticlesSourcesAdapter mBlockedSourcesAdapter;
    public RelatedArticlesSourcesAdapter mUnblockedSourcesAdapter;
    /**
     * Set by any block, unblock or unblock-all and kept across recreation; it decides whether
     * finish reports RESULT_OK.
     */
    public boolean mSourceListsChanged;
    /**
     * TreeSet keeps sources in alphabetical order, which is the order the adapters show by
     * position.
     */
    public final TreeSet<String> mUnblockedSources = new TreeSet<String>();
    public final TreeSet<String> mBlockedSources = new TreeSet<String>();
    /**
     * Header, blocked list and unblock-all button, which are always shown or hidden together.
     */
    public final List<View> mBlockedSourcesSectionComponents = new ArrayList<View>();
    public final NewsSourcePreferenceSettingsMetrics mMetrics = new NewsSourcePreferenceSettingsMetrics("RelatedArticlesSettings");

    public static void launchActivity(SlateActivity activity, String sourceURLListAsJSON) {
        if (activity == null) return;
        Intent intent = new Intent(activity, RelatedArticlesSettingsActivity.class)
                .putExtra(RECEIVED_DOMAINS_EXTRA, sourceURLListAsJSON);
        activity.startActivityForResult(intent, 2, null);
    }

    @Override
    public void finish() {
        // Only a change sets RESULT_OK; otherwise the activity's default result is left in place.
        if (mSourceListsChanged) setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started synchronously before initBlacklist, which reads the preference through
        // SlatePrefServiceBridge.
        SlateStartupUtilities.startBrowserProcessSync(this);
        SlateApplicationState.checkState("RelatedArticlesSettingsActivity.onCreate", 5, 3, 4);
        // Only the first call parses the preference, so a blacklist already edited in memory is
        // kept.
        RelatedArticlesManager$LazyHolder.INSTANCE.initBlacklist();

        setContentView(R.layout.related_articles_settings_activity);

        ViewGroup decorView = (ViewGroup) getWindow().getDecorView().getRootView();
        mSnackbarManager = new SnackbarManager(/*activity=*/this, /*parentView=*/decorView, null);

        if (savedInstanceState != null) {
            // After recreation only the unblocked list comes from the bundle; the blocked list is
            // rebuilt from the manager below, which already holds every earlier click.
            mUnblockedSources.addAll(savedInstanceState.getStringArrayList(RECEIVED_DOMAINS_BUNDLE_KEY));
            mSourceListsChanged = savedInstanceState.getBoolean(MODIFIED_BUNDLE_KEY);
        } else {
            Set<String> blacklist = RelatedArticlesManager$LazyHolder.INSTANCE.getBlacklist();

            // Takes the received sources from the intent extra, leaving out blocked ones.
            try {
                JSONArray receivedUrlsJson = new JSONArray(getIntent().getStringExtra(RECEIVED_DOMAINS_EXTRA));
                for (int i = 0; i < receivedUrlsJson.length(); i++) {
                    String url = receivedUrlsJson.getString(i);
                    // Example: extra ["a.com","b.com"] with blacklist {b.com} leaves
                    // mUnblockedSources as {a.com}.
                    if (!blacklist.contains(url)) mUnblockedSources.add(url);
                }
            } catch (JSONException | NullPointerException e) {
                // A missing extra or malformed JSON is logged and keeps whatever entries were
                // added before the error.
                Log.e("HmDySettingsActivity", "Couldn't parse received sources from intent extra");
            }
        }
        // Copies the blacklist, so this set and the manager's set are separate collections that
        // the click handlers keep in step.
        mBlockedSources.addAll(RelatedArticlesManager$LazyHolder.INSTANCE.getBlacklist());

        // Block handler: moves the source from unblocked to blocked, here and in the manager, then
        // redraws both lists and records it as newly blocked for the session metric.
        mUnblockedSourcesAdapter = new RelatedArticlesSourcesAdapter(mUnblockedSources, getString(R.string.related_articles_block_source), source -> {
            DCheck.isTrue(mUnblockedSources.contains(source));
            DCheck.isFalse(mBlockedSources.contains(source));
            mBlockedSources.add(source);
            mUnblockedSources.remove(source);
            RelatedArticlesManager$LazyHolder.INSTANCE.getBlacklist().add(source);
            onSourceListsChanged();
            mMetrics.mModified = true;
            mMetrics.mNewlyBlockedSources.add(source);
            mMetrics.mMetricReporter.emitMetric("SourceBlockClicked", 1);
            showSnackbarMessage(getString(R.string.related_articles_block_source_confirmation, source));
        });
        RecyclerView unblockedSourcesListView = (RecyclerView) findViewById(R.id.unblocked_sources_list);
        unblockedSourcesListView.setAdapter(mUnblockedSourcesAdapter);
        unblockedSourcesListView.setHasFixedSize(true);
        unblockedSourcesListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        unblockedSourcesListView.addItemDecoration(new VerticalListItemDecorator(this));

        mEmptyUnblockedSourcesMessageView = findViewById(R.id.related_articles_no_unblocked_sources);

        // Unblock handler mirrors the block handler. Removing the source from mNewlyBlockedSources
        // means a source blocked and then unblocked in one session is not counted.
        mBlockedSourcesAdapter = new RelatedArticlesSourcesAdapter(mBlockedSources, getString(R.string.home_delivery_settings_alert_dialog_unblock_button), source -> {
            DCheck.isTrue(mBlockedSources.contains(source));
            DCheck.isFalse(mUnblockedSources.contains(source));
            mUnblockedSources.add(source);
            mBlockedSources.remove(source);
            RelatedArticlesManager$LazyHolder.INSTANCE.getBlacklist().remove(source);
            onSourceListsChanged();
            mMetrics.mModified = true;
            mMetrics.mNewlyBlockedSources.remove(source);
            mMetrics.mMetricReporter.emitMetric("SourceUnblockClicked", 1);
            showSnackbarMessage(getString(R.string.related_articles_unblock_source_confirmation, source));
        });
        RecyclerView blacklistedSourcesListView = (RecyclerView) findViewById(R.id.blocked_sources_list);
        blacklistedSourcesListView.setAdapter(mBlockedSourcesAdapter);
        blacklistedSourcesListView.setHasFixedSize(true);
        blacklistedSourcesListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        blacklistedSourcesListView.addItemDecoration(new VerticalListItemDecorator(this));

        Button unblockAllButton = (Button) findViewById(R.id.unblock_all_sources);
        // Unblock-all goes through a confirmation dialog, which edits this activity's sets and
        // calls onSourceListsChanged itself.
        unblockAllButton.setOnClickListener(clickedView -> {
            new RelatedArticlesSettingsUnblockDialog().show(getFragmentManager(), FRAGMENT_DIALOG_TAG);
        });

        mBlockedSourcesSectionComponents.add(findViewById(R.id.blocked_sources_header));
        mBlockedSourcesSectionComponents.add(blacklistedSourcesListView);
        mBlockedSourcesSectionComponents.add(unblockAllButton);

        // Must run after the section components and the empty-message view have been found.
        showOrHideViewsBasedOnSourceLists();

        // Emits the starting sizes and a visit on every creation, including recreation.
        mMetrics.onSourcesLoaded(mUnblockedSources, mBlockedSources);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button finishes the screen, so the result is set the same way as for
        // back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Persists the blacklist and notifies the observers about it.
        RelatedArticlesManager manager = RelatedArticlesManager$LazyHolder.INSTANCE;
        // Runs on every pause, even with no changes, so the preference always matches the
        // in-memory blacklist. Example: a blacklist of {a.com, b.com} is saved as
        // ["a.com","b.com"], in the set's iteration order.
        String blacklistJson = new JSONArray(manager.mBlacklist).toString();
        SlatePrefServiceBridge.getInstance().setRelatedArticlesBlacklist(blacklistJson);
        for (RelatedArticlesManager$BlacklistObserver observer : manager.mObservers) {
            // Observers get the same JSON string that was just saved.
            observer.onBlacklistUpdated(blacklistJson);
        }
        // Received domains lose every now-blocked entry; unblocked sources are not added back
        // here.
        manager.mReceivedDomains.removeAll(manager.mBlacklist);

        // Only when finishing, so rotation or going to the background does not emit session
        // metrics; close reads the flags and list that the click handlers built up.
        if (isFinishing()) mMetrics.close();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Blocked sources are not saved because onCreate rebuilds them from the manager's
        // blacklist.
        outState.putStringArrayList(RECEIVED_DOMAINS_BUNDLE_KEY, new ArrayList<>(mUnblockedSources));
        outState.putBoolean(MODIFIED_BUNDLE_KEY, mSourceListsChanged);
    }

    /**
     * Called after every set edit: marks the change, redraws both lists from their sets and
     * updates section visibility.
     */
    public final void onSourceListsChanged() {
        mSourceListsChanged = true;
        mUnblockedSourcesAdapter.notifyDataSetChanged();
        mBlockedSourcesAdapter.notifyDataSetChanged();
        showOrHideViewsBasedOnSourceLists();
    }

    @Override
    public void onStart() {
        super.onStart();
        mSnackbarManager.mActivityInForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mSnackbarManager.onStop();
    }

    public final void showSnackbarMessage(String message) {
        mSnackbarManager.showSnackbar(Snackbar.make(message, new NoOpSnackbarController(), 1, -1));
    }

    public final void showOrHideViewsBasedOnSourceLists() {
        // Example: with no blocked sources the header, list and unblock-all button are all GONE,
        // and with no unblocked sources the empty message shows.
        int blacklistSectionVisibility = mBlockedSources.size() > 0 ? View.VISIBLE : View.GONE;
        for (View view : mBlockedSourcesSectionComponents) {
            view.setVisibility(blacklistSectionVisibility);
        }
        mEmptyUnblockedSourcesMessageView.setVisibility(mUnblockedSources.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Snackbars here carry no action, so both callbacks do nothing.
     */
    private class NoOpSnackbarController implements SnackbarManager.SnackbarController {
        @Override
        public void onDismissNoAction(Object actionData) {
        }

        @Override
        public void onAction(Object actionData) {
        }
    }
}
