/*
 * Shows the trending news categories as a list of parent header rows, each followed by that
 * parent's child rows. onCreate starts MSNRequestAsyncTask on a sequenced task runner and then
 * builds the adapter over the shared row list. When loading finishes, onPostExecute fills that
 * list and the id-to-entry map, then tells the adapter to redraw. The result is delivered on the
 * UI thread after onCreate has returned, so the adapter already exists by then.
 * PersistCategoryPreferenceTask later reads entries back from the same map.
 */
package com.amazon.slate.settings.silkhome;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.slate.contentservices.MSNCategoryProvider;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.news.TrendingNewsCategoriesDatabaseHelper;
import com.amazon.slate.news.TrendingNewsCategoriesDatabaseHelper$CategoryEntry;
import com.amazon.slate.recyclerview.VerticalListItemDecorator;
import com.amazon.slate.settings.SettingsActivity;
import com.amazon.slate.settings.silkhome.CategoryRow$ChildCategoryRow;
import com.amazon.slate.settings.silkhome.CategoryRow$ParentCategoryRow;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.chromium.base.ContextUtils;
import org.chromium.base.task.AsyncTask;
import org.chromium.base.task.PostTask;
import org.chromium.base.task.SequencedTaskRunner;

/** Settings screen listing the trending news categories and whether each one is preferred. */
public class TrendingNewsCategorySettingsActivity extends SettingsActivity {
    /**
     * This holds ParentCategoryRow headers and ChildCategoryRow items in display order. The
     * adapter reads this same list instance, so any change must be followed by a notify call.
     */
    public final ArrayList mTrendingCategories = new ArrayList();
    public TrendingNewsCategoriesAdapter mTrendingCategoriesAdapter;
    /**
     * Maps a category id to its loaded TrendingNewsCategoriesDatabaseHelper$CategoryEntry. PersistCategoryPreferenceTask looks entries
     * up here, so a row's id must already be loaded.
     */
    public final HashMap mIdToEntry = new HashMap();
    /**
     * Tasks posted to this runner run one after another, never at the same time.
     */
    public final SequencedTaskRunner mTaskRunner = PostTask.createSequencedTaskRunner(5);
    public final MetricReporter mMetricReporter = MetricReporter.withPrefixes("MSNTrendingCategorySettings");

    /**
     * Fetches the displayed categories off the UI thread and turns them into rows.
     */
    public static class MSNRequestAsyncTask extends AsyncTask {
        final MSNCategoryProvider mProvider;
        final TrendingNewsCategorySettingsActivity activity;

        public MSNRequestAsyncTask(TrendingNewsCategorySettingsActivity activity, MSNCategoryProvider provider) {
            this.activity = activity;
            mProvider = provider;
        }

        /**
         * The finally block destroys the provider even when the fetch throws, so each task
         * instance can run only once and needs a fresh provider.
         */
        @Override
        public final Object doInBackground() {
            try {
                return mProvider.getDisplayedCategories();
            } finally {
                mProvider.destroy();
            }
        }

        @Override
        public final void onPostExecute(Object result) {
            List entries = (List) result;
            TrendingNewsCategorySettingsActivity settingsActivity = this.activity;
            HashMap idToEntry = settingsActivity.mIdToEntry;
            ArrayList trendingCategories = settingsActivity.mTrendingCategories;
            // The map is rebuilt from this result, while rows are added after whatever the list
            // already holds.
            idToEntry.clear();
            // The header check only compares each entry with the one before it, so the provider's
            // order decides the grouping. For parents A, A, B the rows are header A, child, child,
            // header B, child. For A, B, A, header A appears twice. An entry whose parent name is
            // empty gets no header because it matches this starting value.
            String currentParentName = "";
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                TrendingNewsCategoriesDatabaseHelper$CategoryEntry entry = (TrendingNewsCategoriesDatabaseHelper$CategoryEntry) it.next();
                String parentName = entry.mParentName;
                long id = entry.mId;
                // Entries are grouped by parent; add a header row whenever the parent changes.
                if (!parentName.equals(currentParentName)) {
                    currentParentName = entry.mParentName;
                    trendingCategories.add(new CategoryRow$ParentCategoryRow(currentParentName));
                }
                idToEntry.put(id, entry);
                trendingCategories.add(new CategoryRow$ChildCategoryRow(id, entry.mCategory, entry.mIsPreference));
            }
            // Rows were added without per-item notifications, so the whole list is redrawn once
            // here.
            settingsActivity.mTrendingCategoriesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.trending_news_category_settings_activity);
        // Reading the static field makes sure the database helper class is initialized.
        Object projection = TrendingNewsCategoriesDatabaseHelper.PROJECTION;
        // The provider's helper uses the application context, so the background task holds no
        // helper bound to this activity.
        new MSNRequestAsyncTask(this, new MSNCategoryProvider(new TrendingNewsCategoriesDatabaseHelper(ContextUtils.sApplicationContext))).executeOnTaskRunner(this.mTaskRunner);
        CategoryChangeListener lambda = new CategoryChangeListener(this);
        ArrayList trendingCategories = this.mTrendingCategories;
        // The adapter gets the very list the task fills, which is why notifyDataSetChanged alone
        // makes the rows appear.
        mTrendingCategoriesAdapter = new TrendingNewsCategoriesAdapter(trendingCategories, lambda);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.categories_list);
        recyclerView.setAdapter(mTrendingCategoriesAdapter);
        recyclerView.setHasFixedSize(true);
        // The list scrolls vertically and is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 1, false));
        recyclerView.addItemDecoration(new VerticalListItemDecorator(this));
        mMetricReporter.emitMetric(1, "Invoked");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only this one item id closes the screen. Any other item is handled by the superclass.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
