/*
 * Shows the browser's download list in a RecyclerView and lets the user open, retry, cancel or
 * delete entries. onCreate starts the browser process synchronously, builds the toolbar and list,
 * and hands three "don't ask again" flag files to the nested adapter. The activity's onResume and
 * onPause forward to the adapter, which gathers items from an incognito and a main
 * DownloadsBridge, passes them through a DownloadsFilter, and records per-session counts into a
 * Metrics instance that it closes on pause. Each row's ViewHolder routes clicks back to the
 * adapter by position, and the adapter switches the activity's empty view on when its list empties
 * and off when a download is added.
 */
package com.amazon.slate.download;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.experiments.Experiments;
import com.amazon.fireos.FireOs2ActivityHelper;
import com.amazon.slate.R;
import com.amazon.slate.SlateApplication;
import com.amazon.slate.feedback.FeedbackInstantiator;
import com.amazon.slate.feedback.FeedbackShakeListener;
import com.amazon.slate.metrics.ChromeMetrics;
import com.amazon.slate.widget.AlertDialogs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chromium.base.Log;
import org.chromium.base.VisibleForTesting;
import org.chromium.base.library_loader.ProcessInitException;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.content.browser.BrowserStartupController;

/**
 * Implements Filter.FilterListener so that onFilterComplete can switch between the list and the
 * empty view by result count, and FeedbackInstantiator so it can be passed to its
 * FeedbackShakeListener.
 */
public class DownloadsActivity extends AppCompatActivity
        implements Filter.FilterListener, FeedbackInstantiator {

    private static final String TAG = "DownloadsActivity";

    /**
     * These files record "do not ask again" choices: when a file exists, the matching retry,
     * cancel or delete action runs without its confirmation dialog. They live in the app's private
     * files directory, so the choice persists across launches until the file is removed.
     */
    private File mRetryFlagFile;
    private File mCancelFlagFile;
    private File mDeleteFlagFile;

    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private DownloadsAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Records whether the empty view is currently shown so showEmptyView can skip redundant
     * visibility changes; it starts false, meaning the list is treated as the visible one.
     */
    private boolean mShowingEmptyView;
    private FeedbackShakeListener mFeedbackShakeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Try to initialize required Chrome classes (process type 1 is the browser process).
        try {
            BrowserStartupController.get(this, 1)
                    .startBrowserProcessesSync(false);
        } catch (ProcessInitException e) {
            // On failure the process exits with -1 instead of going on, since the metrics calls
            // and the adapter below depend on the browser side having started.
            Log.e(TAG, "Failed to start browser process.", e);
            System.exit(-1);
            return;
        }

        // These run only after the synchronous startup above succeeded, so the native libraries
        // they announce are loaded.
        ChromeMetrics.getInstance(this).startMetricsRecording();
        Metrics.notifyNativeLibrariesInitialized();
        Experiments.notifyNativeLibrariesInitialized();

        // The existence of each file is the whole flag; its contents are never read here.
        mRetryFlagFile = new File(getFilesDir(), "DownloadsRetryDontAsk");
        mCancelFlagFile = new File(getFilesDir(), "DownloadsCancelDontAsk");
        mDeleteFlagFile = new File(getFilesDir(), "DownloadsDeleteDontAsk");

        setContentView(R.layout.downloads_activity_slate);
        FireOs2ActivityHelper.prepareFireOSActivity(getWindow());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line before, so it is non-null
        // here; the up arrow is shown on it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mEmptyView = findViewById(R.id.empty_view);

        mRecyclerView = (RecyclerView) findViewById(R.id.downloads_list_view);

        // The list's size does not depend on its contents.
        mRecyclerView.setHasFixedSize(true);

        // Layout manager to position the items like LinearLayout.
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Initialize the adaptor holding the data
        mAdapter = new DownloadsAdapter(this, mRetryFlagFile, mCancelFlagFile, mDeleteFlagFile);

        // Set the adaptor providing the views
        mRecyclerView.setAdapter(mAdapter);

        // Created once here, but only listening between onResume and onPause, which resume and
        // pause it.
        mFeedbackShakeListener = new FeedbackShakeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter's onResume reloads the whole list and opens a fresh Metrics session, so
        // returning to the activity shows current downloads.
        mAdapter.onResume();
        mFeedbackShakeListener.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with onResume: the adapter writes and closes the Metrics created there and
        // releases the incognito bridge it created.
        mAdapter.onPause();
        mFeedbackShakeListener.pause();
    }

    /**
     * Updates the view to either show the RecyclerView or the view we show when
     * a user has no downloads.
     */
    @Override
    public void onFilterComplete(int count) {
        // count is the number of items the filter produced; zero shows the empty view, anything
        // else shows the list.
        showEmptyView(count == 0);
    }

    void showEmptyView(boolean showEmptyView) {
        // Returns early when the requested state is already shown, so repeated calls from removals
        // or new downloads leave visibility untouched.
        if (showEmptyView == mShowingEmptyView) return;

        mEmptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(showEmptyView ? View.GONE : View.VISIBLE);
        mShowingEmptyView = showEmptyView;
    }

    /**
     * RecyclerView.NO_POSITION is -1, so this also rejects the -1 that positionOf returns for an
     * item no longer in the list.
     */
    static boolean isInvalidAdaptorPosition(int position) {
        return position == RecyclerView.NO_POSITION;
    }

    /**
     * Holds one row's views and turns clicks on the row, its cancel button or its delete button
     * into position-based calls on the listener, which is the adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public interface DownloadItemClickListener {
            void onItemClick(int position);
            void onCancelClick(int position);
            void onDeleteClick(int position);
        }

        public final ImageView mIconView;
        public final ImageView mBadgeView;
        public final TextView mNameView;
        public final TextView mReferrerView;
        public final ProgressBar mProgressBar;
        public final TextView mTimeView;
        public final TextView mStatusView;
        public final View mCancelButton;
        public final View mDeleteButton;
        public final DownloadItemClickListener mListener;

        public ViewHolder(View v, DownloadItemClickListener listener) {
            super(v);

            mIconView = (ImageView) v.findViewById(R.id.icon);
            mBadgeView = (ImageView) v.findViewById(R.id.badge);
            mNameView = (TextView) v.findViewById(R.id.download_item_name);
            mReferrerView = (TextView) v.findViewById(R.id.download_item_referrer);
            mProgressBar = (ProgressBar) v.findViewById(R.id.download_item_progress_bar);
            mTimeView = (TextView) v.findViewById(R.id.download_item_time);
            mStatusView = (TextView) v.findViewById(R.id.download_item_status);
            mCancelButton = v.findViewById(R.id.download_cancel_button);
            mDeleteButton = v.findViewById(R.id.download_delete_button);

            mListener = listener;
            // One handler serves the row and both buttons; onClick tells them apart by view
            // identity.
            v.setOnClickListener(this);
            mCancelButton.setOnClickListener(this);
            mDeleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION while the adapter has pending changes, such as
            // just after a row was removed, so such clicks are dropped.
            int pos = getAdapterPosition();
            if (isInvalidAdaptorPosition(pos)) return;

            if (v == mCancelButton) {
                mListener.onCancelClick(pos);
            } else if (v == mDeleteButton) {
                mListener.onDeleteClick(pos);
            } else {
                mListener.onItemClick(pos);
            }
        }
    }

    /**
     * Keeps the shown download list and binds it to rows, reacts to bridge events by inserting or
     * updating rows, and carries out open, retry, cancel and delete, asking for confirmation
     * unless the matching flag file exists. Between onResume and onPause it holds a Metrics
     * session and three counters that onPause writes out.
     */
    static class DownloadsAdapter extends RecyclerView.Adapter<ViewHolder>
            implements Filterable, ViewHolder.DownloadItemClickListener,
            DownloadsBridge.Observer {
        /**
         * Backs the RecyclerView: an index here equals the adapter position, and new downloads are
         * inserted at index 0.
         */
        private final List<DownloadItem> mDownloadsList = new ArrayList<>();
        private final DownloadsBridge mMainDownloadsBridge =
                SlateApplication.getMainDownloadsBridge();
        private DownloadsBridge mIncognitoDownloadsBridge =
                SlateApplication.getMainDownloadsBridge();
        // mActivity is used to get resources, show dialogs and start activities
        private final DownloadsActivity mActivity;
        private final File mRetryFlagFile;
        private final File mCancelFlagFile;
        private final File mDeleteFlagFile;
        /**
         * Created in onResume and closed in onPause; it is null before the first onResume, so
         * onPause and the click paths that record counts need a prior onResume.
         */
        private Metrics mMetrics;
        /**
         * Per-session counts, reset in onResume and reported in onPause.
         */
        private int mDownloadsDeleted;
        private int mDownloadsCanceled;
        private int mDownloadsRetried;

        public DownloadsAdapter(
                DownloadsActivity activity, File retryFlagFile, File cancelFlagFile,
                File deleteFlagFile) {
            mActivity = activity;
            mRetryFlagFile = retryFlagFile;
            mCancelFlagFile = cancelFlagFile;
            mDeleteFlagFile = deleteFlagFile;
            // Stable ids come from getItemId, which uses each download's id, so ids must be
            // distinct across main and incognito items.
            setHasStableIds(true);
        }

        @VisibleForTesting
        DownloadsBridge getIncognitoDownloadsBridge() {
            // Returns a new bridge on the off-the-record profile of the last used original
            // profile, or null when no incognito profile exists; every call creates another
            // bridge, and onPause destroys the one stored in mIncognitoDownloadsBridge.
            Profile mainProfile = Profile.getLastUsedProfile().getOriginalProfile();
            return mainProfile.hasOffTheRecordProfile()
                    ? new DownloadsBridge(mainProfile.getOffTheRecordProfile(), true) : null;
        }

        public void onResume() {
            mMetrics = Metrics.newInstance("DownloadsActivity");
            mDownloadsDeleted = 0;
            mDownloadsCanceled = 0;
            mDownloadsRetried = 0;
            // Cleared before refilling so a resume never keeps rows from the previous session.
            mDownloadsList.clear();
            // Collect the incognito and main downloads and hand them to the filter.
            List<DownloadItem> downloadItems = new ArrayList<>();
            // Incognito items are added before main items, so they come first in the list handed
            // to the filter; the adapter also observes this bridge for created and updated events.
            mIncognitoDownloadsBridge = getIncognitoDownloadsBridge();
            if (mIncognitoDownloadsBridge != null) {
                downloadItems.addAll(mIncognitoDownloadsBridge.getDownloads());
                mIncognitoDownloadsBridge.addObserver(this);
            }
            // The main bridge's items follow, and the combined list goes to a fresh
            // DownloadsFilter from getFilter together with the activity.
            downloadItems.addAll(mMainDownloadsBridge.getDownloads());
            ((DownloadsFilter) getFilter()).filter(downloadItems, mActivity);
        }

        public void onPause() {
            // Writes this session's counters and the final row count, then closes the session; the
            // counters start again from zero on the next onResume.
            mMetrics.addCount("DownloadsCanceled", mDownloadsCanceled,
                    Unit.NONE, 1);
            mMetrics.addCount("DownloadsDeleted", mDownloadsDeleted,
                    Unit.NONE, 1);
            mMetrics.addCount("DownloadsRetried", mDownloadsRetried,
                    Unit.NONE, 1);
            mMetrics.addCount("Downloads", getItemCount(), Unit.NONE,
                    1);
            mMetrics.close();
            // Unregisters before destroying so the bridge stops calling back into this adapter,
            // and nulls the field so getBridgeForDownload no longer returns it.
            if (mIncognitoDownloadsBridge != null) {
                mIncognitoDownloadsBridge.removeObserver(this);
                mIncognitoDownloadsBridge.destroy();
                mIncognitoDownloadsBridge = null;
            }
            mMainDownloadsBridge.removeObserver(this);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.download_item, parent, false);
            // Every row reports its clicks to this adapter.
            ViewHolder vh = new ViewHolder(v, this);
            return vh;
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // ViewHolders are recycled, so each branch below sets the badge, progress bar, both
            // buttons, time, status text and status alpha, leaving nothing from a row's previous
            // item.
            if (isInvalidAdaptorPosition(position)) return;

            // Get element from your dataset at this position and replace the contents
            // of the view with that element
            DownloadItem downloadItem = mDownloadsList.get(position);

            holder.mIconView.setImageResource(getIconForMimeType(downloadItem.getMimeType()));
            holder.mNameView.setText(downloadItem.getFileName());
            holder.mReferrerView.setText(downloadItem.getHostForDisplay());

            DownloadItem.State downloadState = downloadItem.getState();
            // In-progress rows show the downloading badge, progress bar and cancel button; all
            // other rows show the delete button instead.
            if (downloadState == DownloadItem.State.IN_PROGRESS) {
                holder.mBadgeView.setImageResource(R.drawable.badge_downloading);
                holder.mBadgeView.setVisibility(View.VISIBLE);
                holder.mProgressBar.setVisibility(View.VISIBLE);
                holder.mCancelButton.setVisibility(View.VISIBLE);
                holder.mDeleteButton.setVisibility(View.GONE);
                expandHitRect((ViewGroup) holder.itemView, holder.mCancelButton);

                int percentComplete = downloadItem.getPercentComplete();
                // A negative percentage is shown as an indeterminate bar; otherwise a value such
                // as 42 fills the bar to 42.
                if (percentComplete < 0) {
                    holder.mProgressBar.setIndeterminate(true);
                } else {
                    holder.mProgressBar.setIndeterminate(false);
                    holder.mProgressBar.setProgress(percentComplete);
                }

                holder.mTimeView.setText(downloadItem.getTimeRemaining(mActivity));

                long bytesDownloaded = downloadItem.getReceivedBytes();
                long bytesToDownload = downloadItem.getTotalBytes();
                // With a total above zero the status uses the download_progress string with
                // received and total sizes, both rounded by FileSizeFormatter.roundFilesize; a
                // total of 0 or less uses download_progress_so_far with the received bytes alone.
                if (bytesToDownload > 0) {
                    holder.mStatusView.setText(mActivity.getString(R.string.download_progress,
                        FileSizeFormatter.roundFilesize(bytesDownloaded),
                        FileSizeFormatter.roundFilesize(bytesToDownload)));
                } else {
                    holder.mStatusView.setText(mActivity.getString(
                            R.string.download_progress_so_far,
                            FileSizeFormatter.roundFilesize(bytesDownloaded)));
                }
                holder.mStatusView.setAlpha(1.0f);
            } else {
                holder.mProgressBar.setVisibility(View.GONE);
                holder.mCancelButton.setVisibility(View.GONE);
                holder.mDeleteButton.setVisibility(View.VISIBLE);
                expandHitRect((ViewGroup) holder.itemView, holder.mDeleteButton);

                // An end time of 0 falls back to the start time.
                long time = downloadItem.getTimeEnded();
                if (time == 0) time = downloadItem.getTimeStarted();
                // Relative time with one-minute resolution; per
                // DateUtils.getRelativeDateTimeString, items older than a week switch to an
                // absolute date and time.
                holder.mTimeView.setText(DateUtils.getRelativeDateTimeString(
                        mActivity, time, DateUtils.MINUTE_IN_MILLIS,
                        DateUtils.WEEK_IN_MILLIS, 0));

                // Completed rows show their size and no badge; every other state reaching this
                // branch is shown as failed with the error badge.
                if (downloadState == DownloadItem.State.COMPLETE) {
                    holder.mBadgeView.setVisibility(View.GONE);
                    holder.mStatusView.setText(
                            FileSizeFormatter.roundFilesize(downloadItem.getReceivedBytes()));
                } else {
                    holder.mBadgeView.setImageResource(R.drawable.badge_error);
                    holder.mBadgeView.setVisibility(View.VISIBLE);
                    holder.mStatusView.setText(mActivity.getString(R.string.download_failed));
                }
                // Finished rows dim their status to half opacity, while in-progress rows keep it
                // at full opacity.
                holder.mStatusView.setAlpha(0.5f);
            }
        }

        /**
         * Expands the hit rect of a given button by download_item_button_touchpadding on all
         * sides and installs it as the touch delegate of the given ViewGroup.
         * @param view The ViewGroup the delegate is working on.
         * @param button The button to expand the hit rect of.
         */
        private void expandHitRect(final ViewGroup view, final View button) {
            // Posted so it runs after layout, when the button has its measured width and height;
            // run at once, the size could still be 0. A ViewGroup has a single TouchDelegate, so
            // this replaces any earlier one, such as the cancel button's once a row finishes.
            view.post(new Runnable() {
                @Override
                public void run() {
                    final int incrementPx = mActivity.getResources().getDimensionPixelOffset(
                            R.dimen.download_item_button_touchpadding);

                    Rect r = new Rect(0, 0, button.getWidth(), button.getHeight());

                    // Grow the button's bounds on every side, then map them into the
                    // parent's coordinates.
                    r.top -= incrementPx;
                    r.left -= incrementPx;
                    r.bottom += incrementPx;
                    r.right += incrementPx;
                    // Example: a 48x48 button with a padding of 8 gives (-8,-8,56,56); if the
                    // button sits at (300,20) within the row, the offset turns it into
                    // (292,12,356,76).
                    view.offsetDescendantRectToMyCoords(button, r);
                    view.setTouchDelegate(new TouchDelegate(r, button));
                }
            });
        }

        /**
         * mimeType must be non-null, since it is dereferenced at once. Only the three PDF types
         * and exactly application/zip get their own icons, and prefixes pick image, audio and
         * video, so image/png gets the image icon while application/x-zip gets the generic one.
         */
        private int getIconForMimeType(String mimeType) {
            if (mimeType.equals("application/pdf") ||
                mimeType.equals("application/x-pdf") ||
                mimeType.equals("application/vnd.pdf")) {
                return R.drawable.icon_downloads_pdf;
            } else if (mimeType.equals("application/zip")) {
                return R.drawable.icon_downloads_archive;
            } else if (mimeType.startsWith("image/")) {
                return R.drawable.icon_downloads_image;
            } else if (mimeType.startsWith("audio/")) {
                return R.drawable.icon_downloads_music;
            } else if (mimeType.startsWith("video/")) {
                return R.drawable.icon_downloads_video;
            } else {
                return R.drawable.icon_downloads_generic;
            }
        }

        @Override
        public void onItemClick(final int position) {
            // Behavior follows the item's state: completed items open, in-progress items get an
            // informational dialog, and every other state leads to a retry.
            if (isInvalidAdaptorPosition(position)) return;
            DownloadItem downloadItem = mDownloadsList.get(position);

            AlertDialog.Builder builder =
                    new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            switch (downloadItem.getState()) {
                case COMPLETE:
                    try {
                        // The open is counted before it is tried, so it is counted even when no
                        // app can handle the file.
                        mMetrics.addCount("DownloadsOpened", 1.0, Unit.NONE, 1);
                        mMetrics.addProperty("OpenedMimeType", downloadItem.getMimeType());
                        DownloadManagerService.openDownloadedItem(mActivity, downloadItem);
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "Activity not found.");
                    }
                    break;
                case IN_PROGRESS:
                    builder.setTitle(R.string.still_downloading_title)
                            .setMessage(R.string.still_downloading_desc)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {}
                            }).show();
                    break;
                default:
                    // With the retry flag set the retry starts at once; otherwise the dialog asks,
                    // and checking its box creates the flag so later failed items retry without
                    // asking.
                    if (mRetryFlagFile.exists()) {
                        retryDownload(position);
                    } else {
                        AlertDialogs.showCheckBoxConfirmationDialog(
                                mActivity,
                                R.string.download_failed_title, R.string.download_failed_desc,
                                R.string.do_not_ask_again, false, R.string.download_try_again,
                                R.string.cancel,
                                new  AlertDialogs.CheckboxConfirmationCallback() {
                                    @Override
                                    public void onConfirmation(boolean confirm, boolean checked) {
                                        if (confirm) {
                                            // The position is looked up again by id because the
                                            // list can change while the dialog is open; if the
                                            // item is gone, positionOf gives -1 and retryDownload
                                            // returns without acting.
                                            retryDownload(positionOf(downloadItem));
                                            if (checked) {
                                                try {
                                                    mMetrics.addCount("RetryDontAskAgain",
                                                            1.0, Unit.NONE, 1);
                                                    mRetryFlagFile.createNewFile();
                                                } catch (IOException e) {
                                                    Log.e(TAG, "Failed to create retry flag file");
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                    break;
            }
        }

        /**
         * Incognito items go to the incognito bridge, which is null outside an onResume/onPause
         * pair.
         */
        private DownloadsBridge getBridgeForDownload(DownloadItem der) {
            return der.isIncognito() ? mIncognitoDownloadsBridge : mMainDownloadsBridge;
        }

        private void retryDownload(int position) {
            if (isInvalidAdaptorPosition(position)) return;

            DownloadItem der = mDownloadsList.get(position);
            // The retry is handed to the item's retry intent, started as an activity; the row
            // stays in the list.
            mActivity.startActivity(der.getRetryIntent());
            ++mDownloadsRetried;
        }

        private void removeItem(int position) {
            if (isInvalidAdaptorPosition(position)) return;

            // The list is shortened before notifyItemRemoved so the RecyclerView sees the new size
            // when it relayouts.
            mDownloadsList.remove(position);

            notifyItemRemoved(position);
            // Only the removal of the last row shows the empty view; onDownloadCreated hides it
            // again.
            if (mDownloadsList.isEmpty()) {
                mActivity.showEmptyView(true);
            }
        }

        private void cancelDownload(int position) {
            if (isInvalidAdaptorPosition(position)) return;

            DownloadItem der = mDownloadsList.get(position);
            DownloadsBridge bridge = getBridgeForDownload(der);
            // The download is cancelled on its bridge before the entry is removed from that bridge
            // and from this list.
            bridge.cancelDownload(der);
            bridge.removeDownload(der);
            removeItem(position);
            ++mDownloadsCanceled;
        }

        private void deleteDownload(int position) {
            if (isInvalidAdaptorPosition(position)) return;

            DownloadItem der = mDownloadsList.get(position);
            // The file is deleted from storage first; the result of delete is not checked, so the
            // entry leaves the bridge and the list either way.
            der.getFile().delete();
            getBridgeForDownload(der).removeDownload(der);
            removeItem(position);
            ++mDownloadsDeleted;
        }


        @Override
        public void onCancelClick(final int position) {
            // Same pattern as retry: an existing flag file skips the dialog, and the dialog's
            // checkbox creates it.
            if (mCancelFlagFile.exists()) {
                cancelDownload(position);
            } else {
                // The item rather than the position is captured, so the confirmation can find its
                // current index through positionOf.
                final DownloadItem downloadItem = mDownloadsList.get(position);
                AlertDialogs.showCheckBoxConfirmationDialog(
                        mActivity,
                        R.string.confirm_cancel_download_title,
                        R.string.confirm_cancel_download_desc,
                        R.string.do_not_ask_again, false, R.string.stop_download,
                        R.string.cancel,
                        new  AlertDialogs.CheckboxConfirmationCallback() {
                            @Override
                            public void onConfirmation(boolean confirm, boolean checked) {
                                if (confirm) {
                                    cancelDownload(positionOf(downloadItem));
                                    if (checked) {
                                        try {
                                            mMetrics.addCount("CancelDontAskAgain",
                                                    1.0, Unit.NONE, 1);
                                            mCancelFlagFile.createNewFile();
                                        } catch (IOException e) {
                                            Log.e(TAG, "Failed to create cancel flag file");
                                        }
                                    }
                                }
                            }
                        });
            }
        }

        @Override
        public void onDeleteClick(final int position) {
            if (mDeleteFlagFile.exists()) {
                deleteDownload(position);
            } else {
                final DownloadItem downloadItem = mDownloadsList.get(position);
                AlertDialogs.showCheckBoxConfirmationDialog(
                        mActivity, R.string.confirm_delete_title,
                        R.string.confirm_delete_desc, R.string.do_not_ask_again, false,
                        R.string.delete, R.string.cancel,
                        new AlertDialogs.CheckboxConfirmationCallback() {
                            @Override
                            public void onConfirmation(boolean confirm, boolean checked) {
                                if (confirm) {
                                    deleteDownload(positionOf(downloadItem));
                                    if (checked) {
                                        // Unlike the cancel and retry paths, the metric is
                                        // recorded outside the try, so it counts even when
                                        // creating the flag file fails.
                                        mMetrics.addCount("DeleteDontAskAgain", 1.0,
                                                Unit.NONE, 1);
                                        try {
                                            mDeleteFlagFile.createNewFile();
                                        } catch (IOException e) {
                                            Log.e(TAG, "Failed to create delete flag file");
                                        }
                                    }
                                }
                            }
                        });
            }
        }

        @Override
        public int getItemCount() {
            return mDownloadsList.size();
        }

        @Override
        public long getItemId(int position) {
            // The download's id is the stable id RecyclerView uses to track rows across changes.
            return mDownloadsList.get(position).getId();
        }

        // Callback implementations for DownloadsBridge.Observer used by {@link onResume} when
        // dispatching events from the model to the view.
        @Override
        public void onDownloadCreated(DownloadItem downloadItem) {
            // New downloads appear at the top; notifying position 0 makes the existing rows shift
            // down by one.
            mDownloadsList.add(0, downloadItem);
            notifyItemInserted(0);
            mActivity.showEmptyView(false);
        }

        @Override
        public void onDownloadUpdated(DownloadItem downloadItem) {
            // Matching is by id rather than by object; an update for an id not in the list is
            // treated as a new download and inserted at the top.
            int index = positionOf(downloadItem);
            if (index < 0) {
                onDownloadCreated(downloadItem);
            } else {
                // The stored object is replaced so the next bind reads the new state, progress and
                // sizes.
                mDownloadsList.set(index, downloadItem);
                notifyItemChanged(index);
            }
        }

        /**
         * Removal events are ignored; rows leave the list only through removeItem.
         */
        @Override
        public void onDownloadRemoved(DownloadItem downloadItem) {}

        /**
         * Finds the position of the listed DownloadItem with the same id as a given item.
         * @param item The item to look for.
         * @return The index of the matching item, or -1 if there is none.
         */
        private int positionOf(DownloadItem item) {
            // Linear scan, O(n) per lookup; the first item with an equal id wins.
            for (int i = 0; i < mDownloadsList.size(); i++) {
                DownloadItem candidate = mDownloadsList.get(i);
                if (candidate.getId() == item.getId()) {
                    return i;
                }
            }
            return -1;
        }

        void updateDownloadsList(Collection<DownloadItem> filteredList) {
            // Replaces the contents without notifying the RecyclerView, so rows only redraw once
            // the caller notifies it.
            mDownloadsList.clear();
            mDownloadsList.addAll(filteredList);
        }

        @Override
        public Filter getFilter() {
            // Each call builds a new filter bound to this adapter and the main bridge.
            return new DownloadsFilter(this, mMainDownloadsBridge);
        }
    }

    @Override
    public Map<String, String> getExtraFeedbackData() {
        // No extra data is added to feedback; each call returns a new empty map.
        return new HashMap<>();
    }
    @Override
    public Context getContext() {
        // The activity itself serves as the feedback context.
        return this;
    }
}
