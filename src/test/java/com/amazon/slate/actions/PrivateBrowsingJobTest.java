package com.amazon.slate.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.PrivateBrowsingPage$DisclaimerViewHolder;
import com.amazon.slate.browser.startpage.StartPageJobTest;
import com.amazon.slate.browser.startpage.TablessStartPage;
import com.amazon.slate.parentmonitoring.ParentMonitoringService$InstanceHolder;

import gen.base_module.R;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;
import org.chromium.content_public.browser.LoadUrlParams;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Private browsing is entered from the left panel's toggle, browsed in its own
 * model on its own start page, and left again with the regular tabs as they were; with parent
 * monitoring on, neither the toggle nor the right panel's new private tab enters it.
 * A new private tab's start page shows the disclaimer and the search bar, which searches in
 * the private tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class PrivateBrowsingJobTest {

    @After
    public void monitoringOff() {
        ParentMonitoringService$InstanceHolder.INSTANCE.mParentMonitoringEnabled = false;
        ExperimentFetcher.getInstance().mFetchedTreatments.remove("PrivateTabSearchBar");
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("PrivateTabSearchBar");
    }

    @Test
    public void entersBrowsesAndLeavesPrivateBrowsing() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        TabModelSelector selector = activity.getTabModelSelector();

        // The left panel's toggle enters: a private tab with the private start page.
        assertTrue(activity.onMenuOrKeyboardAction(R.id.action_private_browsing, true));
        SlateHost.idle();
        assertTrue(selector.isIncognitoSelected());
        TabModel incognito = selector.getModel(true);
        assertEquals(1, incognito.getCount());
        Tab privateTab = selector.getCurrentTab();
        assertTrue(privateTab.isIncognito());
        assertTrue(privateTab.getNativePage() instanceof TablessStartPage);

        privateTab.loadUrl(new LoadUrlParams("https://example.org/"));
        SlateHost.idle();
        assertEquals("https://example.org/", SlateHost.currentUrl(activity));

        // Toggled again it leaves, showing the regular tabs as they were, and then enters again,
        // finding the private tab.
        activity.onMenuOrKeyboardAction(R.id.action_private_browsing, true);
        assertFalse(selector.isIncognitoSelected());
        assertEquals("https://example.com/", SlateHost.currentUrl(activity));
        activity.onMenuOrKeyboardAction(R.id.action_private_browsing, true);
        assertTrue(selector.isIncognitoSelected());
        assertEquals(1, incognito.getCount());
        assertEquals("https://example.org/", SlateHost.currentUrl(activity));
    }

    @Test
    public void parentMonitoringKeepsPrivateBrowsingClosed() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        ParentMonitoringService$InstanceHolder.INSTANCE.mParentMonitoringEnabled = true;

        activity.onMenuOrKeyboardAction(R.id.action_private_browsing, true);
        new EnterPrivateBrowsingAction(activity).run();
        SlateHost.idle();

        assertFalse(activity.getTabModelSelector().isIncognitoSelected());
        assertEquals(0, activity.getTabModelSelector().getModel(true).getCount());
    }

    @Test
    public void aNewPrivateTabShowsTheDisclaimerAndASearchBarThatSearchesPrivately() {
        ExperimentFetcher.getInstance().mFetchedTreatments.put("PrivateTabSearchBar", "On");
        ExperimentFetcher.getInstance().mCurrentTreatments.put("PrivateTabSearchBar", "On");
        SlateActivity activity = SlateHost.start("https://example.com/");
        // The menu button opens the right panel, whose "New private tab" opens one.
        activity.findViewById(R.id.menu_button).performClick();
        SlateHost.settle(activity);
        activity.findViewById(R.id.right_panel_toggle_private_browsing).performClick();
        SlateHost.settle(activity);
        Tab privateTab = activity.getTabModelSelector().getCurrentTab();
        assertTrue(privateTab.isIncognito());
        View page = privateTab.getNativePage().getView();

        // The page shows the disclaimer first, then the search bar.
        RecyclerView grid = (RecyclerView) StartPageJobTest.views(page, R.id.news_recycler).get(0);
        assertTrue(grid.findViewHolderForAdapterPosition(0) instanceof PrivateBrowsingPage$DisclaimerViewHolder);
        assertTrue(grid.findViewHolderForAdapterPosition(0).itemView.isShown());
        SearchView bar = (SearchView) StartPageJobTest.views(page, R.id.search_bar).get(0);

        // A search typed there opens its results in the private tab.
        EditText query = bar.findViewById(bar.getResources().getIdentifier("search_src_text", "id", "android"));
        query.requestFocus();
        query.setText("tide tables");
        StartPageJobTest.views(page, R.id.search_button).get(0).performClick();
        SlateHost.idle();
        assertTrue(activity.getTabModelSelector().isIncognitoSelected());
        assertEquals(1, activity.getTabModelSelector().getModel(true).getCount());
        assertTrue(SlateHost.currentUrl(activity), SlateHost.currentUrl(activity).contains("q=tide"));
    }
}
