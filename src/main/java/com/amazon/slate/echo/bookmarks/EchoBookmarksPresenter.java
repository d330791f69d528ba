/*
 * Drives the rows of the bookmark menu panel: one row per bookmark in the model's default folder,
 * followed by a settings row and, when feedback may be sent, a feedback row. init fetches the
 * bookmark model of the last used regular profile and subscribes to it. Both the end of loading
 * and the model's change callback call loadBookmarks, which swaps in a fresh list and has the
 * recycler replace every row. bindViewHolder then decides each row's role from its position alone.
 * onDestroy detaches from the model, and mIsDialogShowing, shared with the edit dialog, allows one
 * edit dialog at a time.
 */
package com.amazon.slate.echo.bookmarks;

import J.N;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;
import com.amazon.map.SlateMAPAccountManager;
import com.amazon.slate.IconFetcher;
import com.amazon.slate.IconFetcher$IconFetcherTask;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.echo.SlateEchoActivity;
import com.amazon.slate.echo.browser.toolbar.EchoToolbarMenuDelegate;
import com.amazon.slate.echo.feedback.FeedbackActivityEcho;
import com.amazon.slate.echo.settings.EchoSlateMainSettings;
import com.amazon.slate.feedback.FeedbackMetadata;
import com.amazon.slate.map.SlateMapBrowserInitializer;
import com.amazon.slate.map.SlateMapClient;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.partnerbookmarks.DefaultBookmarkProvider;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.List;

import org.chromium.base.ContextUtils;
import org.chromium.base.IntentUtils;
import org.chromium.base.ThreadUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.bookmarks.BookmarkModelObserver;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.settings.SettingsIntentUtil;
import org.chromium.components.bookmarks.BookmarkId;
import org.chromium.components.bookmarks.BookmarkItem;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;
import org.chromium.url.GURL;

/**
 * Serves as the dialog presenter so edit dialogs can point back to it.
 */
public final class EchoBookmarksPresenter extends RecyclablePresenter implements EchoBookmarkDialog$Presenter {
    public BookmarkModel mBookmarkModel;
    public Context mContext;
    public EchoBookmarkDialogFactory mDialogFactory;
    /**
     * Set when an edit dialog is opened from a row; while true, further edit button clicks do
     * nothing. EchoBookmarkDialog.onDismiss sets it back to false through its mPresenter.
     */
    public boolean mIsDialogShowing;
    public EchoToolbarMenuDelegate mMenuPanelDelegate;
    /**
     * BookmarkItem entries of the default folder in model order, occupying positions 0 to size
     * minus 1.
     */
    public ArrayList mBookmarksList;
    /**
     * Adds a feedback row after settings, making the special rows two instead of one.
     */
    public boolean mCanSendFeedback;
    private BookmarkModelObserver mBookmarkModelObserver;

    @Override

    public final void bindViewHolder(RecyclablePresenter$ViewHolder holder, final int position) {

        boolean feedbackEnabled = this.mCanSendFeedback;
        // Every row of this presenter uses the bookmark layout, so this check passes for each row.
        int itemViewType = holder.getItemViewType();
        View view = holder.itemView;
        if (itemViewType == R.layout.echo_bookmark) {
            // The last item is the feedback entry when feedback can be sent, the settings entry otherwise.
            if (position == getSize() - 1) {
                if (feedbackEnabled) {
                    // Special rows reuse the bookmark layout but hide the edit button and take the
                    // settings background.
                    EchoBookmarksPresenter$BookmarkViewHolder bookmarkHolder =
                            (EchoBookmarksPresenter$BookmarkViewHolder) holder;
                    bookmarkHolder.mTitle.setText(R.string.menu_feedback);
                    bookmarkHolder.mBackground.setBackgroundResource(
                            R.drawable.echo_bookmark_settings_item_background);
                    bookmarkHolder.mIcon.setImageResource(R.drawable.echo_feedback_icon);
                    bookmarkHolder.mIndEditButton.setVisibility(View.GONE);
                    view.setOnClickListener(
                            new View.OnClickListener() {
                                @Override

                                public final void onClick(View v) {
                                    // Collects what the feedback screen needs: the signed-in
                                    // account, the cached marketplace, the current tab's URL and
                                    // whether incognito is selected.
                                    SlateEchoActivity slateEchoActivity = (SlateEchoActivity) ContextUtils.activityFromContext(mContext);
                                    Intent intent = new Intent(slateEchoActivity, FeedbackActivityEcho.class);
                                    SlateMapBrowserInitializer slateMapBrowserInitializer = slateEchoActivity.mSlateMapBrowserInitializer;
                                    SlateMapClient slateMapClient =
                                            slateMapBrowserInitializer == null ? null : slateMapBrowserInitializer.mSlateMapClient;
                                    // Stays null when the MAP initializer, its client or the
                                    // account manager is missing; the feedback screen still opens
                                    // without an account.
                                    String amazonAccount = null;
                                    if (slateMapClient != null) {
                                        SlateMAPAccountManager accountManager = slateMapClient.getSlateMAPAccountManager();
                                        if (accountManager != null) {
                                            amazonAccount = accountManager.getAmazonAccount();
                                        }
                                    }
                                    // A click handled off the UI thread is reported through
                                    // DCheck, and the handler carries on either way.
                                    if (!ThreadUtils.runningOnUiThread()) DCheck.logException();
                                    intent.putExtra(
                                            "FEEDBACK_METADATA_KEY",
                                            new FeedbackMetadata(
                                                     amazonAccount,
                                                     SlateMapClient.sCachedPreferredMarketplace,
                                                     slateEchoActivity.mTabModelOrchestrator.mTabModelSelector.getCurrentTab().getUrl().getSpec(),
                                                     slateEchoActivity.mTabModelOrchestrator.mTabModelSelector.isIncognitoSelected()));
                                     slateEchoActivity.startActivity(intent);
                                 }
                            });

                } else {
                    EchoBookmarksPresenter$BookmarkViewHolder bookmarkHolder =
                            (EchoBookmarksPresenter$BookmarkViewHolder) holder;
                    bookmarkHolder.mTitle.setText(R.string.menu_settings);
                    bookmarkHolder.mBackground.setBackgroundResource(
                            R.drawable.echo_bookmark_settings_item_background);
                    bookmarkHolder.mIcon.setImageResource(R.drawable.echo_settings_icon);
                    bookmarkHolder.mIndEditButton.setVisibility(View.GONE);
                    view.setOnClickListener(
                            new View.OnClickListener() {
                                @Override

                                public final void onClick(View view) {
                                    // Opens the main settings screen, using the safe start helper
                                    // so a missing target does not crash the click.
                                    Intent intent =
                                            SettingsIntentUtil.createIntent(
                                                    mContext, EchoSlateMainSettings.class.getName(), null);
                                    IntentUtils.safeStartActivity(mContext, intent, null);
                                }
                            });

                }
                // Special rows never respond to a long press.
                view.setOnLongClickListener(null);
            } else if (feedbackEnabled && position == getSize() - 2) {
                // Reached only with feedback on, for the second-to-last position, which then holds
                // settings; with 3 bookmarks that is position 3 of 0 to 4.
                EchoBookmarksPresenter$BookmarkViewHolder bookmarkHolder =
                        (EchoBookmarksPresenter$BookmarkViewHolder) holder;
                bookmarkHolder.mTitle.setText(R.string.menu_settings);
                bookmarkHolder.mBackground.setBackgroundResource(
                        R.drawable.echo_bookmark_settings_item_background);
                bookmarkHolder.mIcon.setImageResource(R.drawable.echo_settings_icon);
                bookmarkHolder.mIndEditButton.setVisibility(View.GONE);
                view.setOnClickListener(
                        new View.OnClickListener() {
                            @Override

                            public final void onClick(View view) {
                                Intent intent =
                                        SettingsIntentUtil.createIntent(
                                                mContext, EchoSlateMainSettings.class.getName(), null);
                                IntentUtils.safeStartActivity(mContext, intent, null);
                            }
                        });

                view.setOnLongClickListener(null);
            } else {
                // Positions below the special rows index straight into mBookmarksList.
                BookmarkItem bookmarkItem =
                        (BookmarkItem) mBookmarksList.get(position);
                view.setOnClickListener(
                        new View.OnClickListener() {
                            @Override

                            public final void onClick(View view) {
                                // Collapses the menu panel first, then loads the bookmark's URL in
                                // the active tab as a bookmark navigation.
                                String url = bookmarkItem.mUrl.mSpec;
                                mMenuPanelDelegate.toolbar.toggleMenuPanel(View.GONE);
                                ((SlateEchoActivity)
                                                        ContextUtils.activityFromContext(mContext))
                                        .getActivityTab()
                                        .loadUrl(new LoadUrlParams(url, PageTransition.AUTO_BOOKMARK));
                                mMetricReporter.emitMetric(1, "BookmarkClicked");
                            }
                        });

                // Each bind replaces the listeners, so a recycled view never keeps an earlier
                // bookmark's handlers.
                View editButton =
                        view.findViewById(R.id.echo_bookmark_edit_mode_button_individual);
                editButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override

                            public final void onClick(View view) {
                                EchoBookmarksPresenter bookmarksPresenter = EchoBookmarksPresenter.this;
                                // Guard against stacking: a second click while a dialog is up is
                                // ignored.
                                if (!bookmarksPresenter.mIsDialogShowing) {
                                    bookmarksPresenter.mIsDialogShowing = true;
                                    Activity activity = (SlateEchoActivity) ContextUtils.activityFromContext(mContext);
                                    BookmarkId bookmarkId = bookmarkItem.mId;
                                    String title = bookmarkItem.mTitle;
                                    String url = bookmarkItem.mUrl.getSpec();

                                    EchoEditBookmarkDialog editBookmarkDialog = new EchoEditBookmarkDialog();
                                    // The dialog gets the bookmark id as a string plus URL and
                                    // title, with null URL or title passed as empty strings.
                                    Bundle args = new Bundle(3);
                                    args.putString("bookmarkId", bookmarkId.toString());
                                    args.putString("url", url == null ? "" : url);
                                    args.putString("title", title == null ? "" : title);
                                    editBookmarkDialog.setArguments(args);

                                    // Links the dialog back to this presenter.
                                    editBookmarkDialog.mPresenter = bookmarksPresenter;

                                    if (activity != null) {
                                         // A fragment already shown under the shared stackable tag
                                         // is removed in the same transaction that shows this one,
                                         // and the back stack entry lets back undo the swap.
                                         FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
                                        Fragment fragment =
                                                activity.getFragmentManager()
                                                        .findFragmentByTag("STACKABLE_DIALOG_FRAGMENT_TAG");
                                        if (fragment != null) {
                                            fragmentTransaction.remove(fragment);
                                        }
                                        fragmentTransaction.addToBackStack("STACKABLE_DIALOG_FRAGMENT_TAG");
                                        editBookmarkDialog.show(fragmentTransaction, "STACKABLE_DIALOG_FRAGMENT_TAG");
                                    }

                                    // Counts each edit menu opening that gets past the guard.
                                    RecordHistogram.recordCount100Histogram(
                                            1, "Echo.BookmarkMenu.EditMenuOpened");
                                }
                            }
                        });

                EchoBookmarksPresenter$BookmarkViewHolder viewHolder =
                        (EchoBookmarksPresenter$BookmarkViewHolder) holder;

                ImageView iconView = viewHolder.mIcon;
                TextView titleView = viewHolder.mTitle;
                String titleText = bookmarkItem.mTitle;
                GURL url = bookmarkItem.mUrl;
                titleView.setText(titleText);
                // Resets views a special row may have changed before this recycled holder was
                // reused, and shows the default favicon until a real icon arrives.
                viewHolder.mBackground.setBackgroundResource(R.drawable.echo_bookmark_background);
                viewHolder.mIndEditButton.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.default_fetched_favicon);
                String spec = url.mSpec;
                SlateEchoActivity activity =
                        (SlateEchoActivity)
                                ContextUtils.activityFromContext(iconView.getContext());
                List defaultBookmarkProviders = activity.mDefaultBookmarkProviders;
                // Default bookmarks come with a bundled thumbnail.
                int thumbnailRes = 0;
                if (defaultBookmarkProviders != null) {
                    for (Object item : defaultBookmarkProviders) {
                        DefaultBookmarkProvider provider = (DefaultBookmarkProvider) item;
                        if (provider.getUrl() != null && spec.startsWith(provider.getUrl())) {
                            thumbnailRes = provider.getThumbnailResource();
                            break;
                        }
                    }
                }
                // 0 means no provider matched or the match gave no thumbnail, so the favicon path
                // is taken.
                if (thumbnailRes != 0) {
                    iconView.setImageBitmap(
                            BitmapFactory.decodeResource(
                                    iconView.getContext().getResources(), thumbnailRes));
                } else {
                    // Let the icon fetcher load the site's favicon into the icon view.
                    IconFetcher iconFetcher = viewHolder.mIconFetcher;
                    // Nothing here keeps the task; it receives the fetcher, URL, target view and
                    // fallback icon.
                    new IconFetcher$IconFetcherTask(
                            iconFetcher, url.mSpec, viewHolder.mIcon, iconFetcher.mDefaultFavicon);
                }
            }
        }
    }

    @Override

    public final int getItemViewTypeAt(int relativePosition) {
        // Every row uses the bookmark layout; bindViewHolder tells them apart by position.
        return R.layout.echo_bookmark;
    }

    @Override

    public final int getSize() {
        // Bookmarks plus settings, plus feedback when allowed: 3 bookmarks give 5 with feedback
        // and 4 without. An empty list still yields 1 or 2 rows.
        return mBookmarksList.size() + (mCanSendFeedback ? 2 : 1);
    }

    @Override

    public final void init() {
         // The bookmark model is taken from the last used regular profile, not an incognito one.
         Profile profile = ProfileManager.getLastUsedRegularProfile();
        BookmarkModel bookmarkModel = (BookmarkModel) N.M559tpve(profile);
        mBookmarkModel = bookmarkModel;
        mBookmarkModelObserver =
                new BookmarkModelObserver() {
                    @Override
                    public final void bookmarkModelChanged() {
                        // Any change reported by the model rebuilds the whole list.
                        loadBookmarks();
                    }
                };
        mBookmarkModel.addObserver(mBookmarkModelObserver);

        // loadBookmarks runs once the model has finished loading; later changes arrive through the
        // observer.
        mBookmarkModel.finishLoadingBookmarkModel(this::loadBookmarks);
     }

    public final void loadBookmarks() {
        if (mBookmarkModel == null) return;
        // Read before the list is replaced, so the removal covers exactly the rows now shown.
        int oldSize = getSize();
        // All rows are removed and every rebuilt row inserted, with no diff: 3 bookmarks with
        // feedback removes 5 rows, and a folder of 4 then inserts 6.
        mObserver.onItemRangeRemoved(0, oldSize);
        try {
            BookmarkId bookmarkId = mBookmarkModel.getDefaultBookmarkFolder();
            // A missing default folder is caught below and the previous list is kept, so the same
            // rows are removed and inserted again.
            if (bookmarkId == null) {
                throw new Exception();
            }
            // Copies the folder's items into a new list that this presenter owns.
            mBookmarksList = new ArrayList(mBookmarkModel.getBookmarksForFolder(bookmarkId));
        } catch (Exception e) {
            System.err.println("Bookmark id is null");
        }
        int newSize = getSize();
        mObserver.onItemRangeInserted(0, newSize);
        // Needs mBookmarksList to be non-null; the factory starts it as an empty list.
        if (mBookmarksList.size() > 0) {
            RecordHistogram.recordBooleanHistogram(
                    "Echo.BookmarkMenu.EligibleForBookmarkExperiment", true);
        }
        // Runs after every load, whether or not the list changed.
        emitSeenMetric();
        notifyUserReadyStateReached();
    }

    @Override

    public final void onDestroy() {
        // Removes the observer and drops the model reference. Later loadBookmarks calls then do
        // nothing.
        if (mBookmarkModel == null) {
            return;
        }
        if (mBookmarkModelObserver != null) {
            mBookmarkModel.removeObserver(mBookmarkModelObserver);
            // Cleared so a second onDestroy finds nothing to remove.
            mBookmarkModelObserver = null;
        }
        mBookmarkModel = null;
    }

    /**
     * Context, dialog factory, menu delegate, list and feedback flag are set by the factory after
     * construction; mBookmarksList must be non-null before getSize or binding runs.
     */
    public EchoBookmarksPresenter(MetricReporter metricReporter) {
        super(metricReporter);
    }

}
