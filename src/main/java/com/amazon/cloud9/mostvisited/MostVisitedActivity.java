/*
 * Shows the user's most visited pages by handing the shared pages screen a provider query, a
 * thumbnail cache name and layout resources, then plugs in three behaviours. Deleting selected
 * items clears each URL's page history on a background thread. Tapping an item opens its URL in
 * the browser, marked as a most-visited navigation. Long-pressing an item offers the general pages
 * menu followed by a most-visited menu that accepts every item shown here.
 */
package com.amazon.cloud9.mostvisited;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.amazon.cloud9.Loaders;
import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.pages.AbstractPagesActivity;
import com.amazon.cloud9.pages.PagesContextMenu;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.widget.ContextMenuListener;
import com.amazon.cloud9.widget.ModalDeleteHost;
import com.amazon.cloud9.widget.MultipleContextMenuListener;

import java.util.Set;

@NonnullByDefault
public class MostVisitedActivity extends AbstractPagesActivity {
    private static final String MOST_VISITED_VIEW_TYPE_PREF = "most_visited_view_type";
    private static final String SICS_CACHE_NAME = "MostVisitedActivity/thumbnails";
    private static final int LOADER_ID = Loaders.createLoaderId();
    private static final int MAXIMUM_MOST_VISITED_DISPLAYED = 20;

    public MostVisitedActivity() {
        // The query URI gets "limit" set to MAXIMUM_MOST_VISITED_DISPLAYED, so the provider is
        // asked with limit=20.
        super(LOADER_ID,
                BrowserProviderClient.MOST_VISITED_URI.buildUpon()
                        .appendQueryParameter("limit", String.valueOf(MAXIMUM_MOST_VISITED_DISPLAYED))
                        .build(),
                null,
                MOST_VISITED_VIEW_TYPE_PREF,
                "",
                SICS_CACHE_NAME,
                R.string.most_visited_activity_label,
                R.layout.most_visited_empty,
                false);
    }

    @Override
    protected ModalDeleteHost.ModalDeleteClient newModalDeleteClient(final BaseAdapter adapter) {
        return new ModalDeleteHost.AbstractAdapterModalDeleteClient(adapter) {
            @Override
            public void onDelete(final Set<String> itemsToDelete) {
                // AsyncTask.execute runs the provider calls off the UI thread. Each URL in the set
                // gets its own clearPageHistory call, so an empty set does nothing.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (final String url : itemsToDelete) {
                            BrowserProviderClient.getInstance().clearPageHistory(url);
                        }
                    }
                });
            }
        };
    }

    @Override
    protected AdapterView.OnItemClickListener newOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                    final View view,
                    final int position,
                    final long id) {
                // The URL comes from the row view's R.id.url tag. A row without that tag is
                // ignored, and a tag that is not a String would throw ClassCastException here.
                final String url = (String)view.getTag(R.id.url);
                if (url != null) {
                    final Intent mostVisitedIntent = BrowserIntent.open(MostVisitedActivity.this, url)
                            .setNavigationRequestType(NavigationRequestType.MOST_VISITED);
                    startActivity(mostVisitedIntent);
                }
            }
        };
    }

    @Override
    protected ContextMenuListener newContextMenuListener() {
        // Allow the user to navigate most visited
        final MultipleContextMenuListener contextMenuListener = new MultipleContextMenuListener();
        contextMenuListener.add(new PagesContextMenu(this, NavigationRequestType.MOST_VISITED_ONLY, null));
        // Returning true skips the R.id.starter_shelf tag check, so every row on this screen gets
        // the delete option.
        contextMenuListener.add(new MostVisitedContextMenu(this) {
            @Override
            protected boolean isMostVisitedItem(final View targetView) {
                return true;
            }
        });
        return contextMenuListener;
    }
}
