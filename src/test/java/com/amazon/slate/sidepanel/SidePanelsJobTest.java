package com.amazon.slate.sidepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import gen.base_module.R;

import org.chromium.content_public.browser.LoadUrlParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Issue 11, job 5: the right panel, opened from the menu button, with its navigation pane and
 * shortcuts; the left panel of pages like this one, opened from the keyboard, with its disclaimer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class)
public class SidePanelsJobTest {
    private SlateActivity mActivity;

    private DrawerLayout drawer() {
        return mActivity.findViewById(R.id.drawer_layout);
    }

    private void openRightPanel() {
        mActivity.findViewById(R.id.menu_button).performClick();
        SlateHost.settle(mActivity);
    }

    /** Clicks a shortcut of the right panel's navigation pane. */
    private void navigate(int shortcut) {
        mActivity.findViewById(shortcut).performClick();
        SlateHost.settle(mActivity);
    }

    private void ctrlE() {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            mActivity.dispatchKeyEvent(new KeyEvent(0, 0, action, KeyEvent.KEYCODE_E, 0,
                    KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON));
        }
        SlateHost.settle(mActivity);
    }

    @Test
    public void opensBothPanelsAndNavigatesFromTheRightOne() {
        ExperimentFetcher.getInstance().mFetchedTreatments.put("MoreLikeThis", "On");
        mActivity = SlateHost.start("https://example.com/garden");
        mActivity.getActivityTab().loadUrl(new LoadUrlParams("https://example.com/recipes"));
        SlateHost.idle();

        // The right panel; forward is refused while the tab has nowhere to go forward to.
        openRightPanel();
        assertTrue(drawer().isDrawerOpen(GravityCompat.END));
        navigate(R.id.right_panel_nav_forward);
        assertEquals("https://example.com/recipes", SlateHost.currentUrl(mActivity));
        navigate(R.id.right_panel_nav_back);
        assertEquals("https://example.com/garden", SlateHost.currentUrl(mActivity));
        drawer().closeDrawers();
        SlateHost.settle(mActivity);
        openRightPanel();
        navigate(R.id.right_panel_nav_forward);
        assertEquals("https://example.com/recipes", SlateHost.currentUrl(mActivity));

        // The left panel of pages like this one takes the right one's place; it asks first.
        ctrlE();
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
        assertFalse(drawer().isDrawerOpen(GravityCompat.END));
        LeftPanelRecommendationsController recommendations =
                ((LeftPanel) mActivity.findViewById(R.id.left_panel)).mRecommendationsController;
        assertTrue(recommendations.mDisclaimerAcceptButton.isShown());
        recommendations.mDisclaimerAcceptButton.performClick();
        SlateHost.idle();
        DialogFragment consent = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("LeftPanelDisclaimerDialog");
        ((AlertDialog) consent.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SlateHost.idle();
        assertFalse(recommendations.mDisclaimerView.isShown());
        assertTrue(recommendations.mMoreLikeThisSettingsIcon.isEnabled());
    }
}
