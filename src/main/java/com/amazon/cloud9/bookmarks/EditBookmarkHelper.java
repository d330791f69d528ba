package com.amazon.cloud9.bookmarks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.event.BookmarkAddedEvent;
import com.amazon.cloud9.event.BookmarkEditedEvent;
import com.amazon.cloud9.event.BookmarkRemovedEvent;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.savedpages.DownloadTouchIconRunnable;
import com.amazon.cloud9.widgets.WidgetFactory;
import com.google.common.base.Strings;

import edu.umd.cs.findbugs.annotations.Nullable;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for adding and editing bookmarks
 */
public class EditBookmarkHelper {

    private static final Logger log = LoggerFactory.getLogger(EditBookmarkHelper.class);
    private final AlertDialog dialog;
    private final Context context;
    private final EditText addressInput;
    private final EditText titleInput;
    @Nullable private final String title;
    @Nullable private final String url;
    private final boolean isEdit;

    /**
     * Private constructor for EditBookmarkHelper.
     * Call this by {@link #addOrEditBookmark(Context, String, String, boolean)}
     */
    private EditBookmarkHelper(final Context context, @Nullable final String title, @Nullable final String url, final boolean isEdit) {
        this.context = context;
        this.title = title;
        this.url = url;
        this.isEdit = isEdit;

        // Setup the dialog object
        final com.amazon.cloud9.widgets.AlertDialog alertDialog = WidgetFactory.getWidgetFactory()
                .createAlertDialog(context);
        // Automatic dismissal is off so each button decides. OK dismisses only after a successful
        // save, which keeps the dialog open to show field errors.
        alertDialog.setAutomaticDismissalEnabled(false);
        dialog = alertDialog.asAndroidAlertDialog();
        final LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.edit_bookmark, null);
        titleInput = (EditText) view.findViewById(R.id.title);
        addressInput = (EditText) view.findViewById(R.id.address);
        dialog.setView(view);
        // Need to set this otherwise keyboard issues with edit box
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Show this dialog
     */
    private void show() {
        // In edit mode an extra Remove button is added. The title and fields are filled from the
        // values given to the constructor.
        dialog.setTitle(isEdit ? R.string.edit_bookmark_edit_title : R.string.edit_bookmark_add_title);
        titleInput.setText(title);
        addressInput.setText(Urls.toIri(url));
        if(isEdit) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getResources().getString(R.string.edit_bookmark_remove_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Remove deletes the bookmark for the URL the dialog was opened with, not the
                    // address currently typed.
                    removeBookmarkForUrl(context, url);
                    dialog.dismiss();
                }
            });
        }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (save(context)) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Retrieves the current title and URL from the given <code>webView</code> and uses
     * those to add or edit a bookmark.
     */
    public static void addOrEditBookmarkForCurrentPage(AmazonWebView webView, boolean isEdit) {
        // if we're editing a bookmark, then we use the bookmark table to replace the title
        if (isEdit) {
            // In edit mode the stored title is looked up on a background thread before the dialog
            // opens. Adding uses the page's own title directly.
            new EditBookmarkTask(webView.getContext(), webView.getUrl(), webView.getTitle()).execute();
        } else {
            addOrEditBookmark(webView.getContext(), webView.getUrl(), webView.getTitle(), isEdit);
        }
    }

    /**
     * Present a dialog allowing the user to add or edit a bookmark.
     * @param context         The Activity's context
     * @param url             The bookmark's URL.
     * @param title           The bookmark's title.
     */
    public static void addOrEditBookmark(Context context, @CheckForNull String url, @CheckForNull String title, boolean isEdit) {
        final EditBookmarkHelper helper = new EditBookmarkHelper(context, title, url, isEdit);
        helper.show();
    }

    /**
     * Removes the bookmark with the given URL.
     * @param context Context used to show the confirmation toast
     * @param url URL to remove bookmark for
     */
    public static void removeBookmarkForUrl(final Context context, String url) {
        new RemoveBookmarkTask(context, url).execute();
    }

    /**
     * Returns true only when the title and URL are non-empty and the URL passes the bookmark
     * check. Storing is asynchronous, so true means the save task was started, not that the
     * bookmark was stored.
     */
    private boolean save(Context context) {
        // Retrieve user input
        final String title = titleInput.getText().toString().trim();
        // fixUrl may return null, which is treated the same as an empty address.
        final String url = Urls.fixUrl(addressInput.getText().toString());

        // Error out for empty values
        final boolean emptyTitle = title.length() == 0;
        final boolean emptyUrl = url == null || url.trim().length() == 0;
        final Resources r = context.getResources();
        final boolean isSuccessful = !emptyTitle && !emptyUrl;

        if (isSuccessful) {
            // A URL that searchToUrl turns into null, or that is not a valid bookmark URI, puts an
            // error on the address field and keeps the dialog open.
            final String fixedUrl = Urls.searchToUrl(url.trim());

            if (fixedUrl == null || ! Urls.isValidBookmarkUri(fixedUrl)) {
                addressInput.setError(r.getText(R.string.edit_bookmark_cannot_save_url));
                return false;
            }

            final SaveBookmarkTask bookmarkTask = new SaveBookmarkTask(context);
            bookmarkTask.setTitle(title);
            bookmarkTask.setUrl(fixedUrl);
            // The original URL lets the task remove the old entry when the address was changed.
            bookmarkTask.setOriginalUrl(this.url);
            bookmarkTask.setIsEdit(isEdit);
            bookmarkTask.execute();
        } else {
            if (emptyTitle) {
                titleInput.setError(r.getText(R.string.edit_bookmark_needs_title));
            } else {
                titleInput.setError(null); // required to clear error icon
            }
            if (emptyUrl) {
                addressInput.setError(r.getText(R.string.edit_bookmark_needs_url));
            } else {
                addressInput.setError(null); // required to clear error icon
            }
        }

        return isSuccessful;
    }

    /**
     * Class used to query the bookmark database for the stored title of a bookmark (given a url),
     * falling back to the given title, and then open the edit dialog.
     */
    private static class EditBookmarkTask extends AsyncTask<Void, Void, String> {

        private final String url;
        private final Context context;
        private final String title;

        public EditBookmarkTask(final Context context, final String url, final String title) {
            this.url = url;
            this.context = context;
            this.title = title;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The stored title wins unless it is null or empty. Otherwise the title passed in is
            // used, which may itself be null.
            final String title;
            Bundle b = BrowserProviderClient.getInstance().getBookmarkBundle(url);
            if(b != null) {
                title = b.getString("title");
                if(!Strings.isNullOrEmpty(title)) {
                    return title;
                }
            }
            return this.title;
        }

        @Override
        protected void onPostExecute(final String result) {
            // The dialog always opens in edit mode here, with the stored or fallback title.
            EditBookmarkHelper.addOrEditBookmark(context, url, result, true);
        }

    }

    /**
     * Class used to remove bookmarks on the url databases by using a background thread
     */
    private static class RemoveBookmarkTask extends AsyncTask<Void, Void, Void> {

        private final String url;
        private final Context context;

        public RemoveBookmarkTask(final Context context, String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        @CheckForNull
        protected Void doInBackground(Void... params) {
            BrowserProviderClient.getInstance().removeBookmark(url, true);
            return null;
        }

        @Override
        protected void onPostExecute(@CheckForNull Void result) {
            // The toast is shown on the UI thread after the removal has run.
            Toast.makeText(context, context.getString(R.string.bookmark_removed_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Class used to save bookmarks on the url databases by using a background thread
     */
    private static class SaveBookmarkTask extends AsyncTask<Void, Void, Boolean> {

        private final Context context;
        private String title, url;
        private String originalUrl;
        private boolean isEdit;

        private SaveBookmarkTask(final Context context) {
            this.context = context;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }

        public void setIsEdit(boolean isEdit) {
            this.isEdit = isEdit;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                final BrowserProviderClient provider = BrowserProviderClient.getInstance();
                // The bookmark is written under the new URL. The events below fire only when
                // updateBookmark returns true.
                if (provider.updateBookmark(url, title, null)) {
                    if (isEdit) {
                        // if we've edited a bookmark, we remove the old one
                        if (!url.equalsIgnoreCase(originalUrl)) {
                            provider.removeBookmark(originalUrl, false);
                        }
                        // We edited a bookmark, notify
                        provider.fireBookmarkUpdatedEvent(new BookmarkEditedEvent(url));
                    } else {
                        // We've added a bookmark, notify
                        provider.fireBookmarkUpdatedEvent(new BookmarkAddedEvent(url));
                    }

                }
                // Cache the touch icon in the background for this page.
                Thread downloadThread = new Thread(new DownloadTouchIconRunnable(provider, url));
                // The icon download starts whenever updateBookmark does not throw, including when
                // it returned false.
                downloadThread.start();
                return true;
            } catch (final Exception e) {
                log.warn("exception thrown while saving bookmark using BrowserProviderClient");
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Toast.makeText(context, R.string.edit_bookmark_saved, Toast.LENGTH_LONG).show();
            } else {
                BrowserProviderClient.getInstance().fireBookmarkUpdatedEvent(new BookmarkRemovedEvent(url, false));
                Toast.makeText(context, R.string.edit_bookmark_not_saved, Toast.LENGTH_LONG).show();
            }
        }

    }

}
