package com.amazon.slate.hub;

import static com.amazon.cloud9.Browsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.collections.CollectionsPane;
import com.amazon.slate.settings.privacy.DataSharingSettings;

import gen.base_module.R;

import org.chromium.chrome.browser.hub.HubManagerImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

/**
 * Issue 11, job 4: the tab switcher opens the hub on the collections pane, which the show-pane
 * helper picks; the pane's new tab button (onto its new tab), a second press of the tab switcher and a page clicked
 * in a collection's sheet over the pane (which selects its tab) close it; in private browsing the
 * hub does not open on the collections pane.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class)
public class HubJobTest {
    private SlateActivity mActivity;

    private HubManagerImpl hub() {
        return (HubManagerImpl) mActivity.mHubProvider.mHubManagerSupplier.get();
    }

    /** The cards of the pages in the sheet of the collection shown over the pane, by title. */
    private Map<String, View> pages() {
        View detail = SlateHost.dialog(mActivity, "CollectionsDetail");
        return SlateHost.items(detail, R.id.collectable_page_layout, R.id.page_title);
    }

    private void tabSwitcher() {
        mActivity.findViewById(R.id.tab_switcher_button).performClick();
        SlateHost.idle();
    }

    @Test
    public void opensOnTheCollectionsPaneAndClosesFromIt() throws Exception {
        ExperimentFetcher.getInstance().mFetchedTreatments.put("CollectionsCategorization", "On");
        ExperimentFetcher.getInstance().mFetchedTreatments.put("CollectionsUi", "On");
        KeyValueStoreManager$LazyHolder.INSTANCE.writeString("collections_settings",
                "{\"example.com\":{\"/*\":{\"mainCategory\":\"Home\",\"subCategory\":\"Garden\"}}}");
        ShadowBuild.setManufacturer("Amazon");
        MAPAccountManager.registerAccountForTest("amzn1.account.HUB", new Bundle());
        DataSharingSettings.setProductImprovementEnabledState(4);
        mActivity = SlateHost.start("https://example.com/garden");

        tabSwitcher();
        assertTrue(mActivity.isInOverviewMode());
        CollectionsPane pane = (CollectionsPane) hub().mFocusedPane;
        assertSame(pane.getRootView(), hub().mContainerView.getChildAt(0));
        assertTrue(mActivity.findViewById(R.id.collections_gallery).isShown());

        // Pressed again, the tab switcher closes the hub, and the pane hears it is out of view.
        tabSwitcher();
        assertFalse(mActivity.isInOverviewMode());
        assertEquals(View.GONE, pane.getRootView().findViewById(R.id.collections_gallery).getVisibility());

        // The pane's new tab button, drawn over it, opens the start page in a new tab and closes the
        // hub onto it.
        tabSwitcher();
        int tabs = mActivity.getCurrentTabModel().getCount();
        View newTab = SlateHost.find(hub().mContainerView, "New tab");
        assertTrue(newTab.isShown());
        newTab.performClick();
        SlateHost.idle();
        assertEquals(tabs + 1, mActivity.getCurrentTabModel().getCount());
        assertEquals("chrome-native://start-page/", SlateHost.currentUrl(mActivity));
        assertFalse(mActivity.isInOverviewMode());
        assertEquals(View.GONE, pane.getRootView().findViewById(R.id.collections_gallery).getVisibility());

        // A page of a collection, clicked in the collection's sheet over the pane, closes the hub
        // onto its tab.
        mActivity.getTabCreator(false).launchUrl(0, "https://example.com/roses");
        mActivity.getTabCreator(false).launchUrl(0, "https://example.com/tulips");
        tabSwitcher();
        await(() -> SlateHost.items(mActivity.findViewById(R.id.collections_gallery_recycler),
                R.id.gallery_item_card_view, R.id.category_title).containsKey("Home"));
        SlateHost.items(mActivity.findViewById(R.id.collections_gallery_recycler),
                R.id.gallery_item_card_view, R.id.category_title).get("Home").performClick();
        await(() -> pages().size() == 2);
        assertEquals("https://example.com/tulips", SlateHost.currentUrl(mActivity));
        ((View) pages().get("https://example.com/roses").getParent()).performClick();
        SlateHost.idle();
        assertEquals("https://example.com/roses", SlateHost.currentUrl(mActivity));
        assertFalse(mActivity.isInOverviewMode());
        assertEquals(null, SlateHost.dialog(mActivity, "CollectionsDetail"));

        // In private browsing the hub opens on the private tabs, not on the collections.
        mActivity.getTabCreator(true).launchUrl(0, "https://example.com/secret");
        SlateHost.idle();
        tabSwitcher();
        assertTrue(mActivity.isInOverviewMode());
        assertEquals(null, hub().mFocusedPane);
        assertEquals(0, hub().mContainerView.getChildCount());
    }
}
