/*
 * Builds and drives the start page's Bookmarks tab: it inflates the tab layout, wires the toolbar
 * buttons and lists one bookmark folder's children in a RecyclerView. init creates the
 * BookmarkModel and opens the mobile folder once loading finishes. Later navigation, sort changes,
 * model changes and cleared searches all go through loadBookmarksForFolder, which records
 * mCurrentFolderId, builds a new sorted BookmarkAdapter and refreshes the breadcrumb and
 * empty-state text. The adapter keeps per-position selections for bulk move and remove, and binds
 * each row's click, long-press and overflow-menu actions. Pinned-site (favorites) UI changes run
 * through one-shot observers registered with PinnedSitesProvider, and destroy unregisters them.
 */
package com.amazon.slate.browser.startpage;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.R;
import com.amazon.slate.browser.AddBookmarkFolderDialog;
import com.amazon.slate.browser.BookmarkDialogFactory;
import com.amazon.slate.browser.BookmarkFolderListDialog;
import com.amazon.slate.browser.EditBookmarkDialog;
import com.amazon.slate.browser.RemoveBookmarkAlert;
import com.amazon.slate.browser.ShareController;
import com.amazon.slate.mostvisited.PinnedSitesProvider;
import com.amazon.slate.mostvisited.PinnedSitesProvider$OnPinnedChangedObserver;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.chromium.base.ApiCompatibilityUtils;
import org.chromium.base.ContextUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.bookmarks.BookmarkBridge;
import org.chromium.chrome.browser.bookmarks.BookmarkBridge.BookmarkItem;
import org.chromium.chrome.browser.bookmarks.BookmarkBridge.BookmarksCallback;
import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.components.bookmarks.BookmarkId;

/**
 * Presenter for the Bookmark tab.
 */
public final class BookmarkPresenter extends FeaturePresenter
        implements SortByMenu.OnSortByListener {

    /**
     * Set after the first search so the "BookmarksSearched" count is emitted at most once per
     * presenter.
     */
    boolean mSearchMetricEmitted;
    /**
     * Lives on the presenter rather than the adapter, so "BookmarksBulkModeUsed" is emitted once
     * even though adapters are replaced on every load.
     */
    boolean mBulkModeMetricEmitted;

    final Activity mActivity;
    final View mContainer;
    final ViewSwitcher mToolbarSwitcher;
    final View mFolderToolbar;
    /**
     * Breadcrumb text for the current folder, filled in by the hierarchy callback in
     * loadBookmarksForFolder.
     */
    final TextView mFolderPath;
    final LargeIconWrapper mLargeIconWrapper;
    final RecyclerView mBookmarkView;
    final StartPageUtilsDelegate mStartPageUtils;
    /**
     * Row highlight for selected items in bulk edit mode; unselected rows use the page view color
     * instead.
     */
    final int mBackgroundColor;
    /**
     * Shared empty-state label; its text depends on whether a folder is empty or a search found
     * nothing.
     */
    final TextView mEmpty;

    /**
     * Null until init and set back to null by destroy; the up button checks for this before using
     * it.
     */
    BookmarkModel mBookmarkModel;
    /**
     * Replaced wholesale on every folder load and every search, so the bulk toolbar handlers
     * always act on the adapter currently on screen.
     */
    BookmarkAdapter mBookmarkAdapter;
    /**
     * The folder being listed; searches do not change it, so clearing the search or changing the
     * sort returns to this folder.
     */
    BookmarkId mCurrentFolderId;
    /**
     * Reloads the current folder whenever the model reports a change, so edits, moves and removals
     * made through the dialogs show up in the list.
     */
    private final BookmarkBridge.BookmarkModelObserver mBookmarkModelObserver =
            new BookmarkBridge.BookmarkModelObserver() {
                @Override
                public void bookmarkModelChanged() {
                    loadBookmarksForFolder(mCurrentFolderId);
                }
            };
    /**
     * Every observer passed to addPinnedObserver, kept so destroy can unregister any that have not
     * fired yet.
     */
    private final List<PinnedSitesProvider$OnPinnedChangedObserver> mPinnedObservers = new ArrayList<>();

    /**
     * Sorting happens only when an adapter is built, so a changed order is seen only after the
     * next load or search.
     */
    PersistentSortBy<BookmarkItem> mSortOrder;

    public BookmarkPresenter(final Activity activity, StartPageUtilsDelegate startPageUtils) {
        super(new StartPageMetricReporter("Bookmarks"));

        mSearchMetricEmitted = false;
        mBulkModeMetricEmitted = false;

        mActivity = activity;

        DCheck.isNotNull(startPageUtils);
        mStartPageUtils = startPageUtils;

        mLargeIconWrapper = new LargeIconWrapper(mActivity);

        // Inflated without a parent; the host attaches the view returned by getView.
        mContainer = LayoutInflater.from(activity).inflate(R.layout.bookmark_tab, null);
        mToolbarSwitcher = (ViewSwitcher) mContainer.findViewById(R.id.toolbar_switcher);
        mContainer.findViewById(R.id.new_folder).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SlateNativeStartPage.emitMetricCount("BookmarksClicks_newFolder");
                BookmarkDialogFactory.getInstance();
                // The new folder is created inside whichever folder is currently listed.
                AddBookmarkFolderDialog.newInstance(mCurrentFolderId).showDialog(
                        activity, "STACKABLE_DIALOG_FRAGMENT_TAG");
            }
        });
        // Entering bulk mode moves the toolbar switcher to its bulk-edit child; bulk_stop moves it
        // back, so the two are expected to alternate.
        mContainer.findViewById(R.id.bulk_start).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBookmarkAdapter.setBulkEditMode(true);
                        mToolbarSwitcher.showNext();
                    }
                });
        mContainer.findViewById(R.id.sort).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SlateNativeStartPage.emitMetricCount("BookmarksClicks_sort");
                // The chosen order comes back through onSortBy, because the presenter registers
                // itself as the listener.
                SortByMenu menu = new SortByMenu(v);
                menu.setListener(BookmarkPresenter.this);
                menu.mMenu.show();
            }
        });
        mContainer.findViewById(R.id.bulk_stop).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBookmarkAdapter.setBulkEditMode(false);
                        mToolbarSwitcher.showPrevious();
                    }
                });
        mContainer.findViewById(R.id.bulk_move).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ids are read before the dialog is shown, so clearing the selections
                        // right after does not empty the list the dialog received.
                        List<BookmarkId> bookmarkIds = mBookmarkAdapter.getSelectedBookmarks();
                        BookmarkDialogFactory.getInstance();
                        final BookmarkFolderListDialog dialog =
                                BookmarkDialogFactory.createMoveBookmarkDialog(mActivity, mBookmarkModel,
                                        bookmarkIds, 0L);
                        // When favorites are enabled, the pinned folder is left out of the move
                        // targets.
                        if (PinnedSitesProvider.isEnabled()) {
                            dialog.addToDoNotShow(PinnedSitesProvider.getPinnedFolder());
                        }
                        dialog.showDialog(mActivity, "STACKABLE_DIALOG_FRAGMENT_TAG");
                        mBookmarkAdapter.clearSelections();
                    }
                });
        mContainer.findViewById(R.id.bulk_remove).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same pattern as bulk move: capture the selected ids, show the removal
                        // alert, then clear the selections.
                        List<BookmarkId> bookmarkIds = mBookmarkAdapter.getSelectedBookmarks();
                        BookmarkDialogFactory.getInstance();
                        RemoveBookmarkAlert.newInstance(bookmarkIds, 0L).show(
                                mActivity.getFragmentManager(), "RemoveBookmarkAlert");
                        mBookmarkAdapter.clearSelections();
                    }
                });
        mFolderToolbar = mContainer.findViewById(R.id.folder_toolbar);
        mContainer.findViewById(R.id.up).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before init or after destroy there is no model, so the button does nothing.
                if (mBookmarkModel == null) {
                    return;
                }

                // Do not go up in the hierarchy if we are at the top folder already.
                if (mBookmarkModel.isBookmarkModelLoaded()
                        && !mBookmarkModel.getMobileFolderId().equals(mCurrentFolderId)) {
                    BookmarkItem currentFolder =
                            mBookmarkModel.getBookmarkById(mCurrentFolderId);
                    loadBookmarksForFolder(currentFolder.getParentId());
                }
            }
        });

        // One-shot observer for the favorites tutorial banner, run on the first pinned-sites
        // change after construction. A true value under the preference key means the user
        // dismissed the banner through the button wired below, so the banner stays hidden.
        addPinnedObserver(
                new OneTimePinnedObserver() {
                    @Override
                    public void runOnChange() {
                        if (ContextUtils.getAppSharedPreferences()
                                .getBoolean("SHOW_PINNED_SITES_TUTORIAL", false)) {
                            mContainer.findViewById(R.id.favorite_tutorial).setVisibility(View.GONE);
                            return;
                        }

                        mContainer.findViewById(R.id.favorite_tutorial).setVisibility(View.VISIBLE);

                        mContainer.findViewById(R.id.move_to_favorite_button)
                                .setOnClickListener(
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                BookmarkId pinned =
                                                        PinnedSitesProvider.getPinnedFolder();
                                                // The button does nothing unless a pinned folder
                                                // exists and the model still contains it.
                                                if (pinned == null
                                                        || !mBookmarkModel.doesBookmarkExist(pinned)) return;
                                                SlateNativeStartPage.emitMetricCount(
                                                        "ShowFavoritesBulkMoveFromBookmarks");
                                                new BookmarkToFavoriteDialog()
                                                        .show(mActivity.getFragmentManager(), "MovedToFavorites");
                                            }
                                        });

                        mContainer.findViewById(R.id.dismiss_tutorial)
                                .setOnClickListener(
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mContainer.findViewById(R.id.favorite_tutorial)
                                                        .setVisibility(View.GONE);
                                                // Persisting the flag hides the banner on every
                                                // later presenter at its first pinned-sites change.
                                                ContextUtils.getAppSharedPreferences()
                                                        .edit()
                                                        .putBoolean(
                                                                "SHOW_PINNED_SITES_TUTORIAL", true)
                                                        .apply();
                                            }
                                        });
                    }
                });
        mFolderPath = (TextView) mContainer.findViewById(R.id.folder_path);
        mBookmarkView = (RecyclerView) mContainer.findViewById(R.id.bookmark_recycler);
        mBookmarkView.setLayoutManager(new LinearLayoutManager(activity));
        mEmpty = (TextView) mContainer.findViewById(R.id.no_bookmark);

        // Search replaces the adapter with up to 100 model matches, sorted with the current
        // comparator. It leaves mCurrentFolderId and the breadcrumb as they were, and unlike a
        // folder load it does not call notifyContentReady.
        new SearchInTab(
                mContainer,
                new SearchInTab.SearchObserver() {
                    @Override
                    public void onValidSearchString(String query) {
                        List<BookmarkId> bookmarkMatches =
                                mBookmarkModel.searchBookmarks(query, 100);
                        List<BookmarkItem> bookmarkItems = new ArrayList<BookmarkItem>();
                        for (BookmarkId id : bookmarkMatches) {
                            bookmarkItems.add(mBookmarkModel.getBookmarkById(id));
                        }
                        mBookmarkAdapter =
                                new BookmarkAdapter(bookmarkItems, mSortOrder.getCurrentComparator());
                        mBookmarkView.setAdapter(mBookmarkAdapter);
                        if (!mSearchMetricEmitted) {
                            SlateNativeStartPage.emitMetricCount("BookmarksSearched");
                            mSearchMetricEmitted = true;
                        }
                        if (bookmarkItems.isEmpty()) {
                            mEmpty.setText(R.string.item_search_no_search_result);
                            mEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mEmpty.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onEmptySearchString() {
                        // An empty query restores the listing of the folder that was open before
                        // searching.
                        reloadBookmarksForCurrentFolder();
                    }
                },
                R.string.bookmarks_search_label);
        // Created after SearchInTab is wired; the search callbacks that read it run only later, on
        // user input.
        mSortOrder = new PersistentSortBy<>("BOOKMARKS", new BookmarkComparatorFactory());
        mBackgroundColor =
                ApiCompatibilityUtils.getColor(
                        mActivity.getResources(), R.color.startpage_selected_item_background_color);
    }

    @Override
    public void onSortBy(PersistentSortBy.Order order) {
        mSortOrder.setOrder(order);
        reloadBookmarksForCurrentFolder();
    }

    @Override
    public void init() {
        mBookmarkModel = new BookmarkModel();
        mBookmarkModel.addObserver(mBookmarkModelObserver);
        mBookmarkModel.finishLoadingBookmarkModel(
                new Runnable() {
                    @Override
                    public void run() {
                        loadBookmarksForFolder(mBookmarkModel.getMobileFolderId());
                    }
                });
    }

    @Override
    public View getView() {
        return mContainer;
    }

    @Override
    protected boolean isShown() {
        return mBookmarkAdapter != null && mBookmarkAdapter.getItemCount() > 0;
    }

    @Override
    public void destroy() {
        if (mBookmarkModel != null) {
            mBookmarkModel.destroy();
            mBookmarkModel = null;
        }

        mLargeIconWrapper.destroy();
        for (PinnedSitesProvider$OnPinnedChangedObserver observer : mPinnedObservers) {
            PinnedSitesProvider.removeObserver(observer);
        }
    }

    /**
     * Lists one folder: it records the folder as current, replaces the adapter with its sorted
     * children, signals content ready, asks the model for the folder hierarchy to build the
     * breadcrumb and sets the empty-state label. If the model is missing or not loaded it logs and
     * returns, leaving the previous folder and adapter in place.
     */
    void loadBookmarksForFolder(BookmarkId folderId) {
        if (mBookmarkModel == null || !mBookmarkModel.isBookmarkModelLoaded()) {
            DCheck.logException("BookmarkModel not loaded");
            return;
        }

        // Set before anything else so the breadcrumb request, the up button and the pinned
        // observer below all see the new folder.
        mCurrentFolderId = folderId;
        List<BookmarkItem> bookmarkItems = mBookmarkModel.getBookmarksForFolder(folderId);
        mBookmarkAdapter =
                new BookmarkAdapter(
                        bookmarkItems, mSortOrder.getCurrentComparator());
        // The new adapter starts outside bulk mode with no selections, so opening a folder drops
        // any selection made in the old one.
        mBookmarkView.setAdapter(mBookmarkAdapter);
        notifyContentReady();

        // Display breadcrumb at top of bookmarks folder.
        mBookmarkModel.getCurrentFolderHierarchy(
                mCurrentFolderId,
                new BookmarksCallback() {
                    @Override
                    public void onBookmarksAvailable(
                            BookmarkId currentFolder, List<BookmarkItem> bookmarksList) {
                        // Only the hierarchy result is used here; the plain bookmarks callback is
                        // ignored.
                        return;
                    }

                    @Override
                    public void onBookmarksFolderHierarchyAvailable(
                            BookmarkId currentFolder, List<BookmarkItem> hierarchyFolders) {
                        BookmarkId rootFolder = mBookmarkModel.getMobileFolderId();
                        StringBuilder linearHierarchy = new StringBuilder();
                        // Each title is prepended and the walk stops at the mobile folder, so a
                        // hierarchy given as [Recipes, Food, mobile] becomes "Food\Recipes". The
                        // mobile folder itself never appears.
                        for (BookmarkItem item : hierarchyFolders) {
                            if (item.getId().equals(rootFolder)) break;

                            if (linearHierarchy.length() > 0) {
                                linearHierarchy.insert(0, "\\");
                            }
                            linearHierarchy.insert(0, item.getTitle());
                        }

                        String breadcrumbs = linearHierarchy.toString();
                        // At the mobile folder the breadcrumb is empty, so the folder toolbar is
                        // hidden.
                        mFolderToolbar.setVisibility(
                                (breadcrumbs.length() > 0) ? View.VISIBLE : View.GONE);
                        mFolderPath.setText(breadcrumbs);
                    }
                });

        // The top-level folder and subfolders use different empty-state messages.
        int emptyText = mBookmarkModel.getMobileFolderId().equals(folderId)
                ? R.string.bookmarks_none_present : R.string.bookmarks_in_folder_none_present;
        mEmpty.setText(emptyText);
        // A null list counts as empty, matching the adapter, which swaps null for an empty list.
        mEmpty.setVisibility(bookmarkItems == null || bookmarkItems.isEmpty() ? View.VISIBLE : View.GONE);
        // Each load registers a fresh one-shot observer. On the next pinned-sites change it shows
        // the new-folder button, or hides it when the current folder is the pinned folder.
        // INVISIBLE keeps the button's space in the toolbar.
        addPinnedObserver(
                new OneTimePinnedObserver() {
                    @Override
                    public void runOnChange() {
                        mContainer.findViewById(R.id.new_folder).setVisibility(View.VISIBLE);
                        final BookmarkId pinnedFolder = PinnedSitesProvider.getPinnedFolder();
                        if (pinnedFolder == null || !mCurrentFolderId.equals(pinnedFolder)) return;
                        mContainer.findViewById(R.id.new_folder).setVisibility(View.INVISIBLE);
                    }
                });
    }

    void reloadBookmarksForCurrentFolder() {
        loadBookmarksForFolder(mCurrentFolderId);
    }

    /**
     * Runs the subclass action on the first pinned-sites change and then unregisters itself, so
     * each instance reacts only once.
     */
    abstract static class OneTimePinnedObserver implements PinnedSitesProvider$OnPinnedChangedObserver {
        @Override
        public final void onPinnedChanged() {
            runOnChange();
            PinnedSitesProvider.removeObserver(this);
        }

        public abstract void runOnChange();
    }

    /**
     * When the pinned-sites experiment is off nothing is registered, so none of the pinned UI
     * updates in this class happen. Registered observers are also recorded for destroy.
     */
    void addPinnedObserver(OneTimePinnedObserver observer) {
        if (!PinnedSitesProvider.isExperimentEnabled()) return;
        PinnedSitesProvider.addObserver(observer);
        mPinnedObservers.add(observer);
    }

    // The view holder for storing a bookmark entry.
    final class ViewHolder extends ListItemViewHolder {
        final CheckBox mSelected;
        final ImageView mMenuButton;
        /**
         * The pinned observer registered for this row's current binding; onViewRecycled
         * unregisters it.
         */
        OneTimePinnedObserver mObserver;

        public ViewHolder(View view, LargeIconWrapper largeIconWrapper) {
            super(view, largeIconWrapper);
            mSelected = (CheckBox) itemView.findViewById(R.id.selected);
            mMenuButton = (ImageView) itemView.findViewById(R.id.menu_button);
        }
    }

    /**
     * The adapter for Bookmark. It controls the Bookmark tab display.
     */
    final class BookmarkAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Sorted in place by the constructor; positions in this list are the keys used in
         * mSelectedItems.
         */
        private List<BookmarkItem> mBookmarkItems;
        /**
         * Keyed by adapter position, with an entry present only while that row is selected.
         */
        private SparseBooleanArray mSelectedItems = new SparseBooleanArray();
        boolean mBulkEditMode;

        public BookmarkAdapter(
                List<BookmarkItem> bookmarkItems,
                Comparator<BookmarkItem> comparator) {
            // A null input becomes an empty list; a non-null list is sorted in place and kept as
            // given.
            mBookmarkItems = bookmarkItems == null ? new ArrayList<BookmarkItem>() : bookmarkItems;
            Collections.sort(mBookmarkItems, comparator);
        }

        /**
         * Selections are cleared and rows rebound only when the mode actually changes; setting the
         * same mode again keeps the current selection.
         */
        public void setBulkEditMode(boolean bulkEditMode) {
            if (mBulkEditMode != bulkEditMode) {
                mBulkEditMode = bulkEditMode;
                mSelectedItems.clear();
                notifyDataSetChanged();
            }
            if (!mBulkModeMetricEmitted) {
                SlateNativeStartPage.emitMetricCount("BookmarksBulkModeUsed");
                mBulkModeMetricEmitted = true;
            }
        }

        /**
         * The pinned folder can never be selected, which keeps it out of bulk move and remove.
         * Otherwise each call flips that position between selected and unselected and rebinds only
         * that row.
         */
        public void toggleSelection(int pos) {
            if (isPinnedFolderAtPosition(pos)) return;
            if (mSelectedItems.get(pos, false)) {
                mSelectedItems.delete(pos);
            } else {
                mSelectedItems.put(pos, true);
            }
            notifyItemChanged(pos);
        }

        public void clearSelections() {
            mSelectedItems.clear();
            notifyDataSetChanged();
        }

        /**
         * SparseBooleanArray keys come out in ascending order, so ids are returned in list order.
         * For example, selecting rows 4 and 1 yields the ids of rows 1 and then 4.
         */
        public List<BookmarkId> getSelectedBookmarks() {
            List<BookmarkId> bookmarkIds = new ArrayList<BookmarkId>();
            for (int idx = 0; idx < mSelectedItems.size(); ++idx) {
                bookmarkIds.add(mBookmarkItems.get(mSelectedItems.keyAt(idx)).getId());
            }
            return bookmarkIds;
        }

        @Override
        public int getItemCount() {
            return mBookmarkItems.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.start_page_bookmark_item, parent, false);
            return new ViewHolder(view, mLargeIconWrapper);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final BookmarkItem item = mBookmarkItems.get(position);
            holder.mUrl = item.getUrl();

            // In bulk mode a tap toggles the row, using getAdapterPosition so the row's current
            // position is used rather than the one captured at bind time. Otherwise a folder opens
            // in place and a bookmark loads its URL through the start-page delegate.
            holder.itemView.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mBulkEditMode) {
                                toggleSelection(holder.getAdapterPosition());
                                return;
                            }
                            if (item.isFolder()) {
                                loadBookmarksForFolder(item.getId());
                            } else {
                                SlateNativeStartPage.emitMetricCount("BookmarksClicks_item");
                                mStartPageUtils.loadUrl(item.getUrl());
                            }
                        }
                    });

            // Show the long-press menu for bookmarks that are not folders.
            holder.itemView.setOnLongClickListener(
                    item.isFolder() ? null : new OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    mStartPageUtils.showLongPressMenu(
                                            v, item.getUrl(), item.getId());
                                    return true;
                                }
                            });
            // Background, icon, checkbox and menu visibility are set on every bind because holders
            // are reused across rows and modes.
            holder.itemView.setBackgroundColor(mBulkEditMode && mSelectedItems.get(position, false)
                    ? mBackgroundColor
                    : ApiCompatibilityUtils.getColor(mActivity.getResources(),
                            R.color.startpage_pageview));
            // In bulk mode the checkbox takes the icon's place.
            holder.mIcon.setVisibility(!mBulkEditMode ? View.VISIBLE : View.GONE);
            holder.mSelected.setVisibility(mBulkEditMode ? View.VISIBLE : View.GONE);
            holder.mSelected.setChecked(mSelectedItems.get(position, false));
            holder.mSelected.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(holder.getAdapterPosition());
                }
            });

            // The pinned folder shows a tinted star, and other folders clear any tint left by an
            // earlier bind of this holder.
            if (item.isFolder()) {
                boolean isPinnedFolder = isPinnedFolderAtPosition(position);
                holder.mIcon.setImageResource(isPinnedFolder
                        ? R.drawable.icon_urlbar_bookmark_on
                        : R.drawable.bookmark_folder);
                if (isPinnedFolder) {
                    holder.mIcon.setColorFilter(ApiCompatibilityUtils.getColor(mActivity.getResources(),
                            R.color.pinned_url_icon_dark));
                } else {
                    holder.mIcon.clearColorFilter();
                }
            } else {
                // Clears the previous row's icon before requesting the large icon for this URL
                // into the holder.
                holder.mIcon.setImageDrawable(null);
                mLargeIconWrapper.getLargeIconForUrl(item.getUrl(), holder);
            }
            holder.mTitle.setText(item.getTitle());
            holder.mDesc.setVisibility(item.isFolder()
                    ? View.GONE
                    : View.VISIBLE);
            // The host is the row's description. A URL that java.net.URL cannot parse leaves it
            // empty, and folders hide the description anyway.
            String url = item.getUrl();
            String domainName = "";
            try {
                URL fullUrl = new URL(url);
                domainName = fullUrl.getHost();
            } catch (MalformedURLException e) {
                //do nothing
            }
            holder.mDesc.setText(domainName);

            // INVISIBLE keeps the button's space, so row layout does not shift when entering bulk
            // mode.
            holder.mMenuButton.setVisibility(mBulkEditMode ? View.INVISIBLE : View.VISIBLE);
            holder.mMenuButton.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Open-in-new-tab, copy and share are hidden for folders.
                            // Move-to-favorites shows only when favorites are enabled, the item is
                            // a bookmark outside the pinned folder, and the pinned folder exists
                            // in the model. Edit and remove are always shown.
                            PopupMenu popup = new PopupMenu(v.getContext(), v);
                            popup.inflate(R.menu.bookmark_overflow_menu);
                            popup.setOnMenuItemClickListener(
                                    new OnOverflowMenuItemClickListener(
                                            mActivity, mBookmarkModel, item,
                                            BookmarkDialogFactory.getInstance(), mStartPageUtils));
                            popup.getMenu().findItem(R.id.open_in_new_tab).setVisible(
                                    !item.isFolder());
                            popup.getMenu().findItem(R.id.copy).setVisible(!item.isFolder());
                            popup.getMenu().findItem(R.id.share).setVisible(!item.isFolder());
                            if (!PinnedSitesProvider.isEnabled() || item.isFolder()
                                    || item.getParentId().equals(PinnedSitesProvider.getPinnedFolder())
                                    || !mBookmarkModel.doesBookmarkExist(
                                               PinnedSitesProvider.getPinnedFolder())) {
                                popup.getMenu().findItem(R.id.move_to_favorites).setVisible(false);
                            }
                            popup.show();
                        }
                    });

            // On the next pinned-sites change, the pinned folder's row loses its menu button and
            // checkbox. The observer is replaced on each bind and removed in onViewRecycled if it
            // has not fired.
            holder.mObserver = new OneTimePinnedObserver() {
                @Override
                public void runOnChange() {
                    if (PinnedSitesProvider.getPinnedFolder() != null
                            && item.getId().equals(PinnedSitesProvider.getPinnedFolder())) {
                        holder.mMenuButton.setVisibility(View.INVISIBLE);
                        holder.mSelected.setVisibility(View.INVISIBLE);
                    }
                }
            };
            addPinnedObserver(holder.mObserver);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            PinnedSitesProvider.removeObserver(holder.mObserver);
        }

        private boolean isPinnedFolderAtPosition(int position) {
            // With the experiment off no folder counts as pinned, so selection and the star icon
            // behave as for ordinary folders.
            if (!PinnedSitesProvider.isExperimentEnabled()) return false;
            PinnedSitesProvider.getProvider();
            return PinnedSitesProvider.fromPinnedFolder(mBookmarkItems.get(position).getId());
        }
    }

    // Comparators for sorting bookmarks; folders always come before other bookmarks.
    static final class BookmarkComparatorFactory
            extends PersistentSortBy.ComparatorFactory<BookmarkItem> {
        /**
         * Folders come first. Within each group the larger id sorts first: for ids 7 and 3,
         * signum(3 - 7) = -1, so 7 precedes 3.
         */
        @Override
        protected final Comparator<BookmarkItem> getByDateComparator() {
            return new Comparator<BookmarkItem>() {
                @Override
                public int compare(BookmarkItem bi1, BookmarkItem bi2) {
                    if (bi1.isFolder() == bi2.isFolder()) {
                        return Long.signum(
                                bi2.getId().getId() - bi1.getId().getId());
                    }
                    return bi1.isFolder() ? -1 : 1;
                }
            };
        }

        /**
         * Folders first; within each group, titles are compared with the inherited
         * collatedCompare.
         */
        @Override
        protected final Comparator<BookmarkItem> getByTitleComparator() {
            return new Comparator<BookmarkItem>() {
                @Override
                public int compare(BookmarkItem bi1, BookmarkItem bi2) {
                    if (bi1.isFolder() == bi2.isFolder()) {
                        return collatedCompare(bi1.getTitle(), bi2.getTitle());
                    }
                    return bi1.isFolder() ? -1 : 1;
                }
            };
        }

        @Override
        protected final Comparator<BookmarkItem> getByDomainComparator() {
            return new Comparator<BookmarkItem>() {
                @Override
                public int compare(BookmarkItem bi1, BookmarkItem bi2) {
                    // Folders have no domain to compare, so they are ordered among themselves by
                    // title.
                    if (bi1.isFolder() && bi2.isFolder()) {
                        return collatedCompare(bi1.getTitle(), bi2.getTitle());
                    } else if (bi1.isFolder()) {
                        return -1;
                    } else if (bi2.isFolder()) {
                        return 1;
                    } else {
                        // Only non-folders reach this branch; all folders sort before them,
                        // ordered by title. A malformed URL counts as an empty domain.
                        return collatedCompare(getDomain(bi1.getUrl()), getDomain(bi2.getUrl()));
                    }
                }
            };
        }

        /**
         * Returns the URL's host, or an empty string when the URL cannot be parsed, so all such
         * bookmarks compare as one empty domain.
         */
        private static String getDomain(String url) {
            try {
                return new URL(url).getHost();
            } catch (MalformedURLException e) {
                return "";
            }
        }
    }

    // Bookmark menu handler
    static final class OnOverflowMenuItemClickListener
            implements PopupMenu.OnMenuItemClickListener {
        /**
         * Handles one bookmark's overflow-menu choices; each popup gets its own instance bound to
         * the row's item.
         */
        private final Activity mActivity;
        private final BookmarkModel mBookmarkModel;
        private final BookmarkItem mBookmarkItem;
        private final StartPageUtilsDelegate mStartPageUtils;

        public OnOverflowMenuItemClickListener(final Activity activity, BookmarkModel bookmarkModel,
                BookmarkItem bookmarkItem, BookmarkDialogFactory bookmarkProviderFactory,
                StartPageUtilsDelegate startPageUtils) {
            mActivity = activity;
            mBookmarkModel = bookmarkModel;
            mBookmarkItem = bookmarkItem;
            DCheck.isNotNull(startPageUtils);
            mStartPageUtils = startPageUtils;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            final int id = item.getItemId();
            if (id == R.id.edit) {
                EditBookmarkDialog.newInstance(mBookmarkItem.getId(), mBookmarkItem.getTitle(),
                        mBookmarkItem.getUrl()).showDialog(mActivity, "STACKABLE_DIALOG_FRAGMENT_TAG");
                SlateNativeStartPage.emitMetricCount("BookmarksClicks_edit");
            } else if (id == R.id.move_to_favorites) {
                final BookmarkId pinnedFolder = PinnedSitesProvider.getPinnedFolder();
                if (pinnedFolder != null
                        && mBookmarkModel.doesBookmarkExist(pinnedFolder)) {
                    // Using the pinned folder's child count as the index appends the bookmark at
                    // the end: with 4 children it goes to index 4.
                    mBookmarkModel.moveBookmark(
                            mBookmarkItem.getId(),
                            pinnedFolder,
                            mBookmarkModel.getChildCount(pinnedFolder));
                } else {
                    DCheck.logException("");
                }
                // The count is recorded after either branch, including when the pinned folder is
                // missing.
                RecordHistogram.recordCount100Histogram("PinnedSites.MovedToFavorites", 1);

            } else if (id == R.id.remove) {
                // Removal goes through the delegate's dialog, so nothing is deleted until the user
                // confirms there.
                mStartPageUtils.showRemoveBookmarkDialog(mBookmarkItem.getId());
                SlateNativeStartPage.emitMetricCount("BookmarksClicks_delete");
            } else if (id == R.id.open_in_new_tab) {
                mStartPageUtils.loadUrlInNewTab(mBookmarkItem.getUrl(), 5);
            } else if (id == R.id.copy) {
                mStartPageUtils.copyLink(mBookmarkItem.getTitle(), mBookmarkItem.getUrl());
            } else if (id == R.id.share) {
                ShareController.share(mBookmarkItem.getTitle(), mBookmarkItem.getUrl());
                SlateNativeStartPage.emitMetricCount("BookmarksClicks_share");
            } else {
                return false;
            }
            return true;
        }
    }
}
