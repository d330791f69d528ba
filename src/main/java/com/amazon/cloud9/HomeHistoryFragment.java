/*
 * Shows browsing history as a date-grouped expandable list and lets the user open, bookmark,
 * share, copy or delete entries, or clear all history. refreshHistory queries visited pages newest
 * first through the activity's managed cursor, wraps the cursor in a new HistoryAdapter, and then
 * releases and closes the previous cursor; it runs on view creation and on every onStart. Each row
 * is a HistoryItem view holding its URL, title and bookmark flag. The click handler, the context
 * menu and the item actions read these values back from the view rather than from the cursor.
 * Long-press menus and the modal delete host act on URLs, running provider writes in AsyncTasks
 * off the UI thread.
 */
package com.amazon.cloud9;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.widget.DateSortedExpandableListAdapter;
import com.amazon.cloud9.widget.Menus;
import com.amazon.cloud9.widget.ModalDeleteHost;

import java.util.Set;

public class HomeHistoryFragment extends Fragment implements ExpandableListView.OnChildClickListener {

    /**
     * Columns read by the adapter; the INDEX_ constants below are positions in this array, so
     * reordering it means updating them.
     */
    private final static String[] PROJECTION = {
        "_id",
        "title",
        "url",
        "visited_on",
        "bookmarked",
    };

    private final static int INDEX_TITLE = 1;
    private final static int INDEX_URL = 2;
    private static final int INDEX_VISITED_ON = 3;
    private static final int INDEX_BOOKMARKED = 4;
    /**
     * The adapter groups rows by this column, which is also the column the query sorts on
     * descending.
     */
    private static final int SORT_INDEX = INDEX_VISITED_ON;

    private ExpandableListView list;
    private HistoryAdapter adapter;
    private ModalDeleteHost modalDeleteHost;
    private View historyContextBar;
    /**
     * Cursor backing the current adapter, kept so the next refresh can release and close it.
     */
    private Cursor historyCursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        modalDeleteHost = (ModalDeleteHost) inflater.inflate(R.layout.home_history_fragment, container, false);
        // modalDeleteClient is a field initializer, so it already exists when the view is created
        // here.
        modalDeleteHost.setModalDeleteClient(modalDeleteClient);
        modalDeleteHost.findViewById(R.id.history_clear_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClearHistory();
            }
        });

        list = (ExpandableListView) modalDeleteHost.findViewById(R.id.history_list);

        // Must run after list is assigned, because refreshHistory sets the new adapter on it.
        refreshHistory();
        list.setEmptyView(modalDeleteHost.findViewById(R.id.history_empty_view));
        list.setOnCreateContextMenuListener(this);
        list.setOnChildClickListener(this);

        historyContextBar = modalDeleteHost.findViewById(R.id.history_context_bar);
        return modalDeleteHost;
    }

    private void refreshHistory() {
        // Only pages with at least one visit and a nonzero visit time are returned, newest first,
        // so group 0 holds the latest date.
        Cursor cursor = getActivity().managedQuery(
                BrowserProviderClient.PAGES_URI,
                PROJECTION,
                "visits > 0 AND visited_on > 0 ",
                null,
                "visited_on DESC");
        // A fresh adapter is built for each query instead of swapping the cursor on the old one.
        adapter = new HistoryAdapter(getActivity(), cursor, SORT_INDEX);
        list.setAdapter(adapter);
        // The new adapter is installed before the old cursor is closed, so the list never reads a
        // closed cursor; stopManagingCursor comes first so the activity stops tracking a cursor
        // that is closed here.
        if (historyCursor != null) {
            getActivity().stopManagingCursor(historyCursor);
            historyCursor.close();
        }
        historyCursor = cursor;

        // Expand the latest date group
        if (adapter.getGroupCount() > 0) {
            // Posted so the expansion happens after the list has taken the new adapter; the count
            // is checked again inside because the adapter field may have been replaced by a later
            // refresh before this runs.
            list.post(new Runnable() {
                @Override
                public void run() {
                    if(adapter.getGroupCount() > 0) {
                        list.expandGroup(0);
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-queries each time the fragment starts, so on first display history is queried twice,
        // once here and once in onCreateView.
        refreshHistory();
    }

    private void loadUrl(String url) {
        Intent historyIntent = BrowserIntents.newBuilder(getActivity())
                .withViewUri(url)
                .withNavigationRequestType(NavigationRequestType.HISTORY)
                .toIntent();
        startActivity(historyIntent);
    }

    private void loadUrlInNewTab(String url) {
        Intent historyIntent = BrowserIntents.newBuilder(getActivity())
                .withViewUri(url).withNewTab(true)
                .withNavigationRequestType(NavigationRequestType.HISTORY)
                .toIntent();
        startActivity(historyIntent);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // Only real history rows open a page; the empty placeholder rows from getChildView are not
        // consumed, so the list handles those clicks as usual.
        boolean handled = false;
        if (v instanceof HistoryItem) {
            loadUrl(((HistoryItem)v).getUrl());
            handled = true;
        }
        return handled;
    }

    private class HistoryAdapter extends DateSortedExpandableListAdapter {
        HistoryAdapter(Context context, Cursor cursor, int sortIndex) {
            super(context, cursor, sortIndex);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View itemView;

            if (moveCursorToChildPosition(groupPosition, childPosition)) {

                HistoryItem item;
                if(convertView == null || !(convertView instanceof HistoryItem)) {
                    item = new HistoryItem(HomeHistoryFragment.this.getActivity());
                    itemView = item;
                } else {
                    item = (HistoryItem) convertView;
                    itemView = item;
                }

                item.setTitle(getString(INDEX_TITLE));
                item.setUrl(getString(INDEX_URL));
                // Only a stored value of exactly 1 counts as bookmarked; 0 or any other value
                // makes the row offer add-bookmark instead.
                item.setBookmarked(getInt(INDEX_BOOKMARKED) == 1);
                String time = DateUtils.formatDateTime(getContext(), getLong(INDEX_VISITED_ON), DateUtils.FORMAT_SHOW_TIME);
                // Older bins show the date on the first line and the time on the second
                if(groupPositionToBin(groupPosition) >= 2) {
                    item.setTimeLine1(DateUtils.formatDateTime(getContext(), getLong(INDEX_VISITED_ON),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE));
                    item.setTimeLine2(time);
                } else {
                    item.setTimeLine1(time);
                    // Cleared explicitly because a recycled view may still hold the second line
                    // from a later-bin row.
                    item.setTimeLine2("");
                }
                // Registers the row with the delete host under its URL; that URL is the key later
                // handed back to onDelete.
                modalDeleteHost.prepareRemovableItem(item.getUrl(), itemView);
            } else {
                itemView = new FrameLayout(getContext());
            }
            return itemView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            // Reuses a LinearLayout header if offered, otherwise inflates one; the icon's selected
            // state mirrors whether the group is expanded.
            LinearLayout layout;
            if(convertView == null || !(convertView instanceof LinearLayout)) {
                LayoutInflater factory = LayoutInflater.from(getContext());
                layout = (LinearLayout) factory.inflate(R.layout.home_history_section_header, parent, false);
            } else {
                layout = (LinearLayout) convertView;
            }

            ((TextView)layout.findViewById(R.id.expandlist_group_title)).setText(getGroupLabel(groupPosition));
            layout.findViewById(R.id.expandlist_group_icon).setSelected(isExpanded);

            return layout;
        }
    }

    /**
     * Row view for one history entry; it keeps the URL, title and bookmark flag so menus and
     * actions can read them from the view the user touched.
     */
    private class HistoryItem extends FrameLayout {

        /**
         * Context passed at construction, used for the toasts shown after background work
         * finishes.
         */
        private final Context applicationContext;

        private final TextView titleView;
        private final TextView urlView;
        private final TextView timeLine1View;
        private final TextView timeLine2View;
        /**
         * Set on each bind from the bookmarked column; it decides which bookmark menu entry is
         * offered.
         */
        private boolean isBookmarked = false;

        public HistoryItem(Context context) {
            super(context);
            applicationContext = context;
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.home_history_list_item, this);
            titleView = (TextView) findViewById(R.id.title);
            urlView = (TextView) findViewById(R.id.url);
            timeLine1View = (TextView) findViewById(R.id.time_line_1);
            timeLine2View = (TextView) findViewById(R.id.time_line_2);
        }

        void setTimeLine1(String timeLine1) {
            timeLine1View.setText(timeLine1);
        }

        void setTimeLine2(String timeLine1) {
            timeLine2View.setText(timeLine1);
        }

        /**
         * A null title is shown as empty text, which also clears the title left on a recycled
         * view.
         */
        void setTitle(String title) {
            if(title != null) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }
        }

        String getTitle() {
            return (String) titleView.getText();
        }

        void setUrl(String url) {
            if(url != null) {
                urlView.setText(url);
            }
        }

        String getUrl() {
            return (String) urlView.getText();
        }

        boolean isBookmarked() {
            return isBookmarked;
        }

        void setBookmarked(boolean isBookmarked) {
            this.isBookmarked = isBookmarked;
        }

        /**
         * The URL is read on the UI thread before the task starts, so the bookmark goes to the
         * page shown when the menu was used even if this view is later recycled. The provider call
         * runs in doInBackground and the toast runs in onPostExecute on the UI thread.
         */
        void addBookmark()  {
            final String url = getUrl();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    BrowserProviderClient client = BrowserProviderClient.getInstance();
                    client.makeBookmark(url);
                    return null;
                }
                @Override
                protected void onPostExecute(Void result) {
                    Toast.makeText(applicationContext, R.string.bookmark_added_toast, Toast.LENGTH_SHORT).show();
                }
            }.execute();
        }

        /**
         * Same pattern as addBookmark: the URL is captured up front, removal runs off the UI
         * thread, and the toast follows.
         */
        void removeBookmark() {
            final String url = getUrl();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {

                    BrowserProviderClient client = BrowserProviderClient.getInstance();
                    client.removeBookmark(url);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    Toast.makeText(applicationContext, R.string.bookmark_removed_toast, Toast.LENGTH_SHORT).show();
                }
            }.execute();
        }

        /**
         * Clears this URL's history in the background; the toast appears after the task ends,
         * whatever clearPageHistory returned.
         */
        void delete() {
            final String url = getUrl();
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    BrowserProviderClient client = BrowserProviderClient.getInstance();
                    return client.clearPageHistory(url);
                }

                @Override
                protected void onPostExecute (Boolean result) {
                    Toast.makeText(applicationContext, R.string.history_item_delete, Toast.LENGTH_LONG).show();
                }
            }.execute();
        }

    }

    /**
     * Asks for confirmation before clearing all history. Only the OK button starts the work;
     * cancel has no listener and just dismisses the dialog.
     */
    public void confirmClearHistory()
    {
        new AlertDialog.Builder(getActivity())
            .setTitle(R.string.clear_history_warning)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(getText(R.string.clear_history_continue).toString())
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // onPreExecute shows the clearing toast on the UI thread before clearHistory
                    // runs in the background; no completion message follows.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            Toast.makeText(getActivity(), R.string.history_clearing, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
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
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        if (info.targetView instanceof HistoryItem) {
            HistoryItem item = (HistoryItem) info.targetView;

            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.pages_context, menu);
            inflater.inflate(R.menu.history_context, menu);

            // Exactly one of add and remove bookmark is offered, chosen by the row's flag: a
            // bookmarked row offers only remove.
            Menus.setAvailable(menu.findItem(R.id.add_bookmark_context_menu_id), !item.isBookmarked());
            Menus.setAvailable(menu.findItem(R.id.remove_bookmark_context_menu_id), item.isBookmarked());

            // Private tabs are never offered from history.
            Menus.setAvailable(menu.findItem(R.id.new_private_tab_context_menu_id), false);

            // Share is shown only if BrowserContextMenu.canShareUrl accepts this URL.
            menu.findItem(R.id.share_page_context_menu_id).setVisible(
                    BrowserContextMenu.canShareUrl(getActivity(), item.getUrl()));

            menu.setHeaderTitle(item.getTitle());
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        HistoryItem historyItem = (HistoryItem) info.targetView;
        int itemId = item.getItemId();

        if (itemId == R.id.open_context_menu_id) {
            final String url = historyItem.getUrl();
            loadUrl(url);
        } else if (itemId == R.id.new_tab_context_menu_id) {
            final String url = historyItem.getUrl();
            loadUrlInNewTab(url);
        } else if (itemId == R.id.new_private_tab_context_menu_id) {
            final String url = historyItem.getUrl();
            // Opens in a new private tab in the background, without the history navigation type
            // used by the other open actions.
            startActivity(BrowserIntents.newBuilder(getActivity())
                    .withViewUri(url)
                    .withNewTab(true)
                    .withPrivacy(true)
                    .withOpenTabInBackground(true)
                    .toIntent());
        } else if (itemId == R.id.open_in_background_menu_id) {
            final String url = historyItem.getUrl();
            // Same as opening a new tab from history, but the tab opens in the background.
            startActivity(BrowserIntents.newBuilder(getActivity())
                    .withViewUri(url)
                    .withNewTab(true)
                    .withNavigationRequestType(NavigationRequestType.HISTORY)
                    .withOpenTabInBackground(true)
                    .toIntent());
        } else if (itemId == R.id.add_bookmark_context_menu_id) {
            historyItem.addBookmark();
        } else if (itemId == R.id.remove_bookmark_context_menu_id) {
            historyItem.removeBookmark();
        } else if (itemId == R.id.share_page_context_menu_id) {
            final String url = historyItem.getUrl();
            final String title = historyItem.getTitle();
            BrowserContextMenu.share(getActivity(), title, url);
        } else if (itemId == R.id.copy_page_context_menu_id) {
            final String url = historyItem.getUrl();
            BrowserContextMenu.copy(getActivity(), url);
        } else if (itemId == R.id.delete_context_menu_id) {
            historyItem.delete();
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * Callbacks from the modal delete host, which runs multi-select removal mode and hands back
     * the URLs registered through prepareRemovableItem.
     */
    private final ModalDeleteHost.ModalDeleteClient modalDeleteClient = new ModalDeleteHost.ModalDeleteClient() {

        @Override
        public void onDelete(final Set<String> itemsToDelete) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    boolean success = true;
                    for (String url : itemsToDelete) {
                        // The non-short-circuit & still clears every URL after one fails, while
                        // success becomes false if any call returns false. For example, three URLs
                        // returning true, false, true give false, but all three calls run.
                        success = success & BrowserProviderClient.getInstance().clearPageHistory(url);
                    }
                    return success;
                }
            }.execute();
        }

        @Override
        public void onClear() {
            // Rebinds visible rows so prepareRemovableItem is called again under the host's new
            // state.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRemovalModeChange(boolean isRemovalMode) {
            adapter.notifyDataSetChanged();
            // The clear-history bar is hidden while removal mode is on: true gives GONE and false
            // gives VISIBLE.
            historyContextBar.setVisibility(isRemovalMode ? View.GONE : View.VISIBLE);
        }

    };

}
