/*
 * Static helpers for list context menus. They check whether an installed app can open or share a
 * link, show or hide menu items, and share a link through the system chooser. share first checks
 * with canShareUrl. When nothing can handle the send action, it falls back to an alert built by
 * showAlertDialog.
 */
package com.amazon.cloud9.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.MenuItem;

import com.amazon.cloud9.R;
import com.amazon.cloud9.browsing.BrowserIntent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListContextMenus {

    private static final Logger log = LoggerFactory.getLogger(ListContextMenus.class);

    public static boolean canOpenUrl(Activity activity, String url) {
        Intent intent = BrowserIntent.open(activity, url);
        // MATCH_DEFAULT_ONLY limits the lookup to activities that accept the default category; a
        // null result means no installed app can take the intent.
        return activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public static boolean canShareUrl(Activity activity, String url) {
        // Checks a plain-text ACTION_SEND, the same action and type that share sends.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        return activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public static void setAvailable(MenuItem item, boolean available) {
        // Enabled and visible are always set to the same value.
        item.setEnabled(available);
        item.setVisible(available);
    }

    public static void setAvailable(Menu menu, int menuItemId, boolean available) {
        // findItem returns null for an id that is not in the menu, and the call below would then
        // throw NullPointerException, so the id must belong to the menu.
        setAvailable(menu.findItem(menuItemId), available);
    }

    public static void setGroupAvailable(Menu menu, int groupId, boolean available) {
        menu.setGroupEnabled(groupId, available);
        menu.setGroupVisible(groupId, available);
    }

    public static void share(Activity activity, String title, String url) {

        // Check for any applications that are able to handle the type/action
        if (!canShareUrl(activity, url)) {
            // With no app to share with, the user sees an alert and no intent is started.
            showAlertDialog(activity, R.string.share_noapps_dialog_title,
                    R.string.share_noapps_dialog_message);
            return;
        }

        Intent shareLinkIntent = new Intent(Intent.ACTION_SEND);
        shareLinkIntent.setType("text/plain");
        // The title goes in EXTRA_SUBJECT and the url in EXTRA_TEXT.
        shareLinkIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        shareLinkIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
        try {
            // The chooser lets the user pick the receiving app each time, under the
            // share_chooser_menu_title heading.
            activity.startActivity(Intent.createChooser(shareLinkIntent,
                    activity.getString(R.string.share_chooser_menu_title)));
        } catch (ActivityNotFoundException anfe) {
            // A failed launch is only logged; the caller gets no signal.
            log.error("Unable to find activity", anfe);
        }
    }

    public static void showAlertDialog(Activity activity, int title, int message) {
        // title and message are string resource ids, and the single OK button only closes the
        // dialog.
        new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int whichButton) {
                                // nothing to do, the dialog just closes
                            }
                        }).create().show();
    }
}
