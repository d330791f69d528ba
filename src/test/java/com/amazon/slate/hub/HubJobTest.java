package com.amazon.slate.hub;

import static com.amazon.cloud9.Browsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.collections.CollectionsDataSharingDisclaimer;
import com.amazon.slate.collections.CollectionsPane;
import com.amazon.slate.settings.privacy.DataSharingSettings;

import gen.base_module.R;

import org.chromium.chrome.browser.hub.HubManagerImpl;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.content_public.browser.LoadUrlParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The tab switcher opens the hub on the collections pane, which the show-pane
 * helper picks; the pane's new tab button (onto its new tab), a second press of the tab switcher and a page clicked
 * in a collection's sheet over the pane (which selects its tab) close it; in private browsing the
 * hub does not open on the collections pane. The new tab button covers none of the pane's
 * own views, so a tap on the pane's "Delete all collections" reaches it. The hub shows under the
 * toolbar, so taps on the tab switcher reach it. The side panels show over the hub and take its taps.
 * The hub hides the page beneath and takes the taps on its blank part. With product
 * improvement not yet agreed, the collections pane shows its first-run view, whose button brings the
 * data-sharing disclaimer; a tap on its "not now" closes it, a tap on its agree button agrees and shows the gallery.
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

    /** The collections gallery's cards, by title. */
    private Map<String, View> cards() {
        return SlateHost.items(mActivity.findViewById(R.id.collections_gallery_recycler),
                R.id.gallery_item_card_view, R.id.category_title);
    }

    /** The view's bounds in the window. */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private void tap(View view) {
        SlateHost.tap(mActivity, view);
    }

    /** Taps the toolbar's tab switcher where it shows on the window. */
    private void tabSwitcher() {
        tap(mActivity.findViewById(R.id.tab_switcher_button));
    }

    /** Turns collections on (experiments, settings, maker, account), sets product improvement, opens a categorized page. */
    private void startOnACategorizedPage(int productImprovementState) throws Exception {
        ExperimentFetcher.getInstance().mFetchedTreatments.put("CollectionsCategorization", "On");
        ExperimentFetcher.getInstance().mFetchedTreatments.put("CollectionsUi", "On");
        KeyValueStoreManager$LazyHolder.INSTANCE.writeString("collections_settings",
                "{\"example.com\":{\"/*\":{\"mainCategory\":\"Home\",\"subCategory\":\"Garden\"}}}");
        ShadowBuild.setManufacturer("Amazon");
        MAPAccountManager.registerAccountForTest("amzn1.account.HUB", new Bundle());
        DataSharingSettings.setProductImprovementEnabledState(productImprovementState);
        mActivity = SlateHost.start("https://example.com/garden");
    }

    @Test
    public void opensOnTheCollectionsPaneAndClosesFromIt() throws Exception {
        startOnACategorizedPage(4);

        tabSwitcher();
        assertTrue(mActivity.isInOverviewMode());
        CollectionsPane pane = (CollectionsPane) hub().mFocusedPane;
        assertSame(hub().mContainerView, pane.getRootView().getParent());
        assertTrue(mActivity.findViewById(R.id.collections_gallery).isShown());

        // Tapped again, the tab switcher (over which the hub lies not) closes the hub onto the current page,
        // and the pane hears it is out of view.
        int tabs = mActivity.getCurrentTabModel().getCount();
        tabSwitcher();
        assertFalse(mActivity.isInOverviewMode());
        assertEquals(tabs, mActivity.getCurrentTabModel().getCount());
        assertEquals("https://example.com/garden", SlateHost.currentUrl(mActivity));
        assertEquals(View.GONE, pane.getRootView().findViewById(R.id.collections_gallery).getVisibility());

        // The pane's new tab button, beside the pane and over none of its views, opens the start page
        // in a new tab and closes the hub onto it.
        tabSwitcher();
        View newTab = SlateHost.find(hub().mContainerView, "New tab");
        assertTrue(newTab.isShown());
        SlateHost.settle(mActivity);
        assertFalse(Rect.intersects(bounds(newTab), bounds(mActivity.findViewById(R.id.collections_gallery_settings))));
        tap(newTab);
        assertEquals(tabs + 1, mActivity.getCurrentTabModel().getCount());
        assertEquals("chrome-native://start-page/", SlateHost.currentUrl(mActivity));
        assertFalse(mActivity.isInOverviewMode());
        assertEquals(View.GONE, pane.getRootView().findViewById(R.id.collections_gallery).getVisibility());

        // A page of a collection, clicked in the collection's sheet over the pane, closes the hub
        // onto its tab.
        mActivity.getTabCreator(false).launchUrl(TabLaunchType.FROM_LINK, "https://example.com/roses");
        mActivity.getTabCreator(false).launchUrl(TabLaunchType.FROM_LINK, "https://example.com/tulips");
        tabSwitcher();
        // The card counts both pages once both are sorted into it (the gallery follows the collections).
        await(() -> cards().containsKey("Home") && ((TextView) cards().get("Home")
                .findViewById(R.id.websites_count)).getText().toString().startsWith("2"));
        cards().get("Home").performClick();
        await(() -> pages().size() == 2);
        assertEquals("https://example.com/tulips", SlateHost.currentUrl(mActivity));
        ((View) pages().get("https://example.com/roses").getParent()).performClick();
        SlateHost.idle();
        assertEquals("https://example.com/roses", SlateHost.currentUrl(mActivity));
        assertFalse(mActivity.isInOverviewMode());
        assertEquals(null, SlateHost.dialog(mActivity, "CollectionsDetail"));

        // The pane's settings button, tapped, offers to delete all collections; confirmed, their
        // pages' tabs close and the emptied gallery hides.
        tabSwitcher();
        await(() -> cards().containsKey("Home"));
        tap(mActivity.findViewById(R.id.collections_gallery_settings));
        PopupMenu settings = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(settings != null && shadowOf(settings).isShowing());
        shadowOf(settings).getOnMenuItemClickListener().onMenuItemClick(
                settings.getMenu().findItem(R.id.delete_all_collections_menu_item));
        SlateHost.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !mActivity.findViewById(R.id.collections_gallery).isShown());
        assertTrue(Collections.disjoint(SlateHost.urls(mActivity.getCurrentTabModel()),
                List.of("https://example.com/roses", "https://example.com/tulips")));
        tabSwitcher();

        // With the hub showing, the menu button's right panel shows over it, and its History item, tapped,
        // opens history and closes the hub onto it.
        tabSwitcher();
        tap(mActivity.findViewById(R.id.menu_button));
        tap(mActivity.findViewById(R.id.right_panel_history));
        assertEquals("chrome-native://start-page/#history", SlateHost.currentUrl(mActivity));
        assertFalse(mActivity.isInOverviewMode());

        // Over the bookmarks page, the hub's top row hides the page and takes the touches on its blank part:
        // one where the page's search button lies beneath leaves the page out of search and the hub showing.
        mActivity.getActivityTab().loadUrl(new LoadUrlParams("chrome-native://start-page/#bookmarks"));
        tabSwitcher();
        View search = mActivity.findViewById(R.id.search_icon);
        tap(search);
        assertTrue(search.isShown());
        assertTrue(mActivity.isInOverviewMode());
        tabSwitcher();

        // In private browsing the hub opens on the private tabs, not on the collections.
        mActivity.getTabCreator(true).launchUrl(TabLaunchType.FROM_LINK, "https://example.com/secret");
        SlateHost.idle();
        tabSwitcher();
        assertTrue(mActivity.isInOverviewMode());
        assertEquals(null, hub().mFocusedPane);
        assertEquals(0, hub().mContainerView.getChildCount());
    }

    @Test
    public void theCollectionsDisclaimerTakesATapOnEachOfItsButtons() throws Exception {
        startOnACategorizedPage(2);

        // Not yet agreed: the pane shows its first-run view instead of the gallery; its button brings the
        // disclaimer.
        tabSwitcher();
        assertTrue(mActivity.isInOverviewMode());
        assertFalse(mActivity.findViewById(R.id.collections_gallery).isShown());
        View firstRun = mActivity.findViewById(R.id.positive_button);
        assertTrue(firstRun.isShown());
        tap(firstRun);
        View disclaimer = SlateHost.dialog(mActivity, "CollectionsDataSharingDisclaimer");
        TextView notNow = disclaimer.findViewById(R.id.not_now_button_text);
        assertEquals(mActivity.getString(R.string.not_now), notNow.getText().toString());

        // "Not now", tapped, closes the disclaimer and leaves the state and the first-run view as they were.
        SlateHost.tap(disclaimer, notNow);
        assertEquals(null, SlateHost.dialog(mActivity, "CollectionsDataSharingDisclaimer"));
        assertEquals(2, DataSharingSettings.getProductImprovementEnabledState());
        assertTrue(firstRun.isShown());

        // Brought again, its agree button, tapped, agrees: the disclaimer and the first-run view go and the
        // gallery shows.
        tap(firstRun);
        disclaimer = SlateHost.dialog(mActivity, "CollectionsDataSharingDisclaimer");
        TextView agree = disclaimer.findViewById(R.id.collections_data_sharing_disclaimer_agree_button);
        assertEquals(mActivity.getString(R.string.data_sharing_disclaimer_agree), agree.getText().toString());
        SlateHost.tap(disclaimer, agree);
        assertEquals(4, DataSharingSettings.getProductImprovementEnabledState());
        assertEquals(null, SlateHost.dialog(mActivity, "CollectionsDataSharingDisclaimer"));
        assertFalse(firstRun.isShown());
        assertTrue(mActivity.findViewById(R.id.collections_gallery).isShown());

        // The fragment manager, re-creating a shown disclaimer as it does with its activity, can make one.
        FragmentManager fragments = mActivity.getSupportFragmentManager();
        ((DialogFragment) fragments.getFragmentFactory().instantiate(mActivity.getClassLoader(),
                CollectionsDataSharingDisclaimer.class.getName())).show(fragments, "again");
        assertTrue(SlateHost.dialog(mActivity, "again").findViewById(R.id.not_now_button_text).isShown());
    }
}
