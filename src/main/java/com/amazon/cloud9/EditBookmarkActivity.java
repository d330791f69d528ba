/*
 * Add-or-edit screen for a bookmark: the title, URL and favicon arrive as intent extras, and a
 * positive page id switches it to edit mode. OK validates the fields, starts a background save and
 * closes the screen at once. The save first fires a BookmarkAddedEvent, then writes through
 * BrowserProviderClient, removes the old URL when an edit changed it, and starts a touch icon
 * download. A failed save fires a BookmarkRemovedEvent. Static helpers open the screen for a web
 * view's current page or remove a bookmark in the background.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.event.BookmarkAddedEvent;
import com.amazon.cloud9.event.BookmarkRemovedEvent;
import com.amazon.cloud9.provider.BrowserProviderClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditBookmarkActivity extends Activity {
    private static final Logger log = LoggerFactory.getLogger(EditBookmarkActivity.class);

    /**
     * Decided once in onCreate from EXTRA_PAGE_ID and copied into each save task.
     */
    private boolean isEdit = false;
    
    private EditText titleInput;
    private EditText addressInput;
    private Bitmap favicon;
    /**
     * URL the screen was opened with; after an edit that changes the address, the bookmark stored
     * under it is removed.
     */
    private String originalUrl;
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PAGE_ID = "page_id";
    public static final String EXTRA_FAVICON = "favicon";

    public EditBookmarkActivity() {
        super();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.older_edit_bookmark);
        setTitle(R.string.edit_bookmark_add_title);
        
        String url = null;
        String title = null;
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getLong returns 0 when the extra is missing, so add-mode launches such as
            // addBookmarkForCurrentPage never enter edit mode.
            isEdit = extras.getLong(EXTRA_PAGE_ID) > 0;
            if (isEdit) {
                setTitle(R.string.edit_bookmark_edit_title);
            }
            
            title = extras.getString(EXTRA_TITLE);
            url = extras.getString(EXTRA_URL);
            originalUrl = url; 
            // May be null; it is passed unchanged to the provider on save.
            favicon = (Bitmap)extras.getParcelable(EXTRA_FAVICON);
        }
        
        titleInput = (EditText) findViewById(R.id.title);
        titleInput.setText(title);
        addressInput = (EditText) findViewById(R.id.address);
        addressInput.setText(url);
        
        final View okButton = findViewById(R.id.OK);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // save() returns true once validation passes and the task has started; finishing
                // does not wait for the background write.
                if (save()) {
                    finish();
                }
            }
        });

        final View cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        
        // give the OK button focus on non-touch devices
        if (!getWindow().getDecorView().isInTouchMode()) {
            okButton.requestFocus();
        }       
        new SoftkeyManager(this).setSoftkeyConfig(SoftkeyConfiguration.NOMENU);
    }
    
    /**
     * Opens the screen in add mode, since no page id is supplied, prefilled with the page's URL,
     * title and favicon.
     */
    public static void addBookmarkForCurrentPage(AmazonWebView webView) {        
        Intent intent = new Intent(webView.getContext(), EditBookmarkActivity.class);        
        intent.putExtra(EXTRA_URL, webView.getUrl());
        intent.putExtra(EXTRA_TITLE, webView.getTitle());
        intent.putExtra(EXTRA_FAVICON, webView.getFavicon());        
        webView.getContext().startActivity(intent);
    }        

    public static void removeBookmarkForUrl(Context context, String url) {
        // The toast in onPostExecute is shown after the removal call returns, whatever that call
        // reports.
        new RemoveBookmarkTask(context, url).execute();     
    }

    private static class RemoveBookmarkTask extends AsyncTask <Void, Void, Void> {
                
        private final String url;        
        private final Context context;
        
        public RemoveBookmarkTask(Context context, String url) {
            this.url = url;
            this.context = context;
        }
        
        @Override
        protected Void doInBackground(Void... delta) {
            BrowserProviderClient.getInstance().removeBookmark(url);            
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            Toast.makeText(context, context.getString(R.string.bookmark_removed_toast), Toast.LENGTH_SHORT).show();
        }        
    }
    
    /**
     * An inner class, so onPostExecute can use the activity as the toast context. All setters must
     * be called before execute(), because onPreExecute already reads the URL.
     */
    private class SaveBookmarkTask extends AsyncTask<Void, Void, Boolean> {
        
        private String title;        
        private String url;        
        private Bitmap favicon;
        private String originalUrl;
        private boolean isEdit;
        
        public void setTitle(String title) {
            this.title = title;
        }
        
        public void setUrl(String url) {
            this.url = url;
        }
        
        public void setFavicon(Bitmap favicon) {
            this.favicon = favicon;
        }
        
        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }
        
        public void setIsEdit(boolean isEdit) {
            this.isEdit = isEdit;
        }
        
        @Override
        protected Boolean doInBackground(Void... delta) {
            boolean ret = true;
            try {
                BrowserProviderClient bpc = BrowserProviderClient.getInstance();
                ret = bpc.updateBookmark(url, title, favicon);
                if (ret
                        && !url.equalsIgnoreCase(originalUrl) && isEdit) {
                    bpc.removeBookmark(originalUrl);
                }
                // Started on its own thread whenever the provider calls above did not throw, even
                // if updateBookmark returned false.
                new Thread(new DownloadTouchIconRunnable(bpc, url)).start();
            } catch (Exception ex) {
                // wrap the provider calls with try to fail gracefully
                log.warn("exception thrown while saving bookmark using BrowserProviderClient");
                ret = false;
            }
            return ret;
        }
        
        @Override
        protected void onPostExecute(Boolean ret) {
            if (ret) {
                Toast.makeText(EditBookmarkActivity.this, R.string.edit_bookmark_saved, Toast.LENGTH_LONG).show();
            } else {                
                // Fired on failure, after onPreExecute has already announced the bookmark as
                // added.
                BrowserProviderClient.getInstance().fireBookmarkUpdatedEvent(new BookmarkRemovedEvent(url, false));
                Toast.makeText(EditBookmarkActivity.this, R.string.edit_bookmark_not_saved, Toast.LENGTH_LONG).show();
            }
        }
        
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so listeners hear of the addition
            // before the provider write happens.
            BrowserProviderClient.getInstance().fireBookmarkUpdatedEvent(new BookmarkAddedEvent(url));
        }        
    }
        
    /**
     * Validates the input and starts saving the bookmark in the background.
     *
     * @return true if the input was valid and the bookmark is being saved.
     */
    private boolean save() {
        boolean saved = false;
        
        // Read the title, trimmed.
        final String title = titleInput.getText().toString().trim();
        // An address made only of whitespace still counts as empty, because the check below trims
        // it.
        final String unfilteredAddress = Urls.fixUrl(addressInput.getText().toString());
        final boolean titleIsEmpty = title.length() == 0;
        final boolean addressIsEmpty = unfilteredAddress.trim().length() == 0;
        final Resources res = getResources();
        
        // Each field's error is set or cleared on its own. For example, an empty title with a
        // valid address marks the title and clears any earlier address error.
        if (titleIsEmpty || addressIsEmpty) {
            if (titleIsEmpty) {
                titleInput.setError(res
                    .getText(R.string.edit_bookmark_needs_title));
            } else {
                titleInput.setError(null);
            }
            if (addressIsEmpty) {
                addressInput.setError(res
                    .getText(R.string.edit_bookmark_needs_url));
            } else {
                addressInput.setError(null);
            }
        } else {
            // A null result or a non-browser URI stops the save, and only the address error is
            // shown.
            String url = Urls.searchToUrl(unfilteredAddress.trim());
            if (url == null || !Urls.isBrowserUri(url)) {
                addressInput.setError(res.getText(R.string.edit_bookmark_cannot_save_url));
            } else {
                SaveBookmarkTask saveBookmarkTask = new SaveBookmarkTask();
                saveBookmarkTask.setTitle(title);
                saveBookmarkTask.setUrl(url);
                saveBookmarkTask.setFavicon(favicon);
                saveBookmarkTask.setOriginalUrl(originalUrl);
                saveBookmarkTask.setIsEdit(isEdit);
                saveBookmarkTask.execute();
                saved = true;
                // RESULT_OK is set as soon as the task starts, before the background save reports
                // whether it succeeded.
                setResult(RESULT_OK);
            }
        }
        
        return saved;
    }
}
