/*
 * Lets the user move news source names between an unblocked list and a blocked list, each shown in
 * a RecyclerView over a sorted set. On a fresh launch the unblocked set comes from a JSON array
 * intent extra minus the blacklist; after recreation it comes from the saved bundle. The blocked
 * set is filled from the blacklist manager. onStart registers this activity as a blacklist
 * observer, then either builds the views or first starts a datastore restore and leaves view setup
 * to onBlacklistUpdated. onStop unregisters, queues a sync and clears snackbars. Any change
 * flagged through onSourceListsChanged makes finish return RESULT_OK.
 */
package com.amazon.slate.settings.silkhome;

import com.amazon.slate.preferences.silkhome.NewsSourcePreferenceSettingsMetrics;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.Experiments;
import com.amazon.slate.recyclerview.VerticalListItemDecorator;
import com.amazon.slate.settings.SettingsActivity;
import com.amazon.slate.settings.silkhome.TrendingNewsBlacklistManager$BlacklistObserver;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarCollection;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager;
import org.json.JSONArray;
import org.json.JSONException;

public class TrendingNewsSettingsActivity extends SettingsActivity implements TrendingNewsBlacklistManager$BlacklistObserver {

    /**
     * When true, loadAndSetupViews skips the intent extra, because the unblocked set already came
     * back from the bundle.
     */
    public boolean mHadSavedInstanceState;
    /**
     * Set by onSourceListsChanged, kept across recreation, and read by finish.
     */
    public boolean mSourceListsChanged;
    /**
     * Holds the blocked header, the blocked list and the unblock-all button, which are always
     * shown or hidden together.
     */
    public final ArrayList mBlockedSourcesSectionComponents;
    public TrendingNewsBlacklistManager mTrendingNewsBlacklistManager;
    public TrendingNewsSourcesAdapter mBlockedSourcesAdapter;
    public View mEmptyUnblockedSourcesMessageView;
    public final NewsSourcePreferenceSettingsMetrics mMetrics;
    public SnackbarManager mSnackbarManager;
    /**
     * Both sets are TreeSets, so sources are listed in sorted order and adding a name twice keeps
     * one copy. The adapters get these same set instances.
     */
    public final TreeSet mBlockedSources;
    public final TreeSet mUnblockedSources;
    public TrendingNewsSourcesAdapter mUnblockedSourcesAdapter;

    public TrendingNewsSettingsActivity() {
        NewsSourcePreferenceSettingsMetrics newsSourcePreferenceSettingsMetrics = new NewsSourcePreferenceSettingsMetrics("TrendingNewsSettings");
        TreeSet unblockedSources = new TreeSet();
        TreeSet blockedSources = new TreeSet();
        this.mMetrics = newsSourcePreferenceSettingsMetrics;
        this.mUnblockedSources = unblockedSources;
        this.mBlockedSources = blockedSources;
        this.mBlockedSourcesSectionComponents = new ArrayList();
    }

    /**
     * True only when the experiment's treatment is "On".
     */
    public static boolean isEnabled() {
        return Experiments.isTreatment("TrendingNewsSettingsExperiment", "On");
    }

    @Override
    public final void finish() {
        // When nothing changed, the result is left at its default.
        if (this.mSourceListsChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Runs from onStart and again on each blacklist update, so everything here must hold up when
     * repeated. For an extra of ["a","b","c"] and a blacklist of {"b"}, the unblocked set becomes
     * {a, c} and the blocked set {b}.
     */
    public final void loadAndSetupViews() {
        if (!this.mHadSavedInstanceState) {
            HashSet blacklist = this.mTrendingNewsBlacklistManager.getBlacklist();
            try {
                String stringExtra = getIntent().getStringExtra("com.amazon.slate.settings.silkhome.NEWS_PROVIDERS_EXTRA");
                JSONArray jSONArray = new JSONArray(stringExtra);
                for (int i = 0; i < jSONArray.length(); i++) {
                    String string = jSONArray.getString(i);
                    if (!blacklist.contains(string)) {
                        this.mUnblockedSources.add(string);
                    }
                }
            } catch (JSONException | NullPointerException e) {
                Log.e("cr_TNwsSettingActivity", "Couldn't parse received sources from intent extra");
            }
        }
        HashSet blacklist2 = this.mTrendingNewsBlacklistManager.getBlacklist();
        TreeSet blockedSources = this.mBlockedSources;
        // The blocked set is never cleared here. Repeat calls add the blacklist again, and the set
        // drops the duplicates.
        blockedSources.addAll(blacklist2);
        this.mUnblockedSourcesAdapter = new TrendingNewsSourcesAdapter(this.mUnblockedSources, getString(R.string.trending_news_block_source), R.string.recommended_source_block_label, new SourceClickListener(this, 0));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.unblocked_sources_list);
        recyclerView.setAdapter(this.mUnblockedSourcesAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 1, false));
        // Adapters are replaced on every call, but a divider is added only when none exists, so
        // repeated setup doesn't stack dividers.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new VerticalListItemDecorator(this));
        }
        this.mEmptyUnblockedSourcesMessageView = findViewById(R.id.trending_news_no_unblocked_sources);
        // The blocked adapter shares mBlockedSources, so the unblock dialog's changes show up once
        // the adapter is notified.
        this.mBlockedSourcesAdapter = new TrendingNewsSourcesAdapter(blockedSources, getString(R.string.trending_news_settings_alert_dialog_unblock_button), R.string.recommended_source_unblock_label, new SourceClickListener(this, 1));
        RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.blocked_sources_list);
        recyclerView2.setAdapter(this.mBlockedSourcesAdapter);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setLayoutManager(new LinearLayoutManager(recyclerView2.getContext(), 1, false));
        if (recyclerView2.getItemDecorationCount() == 0) {
            recyclerView2.addItemDecoration(new VerticalListItemDecorator(this));
        }
        Button button = (Button) findViewById(R.id.unblock_all_sources);
        button.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                FragmentActivity activity = TrendingNewsSettingsActivity.this;
                new TrendingNewsSettingsUnblockDialog().show(activity.getSupportFragmentManager(), "TNwsSettingActivityUnblockDialog");
            }
        });
        ArrayList sectionComponents = this.mBlockedSourcesSectionComponents;
        // The list is cleared first because setup can run more than once.
        sectionComponents.clear();
        sectionComponents.add(findViewById(R.id.blocked_sources_header));
        sectionComponents.add(recyclerView2);
        sectionComponents.add(button);
        showOrHideViewsBasedOnSourceLists();
        this.mMetrics.onSourcesLoaded(this.mUnblockedSources, blockedSources);
    }

    @Override
    public final void onBlacklistUpdated() {
        loadAndSetupViews();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.trending_news_settings_activity);
        this.mSnackbarManager = new SnackbarManager(this, (ViewGroup) getWindow().getDecorView().getRootView(), null);
        this.mHadSavedInstanceState = false;
        if (bundle != null) {
            this.mHadSavedInstanceState = true;
            // After recreation the saved list replaces the intent extra as the source of unblocked
            // names.
            ArrayList stringArrayList = bundle.getStringArrayList("RECEIVED_NEWS_PROVIDERS_BUNDLE_KEY");
            this.mUnblockedSources.addAll(stringArrayList);
            this.mSourceListsChanged = bundle.getBoolean("MODIFIED_BUNDLE_KEY");
        }
        // Every instance of this activity shares this one manager.
        this.mTrendingNewsBlacklistManager = TrendingNewsBlacklistManager$LazyHolder.INSTANCE;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only the unblocked set is saved, because the blocked set is rebuilt from the blacklist
        // manager.
        bundle.putStringArrayList("RECEIVED_NEWS_PROVIDERS_BUNDLE_KEY", new ArrayList(this.mUnblockedSources));
        bundle.putBoolean("MODIFIED_BUNDLE_KEY", this.mSourceListsChanged);
    }

    /**
     * Call this after changing either set: it marks the result as changed, redraws both lists and
     * updates which views are visible.
     */
    public final void onSourceListsChanged() {
        this.mSourceListsChanged = true;
        this.mUnblockedSourcesAdapter.notifyDataSetChanged();
        this.mBlockedSourcesAdapter.notifyDataSetChanged();
        showOrHideViewsBasedOnSourceLists();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The observer is registered before the restore starts, so the restore's update
        // notification reaches this activity.
        this.mTrendingNewsBlacklistManager.mObservers.addObserver(this);
        if (!this.mTrendingNewsBlacklistManager.mBlacklistInitializedFromDatastore.get()) {
            this.mTrendingNewsBlacklistManager.restoreFromDatastore();
            return;
        }
        loadAndSetupViews();
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.mTrendingNewsBlacklistManager.mObservers.removeObserver(this);
        TrendingNewsBlacklistManager blacklistManager = this.mTrendingNewsBlacklistManager;
        // The sync is queued only once the blacklist has been loaded; otherwise a DCheck failure
        // is logged.
        if (!blacklistManager.mBlacklistInitializedFromDatastore.get()) {
            DCheck.logException("TrendingNewsBlacklistManager is not initialized.");
        } else {
            blacklistManager.mTaskRunner.execute(new TrendingNewsBlacklistManager$DatastoreSyncTask(blacklistManager, 1));
        }
        // Metrics close only when the activity is really ending, not when it is merely stopped.
        if (isFinishing()) {
            this.mMetrics.close();
        }
        SnackbarManager snackbarManager = this.mSnackbarManager;
        SnackbarCollection snackbarCollection = snackbarManager.mSnackbars;
        // Removes the current snackbar until both the normal and the persistent queues are empty,
        // then refreshes the view and marks the activity as no longer in the foreground.
        while (true) {
            if (!snackbarCollection.mSnackbars.isEmpty() || !snackbarCollection.mPersistentSnackbars.isEmpty()) {
                snackbarCollection.removeCurrent(false);
            } else {
                snackbarManager.updateView$1();
                snackbarManager.mActivityInForeground = false;
                return;
            }
        }
    }

    /**
     * The blocked section is shown only when blocked sources exist. The empty-state message is
     * shown only when no sources are unblocked. For example, blocked {x} with unblocked {} shows
     * the blocked section and the message.
     */
    public final void showOrHideViewsBasedOnSourceLists() {
        int blockedSectionVisibility;
        int size = this.mBlockedSources.size();
        int emptyMessageVisibility = View.VISIBLE;
        if (size > 0) {
            blockedSectionVisibility = View.VISIBLE;
        } else {
            blockedSectionVisibility = View.GONE;
        }
        Iterator it = this.mBlockedSourcesSectionComponents.iterator();
        while (it.hasNext()) {
            ((View) it.next()).setVisibility(blockedSectionVisibility);
        }
        View view = this.mEmptyUnblockedSourcesMessageView;
        if (this.mUnblockedSources.size() == 0) {
            emptyMessageVisibility = View.VISIBLE;
        } else {
            emptyMessageVisibility = View.GONE;
        }
        view.setVisibility(emptyMessageVisibility);
    }
}
