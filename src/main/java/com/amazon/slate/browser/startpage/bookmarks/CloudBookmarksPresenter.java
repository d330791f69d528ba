/*
 * Shows the cloud-synced client folders found under the extensions root as a start-page section: a
 * header row with a download button, then one row per client folder. The section is visible only
 * while the page shows its root folder, not search results. The page-content observer tracks that
 * state, and the model-change observer and init() reload the client list. Both paths call
 * notifySizeChangeIfNeeded, which turns client counts into row counts. init() loads the model
 * before the first folder read, and onDestroy() detaches the observers that the constructor
 * registered.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.NetworkConnectivityDialog;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.bookmark.BookmarkModel;
import com.amazon.slate.browser.bookmark.BookmarkModel$ChangeObserver;
import com.amazon.slate.browser.bookmark.SyncingBookmarkModel;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.metrics.OneTimeEmitter;

import gen.base_module.R;

import org.chromium.net.NetworkChangeNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Rows are laid out as position 0 for the header and positions 1..n for clients, and only while
 * mIsInRootFolder is true. With no clients the section has zero rows, so the header disappears
 * along with them.
 */
public final class CloudBookmarksPresenter extends RecyclablePresenter {
    // Header row holding the download button
    public static final int HEADER_VIEW_TYPE = R.layout.cloud_bookmarks_header;
    public static final int CLIENT_VIEW_TYPE = R.layout.cloud_bookmark_item;

    public final StartPageUtilsDelegate mStartPageUtils;
    public final SyncingBookmarkModel mBookmarkModel;
    public final BookmarksPageContent mPageContent;
    public final BookmarkModelFacade mModelFacade;
    public final MetricReporter mMetricReporter;
    public final NetworkConnectivityDialog mNetworkConnectivityDialog;
    public final BookmarkImporter mImporter;
    /**
     * Recomputes whether the page is at its root folder each time bookmarks are retrieved, and
     * shows or hides the whole section when that flag flips.
     */
    public final BookmarksPageContent$Observer mPageContentObserver =
            new BookmarksPageContent$Observer() {
        @Override
        public void onBookmarksRetrieved(int unused) {
            // The work is posted to a Handler rather than run inline, so it executes after the
            // current callback returns. A Handler built with no arguments uses the calling
            // thread's looper.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    boolean wasInRootFolder = mIsInRootFolder;
                    BookmarkModelFacade pageModelFacade = mPageContent.mModelFacade;
                    // A null current folder counts as the default folder, so the section is
                    // treated as at root unless the page is showing search results or a different
                    // folder.
                    mIsInRootFolder = !mPageContent.mIsSearchResult
                            && Objects.equals(pageModelFacade.mLocalModel.getDefaultFolderId(),
                                    mPageContent.mCurrentFolderId == null
                                            ? pageModelFacade.mLocalModel.getDefaultFolderId()
                                            : mPageContent.mCurrentFolderId);
                    if (wasInRootFolder != mIsInRootFolder) {
                        if (mIsInRootFolder) {
                            // Entering root reports the client count and the non-empty metric here
                            // as well, because the folder-load callbacks only report while already
                            // at root.
                            int newSize = mClients.size();
                            if (newSize != 0) {
                                mMetricReporter.emitMetric(newSize,
                                        "ImportedCloudBookmarks.NumRootFolders");
                                mDisplayMetricMetricEmitter.emitMetric(
                                        "ImportedCloudBookmarks.NonEmptySeen");
                            }
                            // The section goes from 0 rows to header plus clients. With 3 clients
                            // this becomes notifyContentChanged(0, 0, 4).
                            notifySizeChangeIfNeeded(0, mClients.size());
                        } else {
                            // Leaving root hides every row, for example notifyContentChanged(0, 4,
                            // 0) for 3 clients.
                            notifySizeChangeIfNeeded(mClients.size(), 0);
                        }
                    }
                }
            });
        }
    };

    /**
     * Each emitter wraps the same reporter passed to the constructor. They are assigned only at
     * the end of the constructor, after the observers have been registered.
     */
    public final OneTimeEmitter mDisplayAttemptMetricEmitter;
    public final OneTimeEmitter mDisplayMetricMetricEmitter;
    public final OneTimeEmitter mNoImportedBookmarksMetricEmitter;

    /**
     * Holds the BookmarkItem children of the extensions root. The list is replaced wholesale on
     * each load and never edited in place.
     */
    public List mClients = new ArrayList<>();
    public boolean mIsInRootFolder;

    /**
     * Wires three inputs into this presenter: page-content retrievals, importer notifications, and
     * bookmark model changes.
     */
    public CloudBookmarksPresenter(StartPageUtilsDelegate startPageUtils,
            SyncingBookmarkModel model, BookmarksPageContent pageContent,
            BookmarkImporter importer, BookmarkModelFacade bookmarkModelFacade,
            MetricReporter metricReporter, NetworkConnectivityDialog networkConnectivityDialog) {
        // The base class gets a null reporter, so the section's own metrics go only through
        // mMetricReporter.
        super(MetricReporter.nullReporter());
        mImporter = importer;
        mStartPageUtils = startPageUtils;
        mBookmarkModel = model;
        mModelFacade = bookmarkModelFacade;
        mPageContent = pageContent;
        mMetricReporter = metricReporter;
        mNetworkConnectivityDialog = networkConnectivityDialog;
        pageContent.subscribeObserver(mPageContentObserver);
        // Gives the importer a back-reference to this presenter. onDestroy clears it.
        mImporter.mObserver = new ImporterObserver(this);
        // Any change to the bookmark model re-reads the extensions root, so deletions and imports
        // show up without a fresh init().
        mBookmarkModel.mChangeObservers.addObserver(new BookmarkModel$ChangeObserver() {
            @Override
            public void onBookmarkModelChange() {
                BookmarkId rootId = BookmarkId.EXTENSIONS_ROOT_ID;
                // Syncable ids are served by the cloud delegate, all others by the local one
                BookmarkModelFacade$Delegate delegate =
                        rootId != null && rootId.isSyncableId()
                                ? mModelFacade.mCloudDelegate
                                : mModelFacade.mLocalDelegate;
                delegate.loadFolder(rootId,
                        new BookmarkModelFacade$FolderCallback() {
                            @Override
                            public void onFolderLoaded(BookmarkItem unused,
                                    List newClients) {
                                DCheck.isNotNull(newClients);
                                int oldSize = mClients.size();
                                // The list is always replaced, even when not at root. That way the
                                // page-content observer has the current count ready when the page
                                // returns to root.
                                mClients = newClients;
                                // Row changes are announced only while at root, because getSize()
                                // reports 0 otherwise.
                                if (mIsInRootFolder) {
                                    int newSize = newClients.size();
                                    if (newSize != 0) {
                                        mMetricReporter.emitMetric(newSize,
                                                "ImportedCloudBookmarks.NumRootFolders");
                                        mDisplayMetricMetricEmitter.emitMetric(
                                                "ImportedCloudBookmarks.NonEmptySeen");
                                    }
                                    // The empty-import metric needs both the stored
                                    // import-completed flag, which defaults to false when unset,
                                    // and an empty client list.
                                    if (KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(
                                                    "bookmark_import_completed_pref_key", false)
                                            && mClients.size() == 0) {
                                        mNoImportedBookmarksMetricEmitter.emitMetric(
                                                "ImportedCloudBookmarks.NoBookmarksImported");
                                    }
                                    // Announces the difference between the old and new client
                                    // counts. For example, going from 2 to 5 clients gives
                                    // notifyContentChanged(0, 3, 6).
                                    notifySizeChangeIfNeeded(oldSize, mClients.size());
                                }
                                // Signals readiness on every load, whether or not the section is
                                // visible.
                                notifyUserReadyStateReached();
                            }

                            @Override
                            public void onFolderNotFound() {
                                // Nothing to show yet; let observers proceed anyway.
                                notifyUserReadyStateReached();
                            }
                        });
            }
        });

        mDisplayAttemptMetricEmitter = new OneTimeEmitter(metricReporter);
        mDisplayMetricMetricEmitter = new OneTimeEmitter(metricReporter);
        mNoImportedBookmarksMetricEmitter = new OneTimeEmitter(metricReporter);
    }

    /**
     * Converts client counts into row counts by adding one header row to any non-zero count. When
     * the count stays at 0 on both sides, no rows exist, so nothing is announced.
     */
    public void notifySizeChangeIfNeeded(int oldSize, int newSize) {
        // The header is only shown when there is at least one client
        if (oldSize == 0 && newSize == 0) return;
        // The range always starts at row 0, because the header and the clients are announced
        // together as one block.
        notifyContentChanged(0, oldSize + (oldSize == 0 ? 0 : 1), newSize + (newSize == 0 ? 0 : 1));
    }

    @Override
    public void bindViewHolder(RecyclablePresenter$ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW_TYPE) {
            HeaderViewHolder typedHolder = (HeaderViewHolder) holder;
            typedHolder.mDownloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // When offline, shows the connectivity dialog instead of starting a sync,
                    // since a sync needs the network.
                    if (!NetworkChangeNotifier.isOnline()) {
                        mNetworkConnectivityDialog.showDialog(
                                "NetworkConnectivityDialogFromRefreshButton",
                                SlateContextUtilities.unwrapActivityFromContext(view.getContext()));
                        return;
                    }
                    // The source tag passed to the importer marks the sync as started from this
                    // refresh button.
                    mImporter.initiateBookmarkSync(view, "FromRefreshButton");
                }
            });
            return;
        }

        if (viewType == CLIENT_VIEW_TYPE) {
            // Position 1 maps to mClients.get(0), because row 0 is the header.
            BookmarkItem item = (BookmarkItem) mClients.get(position - 1); // Adjust for header
            ClientViewHolder typedHolder = (ClientViewHolder) holder;
            typedHolder.mClientName.setText(item.mTitle);

            // Captures the item for the click handlers so they act on the item bound at this
            // moment.
            final BookmarkItem clientData = item;
            typedHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMetricReporter.emitMetric(1, "ImportedCloudBookmarks.RootFolder.Click");

                    // Navigates to this client's bookmarks.
                    mStartPageUtils.updateState(
                            "folderId=" + clientData.mId.mUnderlyingIdentifier);
                }
            });
            typedHolder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = SlateContextUtilities.unwrapActivityFromContext(
                            view.getContext());
                    // The join produces the metric name ImportedCloudBookmarks.DeleteDialog.Seen.
                    mMetricReporter.emitMetric(1, TextUtils.join(".",
                            new String[]{"ImportedCloudBookmarks", "DeleteDialog", "Seen"}));
                    // Uses the unwrapped activity as the context, because an AlertDialog has to be
                    // attached to an activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context,
                            R.style.ThemeOverlay_BrowserUI_AlertDialog);
                    builder.setTitle(context.getString(
                            R.string.cloud_bookmarks_delete_dialog_title, clientData.mTitle))
                            .setMessage(R.string.cloud_bookmarks_delete_dialog_text)
                            .setNegativeButton(R.string.cancel_button,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                int unusedId) {
                                            // Doesn't need to do anything, just dismiss the dialog.
                                        }
                                    })
                            .setPositiveButton(R.string.delete_bookmarks_confirmation,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            mMetricReporter.emitMetric(1, TextUtils.join(".",
                                                    new String[]{"ImportedCloudBookmarks",
                                                            "DeleteDialog", "Accept"}));
                                            // The delegate is chosen by the same syncable-id rule
                                            // as folder loads, so a cloud client is deleted
                                            // through the cloud delegate. The UI refresh that
                                            // follows comes from the model-change observer, not
                                            // from this handler.
                                            BookmarkId clientId = clientData.mId;
                                            BookmarkModelFacade$Delegate delegate =
                                                    clientId != null && clientId.isSyncableId()
                                                            ? mModelFacade.mCloudDelegate
                                                            : mModelFacade.mLocalDelegate;
                                            delegate.deleteBookmark(clientId);
                                        }
                                    });
                    builder.show();
                }
            });
        }
    }

    @Override
    public int getSize() {
        // Header plus clients when at root and non-empty. For example, 3 clients give 4 rows; an
        // empty list or any non-root page gives 0.
        return mIsInRootFolder ? ((mClients.size() == 0 ? 0 : 1) + mClients.size()) : 0;
    }

    @Override
    public int getItemViewTypeAt(int position) {
        // Only position 0 is the header; any other position is treated as a client row.
        if (position == 0) {
            return HEADER_VIEW_TYPE;
        } else {
            return CLIENT_VIEW_TYPE;
        }
    }

    @Override
    public void init() {
        notifyInitStarted();

        // Recorded on every init before loading, whether or not any clients turn up.
        mDisplayAttemptMetricEmitter.emitMetric("ImportedCloudBookmarks.EmptyOrNonEmptySeen");
        // The folder is read only after the model has finished loading.
        mBookmarkModel.load(new Runnable() {
            @Override
            public void run() {
                BookmarkId rootId = BookmarkId.EXTENSIONS_ROOT_ID;
                // Syncable ids are served by the cloud delegate, all others by the local one
                BookmarkModelFacade$Delegate delegate =
                        rootId != null && rootId.isSyncableId()
                                ? mModelFacade.mCloudDelegate
                                : mModelFacade.mLocalDelegate;
                delegate.loadFolder(rootId,
                        new BookmarkModelFacade$FolderCallback() {
                            @Override
                            public void onFolderLoaded(BookmarkItem unused,
                                    List newClients) {
                                DCheck.isNotNull(newClients);
                                int oldSize = mClients.size();
                                mClients = newClients;
                                if (mIsInRootFolder) {
                                    int newSize = newClients.size();
                                    if (newSize != 0) {
                                        mMetricReporter.emitMetric(newSize,
                                                "ImportedCloudBookmarks.NumRootFolders");
                                        mDisplayMetricMetricEmitter.emitMetric(
                                                "ImportedCloudBookmarks.NonEmptySeen");
                                    }
                                    if (KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(
                                                    "bookmark_import_completed_pref_key", false)
                                            && mClients.size() == 0) {
                                        mNoImportedBookmarksMetricEmitter.emitMetric(
                                                "ImportedCloudBookmarks.NoBookmarksImported");
                                    }
                                    notifySizeChangeIfNeeded(oldSize, mClients.size());
                                }
                                notifyUserReadyStateReached();
                            }

                            @Override
                            public void onFolderNotFound() {
                                // Nothing to show yet; let observers proceed anyway.
                                notifyUserReadyStateReached();
                            }
                        });
            }
        });
    }

    /**
     * Releases the model and detaches the page-content and importer links. It does not reset
     * mClients or mIsInRootFolder.
     */
    @Override
    public void onDestroy() {
        mBookmarkModel.destroy();
        mPageContent.mObservers.removeObserver(mPageContentObserver);
        mImporter.mObserver = null;
    }

    /**
     * Builds the view holder for the header row.
     */
    static final class HeaderViewFactory implements ViewHolderFactory$ViewHolderBuilder {
        @Override
        public RecyclablePresenter$ViewHolder build(View view) {
            return new HeaderViewHolder(view);
        }
    }

    /**
     * Builds the view holder of a client folder row.
     */
    static final class ViewHolderFactory implements ViewHolderFactory$ViewHolderBuilder {
        @Override
        public RecyclablePresenter$ViewHolder build(View view) {
            return new ClientViewHolder(view);
        }
    }

    public static final class HeaderViewHolder extends RecyclablePresenter$ViewHolder {
        public final View mDownloadButton;

        public HeaderViewHolder(View view) {
            super(view);
            // The header layout must contain a download_button view, because the bind step sets a
            // listener on it without a null check.
            mDownloadButton = view.findViewById(R.id.download_button);
        }

        /**
         * Drops the click listener so a recycled header view does not keep a reference back to
         * this presenter.
         */
        @Override
        public void cleanUp() {
            mDownloadButton.setOnClickListener(null);
        }
    }

    /**
     * Holds the title text and delete button of a client folder row.
     */
    public static final class ClientViewHolder extends RecyclablePresenter$ViewHolder {
        public final TextView mClientName;
        public final View mDeleteBtn;

        public ClientViewHolder(View view) {
            super(view);
            mClientName = (TextView) view.findViewById(R.id.client_name);
            mDeleteBtn = view.findViewById(R.id.delete_button);
        }

        /**
         * Clears both listeners so a recycled row cannot trigger navigation or deletion for the
         * item it showed before.
         */
        @Override
        public void cleanUp() {
            itemView.setOnClickListener(null);
            mDeleteBtn.setOnClickListener(null);
        }
    }

    /**
     * Gives the importer a reference back to the presenter. It carries no behaviour of its own.
     */
    static final class ImporterObserver {
        final CloudBookmarksPresenter presenter;

        public ImporterObserver(CloudBookmarksPresenter presenter) {
            this.presenter = presenter;
        }
    }
}
