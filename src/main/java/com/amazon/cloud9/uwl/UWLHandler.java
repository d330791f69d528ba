/*
 * Starts the add-to-wishlist flow for a page and its image. addToWishlist fills a fresh UWLManager
 * with the image URL, page URL and title, and leaves price and ASIN empty. Only when the network
 * check passes does it show a loading dialog, hand that dialog to the manager and open the
 * wishlist dialog. A delayed callback then passes the dialog to hideProgressDialog after
 * WL_PROGRESS_TIMEOUT_MILLIS, even when the list request never answers.
 */
package com.amazon.cloud9.uwl;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import com.amazon.cloud9.R;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles adding the current page and image to a wishlist.
 */
public class UWLHandler {

    private static final Logger log = LoggerFactory.getLogger(UWLHandler.class);

    // Progress Dialog timeout
    public static final long WL_PROGRESS_TIMEOUT_MILLIS = 10000;
    /**
     * Owns the dialogs and starts the follow-on activities; it may be null, which addToWishlist
     * checks first.
     */
    private final Activity browserActivity;

    public UWLHandler(Activity browser) {
        this.browserActivity = browser;
    }

    /**
     * Returns true on every path, including a null activity and no network. The real outcome is a
     * new tab, the wishlist activity or an error raised by the manager's task.
     */
    public boolean addToWishlist(String srcUrl, String pageUrl, String pageTitle) {

        if(browserActivity == null){
            log.warn("UWL: Browser Activity is null.");
            return true;
        }

        // A new manager per call, so no page data carries over from an earlier request.
        UWLManager uwlmanager = new UWLManager(browserActivity);
        uwlmanager.setPriceInfo("");
        //Using an empty string for ASIN, we will attempt to parse the page URL to get the ASIN
        uwlmanager.setAsin("");
        uwlmanager.setCurrentTabUrl(pageUrl);
        uwlmanager.setImgUrl(srcUrl);
        uwlmanager.setCurrTabTitle(pageTitle);

        // With no connection nothing is shown and no request is made.
        if (WishlistMainActivity.checkNetworkIsConnected(browserActivity)) {
            ProgressDialog progressdialog = ProgressDialog.show(browserActivity, "", browserActivity.getString(R.string.uwl_wl_loading));
            // The dialog must be handed over before openWishlistDialog, because the manager hides
            // it for unrecognized customers and checks or dismisses it when the list response
            // arrives.
            uwlmanager.setProgressDialog(progressdialog);
            uwlmanager.openWishlistDialog();
            // This is armed after openWishlistDialog returns; the list request runs on a
            // background task, so the call returns before any response.
            setProgressDialogTimeout(WL_PROGRESS_TIMEOUT_MILLIS, progressdialog);
        }
        return true;
    }

    private void setProgressDialogTimeout(long timeout, Dialog p) {
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread
        // such as the UI thread.
        Handler h = new Handler();
        // Held weakly so the pending callback does not keep the dialog alive; if it has been
        // collected, get() yields null and that null goes to hideProgressDialog.
        final WeakReference<Dialog> weakProgressDialog = new WeakReference<Dialog>(p);

        h.postDelayed(new Runnable() {
            public void run() {
                Dialog pd = weakProgressDialog.get();
                WishlistMainActivity.hideProgressDialog(pd);
            }
        }, timeout);
    }


}
