/*
 * Provides a form for adding or editing one bookmark. The static entry points build an intent with
 * the is_edit, url and title extras, and onCreate reads those extras to fill the two inputs and,
 * when editing, to show a remove button. OK calls save, which checks the input and starts
 * SaveBookmarkTask to write through BrowserProviderClient off the UI thread. The activity finishes
 * without waiting for that write, and the task reports the outcome with a toast. originalUrl keeps
 * the address the form opened with, so an edit that changes the address can drop the old entry.
 */
package com.amazon.cloud9.bookmarks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
import com.amazon.cloud9.softkeys.SoftkeyConfiguration;
import com.amazon.cloud9.softkeys.SoftkeyManager;
import com.google.common.base.Strings;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Allows the user to edit the address and title of a bookmark.
 */
public class EditBookmarkActivity extends Activity {

    private static final Logger log = LoggerFactory.getLogger(EditBookmarkActivity.class);

    /**
     * These keys are shared by addOrEditBookmark, which writes them, and onCreate, which reads
     * them, so both sides must use the same names.
     */
    private static final String EXTRA_IS_EDIT = "is_edit";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    private EditText addressInput;
    private EditText titleInput;
    /**
     * Holds the URL from the intent before any edit, and stays null when the intent has no extras.
     * The remove button and the save task both read it.
     */
    private String originalUrl;

    private boolean isEdit = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_bookmark);
        setTitle(R.string.edit_bookmark_add_title);

        // Both stay null when the activity is started without extras, so the form opens in add
        // mode.
        String title = null;
        String url = null;

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isEdit = extras.getBoolean(EXTRA_IS_EDIT);
            if (isEdit) {
                // Replaces the add title that was set just above.
                setTitle(R.string.edit_bookmark_edit_title);
            }
            title = extras.getString(EXTRA_TITLE);
            url = extras.getString(EXTRA_URL);
            originalUrl = url;
        }

        this.titleInput = (EditText) findViewById(R.id.title);
        this.titleInput.setText(title);

        this.addressInput = (EditText) findViewById(R.id.address);
        // The stored URL is shown through Urls.toIri, and save turns the edited text back through
        // fixUrl and searchToUrl.
        this.addressInput.setText(Urls.toIri(url));

        if (isEdit) {
            // show the delete button when editing a bookmark
            final View removeButton = findViewById(R.id.remove_button);
            removeButton.setVisibility(View.VISIBLE);
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Removes the URL the form opened with, not the text now in the address field.
                    // finish does not wait for the background removal to complete.
                    removeBookmarkForUrl(getApplicationContext(), originalUrl);
                    finish();
                }
            });
        }

        final View okButton = findViewById(R.id.OK);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The activity stays open when save rejects the input, so the user can see the
                // field errors.
                if (EditBookmarkActivity.this.save()) {
                    finish();
                }
            }
        });

        final View cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        // When the user navigates with keys instead of touch, OK gets focus so the user can
        // confirm at once.
        if (!getWindow().getDecorView().isInTouchMode()) {
            okButton.requestFocus();
        }
        final SoftkeyManager mgr = new SoftkeyManager(this);
        mgr.setSoftkeyConfig(SoftkeyConfiguration.EXIT_ONLY);
    }

    /**
     * Adds or edits a bookmark for the current page viewed in the <code>webView</code>
     *
     * @param webView
     *            the web view displaying the current page useful for getting the URL and Title.
     * @param isEdit
     *            <code>true</code> if the user has already bookmarked this page, <code>false</code> otherwise.
     */
    public static void addOrEditBookmarkForCurrentPage(final AmazonWebView webView, final boolean isEdit) {
        // Editing goes through EditBookmarkTask, which looks up the stored title in the background
        // before it opens the form. Adding opens the form straight away with the page's own title.
        if (isEdit) {
            // Fetch the stored title of the bookmark instead of the page title
            new EditBookmarkTask(webView.getContext(), webView.getUrl(), webView.getTitle()).execute();
        } else {
            addOrEditBookmark(webView.getContext(), webView.getUrl(), webView.getTitle(), isEdit);
        }
    }

    public static void addOrEditBookmark(final Context context, @CheckForNull final String url,
            @CheckForNull final String title, final boolean isEdit) {
        final Intent intent = new Intent(context, EditBookmarkActivity.class);
        intent.putExtra(EXTRA_IS_EDIT, isEdit);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    public static void removeBookmarkForUrl(final Context context, final String url) {
        new RemoveBookmarkTask(context, url).execute();
    }

    /**
     * Returns true as soon as the save task has been started, not once the bookmark is stored. For
     * example, a title of "  News " is trimmed to "News", while a blank address sets an error on
     * the address field and returns false.
     */
    private boolean save() {
        boolean result = false;
        final String title = titleInput.getText().toString().trim();
        final String unfilteredUrl = Urls.fixUrl(addressInput.getText().toString());

        // The check runs after trimming, so a title made only of spaces counts as empty.
        final boolean isTitleEmpty = (title.length() == 0);
        final boolean isUrlEmpty = (unfilteredUrl == null || unfilteredUrl.trim().length() == 0);

        final Resources res = getResources();
        if (!isTitleEmpty && !isUrlEmpty) {
            final String url = Urls.searchToUrl(unfilteredUrl.trim());
            // When searchToUrl gives null or something that is not a page URI, only the address
            // field gets an error, and any earlier errors on the title are left in place.
            if (url != null && Urls.isPageUri(url)) {
                final SaveBookmarkTask saveBookmarkTask = new SaveBookmarkTask();
                saveBookmarkTask.setTitle(title);
                saveBookmarkTask.setUrl(url);
                saveBookmarkTask.setOriginalUrl(originalUrl);
                saveBookmarkTask.setIsEdit(isEdit);
                saveBookmarkTask.execute();

                // RESULT_OK is set before the background write has finished.
                setResult(RESULT_OK);
                result = true;
            } else {
                addressInput.setError(res.getText(R.string.edit_bookmark_cannot_save_url));
            }
        } else {
            // Each field's error is set or cleared on its own, so the user sees every missing
            // field at once. Clearing removes errors left over from an earlier attempt.
            if (isTitleEmpty) {
                titleInput.setError(res.getText(R.string.edit_bookmark_needs_title));
            } else {
                titleInput.setError(null);
            }
            if (isUrlEmpty) {
                addressInput.setError(res.getText(R.string.edit_bookmark_needs_url));
            } else {
                addressInput.setError(null);
            }
        }
        return result;
    }

    /**
     * Fetches the stored title of a bookmark before opening it for editing, falling back to the given page title when
     * no stored title is found.
     */
    private static class EditBookmarkTask extends AsyncTask<Void, Void, String> {
        private final Context context;
        private final String url;
        private final String title;

        public EditBookmarkTask(final Context context, final String url, final String title) {
            this.url = url;
            this.context = context;
            this.title = title;
        }

        @Override
        protected String doInBackground(final Void... params) {
            // Runs on a background thread, since it queries the provider.
            final Bundle bookmarkBundle = BrowserProviderClient.getInstance().getBookmarkBundle(url);
            String bookmarkTitle;
            if (bookmarkBundle != null) {
                bookmarkTitle = bookmarkBundle.getString("title");
                if (!Strings.isNullOrEmpty(bookmarkTitle)) {
                    return bookmarkTitle;
                }
            }
            // The page title is used when no bookmark bundle is found or its "title" value is null
            // or empty.
            bookmarkTitle = title;
            return bookmarkTitle;
        }

        @Override
        protected void onPostExecute(final String result) {
            // Runs on the UI thread and opens the form in edit mode with the resolved title.
            addOrEditBookmark(context, this.url, result, true);
        }
    }

    /**
     * Removes a bookmark in a background thread.
     */
    private static class RemoveBookmarkTask extends AsyncTask<Void, Void, Void> {
        private final Context context;
        private final String url;

        public RemoveBookmarkTask(final Context context, final String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        @CheckForNull
        protected Void doInBackground(final Void... params) {
            BrowserProviderClient.getInstance().removeBookmark(this.url, true);
            return null;
        }

        @Override
        protected void onPostExecute(@CheckForNull final Void result) {
            // The toast is shown after every removal, whatever the provider did.
            Toast.makeText(context, context.getString(R.string.bookmark_removed_toast), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Saves a bookmark in a background thread.
     */
    private class SaveBookmarkTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * save sets these fields before execute, and doInBackground and onPostExecute read them
         * afterwards.
         */
        private String title;
        private String url;
        private String originalUrl;
        private boolean isEdit;

        public void setTitle(final String title) {
            this.title = title;
        }

        public void setUrl(final String url) {
            this.url = url;
        }

        public void setOriginalUrl(final String url) {
            this.originalUrl = url;
        }

        public void setIsEdit(final boolean isEdit) {
            this.isEdit = isEdit;
        }

        @Override
        protected Boolean doInBackground(final Void... params) {
            try {
                final BrowserProviderClient browserProviderClient = BrowserProviderClient.getInstance();
                boolean didUpdate = false;
                // The boolean from updateBookmark decides which event is fired and what this task
                // returns.
                didUpdate = browserProviderClient.updateBookmark(url, title, null);
                if (didUpdate) {
                    if (this.isEdit) {
                        // After an edit that changes the address, the old entry is removed. The
                        // comparison ignores case, so a change only in letter case removes
                        // nothing.
                        if (!url.equalsIgnoreCase(originalUrl)) {
                            browserProviderClient.removeBookmark(originalUrl, false);
                        }
                        browserProviderClient.fireBookmarkUpdatedEvent(new BookmarkEditedEvent(url));
                    } else {
                        browserProviderClient.fireBookmarkUpdatedEvent(new BookmarkAddedEvent(url));
                    }
                }
                // The icon download starts on its own thread even when the update failed, before
                // the failure is returned.
                new Thread(new DownloadTouchIconRunnable(browserProviderClient, url)).start();
                if (!didUpdate) {
                    return false;
                }
            } catch (final Exception ex) {
                log.warn("exception thrown while saving bookmark using BrowserProviderClient");
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // On failure, a BookmarkRemovedEvent is fired for the new URL before the not-saved
            // toast is shown.
            if (result) {
                Toast.makeText(EditBookmarkActivity.this, R.string.edit_bookmark_saved, Toast.LENGTH_LONG).show();
            } else {
                final BrowserProviderClient browserProviderClient = BrowserProviderClient.getInstance();
                browserProviderClient.fireBookmarkUpdatedEvent(new BookmarkRemovedEvent(url, false));
                Toast.makeText(EditBookmarkActivity.this, R.string.edit_bookmark_not_saved, Toast.LENGTH_LONG).show();
            }
        }
    }
}
