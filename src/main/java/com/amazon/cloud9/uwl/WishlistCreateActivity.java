/*
 * Activity that names and creates a new wishlist. It reads the create URL and marketplace id from
 * its start intent. The Create button appends the encoded name (or a default when the box is
 * blank) and a public or private list type, disables itself and runs a background GET. A JSON
 * response with status SUCC opens WishlistCreateConfirmActivity with the returned link or a
 * default view URL and finishes; any other outcome shows an error. Learn More opens the learn-more
 * URL in a new tab and finishes.
 */
package com.amazon.cloud9.uwl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.cloud9.R;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WishlistCreateActivity extends Activity {

    // Intent key - WL Create Url
    public static final String EXTRA_WL_CREATE_URL = "wlCreateUrl";

    // Intent Key - WL View Url
    public static final String EXTRA_WL_VIEW_URL = "wlviewUrl";

    /**
     * Sent as the wlType parameter; getListType chooses between them.
     */
    private static final String PUBLIC_LIST_TYPE = "public";
    private static final String PRIVATE_LIST_TYPE = "private";
    
    private static final Logger log = LoggerFactory.getLogger(WishlistCreateActivity.class);

    private EditText wlNameBox;
    private String wlCreateUrl;
    private String preferredMarketplaceId;

    /**
     * Shown once the create task starts and hidden first thing in onPostExecute.
     */
    private ProgressDialog prgdialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uwl_create_activity);

        Intent actStartIntent = getIntent();
        // Precondition: the start intent carries the EXTRA_WL_CREATE_URL and wlPFM extras, and
        // wlPFM is non-null because getListType calls equals on it.
        Bundle actParms = actStartIntent.getExtras();

        // Instantiate create url from Bundle
        wlCreateUrl = actParms.getString(EXTRA_WL_CREATE_URL);
        preferredMarketplaceId = actParms.getString("wlPFM");

        wlNameBox = ((EditText) findViewById(R.id.wlName));
        // Places the cursor after any text the layout pre-fills.
        wlNameBox.setSelection(wlNameBox.getText().toString().length());

        // Set Click listener for Create button
        final Button wlCreateButton = (Button) findViewById(R.id.wlCreateButton);
        wlCreateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A blank or whitespace-only name falls back to the default string resource.
                String wlName = wlNameBox.getText().toString().trim();
                if (wlName.isEmpty()) {
                    wlName = getString(R.string.uwl_create_default_name);

                }
                // Private list for some marketplaces, public list for others
                String listType = getListType();
                // Builds on the create URL passed in. The local wlCreateUrl below shadows the
                // field, so the field keeps the base URL.
                WishlistUrls buildCreateUrl = new WishlistUrls(wlCreateUrl);
                buildCreateUrl.addName(
                        URLEncoder.encode(wlName));
                buildCreateUrl.addWlType(URLEncoder.encode(listType));
                String wlCreateUrl = buildCreateUrl.getWLUrl();
                if (log.isDebugEnabled()) {
                    log.debug("Create URL: " + wlCreateUrl);
                }
                // Disabled to stop a second create request; nothing in this class re-enables it.
                wlCreateButton.setEnabled(false);
                WishlistCreateListTask crTask = new WishlistCreateListTask();
                crTask.execute(wlCreateUrl);
                // Safe to show after execute: onPostExecute runs later on this same UI thread, so
                // prgdialog is set by then.
                prgdialog = ProgressDialog.show(WishlistCreateActivity.this, "", getString(R.string.uwl_wl_loading));
            }

        });

        // Set Click listener for Learn More
        TextView wlLearnMore = (TextView) findViewById(R.id.wlLearnMore);
        wlLearnMore.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Learn More URL is built here
                WishlistUrlBuilder wishlistUrlType = new WishlistUrlBuilder();

                wishlistUrlType.setRequestMarketplaceID(preferredMarketplaceId);
                WishlistUrls wishlistUrls = new WishlistUrls(wishlistUrlType);

                String learnMoreWLUrl = wishlistUrls.getWishlistLearnMoreUrl();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(learnMoreWLUrl));
                Bundle b = new Bundle();
                b.putBoolean("new_tab", true);
                i.putExtras(b);
                startActivity(i);
                finish();
            }
        });

    }

    /**
     * Private for the two listed marketplace ids and public for every other id.
     */
    private String getListType() {
        String listType = PUBLIC_LIST_TYPE;
        if ((preferredMarketplaceId.equals("A1PA6795UKMFR9"))
                || (preferredMarketplaceId.equals("A1VC38T7YXB528"))) {
            listType = PRIVATE_LIST_TYPE;

        }
        return listType;
    }


    private class WishlistCreateListTask extends AsyncTask<String, Void, String> {
        private static final boolean httpsConnection = false; // Should always be
                                                                // non HTTPS

        @Override
        protected String doInBackground(String... params) {
            String responseStr;
            String urlstr = params[0];

            try {
                // Any exception yields null, which onPostExecute treats as an error.
                responseStr = WishlistSubmitRequestTask.sendAmazonHttpGetRequest(urlstr, httpsConnection, preferredMarketplaceId);
            } catch (Exception exp) {
                log.error("UWL: Create WL request error.", exp);
                responseStr = null;
            }

            return responseStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden before anything else so it closes on every outcome.
            WishlistMainActivity.hideProgressDialog(prgdialog);
            if (result != null) {
                if (log.isDebugEnabled()) {
                    log.debug("UWL: Create WL response: " + result);
                }
                boolean isError = true;
                WishlistUrlBuilder wishlistUrlType = new WishlistUrlBuilder();

                wishlistUrlType.setRequestMarketplaceID(preferredMarketplaceId);
                WishlistUrls wishlistUrls = new WishlistUrls(wishlistUrlType);

                // Default view URL, kept when the response has no link.
                String wlViewUrl = wishlistUrls.getWishlistViewUrl();
                try {
                    JSONObject wlJsonRespObj = new JSONObject(result);
                    // Valid outcome, if status is SUCC
                    if (wlJsonRespObj.has("status") && wlJsonRespObj.getString("status").equals("SUCC")) {
                        isError = false;
                        if (wlJsonRespObj.has("link")) {
                            wlViewUrl = wlJsonRespObj.getString("link");
                        }
                        final Intent wlintent = new Intent(WishlistCreateActivity.this,
                                WishlistCreateConfirmActivity.class);
                        wlintent.putExtra(EXTRA_WL_VIEW_URL, wlViewUrl);
                        wlintent.putExtra("wlPFM", preferredMarketplaceId);
                        startActivity(wlintent);
                        // Finishes so the confirmation screen replaces this one.
                        finish();

                    }
                    if (isError) {
                        log.error("Error message received in JSON response");
                        // Errors here pass true, unlike the list-fetch path in UWLManager, which
                        // passes false.
                        WishlistMainActivity.showWLError(WishlistCreateActivity.this, true);
                    }

                } catch (Exception exp) {

                    log.error("Looks like Create JSON parsing of response failed.", exp);
                    WishlistMainActivity.showWLError(WishlistCreateActivity.this, true);
                }
            } else {
                log.error("Create Response received is null");
                WishlistMainActivity.showWLError(WishlistCreateActivity.this, true);
            }

        }
    }
}
