/*
 * Context menu for a row in the downloads list. The header shows the download's title, and the
 * open item is enabled only for finished downloads. The chosen item either opens the file in a
 * matching app or removes the download. Each row view must carry its Download under the
 * list_data_item tag, since both callbacks read it from there and cast it.
 */
package com.amazon.cloud9.downloads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.amazon.cloud9.R;
import com.amazon.cloud9.data.Managers;
import com.amazon.cloud9.list.AbsListContextMenu;
import com.amazon.cloud9.list.ListContextMenus;
import com.amazon.cloud9.widget.AlertDialogs;

import java.io.File;

public class DownloadsContextMenu2 extends AbsListContextMenu {
    public DownloadsContextMenu2(Activity activity) {
        super(activity);
    }

    @Override
    protected void onInflateMenu(
            MenuInflater inflater,
            ContextMenu contextMenu,
            View view) {
        inflater.inflate(R.menu.downloads_context2, contextMenu);

        Object tag = view.getTag(R.id.list_data_item);
        Download download = (Download) tag;
        contextMenu.setHeaderTitle(download.getTitle());

        //Disable the context menu items relevant to completed downloads.
        ListContextMenus.setAvailable(contextMenu, R.id.open_context_menu_id, download.isComplete());
    }

    @Override
    protected boolean onContextItemSelectedInternal(MenuItem menuItem, View selectedView) {
        Object tag = selectedView.getTag(R.id.list_data_item);
        Download download = (Download) tag;
        boolean sucess = false;

        int id = menuItem.getItemId();
        // Open is checked before delete; any other item id returns false, leaving it unhandled
        // here.
        if (menuItem.getItemId() == R.id.open_context_menu_id) {
            open(download);
            // Success means the action was started, not that a viewer opened; open reports its own
            // failures through alerts.
            sucess = true;
        } else if (id == R.id.delete_context_menu_id) {
            delete(download);
            sucess = true;
        }
        return sucess;
    }

    private void open(Download download) {
        File file = new File(download.getFilename());
        // A finished download's file can be gone, so existence is checked before the intent is
        // built.
        if (!file.exists()) {
            AlertDialogs.showAlertDialog(activity, R.string.download_file_open_failed, R.string.download_file_does_not_exist);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), download.getMimeType());

            // Resolving first turns a missing handler for this MIME type into an alert instead of
            // a thrown exception.
            if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                AlertDialogs.showAlertDialog(activity, R.string.download_file_open_failed, R.string.download_file_no_application);
                return;
            }

            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // This can never be thrown because the call resolveActivity will fall through if no
                // activity exists.
                throw new AssertionError(e);
            }
        }
    }

    private void delete(Download download) {
        // Removal runs asynchronously, and its future is not awaited.
        Managers.getDownloadsManager().remove(download);
    }
}
