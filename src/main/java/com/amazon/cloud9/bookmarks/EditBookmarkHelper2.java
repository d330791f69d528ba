package com.amazon.cloud9.bookmarks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.TabManager;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.Managers;
import com.amazon.cloud9.event.BookmarkAddedEvent;
import com.amazon.cloud9.event.BookmarkChangedEvent;
import com.amazon.cloud9.event.BookmarkEditedEvent;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.savedpages.DownloadTouchIconRunnable;
import com.amazon.cloud9.widget.AlertDialogs;
import com.amazon.cloud9.widgets.AlertDialog;
import com.google.common.annotations.VisibleForTesting;

import javax.annotation.CheckForNull;

/**
 * A helper class to launch the edit bookmark popup dialog.
 */
public class EditBookmarkHelper2 {

    /**
     * Turns on and shows the popup which allows editing and removing a bookmark.
     * @param context An Android context to be used to create a dialog.
     * @param url Optional URL of the bookmark to be edited/removed in the popup.
     * @param title Optional title of the bookmark to be edited/removed in the popup.
     */
    public static void addOrEditBookmarkWithDialog(Context context,
            @CheckForNull String url, @CheckForNull String title, boolean isEdit) {
        showAddOrEditBookmarkDialog(context, url, title, isEdit);
    }

    /**
     * Adds a bookmark for the active tab with a popup dialog.
     * @param context The context to create the dialog.
     */
    public static void addBookmarkForSelectedTabWithDialog(final Context context) {
        // Before TabManager is initialized there is no tab, and the dialog opens empty.
        Tab tab = (TabManager.isInitialized()) ? TabManager.get().getCurrentTab() : null;
        String url = null;
        String title = null;
        // Private tabs never prefill the dialog, so their URL and title stay out of it.
        if (tab != null && !tab.isPrivate()) {
            url = tab.getBookmarkUrl();
            title = tab.getTitle();
        }
        showAddOrEditBookmarkDialog(context, url, title, false);
    }

    /**
     * Show dialog to ask user if they want to delete bookmark for the browser.
     * @param context A valid context to pass through to the alert dialog.
     */
    public static void removeBookmarkWithDialog(final Context context, final String url,
            String title) {

        // The title is only substituted into the message; the removal is keyed on url.
        AlertDialog dialog = AlertDialogs.createAlertDialog(context,
                context.getString(R.string.delete_bookmark_dialog_title),
                context.getString(R.string.delete_bookmark_dialog_message, title),
                context.getString(R.string.ok),
                context.getString(R.string.cancel),
                null,
                new AlertDialogs.Listener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog) {
                        removeBookmarkForUrl(context, url);
                    }
        });

        dialog.asAndroidAlertDialog().setIcon(android.R.drawable.ic_dialog_alert);
        dialog.asAndroidAlertDialog().show();
    }

    /**
     * Removes the bookmark with the given URL.
     * @param context The current activity.
     * @param url The bookmark URL.
     */
    public static void removeBookmarkForUrl(final Context context, String url) {
        // The title is left blank because removal matches on URL only.
        Bookmark bookmarkToRemove = new Bookmark(url, "");
        AsyncFuture<Void> future =
                Managers.getBookmarksManager().remove(bookmarkToRemove);
        // A toast appears only on success; a failed removal shows nothing.
        future.addListener(new AsyncFuture.AbstractListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                Toast toast = Toast.makeText(context,
                        context.getString(R.string.bookmark_removed_toast), Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * Show a popup dialog where the user can edit and delete the bookmark.
     * @param context An Android context to be used to create a dialog.
     * @param originalUrl Optional original URL of the bookmark to be edited in the popup. This is
     * useful when a normal view of the edit bookmark popup is called to create a new bookmark.
     * @param title Optional title of the bookmark to be edited in the popup.
     */
    private static void showAddOrEditBookmarkDialog(final Context context,
            @CheckForNull final String originalUrl, @CheckForNull String title, boolean isEdit) {

        // isEdit picks the dialog title and whether a Remove neutral button is offered; adding
        // passes a null label.
        String dialogTitle = context.getString(isEdit
                ? R.string.edit_bookmark_edit_title
                : R.string.edit_bookmark_add_title);

        String buttonTitle = context.getString(R.string.ok);
        String negativeButtonTitle = context.getString(R.string.cancel);
        String neutralButtonTitle = isEdit
                ? context.getString(R.string.edit_bookmark_remove_button)
                : null;

        final View v = LayoutInflater.from(context).inflate(R.layout.edit_bookmark_dialog, null);
        final EditText titleText = (EditText) v.findViewById(R.id.title);
        final EditText addressText = (EditText) v.findViewById(R.id.url);
        titleText.setText(title);
        // The URL is shown converted by Urls.toIri; the listeners keep using originalUrl
        // unchanged.
        addressText.setText(Urls.toIri(originalUrl));

        AlertDialogs.Listener listener = new AlertDialogs.Listener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog) {
                // Dismisses only when the input is accepted, so field errors stay visible for
                // correction.
                if (addBookmarkFromDialogInput(context, titleText, addressText, originalUrl,
                        isEdit)) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog) {
                dialog.cancel();
            }

            @Override
            public void onNeutralButtonClick(DialogInterface dialog) {
                // Removes by the URL the dialog opened with, not whatever is now typed.
                removeBookmarkForUrl(context, originalUrl);
                dialog.dismiss();
            }
        };

        AlertDialog alertDialog = AlertDialogs.createAlertDialog(
                context, dialogTitle, null, buttonTitle, negativeButtonTitle,
                neutralButtonTitle, listener);

        // Needed so a rejected input keeps the dialog open; every button dismisses or cancels
        // explicitly.
        alertDialog.setAutomaticDismissalEnabled(false);
        alertDialog.asAndroidAlertDialog().setView(v);
        alertDialog.asAndroidAlertDialog().show();
    }

    /**
     * Validate the URL when ok button is clicked.
     *
     * @param titleText The EditText with the proposed title for the bookmark.
     * @param addressText The EditText with the proposed URL for the bookmark.
     * @return True if this is okay, false if it needs revision.
     */
    @VisibleForTesting
    protected static boolean addBookmarkFromDialogInput(final Context context,
            EditText titleText, EditText addressText, String originalUrl, boolean isEdit) {

        boolean isSuccessful = false;
        // The title is trimmed first; the URL is trimmed only after fixUrl, whose result may be
        // null.
        String title = titleText.getText().toString().trim();
        String unfilteredUrl = Urls.fixUrl(addressText.getText().toString());
        boolean emptyTitle = title.length() == 0;
        boolean emptyUrl = unfilteredUrl == null || unfilteredUrl.trim().length() == 0;
        Resources r = context.getResources();

        // Both fields are checked together, and a field that is now filled has any earlier error
        // cleared.
        if (emptyTitle || emptyUrl) {
            if (emptyTitle) {
                titleText.setError(r.getText(R.string.edit_bookmark_needs_title));
            } else {
                titleText.setError(null);
            }

            if (emptyUrl) {
                addressText.setError(r.getText(R.string.edit_bookmark_needs_url));
            } else {
                addressText.setError(null);
            }

            return isSuccessful;
        }

        // searchToUrl may give null; null or an invalid bookmark URI keeps the dialog open with an
        // error.
        final String url = Urls.searchToUrl(unfilteredUrl.trim());
        if (url == null || !Urls.isValidBookmarkUri(url)) {
            addressText.setError(r.getText(R.string.edit_bookmark_cannot_save_url));
            return isSuccessful;
        }

        // The save runs asynchronously; this method returns true before it finishes and the
        // outcome is reported by toast.
        AsyncFuture<Void> future = Managers.getBookmarksManager()
                .add(new Bookmark(url, title));
        future.addListener(new AsyncFuture.AbstractListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (isEdit) {
                    // Delete old bookmark if url was changed during the edit
                    if (!url.equalsIgnoreCase(originalUrl)) {
                        Managers.getBookmarksManager().remove(new Bookmark(originalUrl, ""));
                    }
                    postEvent(context, new BookmarkEditedEvent(url));
                } else {
                    postEvent(context, new BookmarkAddedEvent(url));
                }
                Toast toast = Toast.makeText(context,
                        R.string.edit_bookmark_saved, Toast.LENGTH_LONG);
                toast.show();
            }

            @Override
            public void onFailure(Throwable exception) {
                Toast toast = Toast.makeText(context,
                        R.string.edit_bookmark_not_saved,
                        Toast.LENGTH_LONG);
                toast.show();
            }
        });

        // Start thread to request touch icon
        DownloadTouchIconRunnable downloadTouchIcon =
                new DownloadTouchIconRunnable(BrowserProviderClient.getInstance(), url);
        AsyncTask.SERIAL_EXECUTOR.execute(downloadTouchIcon);
        isSuccessful = true;

        return isSuccessful;
    }
    
    /**
     * Adds and edits are announced through the event manager of the application behind this
     * context.
     */
    private static void postEvent(Context context, BookmarkChangedEvent<?> event) {
        BrowserApplication.fromAndroidContext(context).getEventManager().post(event);
    }

}
