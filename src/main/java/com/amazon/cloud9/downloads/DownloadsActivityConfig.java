/*
 * Configures the shared list activity for downloads. It supplies an async adapter over the
 * downloads manager, the sort settings, the context menu, resource ids, and the actions for
 * selecting and deleting. The adapter starts with the sort type stored in the sort config and is
 * updated when the user picks another. The context passed in must be an Activity, because the
 * context menu is built from it by cast.
 */
package com.amazon.cloud9.downloads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amazon.cloud9.R;
import com.amazon.cloud9.app.ListActivityConfig;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.AsyncDataManagerAdapter;
import com.amazon.cloud9.data.Managers;
import com.amazon.cloud9.data.ResultSet;
import com.amazon.cloud9.list.ListAdapterWrapper;
import com.amazon.cloud9.list.ListContextMenu;
import com.amazon.cloud9.list.ListController;
import com.google.common.base.Strings;

import java.io.File;
import java.util.List;

class DownloadsActivityConfig implements ListActivityConfig<Download, DownloadsSortType> {
    private final AsyncDataManagerAdapter<Download, DownloadsSortType> adapter;
    private final ListContextMenu contextMenu;
    private final DownloadsSortConfig sortConfig;
    private final Context context;
    public DownloadsActivityConfig(Context context) {
        this.context = context;
        this.sortConfig = new DownloadsSortConfig(context);
        // The adapter reads through the same shared downloads manager that the delete and query
        // actions use.
        this.adapter = new AsyncDataManagerAdapter<Download, DownloadsSortType>(Managers.getDownloadsManager(),
                new DownloadsListItemBuilder(context), sortConfig.getSelectedSortType());
        this.contextMenu = new DownloadsContextMenu2((Activity) context);
    }

    @Override
    public void onSortOptionChanged() {
        // Only the adapter's sort type changes here. Query reads it back later, so both stay on
        // the same ordering.
        adapter.setSortType(sortConfig.getSelectedSortType());
    }

    @Override
    public void onItemSelected(Download download) {
        // Only finished downloads with a known file path and MIME type can be opened; anything
        // else is ignored without feedback.
        if (download.isComplete()
                && !Strings.isNullOrEmpty(download.getFilename())
                && !Strings.isNullOrEmpty(download.getMimeType())) {
            File downloadFile = new File(download.getFilename());
            if (downloadFile.exists()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(downloadFile), download.getMimeType());

                // The viewer starts only when some activity resolves the intent, so a missing
                // handler does not throw; in that case nothing happens.
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // This can never be thrown because the call resolveActivity will fall through if no
                        // activity exists.
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    @Override
    public void onAdd() {
        // We cannot add a registered download.  Kind of a nop.
    }

    @Override
    public void onDelete(List<Download> items) {
        // Each removal starts without waiting on its future, so deletions from a multi-item
        // selection run independently.
        for (Download i : items) {
            Managers.getDownloadsManager().remove(i);
        }
    }

    @Override
    public void onDeleteAll() {
        // The returned future is not awaited.
        Managers.getDownloadsManager().removeAll();
    }

    @Override
    public AsyncFuture<ResultSet<Download>> query() {
        // Sorting follows the adapter's current type, which onSortOptionChanged keeps in step with
        // the sort config.
        return Managers.getDownloadsManager().query(adapter.getSortType());
    }

    @Override
    public int getContentId() {
        return R.id.downloads;
    }

    @Override
    public int getTitleResId() {
        return R.string.downloads;
    }

    @Override
    public ListController.EditOptions getEditOptions() {
        return ListController.EditOptions.EDIT;
    }

    @Override
    public DownloadsSortConfig getSortConfig() {
        return sortConfig;
    }

    @Override
    public ListAdapterWrapper getAdapter() {
        // Each call wraps the same underlying adapter in a new wrapper.
        return new ListAdapterWrapper(adapter);
    }

    @Override
    public void onDestroy() {
        // Ties the adapter's lifetime to the screen's.
        adapter.close();
    }

    @Override
    public ListContextMenu getContextMenu() {
        return contextMenu;
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.empty_downloads;
    }

    @Override
    public boolean isModeToggleSupported() {
        return true;
    }
}
