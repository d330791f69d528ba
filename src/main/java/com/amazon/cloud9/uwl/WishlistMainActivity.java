/*
 * Collects details of the current page (title, price, image, URL, ASIN) from intent extras and
 * lets the user add it to a wish list, pick another list or create one. onCreate parses the
 * list-of-lists JSON into a list count, the default list id and the raw list array, then chooses
 * the buttons to show: Create when there are no lists, Add when there is at least one, and also
 * More when there is more than one. Each button first checks connectivity and a non-empty title,
 * then builds a request URL from the current form fields with getWishlistAddUrl. Add submits the
 * URL in the background here; More and Create pass it to WishlistListActivity or
 * WishlistCreateActivity and finish this screen. The static showWLError is also used by the list
 * screen.
 */
package com.amazon.cloud9.uwl;

import amazon.dialog.AmazonNoWifiDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.cloud9.NetworkUtils;
import com.amazon.cloud9.R;
import com.amazon.cloud9.widget.BitmapManager;
import com.amazon.cloud9.widget.LazyImageView;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WishlistMainActivity extends Activity {
    // Constants for extra params being passed to the activity.
    public static final String EXTRA_LIST_OF_LIST_RESPONSE = "wlListResponse";
    public static final String EXTRA_CURRENT_TAB_URL = "currTabUrl";
    public static final String EXTRA_CURRENT_TAB_TITLE = "currTabTitle";
    public static final String EXTRA_IMG_URL = "imgUrl";
    public static final String EXTRA_CURRENT_PRICE = "currPrice";
    public static final String EXTRA_WL_SESSION_ID = "sessionId";
    public static final String EXTRA_WL_PFM = "wlPFM";
    public static final String EXTRA_CURRENT_ASIN = "currAsin";

    private static final Logger log = LoggerFactory.getLogger(WishlistMainActivity.class);

    // Default quantity and wish list id suffix
    public static final String WL_DEFAULT_QUANTITY = "1";
    /**
     * Appended to the default list id for "default" requests; for example, defaultId "X" becomes
     * "X_wishlist".
     */
    public static final String WL_ID_SUFFIX = "_wishlist";
    private EditText wlNameTxt;
    private EditText wlPrice;
    private String imgLinkUrl;
    private String currentTabUrl;
    private String listofListResult;
    /**
     * Set only when the count is positive; getWishlistAddUrl uses it for the "default" type.
     */
    private String defaultWishlist;
    private String sessionId;
    private String preferredMarketplaceId;
    private String asin;
    /**
     * The "wishlist" JSON array re-serialised to a string, to be passed on to
     * WishlistListActivity.
     */
    private String wlListDetails;
    private BitmapManager bitmaps;
    /**
     * Copied straight from the "hasWishlist" field and used as a count. It stays 0 if parsing
     * fails, which leaves the create-only layout.
     */
    private int numberOfWishlist = 0;
    private LazyImageView wlImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uwl_main_activity);
        // Loads the product image on the shared AsyncTask thread pool; it is shut down in
        // onDestroy.
        bitmaps = new BitmapManager(this, AsyncTask.THREAD_POOL_EXECUTOR);
        Bundle actParms = getIntent().getExtras();
        currentTabUrl = actParms.getString(WishlistMainActivity.EXTRA_CURRENT_TAB_URL);
        imgLinkUrl = actParms.getString(WishlistMainActivity.EXTRA_IMG_URL);
        listofListResult = actParms.getString(WishlistMainActivity.EXTRA_LIST_OF_LIST_RESPONSE);
        String currTabTitle = actParms.getString(WishlistMainActivity.EXTRA_CURRENT_TAB_TITLE);
        String currPrice = actParms.getString(WishlistMainActivity.EXTRA_CURRENT_PRICE);
        sessionId = actParms.getString(WishlistMainActivity.EXTRA_WL_SESSION_ID);
        asin = actParms.getString(WishlistMainActivity.EXTRA_CURRENT_ASIN);
        preferredMarketplaceId = actParms.getString(WishlistMainActivity.EXTRA_WL_PFM);

        if (log.isDebugEnabled()) {
            log.debug("UWL: Main Activity: TabUrl: " + currentTabUrl + " :TabTitle: " + currTabTitle + " :ImageUrl: " + imgLinkUrl);
        }
        // Parse the user's WLs
        parseWlListResult(listofListResult);

        // parseWlListResult has already run, so numberOfWishlist and the default id are set before
        // the button layout is chosen below.
        wlNameTxt = (EditText)findViewById(R.id.wlNameText);
        wlNameTxt.setText(currTabTitle);

        wlPrice = (EditText)findViewById(R.id.wlPrice);
        // With no price extra, the price field keeps its layout default.
        if (currPrice != null) {
            wlPrice.setText(currPrice);
        }

        // if this is a product Page, lock the title, hide the price and move quantity field :
        // quantity field shows next to the label instead of moving the title to a new line
        if ((asin != null) && (!(asin.trim().isEmpty())) && (currTabTitle != null) && (!(currTabTitle.trim().isEmpty()))) {
            // This block runs only when both the ASIN and the title are non-blank. The title
            // becomes non-focusable, so it cannot be edited, and the price is hidden.
            wlNameTxt.setFocusable(false);
            wlPrice.setVisibility(View.GONE);
            TextView wlQuantLabel = (TextView)findViewById(R.id.wlQuantityLabel);
            EditText wlQuant = (EditText)findViewById(R.id.wlQuantity);
            RelativeLayout.LayoutParams labelParms = (RelativeLayout.LayoutParams)wlQuantLabel.getLayoutParams();
            RelativeLayout.LayoutParams editParms = (RelativeLayout.LayoutParams)wlQuant.getLayoutParams();
            // An addRule value of 0 removes that rule: the quantity field drops its parent-right
            // anchor and the label drops LEFT_OF. The label is then pinned left and the field
            // placed to its right, on the same line.
            editParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            labelParms.addRule(RelativeLayout.LEFT_OF, 0);
            labelParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            editParms.addRule(RelativeLayout.RIGHT_OF, R.id.wlQuantityLabel);
            // The modified params are set back on the views so the new rules take effect.
            wlQuantLabel.setLayoutParams(labelParms);
            wlQuant.setLayoutParams(editParms);
        }

        wlImage = (LazyImageView)findViewById(R.id.wlImage);
        wlImage.setBitmapManager(bitmaps);
        wlImage.loadImageBitmap(Uri.parse(imgLinkUrl));

        final ImageButton wlMoreButton = (ImageButton)findViewById(R.id.wlMoreList);
        Button wlButton = (Button)findViewById(R.id.wlSubmitButton);
        final Button wlCreateButton = (Button)findViewById(R.id.wlCreateList);

        // Handle the case Where numberOfWishlist > 0 and numberOfWishlist > 1
        if (numberOfWishlist > 0) {
            // hide Create List button
            wlCreateButton.setVisibility(View.GONE);
            // set "Add to List"
            wlMoreButton.setVisibility(View.GONE); // hide more
            wlButton.setVisibility(View.VISIBLE); // display

            // Treats hasWishlist as a count: only more than one list offers the More picker.
            if (numberOfWishlist > 1) {
                // show more button
                wlMoreButton.setVisibility(View.VISIBLE);

                // User has more than one WishList, more button onClick action
                wlMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // On failure, checkNetworkIsConnected has already shown the no-network
                        // dialog, so the click simply does nothing.
                        if (WishlistMainActivity.checkNetworkIsConnected(WishlistMainActivity.this)) {
                            if (validateInput()) {
                                String wlAddLink = getWishlistAddUrl("more");
                                // Prevent the user from double submitting the list of list
                                wlMoreButton.setClickable(false);
                                wlMoreButton.setEnabled(false);
                                Intent wlIntent = new Intent(WishlistMainActivity.this, WishlistListActivity.class);
                                // The extra is left out when no list array was parsed.
                                if (wlListDetails != null) {
                                    wlIntent.putExtra(WishlistListActivity.EXTRA_JSON_LIST_OF_LIST, wlListDetails);
                                }
                                wlIntent.putExtra(WishlistListActivity.EXTRA_UWL_LINK, wlAddLink);
                                wlIntent.putExtra(EXTRA_WL_PFM, preferredMarketplaceId);
                                startActivity(wlIntent);
                                // This form closes; the list screen carries the link built from
                                // the field values as they were at the time of the tap.
                                finish();
                            }
                        }
                    }
                });
            }

            // On click action when user selects Submit : this is the Add to List button
            wlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passed unchanged through submitWlData to the submit task.
                    boolean httpsConnection = false;
                    if (WishlistMainActivity.checkNetworkIsConnected(WishlistMainActivity.this)) {
                        if (validateInput()) {
                            // "default" adds the default list id to the URL, so the item goes
                            // straight to that list.
                            String wlAddLink = getWishlistAddUrl("default");
                            submitWlData(wlAddLink, httpsConnection);
                        }
                    }

                }
            });

        } else {
            // User has no wish list
            wlCreateButton.setVisibility(View.VISIBLE);
            wlMoreButton.setVisibility(View.GONE);
            wlButton.setVisibility(View.GONE);


            // On click action when user selects Create List option
            wlCreateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (WishlistMainActivity.checkNetworkIsConnected(WishlistMainActivity.this)) {
                        if (validateInput()) {
                            String wlCreateLink = getWishlistAddUrl("create");
                            // Disabled to block a second tap before this screen finishes; the
                            // create URL travels under the literal key "wlCreateUrl".
                            wlCreateButton.setEnabled(false);
                            Intent wlIntent = new Intent(WishlistMainActivity.this, WishlistCreateActivity.class);
                            wlIntent.putExtra("wlCreateUrl", wlCreateLink);
                            wlIntent.putExtra(EXTRA_WL_PFM, preferredMarketplaceId);
                            startActivity(wlIntent);
                            finish();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image view's bitmaps are released before the manager itself is shut down.
        BitmapManager.releaseImageViewBitmaps(wlImage);
        bitmaps.onDestroy();
    }

    /**
     * Shows the loading dialog and hands it to the task that sends the request; it always returns
     * true.
     */
    private Boolean submitWlData(String wlSubmitUrl, boolean httpsConnection) {
        Dialog progressdialog = ProgressDialog.show(this, "", getString(R.string.uwl_wl_loading));
        WishlistSubmitRequestTask submitTask = new WishlistSubmitRequestTask(this, httpsConnection, progressdialog, preferredMarketplaceId);
        submitTask.execute(new String[] { wlSubmitUrl });
        return true;
    }

    /**
     * A missing "hasWishlist" field or invalid JSON shows the error dialog, which finishes the
     * activity. When the count is positive, getJSONArray and getString throw on a missing key, and
     * that exception lands in the same catch.
     */
    private void parseWlListResult(String jsonResult) {
        try {
            JSONObject wlJsonRespObj = new JSONObject(jsonResult);
            if (wlJsonRespObj.has("hasWishlist")) {
                numberOfWishlist = wlJsonRespObj.getInt("hasWishlist");
                if (numberOfWishlist > 0) {
                    if (wlJsonRespObj.getJSONArray("wishlist") != null) {
                        wlListDetails = wlJsonRespObj.getJSONArray("wishlist").toString();
                    }

                    // extract default wishlist Id
                    defaultWishlist = wlJsonRespObj.getString("defaultId");
                }
            } else {
                log.error("JSON response missing hasWishlist");
                WishlistMainActivity.showWLError(this, true);
            }
        } catch (Exception e) {
            log.error("Error parsing JSON ", e);
            WishlistMainActivity.showWLError(this, true);
        }
    }

    /**
     * type is "default", "more" or "create". All fields are read fresh at call time, so edits made
     * after onCreate are included.
     */
    private String getWishlistAddUrl(String type) {
        String productTitleField = wlNameTxt.getText().toString().trim();
        String priceField = wlPrice.getText().toString().trim();
        String productUrl = currentTabUrl.trim();

        EditText wlComments = (EditText)findViewById(R.id.wlComments);
        String comments = wlComments.getText().toString().trim();

        EditText wlQuantity = (EditText)findViewById(R.id.wlQuantity);
        String quantity = wlQuantity.getText().toString().trim();

        String imgUrl = imgLinkUrl.trim();
        String wlSessionId = sessionId.trim();
        String wlAsin = "";
        if ((asin != null) && (!(asin.isEmpty()))) {
            wlAsin = asin.trim();
        }

        // Quantity normalisation: empty, non-numeric, zero or negative input becomes "1". For
        // example "3" stays "3", "-2" becomes "1", "abc" becomes "1", and "03" stays "03" because
        // only the parsed value is checked. Input too large for an int throws, and so also becomes
        // "1".
        if (quantity.length() == 0) {
            // Default quantity is 1
            quantity = WL_DEFAULT_QUANTITY;
        } else {
            try {
                Integer iQuantity = Integer.parseInt(quantity);
                if (iQuantity <= 0) {
                    // Set quantity to default values : 1
                    quantity = WL_DEFAULT_QUANTITY;
                }
            } catch (Exception e) {
                // Set quantity to default values : 1
                quantity = WL_DEFAULT_QUANTITY;
            }
        }

        WishlistUrlBuilder wishlistUrlType = new WishlistUrlBuilder();

        // Set market Place ID
        wishlistUrlType.setRequestMarketplaceID(preferredMarketplaceId);

        if (type.equals("create")) {
            wishlistUrlType.setRequestType(type);
        }

        WishlistUrls buildWlUrl = new WishlistUrls(wishlistUrlType);

        // Each form value is URL-encoded before it is added; the ASIN is added only when
        // non-empty.
        buildWlUrl.addImageUrl(URLEncoder.encode(imgUrl));
        buildWlUrl.addProductTitle(URLEncoder.encode(productTitleField));
        buildWlUrl.addPrice(URLEncoder.encode(priceField));
        buildWlUrl.addQuantity(URLEncoder.encode(quantity));
        buildWlUrl.addSessionId(URLEncoder.encode(wlSessionId));
        buildWlUrl.addProductUrl(URLEncoder.encode(productUrl));
        buildWlUrl.addComments(URLEncoder.encode(comments));
        if ((wlAsin != null) && (!(wlAsin.isEmpty()))) {
            buildWlUrl.addAsin(URLEncoder.encode(wlAsin));
        }

        // Only "default" names a list. For "more", the list screen appends "&id=" with the list
        // the user picks.
        if (type.equals("default")) {
            buildWlUrl.addWishlistId(defaultWishlist + WL_ID_SUFFIX);
        }

        String wlAddLink = buildWlUrl.getWLUrl();

        if (log.isDebugEnabled()) {
            log.debug("UWL: Main Activity: wlAddLink: " + wlAddLink);
        }

        return wlAddLink;
    }

    /**
     * Only the title is required; when it is blank, an error is shown on the field and false is
     * returned.
     */
    private boolean validateInput() {
        boolean inputValidated = true;
        String productTitleField = wlNameTxt.getText().toString().trim();
        if (productTitleField.isEmpty()) {
            // Item name is required. Raise error.
            wlNameTxt.setError(getString(R.string.uwl_wl_desc_error));
            inputValidated = false;
            return inputValidated;
        }
        return inputValidated;
    }

    /**
     * Returns false after showing the no-network dialog; callers stop the operation on false.
     */
    public static boolean checkNetworkIsConnected(Activity activity) {
        if (!NetworkUtils.isConnected(activity)) {
            // Show Network not available Dialogue
            new AmazonNoWifiDialog(activity).show();

            return false; // finish the operation
        }
        return true;
    }

    /**
     * With finishActivity true, both OK and cancel (for example, the back key) finish the given
     * activity; with false, either one only dismisses the dialog.
     */
    public static void showWLError(Activity activity, final boolean finishActivity) {
        final Activity finalActivity = activity;
        AlertDialog alert =
                new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.uwl_wl_error_title))
                        .setMessage(activity.getString(R.string.uwl_wl_error_desc))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (finishActivity) {
                                    finalActivity.finish();
                                } else {
                                    dialog.dismiss();
                                }

                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (finishActivity) {
                                    finalActivity.finish();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }).create();
        alert.show();
    }

    /**
     * Does nothing for a null or hidden dialog; any exception from dismiss, for example once the
     * activity has finished, is logged rather than thrown.
     */
    public static void hideProgressDialog(Dialog progressDialog) {
        try {
            if ((progressDialog != null) && (progressDialog.isShowing())) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            log.error("Progress Dialog is called even when Activity is finished", e);
        }
    }
}
