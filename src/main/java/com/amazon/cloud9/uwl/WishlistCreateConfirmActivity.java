/*
 * Confirmation screen shown after a wishlist is created. It takes the view URL from the intent, or
 * builds the marketplace's default view URL when that extra is missing or empty. View opens that
 * URL in a new tab and closes the screen; OK just closes it.
 */
package com.amazon.cloud9.uwl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.amazon.cloud9.R;

public class WishlistCreateConfirmActivity extends Activity {
    /**
     * Set once in onCreate and read by the View listener when it is clicked.
     */
    private String wlViewUrl = null;
    private String preferredMarketplaceId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uwl_create_confirm_activity);

        Intent actStartIntent = getIntent();
        Bundle actParms = actStartIntent.getExtras();

        // Read the view URL of the created Wishlist from the Bundle
        String actViewUrl = actParms.getString(WishlistCreateActivity.EXTRA_WL_VIEW_URL);
        // Used only to build the fallback view URL.
        preferredMarketplaceId = actParms.getString("wlPFM");

        // Both null and empty fall through to the default URL.
        if (actViewUrl != null && !actViewUrl.isEmpty()) {
            wlViewUrl = actViewUrl;
        }
        else {
            // Default View URL is built here
            WishlistUrlBuilder wishlistUrlType = new WishlistUrlBuilder();

            wishlistUrlType.setRequestMarketplaceID(preferredMarketplaceId);
            WishlistUrls wishlistUrls = new WishlistUrls(wishlistUrlType);
            wlViewUrl = wishlistUrls.getWishlistViewUrl();
        }

        Button wlViewButton =  (Button)findViewById(R.id.wlConfirmViewWl);
        wlViewButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(wlViewUrl));
                Bundle b = new Bundle();
                // The new_tab flag travels in the extras bundle, like the other view intents in
                // this package.
                b.putBoolean("new_tab", true);
                i.putExtras(b);
                startActivity(i);
                // Closes the confirmation once the view intent has been sent.
                finish();

            }

        });
        Button wlOkConfirm =(Button)findViewById(R.id.wlConfirmOk);
        wlOkConfirm.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();

            }

        });

    }
}
