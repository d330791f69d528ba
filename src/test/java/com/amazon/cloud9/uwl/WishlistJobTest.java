package com.amazon.cloud9.uwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView.HitTestResult;

import amazon.dialog.AmazonNoWifiDialog;

import com.amazon.cloud9.AndroidBackedCloud9;
import com.amazon.cloud9.BrowserActivity;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.R;
import com.amazon.cloud9.older.DeviceShadowWebIconDatabase;
import com.amazon.cloud9.older.OlderBrowsers;
import com.amazon.cloud9.older.OlderPageShadowWebView;
import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * An image of the page goes to the wish list from the older browser's context menu: a customer
 * the store does not know gets the store's add form in a new tab, with the image, the page and,
 * on a product page, its product number; without a network nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AndroidBackedCloud9.class,
        shadows = {DeviceShadowWebIconDatabase.class, OlderPageShadowWebView.class})
public class WishlistJobTest {
    private static final String FORM = "http://www.amazon.com/wishlist/add/ref=wl_bm-kndl-add-fall?ie=UTF8&submit=submit"
            + "&caller=kindle&mode=form&imageUrl.0=https%3A%2F%2Fimages.example.com%2Fotter.png";

    @Test
    public void anImageOfThePageGoesToTheWishlistForm() {
        final BrowserActivity browser = OlderBrowsers.start("http://example.com/otters");
        final Intent form = addImageToWishlist(browser);
        assertTrue(form.getDataString().startsWith(FORM));
        assertTrue(form.getDataString().contains("&productUrl.0=http%3A%2F%2Fexample.com%2Fotters&itemComment.0=&id=noreg-wishlist"));
        // The wait for the store ends with the form.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());

        // The form opens in a new tab of the browser.
        browser.onNewIntent(form);
        ShadowLooper.idleMainLooper();
        assertEquals(2, browser.getTabManager().getNumTabs());
        assertEquals(form.getDataString(), browser.getCurrentTab().getUrl());

        // A product page of the store names its product.
        browser.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.amazon.com/dp/B00OTTER42/ref=sr_1")));
        ShadowLooper.idleMainLooper();
        assertTrue(addImageToWishlist(browser).getDataString().endsWith("&asin.0=B00OTTER42&id=noreg-wishlist"));

        // Without a network the device says so and nothing is sent.
        final ConnectivityManager cm = (ConnectivityManager) browser.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(addImageToWishlist(browser));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AmazonNoWifiDialog && dialog.isShowing());
    }

    /** Long-presses an image of the current page and picks "add to wish list"; returns the page it opens. */
    private static Intent addImageToWishlist(BrowserActivity browser) {
        shadowOf(browser).clearNextStartedActivities();
        Browsers.platform(browser.getCurrentTab()).setHitTestResult(
                ShadowWebView.createHitTestResult(HitTestResult.IMAGE_TYPE, "https://images.example.com/otter.png"));
        final ContextMenuBuilder menu = new ContextMenuBuilder(browser);
        Browsers.platformView(browser.getCurrentTab()).createContextMenu(menu);
        assertTrue(menu.findItem(R.id.image_wish_add_context_menu_id).isVisible());
        menu.performIdentifierAction(R.id.image_wish_add_context_menu_id, 0);
        ShadowLooper.idleMainLooper();
        return shadowOf(browser).getNextStartedActivity();
    }
}
