/*
 * Shows browsing history from the pages provider as an expandable list with one section per day,
 * and hands the chosen address back to the starting activity as a result before finishing.
 * onCreate runs a managed query for visited pages, newest first, and gives the cursor to
 * HistoryAdapter, which fills reusable HistoryItem rows from the columns named by the INDEX
 * constants. Clicks and context menu choices read the url and title back from the row view itself,
 * so after binding the row carries the page data. Clearing all history, deleting one page and
 * changing a bookmark each run a provider call on an AsyncTask and report with a toast.
 */
package com.amazon.cloud9;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.widget.DateSortedExpandableListAdapter;

/**
 * Displays a list of visited pages ordered by date with a section for each
 * day. Clicking on an item will load the page.
 */
public class HistoryActivity extends FragmentActivity implements ExpandableListView.OnChildClickListener {
    /**
     * Column order here must match the INDEX_ constants below, since rows are read by position;
     * reordering one means renumbering the other.
     */
    private static final String[] PROJECTION = { "_id", "title",
            "url", "visited_on", "bookmarked" };

    private static final int INDEX_ID = 0;
    private static final int INDEX_TITLE = 1;
    private static final int INDEX_URL = 2;
    private static final int INDEX_VISITED_ON = 3;
    private static final int INDEX_BOOKMARKED = 4;

    /**
     * The adapter builds its day sections from the visited_on column, position 3 in PROJECTION,
     * the same column the query sorts by.
     */
    private static final int SORT_INDEX = INDEX_VISITED_ON;

    private ExpandableListView list;
    private HistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.older_history_activity);

        View clearButton = findViewById(R.id.history_clear_button);

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmClearHistory();
            }
        });

        list = (ExpandableListView) findViewById(R.id.history_list);
        // Keeps only pages visited at least once that have a positive visit time; managedQuery
        // lets the activity manage the cursor's lifecycle.
        Cursor cursor = managedQuery(BrowserProviderClient.PAGES_URI, PROJECTION,
            "visits > 0 AND visited_on > 0 ", null,
            "visited_on DESC");

        adapter = new HistoryAdapter(this, cursor, SORT_INDEX);

        list.setAdapter(adapter);
        // The stub is added over the whole content with Layouts.MAXIMIZE, and setEmptyView makes
        // the list show it in place of the list when the adapter has no rows.
        ViewStub emptyHistoryMessage = new ViewStub(this, R.layout.empty_history);
        addContentView(emptyHistoryMessage, Layouts.MAXIMIZE);
        list.setEmptyView(emptyHistoryMessage);
        // Registering the activity routes long presses on list rows to onCreateContextMenu below.
        list.setOnCreateContextMenuListener(this);
        list.setOnChildClickListener(this);

        // Expand the first group by default
        if (adapter.getGroupCount() > 0) {
            // Post the expand because you can't expand a group until its been
            // created
            list.post(new Runnable() {

                @Override
                public void run() {
                    // List could be empty
                    if (adapter.getGroupCount() > 0) {
                        // Checked again because the group count can change between posting and
                        // running.
                        list.expandGroup(0);
                    }
                }
            });
        }

        new SoftkeyManager(this).setSoftkeyConfig(SoftkeyConfiguration.BACK_ONLY);
    }

    /**
     * The caller receives the url through the result intent; finish closes the history screen
     * straight away.
     */
    private void loadUrl(String url) {
        setResult(RESULT_OK, BrowserContextMenu.loadUrlIntent(url));
        finish();
    }

    private void loadUrlInNewTab(String url) {
        setResult(RESULT_OK, BrowserContextMenu.loadUrlInNewTabIntent(url));
        finish();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
            long id) {
        boolean handled = false;
        // Only HistoryItem rows carry a url; any other child view returns false so the list
        // handles the click itself.
        if (v instanceof HistoryItem) {
            loadUrl(((HistoryItem) v).getUrl());
            handled = true;
        }
        return handled;
    }

    /**
     * Nothing is cleared until OK is pressed; Cancel just closes the dialog.
     */
    public void confirmClearHistory() {
        new AlertDialog.Builder(HistoryActivity.this)
                .setTitle(R.string.clear_history_warning)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(getText(R.string.clear_history_continue).toString())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected void onPreExecute() {
                                // The toast shows on the UI thread before the clear starts, since
                                // onPreExecute runs before doInBackground.
                                Toast.makeText(HistoryActivity.this, R.string.history_clearing,
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // The provider call runs in doInBackground, off the UI thread.
                                BrowserProviderClient client = BrowserProviderClient.getInstance();
                                client.clearHistory();
                                return null;
                            }

                        }.execute();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The cast holds because the menu listener is only registered on the expandable list in
        // onCreate.
        ExpandableListView.ExpandableListContextMenuInfo expandableListInfo =
                (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        View target = expandableListInfo.targetView;
        // Group header rows are not HistoryItem views, so long pressing a header builds no menu.
        if (target instanceof HistoryItem) {
            HistoryItem item = (HistoryItem) target;
            MenuInflater inflater = getMenuInflater();
            // Two menu resources are merged into one menu; then exactly one of add and remove
            // bookmark stays visible, chosen by the row's icon state, e.g. a bookmarked row hides
            // add.
            inflater.inflate(R.menu.pages_context, menu);
            inflater.inflate(R.menu.history_context, menu);

            // Customize the menu based on the state of the selected item
            if (item.isBookmarked()) {
                menu.findItem(R.id.add_bookmark_context_menu_id).setVisible(false);
            } else {
                menu.findItem(R.id.remove_bookmark_context_menu_id).setVisible(false);
            }
            // Share is shown only when canShareUrl accepts this row's url.
            menu.findItem(R.id.share_page_context_menu_id).setVisible(
                    BrowserContextMenu.canShareUrl(this, item.getUrl()));
            menu.setHeaderTitle(item.getTitle());
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        // Safe to cast because onCreateContextMenu only fills the menu when the target is a
        // HistoryItem.
        HistoryItem historyItem = (HistoryItem) ((ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo()).targetView;
        int menuId = item.getItemId();
        if (menuId == R.id.open_context_menu_id) {
            loadUrl(historyItem.getUrl());
            handled = true;
        } else if (menuId == R.id.new_tab_context_menu_id) {
            loadUrlInNewTab(historyItem.getUrl());
            handled = true;
        } else if (menuId == R.id.open_in_background_menu_id) {
            // Same pattern as loadUrl, but with the intent for opening in a background tab.
            setResult(RESULT_OK, BrowserContextMenu.loadUrlInNewBackgroundTabIntent(historyItem.getUrl()));
            finish();
            handled = true;
        } else if (menuId == R.id.add_bookmark_context_menu_id) {
            historyItem.addBookmark();
            handled = true;
        } else if (menuId == R.id.remove_bookmark_context_menu_id) {
            historyItem.removeBookmark();
            handled = true;
        } else if (menuId == R.id.share_page_context_menu_id) {
            String url = historyItem.getUrl();
            BrowserContextMenu.share(this, historyItem.getTitle(), url);
            handled = true;
        } else if (menuId == R.id.copy_page_context_menu_id) {
            BrowserContextMenu.copy(this, historyItem.getUrl());
            handled = true;
        } else if (menuId == R.id.delete_context_menu_id) {
            // The url is copied into a final local before the task starts, so the background
            // thread uses a fixed string rather than the row view, which the list may rebind.
            final String url = historyItem.getUrl();
            AsyncTask<Void, Void, Boolean> deleteTask = new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... params) {
                    BrowserProviderClient client = BrowserProviderClient.getInstance();
                    return client.clearPageHistory(url);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // The toast is shown whatever value clearPageHistory returned.
                    Toast.makeText(HistoryActivity.this, R.string.history_item_delete, Toast.LENGTH_LONG).show();
                }

            };
            deleteTask.execute();

            handled = true;
        } else {
            // Ids not handled here go to the superclass, whose answer is returned.
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * The date sectioning comes from DateSortedExpandableListAdapter; this subclass builds the row
     * views for children and groups.
     */
    private class HistoryAdapter extends DateSortedExpandableListAdapter {

        HistoryAdapter(Context context, Cursor cursor, int sortIndex) {
            super(context, cursor, sortIndex);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            HistoryItem item;
            // A recycled view is reused only if it is a HistoryItem; a new row gets 10 extra
            // pixels of left padding so children sit indented under their day header.
            if (convertView == null || !(convertView instanceof HistoryItem)) {
                item = new HistoryItem(HistoryActivity.this);
                item.setPadding(item.getPaddingLeft() + 10, item.getPaddingTop(), item.getPaddingRight(), item.getPaddingBottom());
            } else {
                item = (HistoryItem) convertView;
            }
            // If the cursor cannot reach this child, the row is returned unchanged, still showing
            // what it held before or nothing if new.
            if (moveCursorToChildPosition(groupPosition, childPosition)) {
                item.setId(getLong(INDEX_ID));
                item.setTitle(getString(INDEX_TITLE));
                item.setUrl(getString(INDEX_URL));
                // Only the value 1 counts as bookmarked; 0 or any other value shows the row as not
                // bookmarked.
                item.setBookmarked(getInt(INDEX_BOOKMARKED) == 1);
            }
            return item;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
            // The group icon's selected state follows expansion, so its drawable can show open and
            // closed sections.
            view.findViewById(R.id.expandlist_group_icon).setSelected(isExpanded);
            return view;
        }
    }

    /**
     * Row view for one page; its title and url text views double as the storage that getTitle and
     * getUrl read back.
     */
    private class HistoryItem extends LinearLayout {

        private final TextView titleView;
        private final TextView urlView;
        private final ImageView bookmarkView;
        private long id;

        public HistoryItem(Context context) {
            super(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.older_history_list_item, this);
            titleView = (TextView) findViewById(R.id.title);
            urlView = (TextView) findViewById(R.id.url);
            bookmarkView = (ImageView) findViewById(R.id.bookmark_icon);
            // A click updates the provider in the background and flips the icon at once, without
            // waiting for the task to finish.
            bookmarkView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean bookmarked = HistoryItem.this.isBookmarked();
                    if (bookmarked) {
                        HistoryItem.this.removeBookmark();
                    } else {
                        HistoryItem.this.addBookmark();
                    }
                    HistoryItem.this.setBookmarked(!bookmarked);
                }
            });
        }

        void setTitle(String title) {
            // A null title clears the text a reused row showed.
            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }
        }

        String getTitle() {
            // The cast expects the text to be a String, as setTitle always supplies.
            return (String) titleView.getText();
        }

        void setUrl(String url) {
            // A null url leaves whatever text the row showed before.
            if (url != null) {
                urlView.setText(url);
            }
        }

        String getUrl() {
            return (String) urlView.getText();
        }

        void setId(long id) {
            this.id = id;
        }

        boolean isBookmarked() {
            return bookmarkView.isSelected();
        }

        void setBookmarked(boolean bookmarked) {
            bookmarkView.setSelected(bookmarked);
        }

        /**
         * The url is read on the UI thread when called; the bookmark is written in the background
         * and the toast shows on the UI thread once it is done.
         */
        void addBookmark() {
            final String url = getUrl();
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    BrowserProviderClient client = BrowserProviderClient.getInstance();
                    client.makeBookmark(url);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    Toast.makeText(HistoryItem.this.getContext(), R.string.bookmark_added_toast,
                            Toast.LENGTH_SHORT).show();
                }
            };
            task.execute();
        }

        /**
         * Mirrors addBookmark: the url is read now, removed in the background, and a toast is
         * shown afterwards.
         */
        void removeBookmark() {
            final String url = getUrl();
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    BrowserProviderClient client = BrowserProviderClient.getInstance();
                    client.removeBookmark(url);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    Toast.makeText(HistoryItem.this.getContext(), R.string.bookmark_removed_toast,
                            Toast.LENGTH_SHORT).show();
                }
            };
            task.execute();
        }

    }

}
