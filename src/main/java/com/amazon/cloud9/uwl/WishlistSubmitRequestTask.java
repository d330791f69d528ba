/*
 * Sends a wishlist add request off the UI thread and reports the outcome to the user. The full
 * request URL is passed to execute. doInBackground performs a GET that carries the browser cookies
 * for the chosen marketplace, and returns the body text, or null on any failure. onPostExecute
 * then closes the progress dialog it was given, and either finishes the activity with a success
 * toast or shows the wishlist error, depending on the JSON status in the body.
 * sendAmazonHttpGetRequest is public and static, so it can also be called directly from other
 * background code.
 */
package com.amazon.cloud9.uwl;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.cloud9.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WishlistSubmitRequestTask extends AsyncTask<String, Void, String> {
    /**
     * Used for both the connect phase and the read phase, so each phase can wait up to 10 seconds
     * before failing.
     */
    public static final int WL_SUBMIT_REQUEST_TIMEOUT_MILLIS = 10000;
    
    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(WishlistSubmitRequestTask.class);
    
    /**
     * Dialog shown by the caller before the task starts; it is closed here once a result arrives.
     */
    private Dialog previousProgressDialog;
    private Activity wlActivity;
    /**
     * Picks the connection class and must match the scheme of the URL passed to execute, because
     * an http URL cast to HttpsURLConnection throws ClassCastException, which ends up as a null
     * result.
     */
    private boolean wlHttpsConnection;
    private String wlPreferredMarketplaceId;

    public WishlistSubmitRequestTask(Activity activityHandle, boolean httpsConnection, Dialog prgDialog, String preferredMarketplaceId) {
        wlActivity = activityHandle;
        wlHttpsConnection = httpsConnection;
        previousProgressDialog = prgDialog;
        wlPreferredMarketplaceId = preferredMarketplaceId; 
    }
    
    @Override
    protected String doInBackground(String... params) {
        String responseStr = null;
        // Only the first argument is read; any extra ones are ignored, and calling with none
        // throws outside the try.
        String inputUrl = params[0];
        try {
            responseStr = sendAmazonHttpGetRequest(inputUrl, wlHttpsConnection, wlPreferredMarketplaceId);
        } catch(Exception ex) {
            log.error("UWL: Submit WL: Request to server failed", ex);
        }
        return responseStr;
    }

    @Override
    protected void onPostExecute(String responseString) {

        // Hiding progress dialog carried over from the previous activity
        WishlistMainActivity.hideProgressDialog(previousProgressDialog);
        
        // Runs on the UI thread; the dialog is closed before any branch, so it goes away on every
        // outcome.
        if (responseString != null) {
            boolean requestError = true;
            try {
                JSONObject wlJsonRespObj = new JSONObject(responseString);
                // Success needs a status field equal to SUCC exactly; a missing field, any other
                // value, or a body that is not JSON all lead to the error display.
                if (wlJsonRespObj.has("status")
                        && wlJsonRespObj.getString("status").equals("SUCC")) {
                    requestError = false;
                    wlActivity.finish();
                    showUwlToast(wlActivity.getString(R.string.uwl_wl_success_toast));
                }
                if (requestError) {
                    log.error("UWL: Submit WL: Error received in response");
                    WishlistMainActivity.showWLError(wlActivity, true);
                }
            } catch (Exception ex) {
                log.error("UWL: Submit WL: Looks like JSON parsing of response failed", ex);
                WishlistMainActivity.showWLError(wlActivity, true);
            }
        } else {
            log.error("UWL: Submit WL: Response received is null");
            WishlistMainActivity.showWLError(wlActivity, true);
        }
    }
    
    /* Method to display Toast after success */
    private void showUwlToast(String toastMessage) {
        Toast toast = Toast.makeText(wlActivity, toastMessage, Toast.LENGTH_LONG);
        toast.show();
    }
    
    /* Returns the response received after sending request to Amazon */
    public static String sendAmazonHttpGetRequest(String url, boolean httpsConn, String preferredMarketplaceId) throws Exception {
        HttpURLConnection reqUrlConnection = null;
        BufferedReader reader = null;
        try {
            if (httpsConn) {
                reqUrlConnection = (HttpsURLConnection) (new URL(url)).openConnection();
            } else {
                reqUrlConnection = (HttpURLConnection) (new URL(url)).openConnection();
            }
            
            // Setting parameters for the connection
            reqUrlConnection.setRequestMethod("GET");
            reqUrlConnection.setConnectTimeout(WL_SUBMIT_REQUEST_TIMEOUT_MILLIS);
            reqUrlConnection.setReadTimeout(WL_SUBMIT_REQUEST_TIMEOUT_MILLIS);
            
            // Adding cookie to the connection
            String url_cookie_sso = WishlistMarketplaceUtils.getAmazonCookieDomain(preferredMarketplaceId);
            String cookiestring = AmazonWebKitFactories.getDefaultFactory().getCookieManager().getCookie(url_cookie_sso);
            reqUrlConnection.setRequestProperty("Cookie", cookiestring);

            // Send the http/https Request and get the response
            reqUrlConnection.connect();
            // The body is decoded as UTF-8 whatever charset the response declares.
            reader = new BufferedReader(new InputStreamReader(reqUrlConnection.getInputStream(),Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so each line gets a newline back; a body
                // a\r\nb comes back as a\nb\n, and an empty body gives an empty string.
                builder.append(line + "\n");
            }
            return builder.toString();
        } finally {
            // Runs on both success and failure; the connection is released first, then the reader
            // is closed.
            if (reqUrlConnection != null) {
                reqUrlConnection.disconnect();
            }
            if (reader != null) {
                reader.close();
            }
        }
    }    
}
