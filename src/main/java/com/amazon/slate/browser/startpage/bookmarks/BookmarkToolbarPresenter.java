/*
 * Supplies one bookmark toolbar row to the start page recycler and drives its menus and search
 * state. The constructor subscribes an observer to the page content; on every update that is not a
 * search result it records the current folder, empties the query and collapses the bound toolbar's
 * search bar. bindViewHolder links the holder both ways, restores expanded or collapsed search
 * from mInSearchMode, and installs the overflow menu (new folder, import, bulk mode) and the sort
 * menu. The holder writes mInSearchMode, mQuery and mMetricEmitted, so this presenter and
 * whichever holder is bound share them. onDestroy removes the observer added by the constructor.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.LoginRequiredDialog;
import com.amazon.slate.LoginRequiredDialog$CancelClickListener;
import com.amazon.slate.CancelDismissKeyListener;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.AddBookmarkFolderDialog;
import com.amazon.slate.browser.BookmarkDialogFactory;
import com.amazon.slate.browser.NetworkConnectivityDialog;
import com.amazon.slate.browser.bookmark.BookmarkId;
import com.amazon.slate.browser.bookmark.BookmarkItem;
import com.amazon.slate.browser.bookmark.SyncingBookmarkModel;
import com.amazon.slate.browser.startpage.PersistentSortBy;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.SortByMenu;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.CloudBookmarksPolicy;

import gen.base_module.R;

import org.chromium.net.NetworkChangeNotifier;

public final class BookmarkToolbarPresenter extends RecyclablePresenter {

  /**
   * The layout resource id doubles as the view type, so it cannot clash with other layout-based
   * types.
   */
  public static final int VIEW_TYPE = R.layout.bookmark_search;

  public final BulkModeHandler mBulkModeHandler;
  /**
   * Written by the holder when search expands or collapses and read by bindViewHolder so a rebound
   * holder keeps the same mode.
   */
  public boolean mInSearchMode;
  public final ImportOnboardingController mImportOnboardingController;
  public final BookmarkImporter mImporter;
  public final BookmarksPageContent mPageContent;
  public final SortByMenu.OnSortByListener mSortByListener;
  public final BookmarksViewPolicy mViewPolicy;
  /**
   * The bound holder, or null after its cleanUp; the page-content observer uses it to reset the
   * search bar.
   */
  public BookmarkToolbarPresenter$ViewHolder mCurrentViewHolder;
  /**
   * Copied from the page content on each non-search update; the overflow menu decides from it
   * whether to offer a new folder.
   */
  public BookmarkItem mCurrentFolderItem;
  /**
   * Never null: the holder stores null text as empty and compares with equals.
   */
  public String mQuery = "";
  /**
   * Makes the BookmarksSearched metric fire at most once for this presenter.
   */
  public boolean mMetricEmitted;

  public final BookmarksPageContent$Observer mPageContentObserver;
  public final CloudBookmarksPolicy mCloudPolicy = CloudBookmarksPolicy.getInstance();

  public BookmarkToolbarPresenter(
      BulkModeHandler bulkModeHandler,
      ImportOnboardingController importOnboardingController,
      BookmarksViewPolicy viewPolicy,
      BookmarksPageContent pageContent,
      BookmarkImporter importer) {
    super(MetricReporter.nullReporter());
    mBulkModeHandler = bulkModeHandler;
    mInSearchMode = false;
    mImportOnboardingController = importOnboardingController;
    mPageContent = pageContent;
    mViewPolicy = viewPolicy;
    mSortByListener =
        order -> {
          // Persist the chosen order before reloading the folder with it.
          PersistentSortBy sortOrder = pageContent.mSortOrder;
          sortOrder.mCurrentOrder = order;
          KeyValueStoreManager$LazyHolder.INSTANCE.writeString(
              sortOrder.mTag.concat("_START_PAGE_SORTBY"), sortOrder.mCurrentOrder.name());
          pageContent.reloadCurrentFolder();
        };
    mImporter = importer;
    mPageContentObserver =
        statusMessageRes -> {
          // Updates produced by a search are skipped so the query and expanded search bar survive
          // while results arrive.
          if (mPageContent.mIsSearchResult) return;
          mCurrentFolderItem = mPageContent.mCurrentFolderItem;
          // The query is emptied before setQuery so the holder's change handler sees no change and
          // does not reload the folder a second time.
          mQuery = "";
          BookmarkToolbarPresenter$ViewHolder h = mCurrentViewHolder;
          if (h != null) {
            h.mSearchBar.setQuery("", false);
            h.setSearchCollapsedUI();
          }
        };
    // Subscribed for the presenter's lifetime; onDestroy removes the same observer instance.
    pageContent.subscribeObserver(mPageContentObserver);
    MetricReporter.get(MetricReporter.DEFAULT_METRIC_NAME_BUILDER);
  }

  @Override
  public final void init() {
    notifyInitStarted();
    // Started and ready are sent back to back because the toolbar waits for nothing.
    notifyContentReady(); // has no content to wait for
  }

  @Override
  public final void onDestroy() {
    mPageContent.mObservers.removeObserver(mPageContentObserver);
  }

  @Override
  public final int getSize() {
    // Always a single toolbar row.
    return 1;
  }

  @Override
  public final int getItemViewTypeAt(int position) {
    // A position other than 0 is only logged; the toolbar view type is still returned.
    if (position != 0) {
      DCheck.logException();
    }
    return VIEW_TYPE;
  }

  @Override
  @SuppressWarnings("FragmentInjection")
  public final void bindViewHolder(RecyclablePresenter$ViewHolder holder, int position) {
    if (!(holder instanceof BookmarkToolbarPresenter$ViewHolder)) {
      // A wrong holder type is only logged, but the cast below would then throw
      // ClassCastException.
      DCheck.logException();
    }
    if (position != 0) {
      DCheck.logException();
    }

    // cleanUp on the holder undoes both links.
    mCurrentViewHolder = (BookmarkToolbarPresenter$ViewHolder) holder;
    mCurrentViewHolder.mPresenter = this;
    if (mInSearchMode) {
      // Expanding also requests focus and shows the keyboard on each rebind while in search mode.
      mCurrentViewHolder.setSearchExpandedUI();
    } else {
      mCurrentViewHolder.setSearchCollapsedUI();
    }
    mCurrentViewHolder.mOverflow.setOnClickListener(
        v -> {
          // The popup is built on each click, so visibility below reflects the folder and contents
          // at that moment.
          PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
          MenuInflater menuInflater = popupMenu.getMenuInflater();
          menuInflater.inflate(R.menu.bookmarks_page_overflow_menu, popupMenu.getMenu());
          popupMenu.setOnMenuItemClickListener(
              item -> {
                int itemId = item.getItemId();
                if (itemId == R.id.new_folder) {
                  // Once the user clicks to create a new folder, dismiss the menu.
                  BookmarkItem currentFolder = mCurrentFolderItem;
                  // New folders are allowed only inside a real folder that is neither the
                  // favorites folder nor has a syncable id, the same test that sets the item's
                  // visibility.
                  if (currentFolder != null
                      && currentFolder.mIsFolder
                      && !mViewPolicy.mFavoritesModel.isFavoritesFolder(currentFolder)
                      && !currentFolder.mId.isSyncableId()) {
                    if (mCurrentFolderItem == null) return true;
                    SlateNativeStartPage.emitMetricCount(1, "BookmarksClicks_newFolder");
                    BookmarkDialogFactory.getInstance();
                    BookmarkId folderId = mCurrentFolderItem.mId;
                    Bundle bundle = new Bundle(1);
                    // The dialog receives the current folder's underlying identifier under
                    // bookmarkId, or null when the folder has no id.
                    bundle.putString(
                        "bookmarkId", folderId != null ? folderId.mUnderlyingIdentifier : null);
                    AddBookmarkFolderDialog dialog = new AddBookmarkFolderDialog();
                    dialog.setArguments(bundle);
                    dialog.showDialog(
                        "STACKABLE_DIALOG_FRAGMENT_TAG",
                        SlateContextUtilities.unwrapActivityFromContext(v.getContext()));
                  }
                } else if (itemId == R.id.import_from_chrome) {
                  ImportOnboardingController controller = mImportOnboardingController;
                  ImportOnboardingController$Listener listener =
                      () -> mImporter.initiateBookmarkSync(v, "FromOverflowMenu");
                  // Find the first requirement (sign-in, then connectivity) that is not met.
                  ImportOnboardingControllerActivityHolder unmetRequirement = null;
                  for (Object entry : controller.mRequirements) {
                    ImportOnboardingControllerActivityHolder requirement = (ImportOnboardingControllerActivityHolder) entry;
                    boolean met;
                    // Kind 0 is met when the account manager exists and returns an account; any
                    // other kind is met when the device is online.
                    if (requirement.kind == 0) {
                      MAPAccountManager accountManager =
                          CloudBookmarksPolicy.getInstance().mAccountManager;
                      met = accountManager != null && accountManager.getAccount() != null;
                    } else {
                      met = NetworkChangeNotifier.isOnline();
                    }
                    if (!met) {
                      unmetRequirement = requirement;
                      break;
                    }
                  }
                  // The first unmet requirement gets its dialog and the import stops; sign-in uses
                  // a login dialog, connectivity a network dialog.
                  if (unmetRequirement != null) {
                    if (unmetRequirement.kind == 0) {
                      FragmentManager fragmentManager =
                          ((FragmentActivity) unmetRequirement.activity)
                              .getSupportFragmentManager();
                      MetricReporter reporter = MetricReporter.withPrefixes("CloudBookmarkImport");
                      LoginRequiredDialog.showDefaultBehaviorDialog(
                          LoginRequiredDialog.IMPORT_BOOKMARKS_TITLE,
                          LoginRequiredDialog.IMPORT_BOOKMARKS_MSG,
                          new LoginRequiredDialog$CancelClickListener(0, reporter),
                          new CancelDismissKeyListener(reporter),
                          reporter,
                          fragmentManager,
                          "BookmarkImportLoginRequiredDialog");
                    } else {
                      new NetworkConnectivityDialog()
                          .showDialog(
                              "NetworkConnectivityDialogFromImportButton",
                              unmetRequirement.activity);
                    }
                    return true;
                  }
                  SyncingBookmarkModel cloudModel = controller.mPageContent.mModelFacade.mCloudModel;
                  // If the cloud default folder already has children, workflow listeners are
                  // notified and the sync starts at once; otherwise the instructions screen shows,
                  // with accept running the flow task and cancel doing nothing.
                  if (cloudModel.getChildCount(cloudModel.getDefaultFolderId()) > 0) {
                    controller.notifyWorkflowListeners();
                    listener.onFlowCompleted();
                    return true;
                  }
                  ImportInstructionsScreenController instructions =
                      controller.mInstructionsScreenController;
                  instructions.mAcceptAction =
                      new ImportOnboardingControllerFlowTask(controller, listener, 0);
                  instructions.mCancelAction = new ImportOnboardingControllerNoOpTask();
                  instructions.show("OverflowMenu");
                } else if (itemId == R.id.bulk_mode) {
                  // Enabling bulk mode notifies every observer registered on the handler.
                  mBulkModeHandler.mIsEnabled = true;
                  for (Object observer : mBulkModeHandler.mObservers) {
                    ((BulkModeHandler$Observer) observer).onBulkStateChanged();
                  }
                } else {
                  // Other menu items are not handled here.
                  return false;
                }
                // Every handled item, including a new-folder click that opens nothing, reports the
                // click as consumed.
                return true;
              });
          Menu m = popupMenu.getMenu();
          MenuItem newFolder = m.findItem(R.id.new_folder);
          // Only show/hide new folder; disabling an invisible option is illogical.
          newFolder.setVisible(
              mCurrentFolderItem != null
                  && mCurrentFolderItem.mIsFolder
                  && !mViewPolicy.mFavoritesModel.isFavoritesFolder(mCurrentFolderItem)
                  && !mCurrentFolderItem.mId.isSyncableId());
          MenuItem bulkMode = m.findItem(R.id.bulk_mode);
          // Bulk mode is offered only when the page has at least one editable item.
          boolean hasEditableItem = false;
          // Stops at the first item that is neither the favorites folder nor has a syncable id; an
          // empty page hides bulk mode.
          for (Object entry : mPageContent.mContents) {
            BookmarkItem contentItem = (BookmarkItem) entry;
            if (!mViewPolicy.mFavoritesModel.isFavoritesFolder(contentItem)
                && !contentItem.mId.isSyncableId()) {
              hasEditableItem = true;
              break;
            }
          }
          bulkMode.setVisible(hasEditableItem);
          MenuItem importItem = m.findItem(R.id.import_from_chrome);
          // Import is offered only when the cloud bookmarks policy enables it.
          importItem.setVisible(mCloudPolicy.isBookmarkImportEnabled());
          popupMenu.show();
        });
    mCurrentViewHolder.mSortBy.setOnClickListener(
        v -> {
          PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
          MenuInflater menuInflater = popupMenu.getMenuInflater();
          menuInflater.inflate(R.menu.startpage_sort_menu, popupMenu.getMenu());
          // A chosen order reaches mSortByListener, which persists it and reloads the current
          // folder.
          popupMenu.setOnMenuItemClickListener(new SortByMenu.ItemClickListener(mSortByListener));
          popupMenu.show();
          // Counted on every sort menu open, after the menu is shown.
          SlateNativeStartPage.emitMetricCount(1, "BookmarksClicks_sort");
        });
  }
}
