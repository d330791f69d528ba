package com.amazon.slate.sidepanel;

import static com.amazon.cloud9.Browsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import gen.base_module.R;

import J.ContextualRecommendationsClient;

import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.content_public.browser.LoadUrlParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The right panel, opened from the menu button, with its navigation pane and
 * shortcuts; the left panel of pages like this one, opened from the keyboard, with its disclaimer,
 * then the pages that the engine recommends beside this one (one opened, which closes the panel),
 * and none for another. The panel takes the touches on its title.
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
        SlateHost.ctrl(mActivity, KeyEvent.KEYCODE_E);
        SlateHost.settle(mActivity);
    }

    /** The left panel's recommended pages, by title. */
    private Map<String, View> articles() {
        SlateHost.idle();
        return SlateHost.items(mActivity.findViewById(R.id.more_like_this_recycler),
                R.id.left_panel_recommendation_item, R.id.left_panel_recommendation_article_title);
    }

    @Test
    public void opensBothPanelsAndNavigatesFromTheRightOne() throws Exception {
        ExperimentFetcher.getInstance().mFetchedTreatments.put("MoreLikeThis", "On");
        ContextualRecommendationsClient.recommend("https://example.com/recipes", "Bread at home", "https://example.org/bread", "example.org");
        ContextualRecommendationsClient.recommend("https://example.com/recipes", "Soup for winter", "https://example.org/soup", "example.org");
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
        // A touch on its title, no item, where the toolbar's home button lies beneath, reaches nothing beneath:
        // the page stays and so does the panel.
        SlateHost.tap(mActivity, mActivity.findViewById(R.id.slate_home_button));
        assertEquals("https://example.com/recipes", SlateHost.currentUrl(mActivity));
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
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

        // Accepted, it lists the pages that the engine's recommendations bridge brings for this one.
        await(() -> articles().size() == 2);
        assertEquals("example.org", ((TextView) articles().get("Soup for winter").findViewById(R.id.left_panel_recommendation_article_domain)).getText().toString());
        articles().get("Soup for winter").performClick();
        SlateHost.settle(mActivity);
        assertEquals("https://example.org/soup", SlateHost.currentUrl(mActivity));
        // The panel closes on the page it opened.
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        ctrlE();

        // A page it knows nothing like: no results.
        mActivity.getTabCreator(false).launchUrl(TabLaunchType.FROM_LINK, "https://example.org/tea");
        await(() -> recommendations.mNoResultView.isShown());
        assertTrue(articles().isEmpty());
    }
}
