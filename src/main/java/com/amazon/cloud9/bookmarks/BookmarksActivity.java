/*
 * Lists bookmarked pages by configuring the shared pages screen with a bookmarked-only selection
 * and its own preference keys, thumbnail cache and empty view, then supplies the bookmark-specific
 * behaviour through factory overrides. The header add button looks up the last visited page on a
 * background thread and opens the add dialog prefilled with it. Tapping a row opens its URL as a
 * bookmark navigation, long-press menus come from BookmarksContextMenu, and batch deletion removes
 * each selected URL from the provider off the main thread.
 */
package com.amazon.cloud9.bookmarks;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.amazon.cloud9.Loaders;
import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.pages.AbstractPagesActivity;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.widget.ContextMenuListener;
import com.amazon.cloud9.widget.ModalDeleteHost;
import com.amazon.cloud9.widgets.HeaderActionBar;

import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * Activity used to display user-saved bookmarks.
 */
@NonnullByDefault
public class BookmarksActivity extends AbstractPagesActivity {

    private static final String BOOKMARKS_SORT_TYPE_PREF = "bookmarks_sort_type";
    private static final String BOOKMARKS_VIEW_TYPE_PREF = "bookmarks_view_type";

    private static final String SICS_CACHE_NAME = "BookmarksActivity/thumbnails";
    /**
     * Assigned once when the class initialises, so every instance of this screen reuses the same
     * loader id.
     */
    private static final int LOADER_ID = Loaders.createLoaderId();

    public BookmarksActivity() {
        // Passes the provider URI with the "bookmarked=1" selection, plus this screen's own
        // view-type and sort-type preference keys, cache name, label and empty layout.
        super(LOADER_ID,
              BrowserProviderClient.PAGES_URI,
              "bookmarked=1",
              BOOKMARKS_VIEW_TYPE_PREF,
              BOOKMARKS_SORT_TYPE_PREF,
              SICS_CACHE_NAME,
              R.string.bookmarks_activity_label,
              R.layout.bookmarks_empty_view,
              true);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getHeaderBar().setActionButtons(R.menu.header_bar_add);
        getHeaderBar().setOnHeaderActionClickListener(new HeaderActionBar.OnHeaderActionClickListener() {
            @Override
            public void onHeaderActionClick(MenuItem item) {
                if (item.getItemId() == R.id.header_bar_add_action) {
                    // The provider lookup runs in doInBackground so the main thread does not
                    // block, and the dialog is built in onPostExecute, which runs back on the UI
                    // thread.
                    new AsyncTask<Void, Void, Bundle>() {
                        @Override
                        @CheckForNull
                        protected Bundle doInBackground(Void... params) {
                            return BrowserProviderClient.getInstance().getLastVisitedPageBundle();
                        }
                        @Override
                        protected void onPostExecute(@CheckForNull Bundle result) {
                            String title = null;
                            String url = null;
                            // With no last visited page the bundle is null, so the add dialog
                            // opens with a null title and URL.
                            if (result != null) {
                                title = result.getString("title");
                                url = result.getString("url");
                            }
                            // Passing false selects add mode: the dialog gets no remove button,
                            // and a successful save fires an added event rather than an edited
                            // one.
                            EditBookmarkHelper.addOrEditBookmark(BookmarksActivity.this, url, title, false);
                        }
                    }.execute();
                }
            }
        });
    }

    @Override
    protected ModalDeleteHost.ModalDeleteClient newModalDeleteClient(BaseAdapter adapter) {
        return new ModalDeleteHost.AbstractAdapterModalDeleteClient(adapter) {
            @Override
            public void onDelete(final Set<String> toDelete) {
                // Removal runs on AsyncTask's shared executor; unlike removeBookmarkForUrl, no
                // toast is shown afterwards. Each entry in the set is passed to the provider as a
                // bookmark URL.
                AsyncTask.execute(new Runnable() {
                    public void run() {
                        for (String url : toDelete) {
                            BrowserProviderClient.getInstance().removeBookmark(url, true);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's URL comes from its view tag; a row without one does nothing on click.
                String url = (String) view.getTag(R.id.url);
                if (url != null) {
                    // Marks the navigation as coming from a bookmark before starting the browser
                    // activity.
                    Intent intent = BrowserIntent.open(BookmarksActivity.this, url).setNavigationRequestType(NavigationRequestType.BOOKMARK);
                    startActivity(intent);
                }
            }
        };
    }

    @Override
    protected ContextMenuListener newContextMenuListener() {
        return new BookmarksContextMenu(this);
    }

}
