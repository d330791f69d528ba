/*
 * Decides how a page is added to a wishlist and drives the request. The caller sets the page
 * fields through the null-ignoring setters, sets the progress dialog, then calls
 * openWishlistDialog. That method looks up the preferred marketplace, extracts an ASIN from the
 * page URL and inspects the web view's cookies. Without a session-id and the marketplace cookie
 * named by getXmainCookieName, it opens a form URL in a new tab; otherwise a background task
 * fetches the list of lists and starts WishlistMainActivity. preferredMarketplaceId and sessionId
 * are set during openWishlistDialog and read later by the task's callbacks.
 */
package com.amazon.cloud9.uwl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.amazon.android.webkit.AmazonCookieManager;
import com.amazon.android.webkit.AmazonWebKitFactories;

import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UWLManager {
    private static final Logger log = LoggerFactory.getLogger(UWLManager.class);

    // Unrecognized Customer Wishlist id
    public static final String WL_ID_UNRECOGNIZED_CUST = "noreg-wishlist";

    /**
     * A non-empty value of this cookie marks a known session; the value is also forwarded to
     * WishlistMainActivity.
     */
    private static final String WL_SESSION_ID_COOKIE = "session-id";


  //Pattern For finding ASIN from Product URL
  public static final Pattern DETAIL_PAGE_PATTERN = Pattern.compile("(\\/gp\\/product\\/|\\/dp\\/)(\\w{10})(\\/|\\?|$)");
    /**
     * Shown by the caller while the list request runs; if setProgressDialog was never called it
     * stays null, and onPostExecute skips the dialog checks.
     */
    private Dialog uwlProgressDialog;

    private final Activity uwlBrowserActivity;

    // Variables that are set through the setters.
    private String uwlPriceInfo;
    private String uwlAsin;
    private String uwlCurrentTabUrl;
    private String uwlImageUrl;
    private String uwlCurrentTabTitle;
    /**
     * Filled by isUnrecognizedCustomer from the session-id cookie; it stays empty when that cookie
     * is absent.
     */
    private String sessionId;
    /**
     * Starts at a built-in default and is replaced in openWishlistDialog before any URL or cookie
     * lookup reads it.
     */
    private String preferredMarketplaceId;

    /**
     * Every string field starts empty so URLEncoder.encode in openNewTab never receives null; the
     * setters keep this by ignoring null.
     */
    public UWLManager(Activity browser) {

        this.uwlBrowserActivity = browser;
        uwlPriceInfo = "";
        uwlAsin = "";
        uwlCurrentTabUrl = "";
        uwlImageUrl = "";
        uwlCurrentTabTitle = "";
        sessionId = "";
        preferredMarketplaceId = "ATVPDKIKX0DER";
    }

    // Set the Price information at a later point of time
    public void setPriceInfo(String priceinfo) {
        // Null is ignored and the previous value (initially empty) is kept; the same rule holds
        // for the setters below.
        if (priceinfo != null)
            uwlPriceInfo = priceinfo;
    }

    // Set the Asin of the page later point of time
    public void setAsin(String pgAsin) {
        if (pgAsin != null)
            uwlAsin = pgAsin;
    }

    // Set the Page URL at a later point of time
    public void setCurrentTabUrl(String pgUrl) {
        if (pgUrl != null)
            uwlCurrentTabUrl = pgUrl;
    }

    //Set the Image URL at a later point of time
    public void setImgUrl(String imgUrl) {
        if (imgUrl != null)
            uwlImageUrl = imgUrl;
    }

    //Set the Tab Title at a later point of Time
    public void setCurrTabTitle(String ctitle) {
        if (ctitle != null)
            uwlCurrentTabTitle = ctitle;
    }

    //Set the Progress Dialog for the Item
    public void setProgressDialog(Dialog prgDialog) {
        // Unlike the other setters this accepts null.
        uwlProgressDialog = prgDialog;
    }

    public void openWishlistDialog() {
        WishlistMarketplaceUtils wishlistmktUtils = new WishlistMarketplaceUtils(uwlBrowserActivity);
        // Must come first, because getAmazonAsin and isUnrecognizedCustomer both use
        // preferredMarketplaceId to pick the domain and cookie names.
        preferredMarketplaceId = wishlistmktUtils.getPreferredMarketplaceId();

        // Replaces any ASIN the caller set. When the URL yields none this sets an empty string,
        // which setAsin accepts because it is not null.
        String amznAsin = getAmazonAsin(uwlCurrentTabUrl);
        setAsin(amznAsin);

        // Besides deciding the branch, this call stores sessionId, which startUWLActivity forwards
        // later.
        if (isUnrecognizedCustomer()) {
            WishlistMainActivity.hideProgressDialog(uwlProgressDialog);
            openNewTab();
        } else {
            WishlistGetListsTask getListTask = new WishlistGetListsTask();
            WishlistUrlBuilder wishlistUrlType = new WishlistUrlBuilder();

            wishlistUrlType.setRequestMarketplaceID(preferredMarketplaceId);
            WishlistUrls wishlistUrls = new WishlistUrls(wishlistUrlType);
            String getWLListofList = wishlistUrls.getWishListOfListUrl();

            // The network is checked again; if it has dropped, no request runs and the dialog is
            // left for the caller's timeout.
            if (WishlistMainActivity.checkNetworkIsConnected(uwlBrowserActivity)) {
                getListTask.execute(getWLListofList);
            }


        }

    }

    //Unrecognized Customer open in a new Tab
    private void openNewTab() {
        // Builds a form-mode URL carrying the item fields as encoded parameters and
        // WL_ID_UNRECOGNIZED_CUST as the list id, then opens it as a view intent flagged for a new
        // tab.
        WishlistUrlBuilder wishlistUrlType = new WishlistUrlBuilder();
        wishlistUrlType.setRequestMode("form");
        wishlistUrlType.setRequestMarketplaceID(preferredMarketplaceId);
        WishlistUrls buildWlUrl = new WishlistUrls(wishlistUrlType);

        // Each value is URL-encoded before it is appended; quantity is fixed at 1 and comments are
        // empty.
        buildWlUrl.addImageUrl(URLEncoder.encode(uwlImageUrl));
        buildWlUrl.addProductTitle(URLEncoder.encode(uwlCurrentTabTitle));
        buildWlUrl.addPrice(URLEncoder.encode(uwlPriceInfo));
        buildWlUrl.addQuantity("1");
        buildWlUrl.addProductUrl(URLEncoder.encode(uwlCurrentTabUrl));
        buildWlUrl.addComments("");
        // The ASIN parameter is added only when one was found, as in startUWLActivity.
        if (uwlAsin != null && !uwlAsin.isEmpty()) {
            buildWlUrl.addAsin(URLEncoder.encode(uwlAsin));
        }
        buildWlUrl.addWishlistId(WL_ID_UNRECOGNIZED_CUST);
        String url = buildWlUrl.getWLUrl();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.putExtra("new_tab", true);
        uwlBrowserActivity.startActivity(intent);


    }

    //Start the UWL after the Get list call is success
    private void startUWLActivity(String JsonResponse) {

        // Passes the page fields, session id, marketplace id and the raw list-of-lists JSON as
        // extras; currAsin is left out when empty, so the receiver sees it as absent.
        final Intent wlIntent = new Intent(uwlBrowserActivity, WishlistMainActivity.class);
        wlIntent.putExtra("currTabUrl", uwlCurrentTabUrl);
        wlIntent.putExtra("imgUrl", uwlImageUrl);
        wlIntent.putExtra("currTabTitle", uwlCurrentTabTitle);
        wlIntent.putExtra("currPrice", uwlPriceInfo);
        if (uwlAsin != null && !uwlAsin.isEmpty()) {
            wlIntent.putExtra("currAsin", uwlAsin);
        }
        wlIntent.putExtra("sessionId", sessionId);
        wlIntent.putExtra("wlPFM", preferredMarketplaceId);
        wlIntent.putExtra("wlListResponse", JsonResponse);
        uwlBrowserActivity.startActivity(wlIntent);

    }

    //Unrecognized customer check
    private boolean isUnrecognizedCustomer() {
        // The customer counts as unrecognized unless both cookies are found and the session id is
        // non-empty. A missing cookie manager or no cookies for the domain return early as
        // unrecognized.
        boolean sessionIdPresent = false;
        boolean xMainPresent = false;
        boolean unrecognizedCustomer = true;
        AmazonCookieManager cm = AmazonWebKitFactories.getDefaultFactory().getCookieManager();

        if (cm == null) {
            return unrecognizedCustomer;
        }
        String amazonCookieDomain = WishlistMarketplaceUtils.getAmazonCookieDomain(preferredMarketplaceId);
        String allCookies = cm.getCookie(amazonCookieDomain);
        if (log.isDebugEnabled()) {
            // Logs only whether cookies exist, never their values.
            log.debug("UWL: Cookies present: " + (allCookies != null));
        }
        if (allCookies == null) {
            return unrecognizedCustomer;
        }
        String amazonCookie = WishlistMarketplaceUtils.getXmainCookieName(preferredMarketplaceId);
        // For example, "session-id=123; k=abc" gives {session-id=123, k=abc}. A "session-id="
        // entry with no value is dropped here, so it counts as absent.
        Map<String, String> cookieMap = parseAmazonCookies(allCookies);
        if (cookieMap.containsKey(WL_SESSION_ID_COOKIE) && !cookieMap.get(WL_SESSION_ID_COOKIE).isEmpty()) {
            sessionIdPresent = true;
            sessionId = cookieMap.get(WL_SESSION_ID_COOKIE);
        }
        // Only presence is checked; parseAmazonCookies has already dropped entries with empty
        // values.
        if (cookieMap.containsKey(amazonCookie)) {
            xMainPresent = true;
        }
        if (sessionIdPresent && xMainPresent && sessionId != null && !sessionId.equals(""))
            unrecognizedCustomer = false;

        if (log.isDebugEnabled()) {
            log.debug("UWL: Unrecognized Customer: " + unrecognizedCustomer);
        }
        return unrecognizedCustomer;

    }

    /* Get the ASIN for an Amazon Product Page
    */

    private String getAmazonAsin(String tabUrl) {
        // Returns the ten word characters after a /gp/product/ or /dp/ segment, or empty. For
        // example, the path /Name/dp/ABCDEFGHIJ/ref=x gives ABCDEFGHIJ, while an 11-character id
        // fails because its eleventh character is not /, ? or the end.
        String amznAsin = "";
        if (tabUrl != null && !tabUrl.isEmpty()) {
            try {
                URL urlObj = new URL(tabUrl);
                String host = urlObj.getHost();
                String amazonDomain = WishlistMarketplaceUtils.getAmazonDomain(preferredMarketplaceId);

                if (host != null && host.indexOf(amazonDomain) > -1){
                    String path = urlObj.getPath();
                    //Actually attempt to parse page path for an ASIN
                    Matcher match = DETAIL_PAGE_PATTERN.matcher(path);
                    if (match.find()) {
                        amznAsin = match.group(2);
                    }
                }
            } catch (Exception e) {
                if (log.isDebugEnabled()) {
                    log.debug("UWL: Exception when trying to find Asin.", e);
                }
                amznAsin = "";
            }
        }
        return amznAsin;
    }

    //Parse Amazon Cookies based on key value pairs
    private Map<String, String> parseAmazonCookies(String cookieString) {
        // Splits on ';' and then on '=', trimming only the key. Pairs with an empty key or a
        // missing or empty value are skipped, and a later duplicate key replaces an earlier one.
        Map<String, String> cookieMap = new HashMap<>();
        for (String str : cookieString.split(";")) {
            String[] keyval = str.split("=");
            if (keyval != null) {
                String key = keyval[0];
                key = key.trim();
                if (key.isEmpty()) {
                    continue;
                }
                if (keyval.length < 2) {
                    continue;
                } else {
                    String val = keyval[1];
                    if (val.isEmpty())
                        continue;
                    cookieMap.put(key, val);
                }
            }
        }
        return cookieMap;
    }

    /**
     * Runs the list-of-lists GET off the UI thread; onPostExecute handles the outcome on the UI
     * thread.
     */
    private class WishlistGetListsTask extends AsyncTask<String, Void, String> {

        //Should always be non HTTPS
        private static final boolean httpsConnection = false;

        @Override
        protected String doInBackground(String... params) {
            String urlstr = params[0];
            String response = null;
            try {
                // Any exception becomes a null response, which onPostExecute reports as an error.
                response = WishlistSubmitRequestTask.sendAmazonHttpGetRequest(urlstr, httpsConnection, preferredMarketplaceId);

            } catch (Exception e) {
                log.error("UWL: HTTP Get List error.", e);
                response = null;
            }
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            // If the dialog was already closed, for example by the caller's timeout, the late
            // result is dropped and an error is shown instead.
            if (uwlProgressDialog != null) {
                if (!uwlProgressDialog.isShowing()) {
                    WishlistMainActivity.showWLError(uwlBrowserActivity, false);
                    return;
                }
                uwlProgressDialog.dismiss();
            }
            if (result != null) {
                try {
                    if (log.isDebugEnabled()) {
                        log.debug("UWL: Get List Response: " + result);
                    }
                    boolean resultsOk = false;
                    // Indicate json is OK if hasWishlist field is present
                    JSONObject respObj = new JSONObject(result);
                    // Presence of hasWishlist is the only check; its value is not read.
                    if (respObj.has("hasWishlist")) {
                        resultsOk = true;
                    }
                    if (resultsOk) {
                        startUWLActivity(result);
                    } else {
                        log.warn("UWL:Get List response is missing hasWishlist." +
                                "This happens when customer is not signed in.");
                        // Falls back to the same new-tab form used for unrecognized customers.
                        openNewTab();

                    }
                } catch (Exception e) {
                    log.error("UWL:Get List response receive but JSON parsing threw error.", e);
                    // Malformed JSON shows the error with false, the same flag used when the
                    // response is null.
                    WishlistMainActivity.showWLError(uwlBrowserActivity, false);
                }
            } else {
                log.error("UWL: Get List response is null");
                WishlistMainActivity.showWLError(uwlBrowserActivity, false);
            }
        }
    }


}
