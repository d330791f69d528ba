/*
 * Lists browser history grouped by visit date in an expandable list. The screen also has a side
 * drawer, a header bar with a clear-all action, context menus and a modal multi-delete mode.
 * onCreate wires these views and starts a CursorLoader over the pages provider. The loader
 * callbacks pass the cursor to HistoryAdapter, which builds a HistoryItem row for each visit and
 * registers the row with the delete host. Clicks and menu choices turn a row's URL into a
 * BrowserIntent or into BrowserProviderClient work on a background thread. After a delete or
 * clear, no code here edits the list directly.
 */
package com.amazon.cloud9.history;

import android.app.AlertDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.BrowserUiFeatures;
import com.amazon.cloud9.Clipboards;
import com.amazon.cloud9.app.Cloud9Activity;
import com.amazon.cloud9.Loaders;
import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.browsing.BrowserContextMenu;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.navigation.NavigationDrawerListener;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.provider.CursorHolderLoaderCallbacks;
import com.amazon.cloud9.savedpages.SavedPagesUi;
import com.amazon.cloud9.softkeys.SoftkeyConfiguration;
import com.amazon.cloud9.softkeys.SoftkeyManager;
import com.amazon.cloud9.ui.Views;
import com.amazon.cloud9.widget.DateSortedExpandableListAdapter;
import com.amazon.cloud9.widget.Menus;
import com.amazon.cloud9.widget.ModalDeleteHost;
import com.amazon.cloud9.widgets.HeaderActionBar;
import com.amazon.cloud9.widgets.SidePanelLayout;
import com.google.common.base.Joiner;

import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Displays the browser's history.
 */
public class HistoryActivity extends Cloud9Activity implements ExpandableListView.OnChildClickListener {
    private static final int LOADER_ID = Loaders.createLoaderId();
    /**
     * Column order fixes the cursor indexes below: _id is 0, title 1, url 2, visited_on 3 and
     * bookmarked 4. Reordering or inserting a column requires the INDEX constants to change to
     * match.
     */
    private static final String PROJECTION[] = {"_id", "title", "url",
            "visited_on", "bookmarked",
    };

    private static final int INDEX_TITLE = 1;
    private static final int INDEX_URL = 2;
    private static final int INDEX_VISITED_ON = 3;
    private static final int INDEX_BOOKMARKED = 4;
    /**
     * The adapter is given the visited_on column as its sort index.
     */
    private static final int SORT_INDEX = INDEX_VISITED_ON;

    @Nullable
    private HeaderActionBar headerBar;

    @Nullable
    private SidePanelLayout.SidePanel leftSidePanel;

    @Nullable
    private NavigationDrawerListener drawerListener;

    @Nullable
    private ExpandableListView historyList;

    @Nullable
    private HistoryAdapter adapter;

    @Nullable
    private ModalDeleteHost modalDeleteHost;

    /**
     * Handles the modal removal workflow.
     */
    private final ModalDeleteHost.ModalDeleteClient modalDeleteClient = new ModalDeleteHost.ModalDeleteClient() {
        // The keys are URLs, because each row is registered with prepareRemovableItem under its
        // URL. One clearPageHistory call per URL runs in a single background task.
        @Override
        public void onDelete(final Set<String> itemsToDelete) {
            // Clear the history of each selected URL off the UI thread
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    for (String url : itemsToDelete) {
                        BrowserProviderClient.getInstance().clearPageHistory(url);
                    }
                }
            });
        }

        @Override
        public void onClear() {
            // Nothing to clear
        }

        // While removal mode is on, the header shows no action buttons, so clear-all is hidden.
        // Leaving the mode brings it back.
        @Override
        public void onRemovalModeChange(boolean enabled) {
            headerBar.setActionButtons(enabled ? R.menu.empty : R.menu.header_bar_clear);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity);

        final SidePanelLayout sidePanelLayout = (SidePanelLayout) findViewById(R.id.history_drawer_layout);
        leftSidePanel = sidePanelLayout.getLeftSidePanel();

        headerBar = (HeaderActionBar) findViewById(R.id.browser_header_action_bar);
        headerBar.useSidePanelControlMode(leftSidePanel);
        headerBar.setTitle(getString(R.string.history_activity_label));
        headerBar.setActionButtons(R.menu.header_bar_clear);
        headerBar.setOnHeaderActionClickListener(new HeaderActionBar.OnHeaderActionClickListener() {
            @Override
            public void onHeaderActionClick(MenuItem menuItem) {
                // Only the clear action is handled; any other header item is ignored.
                if (menuItem.getItemId() == R.id.header_bar_clear_action) {
                    confirmClearHistory();
                }
            }
        });

        // The view with this id is cast to ModalDeleteHost, so the layout must put a
        // ModalDeleteHost there or the cast throws.
        modalDeleteHost = (ModalDeleteHost) findViewById(R.id.side_panel_layout_content);
        modalDeleteHost.setModalDeleteClient(modalDeleteClient);

        // Create a child event manager
        final EventManager eventManager = BrowserApplication.fromAndroidContext(this)
                .getEventManager().createChild();

        // The child event manager is shared by this drawer listener and the softkey manager
        // created below.
        drawerListener = new NavigationDrawerListener(eventManager);
        leftSidePanel.addListener(drawerListener);

        adapter = new HistoryAdapter(this, SORT_INDEX);
        historyList = (ExpandableListView) findViewById(R.id.history_list);

        // If history is empty, show these text instead.
        historyList.setEmptyView(findViewById(R.id.history_empty_view));
        historyList.setOnCreateContextMenuListener(this);
        historyList.setOnChildClickListener(this);
        historyList.setAdapter(adapter);
        // Asks the adapter to expand a group once data first arrives; the adapter decides which
        // group.
        adapter.expandGroupOnFirstLoad(historyList);

        // The callbacks feed loaded cursors to the adapter. Only onCreateLoader is supplied here,
        // and it returns the history query from getLoader.
        CursorHolderLoaderCallbacks loaderCallbacks = new CursorHolderLoaderCallbacks(adapter) {

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
                return getLoader();
            }

        };
        // savedInstanceState is passed as the loader argument bundle, which onCreateLoader
        // ignores. initLoader reuses an existing loader with this id instead of creating a new
        // one.
        getLoaderManager().initLoader(LOADER_ID, savedInstanceState, loaderCallbacks);

        // Only offer the exit softkey on this screen
        SoftkeyManager softkeyManager = new SoftkeyManager(this, eventManager);
        softkeyManager.setSoftkeyConfig(SoftkeyConfiguration.EXIT_ONLY);

        // The header bar and list are set to filter touches while obscured by another window.
        Views.setFilterTouchesWhenObscured(headerBar.asView(), true);
        Views.setFilterTouchesWhenObscured(historyList, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing the drawer on stop means the screen comes back with it shut.
        leftSidePanel.close();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and leaves the screen only when the drawer is already
        // closed.
        if (leftSidePanel.isOpened()) {
            leftSidePanel.close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only create a context menu for child items (ignore header)
        ExpandableListView.ExpandableListContextMenuInfo info =
                (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        // Group headers are not HistoryItem views, so a long press on a header builds no menu.
        if (info.targetView instanceof HistoryItem) {
            HistoryItem item = (HistoryItem) info.targetView;
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.history_context, menu);

            // Only one of add or remove bookmark is offered, chosen by the row's bookmarked flag.
            // The private tab item is not offered from this menu, and saving a page follows
            // ENABLE_SAVED_PAGES.
            Menus.setAvailable(menu.findItem(R.id.add_bookmark_context_menu_id), !item.isBookmarked());
            Menus.setAvailable(menu.findItem(R.id.remove_bookmark_context_menu_id), item.isBookmarked());
            Menus.setAvailable(menu.findItem(R.id.new_private_tab_context_menu_id), false);
            Menus.setAvailable(menu.findItem(R.id.save_page_context_menu_id),
                    BrowserUiFeatures.ENABLE_SAVED_PAGES);
            // Share is visible only when canShareUrl accepts this row's URL.
            menu.findItem(R.id.share_page_context_menu_id).setVisible(
                    BrowserContextMenu.canShareUrl(this, item.getUrl()));

            menu.setHeaderTitle(item.getTitle());
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        final ExpandableListView.ExpandableListContextMenuInfo info =
                (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        // The cast relies on onCreateContextMenu, which builds a menu only for HistoryItem rows.
        final HistoryItem historyItem = (HistoryItem) info.targetView;
        final int itemId = item.getItemId();

        if (itemId == R.id.open_context_menu_id) {
            final String url = historyItem.getUrl();
            loadUrl(url, false);
        } else if (itemId == R.id.new_tab_context_menu_id) {
            final String url = historyItem.getUrl();
            loadUrl(url, true);
        } else if (itemId == R.id.new_private_tab_context_menu_id) {
            final String url = historyItem.getUrl();
            // The private tab intent is built from the background-open intent, so it carries no
            // HISTORY request type.
            startActivity(BrowserIntent.openInBackground(this, url).openInPrivate());
        } else if (itemId == R.id.open_in_background_menu_id) {
            final String url = historyItem.getUrl();
            startActivity(BrowserIntent.openInBackground(this, url)
                    .setNavigationRequestType(NavigationRequestType.HISTORY));
        } else if (itemId == R.id.add_bookmark_context_menu_id) {
            historyItem.addBookmark();
        } else if (itemId == R.id.remove_bookmark_context_menu_id) {
            historyItem.removeBookmark();
        } else if (itemId == R.id.share_page_context_menu_id) {
            String url = historyItem.getUrl();
            String title = historyItem.getTitle();
            BrowserContextMenu.share(this, title, url);
        } else if (itemId == R.id.save_page_context_menu_id) {
            SavedPagesUi.savePage(this, historyItem.getUrl(), null);
        } else if (itemId == R.id.copy_page_context_menu_id) {
            Clipboards.copyUri(this, historyItem.getUrl());
        } else if (itemId == R.id.delete_context_menu_id) {
            historyItem.delete();
        } else {
            // Ids not handled above go to the superclass, and its result is returned.
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Opens the URL in the current tab or a new tab and tags the request as HISTORY. Row clicks
     * and the two open menu items share this path.
     */
    private void loadUrl(String url, boolean openInNewTab) {
        final BrowserIntent browserIntent;
        if (openInNewTab) {
            browserIntent = BrowserIntent.openInNewTab(this, url);
        } else {
            browserIntent = BrowserIntent.open(this, url);
        }
        browserIntent.setNavigationRequestType(NavigationRequestType.HISTORY);
        startActivity(browserIntent);
    }

    /**
     * Called when a history item is clicked
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // Open the URL
        if (view instanceof HistoryItem) {
            // Returning true marks the click as handled. A view that is not a HistoryItem returns
            // false and is left to the list.
            final String url = ((HistoryItem) view).getUrl();
            loadUrl(url, false);
            return true;
        }
        return false;
    }

    /**
     * Returns a Loader that will load all browser history.
     */
    public Loader<Cursor> getLoader() {
        // Selects pages with at least one visit and a positive visit time that are not saved
        // pages; IFNULL treats a null is_saved as 0, meaning not saved. Results come newest first.
        // The selection has no placeholders, so its argument array is null.
        return new CursorLoader(this,
                BrowserProviderClient.PAGES_URI,
                PROJECTION,
                "visits > 0 " +
                        "AND visited_on > 0 " +
                        "AND NOT IFNULL(is_saved, 0)",
                null,
                "visited_on DESC");
    }

    /**
     * Shows a confirmation dialog for clearing history.
     */
    public void confirmClearHistory() {
        // Clearing starts only when the user presses OK; Cancel only closes the dialog. The toast
        // shows in onPreExecute on the UI thread, and clearHistory then runs in the background.
        new AlertDialog.Builder(this)
                .setTitle(R.string.clear_history_warning)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(getText(R.string.clear_history_continue).toString())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                Toast.makeText(HistoryActivity.this,
                                        R.string.history_clearing, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            @CheckForNull
                            protected Void doInBackground(Void... notUsed) {
                                BrowserProviderClient client = BrowserProviderClient.getInstance();
                                client.clearHistory();
                                return null;
                            }
                        }.execute();
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Adapter for the history list
     */
    private class HistoryAdapter extends DateSortedExpandableListAdapter {

        HistoryAdapter(Context context, int sortIndex) {
            super(context, sortIndex);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            final HistoryItem item;
            // A convertView is reused only if it is a HistoryItem; otherwise a new row is built
            // with the application context.
            if (convertView == null || !(convertView instanceof HistoryItem)) {
                item = new HistoryItem(HistoryActivity.this.getApplicationContext());
            } else {
                item = (HistoryItem) convertView;
            }
            // We could be in the middle of processing an update to the database; don't crash
            if (moveCursorToChildPosition(groupPosition, childPosition)) {
                // Fields are filled only when the cursor can move to this position. Otherwise the
                // row is returned with whatever it showed before.
                item.setTitle(getString(INDEX_TITLE));
                item.setUrl(getString(INDEX_URL));
                // bookmarked is read as an int, and only the value 1 counts as bookmarked.
                item.setBookmarked(getInt(INDEX_BOOKMARKED) == 1);

                String date =
                        DateUtils.formatDateTime(HistoryActivity.this, getLong(INDEX_VISITED_ON),
                                DateUtils.FORMAT_SHOW_TIME);
                // Bins 0 and 1 show only the visit time on the first line. From bin 2 onward, the
                // first line shows a numeric date and the second line the time. So a bin 3 row has
                // two lines, while a bin 0 row has the time and an empty second line.
                if (groupPositionToBin(groupPosition) >= 2) {
                    item.setTimeLine1(DateUtils.formatDateTime(HistoryActivity.this, getLong(INDEX_VISITED_ON),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE));
                    item.setTimeLine2(date);
                } else {
                    item.setTimeLine1(date);
                    item.setTimeLine2("");
                }

                // Builds the accessibility text from the time lines, title and URL, joined by ".
                // ". skipNulls drops the URL when it is still null, since the other two parts are
                // never null.
                item.setContentDescription(Joiner.on(". ").skipNulls().join(
                        item.getTimeLineDescription(),
                        item.getTitle(),
                        item.getUrl()));

                // Registers the row under its URL, which is the key onDelete later receives for a
                // selected row.
                modalDeleteHost.prepareRemovableItem(item.getUrl(), item);
            }
            return item;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            final LinearLayout sectionHeader;
            // A recycled header is reused only if it is a LinearLayout; otherwise the section
            // header layout is inflated without attaching it to the parent.
            if (convertView == null || !(convertView instanceof LinearLayout)) {
                LayoutInflater factory = LayoutInflater.from(HistoryActivity.this);
                sectionHeader = (LinearLayout) factory.inflate(
                        R.layout.history_section_header, parent, false);
            } else {
                sectionHeader = (LinearLayout) convertView;
            }

            TextView groupTitle = (TextView) sectionHeader.findViewById(R.id.expandlist_group_title);
            groupTitle.setText(getGroupLabel(groupPosition));
            // The icon's selected state mirrors whether the group is expanded.
            sectionHeader.findViewById(R.id.expandlist_group_icon).setSelected(isExpanded);

            return sectionHeader;
        }
    }

    /**
     * One history row. The URL and bookmarked flag are kept in fields, while title and time text
     * live only in the child TextViews. Bookmark and delete actions run provider calls in the
     * background and show toasts from onPostExecute.
     */
    private static class HistoryItem extends FrameLayout {
        private final TextView titleView;
        private final TextView urlView;
        private final TextView timeLine1View;
        private final TextView timeLine2View;
        private String url;
        private boolean isBookmarked = false;
        /**
         * The adapter passes the application context, and the toasts shown after background work
         * use it.
         */
        private final Context applicationContext;

        public HistoryItem(Context context) {
            super(context);
            applicationContext = context;
            LayoutInflater.from(context).inflate(R.layout.history_list_item, this);
            titleView = (TextView) findViewById(R.id.title);
            urlView = (TextView) findViewById(R.id.url);
            timeLine1View = (TextView) findViewById(R.id.time_line_1);
            timeLine2View = (TextView) findViewById(R.id.time_line_2);
        }

        void setTimeLine1(String timeLine) {
            timeLine1View.setText(timeLine);
        }

        void setTimeLine2(String timeLine) {
            timeLine2View.setText(timeLine);
        }

        /**
         * Joins the two time lines with a space; when the second line is empty, the result ends in
         * a space.
         */
        CharSequence getTimeLineDescription() {
            return timeLine1View.getText() + " " + timeLine2View.getText();
        }

        /**
         * A null title clears the text a reused row showed.
         */
        void setTitle(String title) {
            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }
            // Passes -1 to setTextSize on every set.
            titleView.setTextSize(-1);
        }

        String getTitle() {
            return titleView.getText().toString();
        }

        /**
         * A null URL is ignored, so a reused row keeps its earlier URL. The raw URL is stored, and
         * its Urls.toIri form is displayed.
         */
        void setUrl(String url) {
            if (url != null) {
                this.url = url;
                urlView.setText(Urls.toIri(url));
            }
        }

        String getUrl() {
            return url;
        }

        boolean isBookmarked() {
            return isBookmarked;
        }

        void setBookmarked(boolean bookmarked) {
            this.isBookmarked = bookmarked;
        }

        void addBookmark() {
            // The URL is read before the task starts, so the background call uses the value from
            // the time of the menu choice, even if the row is rebound later.
            final String url = getUrl();
            new AsyncTask<Void, Void, Void>() {
                @Override
                @CheckForNull
                protected Void doInBackground(Void... params) {
                    BrowserProviderClient client = BrowserProviderClient.getInstance();
                    client.makeBookmark(url);
                    return null;
                }

                @Override
                protected void onPostExecute(@CheckForNull Void result) {
                    Toast.makeText(applicationContext, R.string.bookmark_added_toast,
                            Toast.LENGTH_SHORT).show();
                }
            }.execute();
        }

        void removeBookmark() {
            final String url = getUrl();
            new AsyncTask<Void, Void, Void>() {
                @Override
                @CheckForNull
                protected Void doInBackground(Void... params) {
                    BrowserProviderClient client = BrowserProviderClient.getInstance();
                    client.removeBookmark(url, true);
                    return null;
                }

                @Override
                protected void onPostExecute(@CheckForNull Void result) {
                    Toast.makeText(applicationContext, R.string.bookmark_removed_toast,
                            Toast.LENGTH_SHORT).show();
                }
            }.execute();
        }

        void delete() {
            final String url = getUrl();
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    BrowserProviderClient client = BrowserProviderClient.getInstance();
                    // Returns the provider's Boolean, but onPostExecute shows the delete toast
                    // whatever the value.
                    return client.clearPageHistory(url);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    Toast.makeText(applicationContext, R.string.history_item_delete,
                            Toast.LENGTH_LONG).show();
                }
            }.execute();

        }
    }
}
