package com.amazon.slate.hub;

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

import org.chromium.chrome.browser.hub.DelegateButtonData;
import org.chromium.chrome.browser.hub.HubManagerImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * Issue 11, job 4: the tab switcher opens the hub on the collections pane, which the show-pane
 * helper picks; the pane's new tab button and a second press of the tab switcher close it; in
 * private browsing the hub does not open on the collections pane.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class)
public class HubJobTest {
    private SlateActivity mActivity;

    private HubManagerImpl hub() {
        return (HubManagerImpl) mActivity.mHubProvider.mHubManagerSupplier.get();
    }

    private void tabSwitcher() {
        mActivity.findViewById(R.id.tab_switcher_button).performClick();
        SlateHost.idle();
    }

    @Test
    public void opensOnTheCollectionsPaneAndClosesFromIt() {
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

        // The pane's new tab button opens the start page in a new tab.
        tabSwitcher();
        int tabs = mActivity.getCurrentTabModel().getCount();
        ((DelegateButtonData) pane.getActionButtonDataSupplier().get()).onPress();
        SlateHost.idle();
        assertEquals(tabs + 1, mActivity.getCurrentTabModel().getCount());
        assertEquals("chrome-native://start-page/", SlateHost.currentUrl(mActivity));
        tabSwitcher();

        // In private browsing the hub opens on the private tabs, not on the collections.
        mActivity.getTabCreator(true).launchUrl(0, "https://example.com/secret");
        SlateHost.idle();
        tabSwitcher();
        assertTrue(mActivity.isInOverviewMode());
        assertEquals(null, hub().mFocusedPane);
        assertEquals(0, hub().mContainerView.getChildCount());
    }
}
