/*
 * Checks the right panel's star rating entry, first for a signed-out user and then for a signed-in
 * one. Before each test the device manufacturer is set and the key-value store singleton is
 * rebuilt; after each test the account is cleared. clickStarRating opens the panel and taps the
 * rating item, and the test reads the resulting dialogs by fragment tag. It also checks histogram
 * counts, the metrics closed under StarRatingFeedback and the last rating kept in the store.
 */
package com.amazon.slate.browser.starratingfeedbackwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.RatingBar;

import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.components.key_value_store.KeyValueStoreSelector;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.LoginRequiredDialog;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/**
 * The right panel's star rating asks a signed-out user to register the
 * device first; once signed in it shows the rating dialog, which refuses a rating of no stars and
 * keeps and reports the rating it is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class StarRatingJobTest {
    /**
     * Sets the manufacturer and builds a new store on this test's application in place of the
     * shared instance.
     */
    @Before
    public void onAnAmazonDevice() {
        ShadowBuild.setManufacturer("Amazon");
        KeyValueStoreManager$LazyHolder.INSTANCE = new KeyValueStoreManager(
                new KeyValueStoreSelector(RuntimeEnvironment.getApplication()));
    }

    /**
     * Registering a null account signs out, so a signed-in state does not carry into another test.
     */
    @After
    public void signOut() {
        MAPAccountManager.registerAccountForTest(null, null);
    }

    /**
     * Settles after each click so the panel is shown before its item is looked up, and the dialog
     * is up before the caller reads it.
     */
    static void clickStarRating(SlateActivity activity) {
        activity.findViewById(R.id.menu_button).performClick();
        SlateHost.settle(activity);
        activity.findViewById(R.id.right_panel_star_rating).performClick();
        SlateHost.settle(activity);
    }

    @Test
    public void signedOutTheUserIsAskedToRegisterThenRates() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        // Counts start at zero, so the Seen and Cancel checks count only this test's events.
        RecordHistogram.resetForTesting();
        clickStarRating(activity);
        LoginRequiredDialog login = (LoginRequiredDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("StarRatingLoginRequiredDialog");
        assertNotNull(login);
        assertEquals(1, RecordHistogram.getHistogramTotalCountForTesting("StarRating.DeviceRegistrationDialog.Seen"));
        // Signed out, the login prompt appears instead of the rating dialog.
        assertNull(activity.getFragmentManager().findFragmentByTag("StarRatingFeedbackDialog.StarRatingFeedbackDialog"));
        // Back closes the prompt and counts a cancel; asked again, the user cancels with its button.
        login.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SlateHost.settle(activity);
        // Holds whether the dialog was dropped or only hidden.
        assertFalse(login.getDialog() != null && login.getDialog().isShowing());
        assertEquals(1, RecordHistogram.getHistogramTotalCountForTesting("StarRating.DeviceRegistrationDialog.Cancel"));
        // Asked a second time, the prompt appears again and is cancelled with its negative button;
        // that cancel is not counted here.
        clickStarRating(activity);
        login = (LoginRequiredDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("StarRatingLoginRequiredDialog");
        ((androidx.appcompat.app.AlertDialog) login.getDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SlateHost.settle(activity);

        // Registering an account signs the user in, so the next click reaches the rating dialog.
        MAPAccountManager.registerAccountForTest("amzn1.account.rater", null);
        clickStarRating(activity);
        // The rating dialog lives in the platform fragment manager, while the login prompt is in
        // the support one.
        StarRatingFeedbackDialog rating = (StarRatingFeedbackDialog) activity.getFragmentManager()
                .findFragmentByTag("StarRatingFeedbackDialog.StarRatingFeedbackDialog");
        assertNotNull(rating);
        Dialog dialog = rating.getDialog();
        RatingBar stars = dialog.findViewById(R.id.ratingBar);
        android.widget.Button submit = dialog.findViewById(R.id.submitRating);

        // No stars: submit is refused.
        stars.setRating(0);
        // Submit is enabled only while some stars are set: 0 disables it and 4 enables it.
        assertFalse(submit.isEnabled());
        stars.setRating(4);
        assertTrue(submit.isEnabled());
        // Taken before the submit so exactly one new report is expected.
        int before = NativeMetrics.closedFor("StarRatingFeedback").size();
        submit.performClick();
        SlateHost.settle(activity);
        List<NativeMetrics> sent = NativeMetrics.closedFor("StarRatingFeedback");
        assertEquals(before + 1, sent.size());
        // The last report carries the rating as a Double count; the store keeps 4, and the read
        // would give its default 0 had nothing been stored.
        assertEquals(Double.valueOf(4), sent.get(sent.size() - 1).mCounts.get("StarRating"));
        assertEquals(4, KeyValueStoreManager$LazyHolder.INSTANCE.readInt("StarRatingLastRating", 0));
        assertFalse(dialog.isShowing());
    }
}
