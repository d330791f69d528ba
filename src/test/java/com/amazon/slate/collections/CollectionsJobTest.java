package com.amazon.slate.collections;

import static com.amazon.cloud9.Browsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.amazon.components.collections.model.GalleryItem;
import com.amazon.components.collections.model.storage.CollectionCompoundDao_Impl$GalleryItemsFunction;
import com.amazon.components.collections.model.storage.CollectionsDatabase;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.settings.privacy.DataSharingSettings;

import gen.base_module.R;

import org.chromium.chrome.browser.tab.TabLaunchType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The open tabs sorted by their sites into collections in the database, shown
 * in the collections gallery of the tab switcher; a collection made (an empty name refused) and
 * renamed there; a collection's detail sheet with its section and pages, a page pinned, a page
 * moved to another collection (refused until one is chosen), the collection deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class)
public class CollectionsJobTest {
    private static final String SPORT = "https://news.example.com/sport";
    private static final String WEATHER = "https://news.example.com/weather";

    private SlateActivity mActivity;

    private RecyclerView gallery() {
        return mActivity.findViewById(R.id.collections_gallery_recycler);
    }

    /** The gallery's cards, by title. */
    private Map<String, View> cards() {
        SlateHost.idle();
        return SlateHost.items(gallery(), R.id.gallery_item_card_view, R.id.category_title);
    }

    private List<String> titles() {
        return new ArrayList<>(cards().keySet());
    }

    private View card(String title) {
        View card = cards().get(title);
        if (card == null) throw new AssertionError("no card " + title + " in " + titles());
        return card;
    }

    /** Types the name into the latest dialog's field and presses its positive button. */
    private AlertDialog answer(String name) {
        SlateHost.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (name != null) ((EditText) dialog.findViewById(R.id.collectionTitle)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SlateHost.idle();
        return dialog;
    }

    /** Presses the button and picks the item of the menu it opens. */
    private void menu(View button, int item) {
        button.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        SlateHost.idle();
    }

    /** The detail sheet, or null when it is not shown. */
    private View sheet() {
        View detail = SlateHost.dialog(mActivity, "CollectionsDetail");
        return detail == null ? null : detail.findViewById(R.id.design_bottom_sheet);
    }

    /** The cards of the detail sheet's pages, by title. */
    private Map<String, View> pages() {
        return SlateHost.items(sheet(), R.id.collectable_page_layout, R.id.page_title);
    }

    private View page(String title) {
        View page = pages().get(title);
        if (page == null) throw new AssertionError("no page " + title + " in " + pages().keySet());
        return page;
    }

    /** The dialog that picks the collection a page moves to. */
    private androidx.appcompat.app.AlertDialog selector() {
        SlateHost.idle();
        DialogFragment selector = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("CollectionsSelectorDialog");
        return selector == null ? null : (androidx.appcompat.app.AlertDialog) selector.getDialog();
    }

    @Test
    public void sortsTabsIntoCollectionsShowsPinsMovesAndDeletesThem() throws Exception {
        ExperimentFetcher.getInstance().mFetchedTreatments.put("CollectionsCategorization", "On");
        ExperimentFetcher.getInstance().mFetchedTreatments.put("CollectionsUi", "On");
        KeyValueStoreManager$LazyHolder.INSTANCE.writeString("collections_settings",
                "{\"news.example.com\":{\"/*\":{\"mainCategory\":\"News\",\"subCategory\":\"World\"}},"
                + "\"shop.example.com\":{\"/*\":{\"mainCategory\":\"Shopping\",\"subCategory\":\"Deals\"}}}");
        KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean("collectionsFirstRunBatchCategorizationCompleted", true);
        ShadowBuild.setManufacturer("Amazon");
        MAPAccountManager.registerAccountForTest("amzn1.account.COLLECTIONS", new Bundle());
        DataSharingSettings.setProductImprovementEnabledState(4);
        mActivity = SlateHost.start("https://news.example.com/today");
        mActivity.getTabCreator(false).launchUrl(TabLaunchType.FROM_LINK, "https://shop.example.com/offers");
        mActivity.getTabCreator(false).launchUrl(TabLaunchType.FROM_LINK, SPORT);
        mActivity.getTabCreator(false).launchUrl(TabLaunchType.FROM_LINK, WEATHER);

        // The tab switcher opens on the gallery of the collections the tabs were sorted into.
        mActivity.onTabSwitcherClicked();
        await(() -> titles().contains("News") && titles().contains("Shopping"));
        TextView newsCount = card("News").findViewById(R.id.websites_count);
        assertTrue(newsCount.getText().toString().startsWith("2"));

        // A collection made from the new collection card; an empty name is refused.
        card(mActivity.getString(R.string.create_new_collection)).performClick();
        AlertDialog create = answer("");
        assertTrue(create.isShowing());
        answer("Garden");
        await(() -> titles().contains("Garden"));

        // A card opens the detail sheet of its collection, with its section and pages.
        card("News").performClick();
        await(() -> pages().size() == 2);
        assertEquals("News Collection", ((TextView) sheet().findViewById(R.id.collections_detail_title)).getText().toString());
        assertEquals("World", ((TextView) sheet().findViewById(R.id.detail_section_title)).getText().toString());

        // A page pinned from its star.
        page(WEATHER).findViewById(R.id.favorite_btn).performClick();
        await(() -> mActivity.getString(R.string.pin_tab_button_description_pinned).contentEquals(
                page(WEATHER).findViewById(R.id.favorite_btn).getContentDescription()));

        // A page moved to another collection from its menu; the move is refused until a
        // collection is chosen.
        menu(page(SPORT).findViewById(R.id.menu_btn), R.id.move_tab);
        await(() -> selector() != null);
        androidx.appcompat.app.AlertDialog unchosen = selector();
        unchosen.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SlateHost.idle();
        assertEquals(2, pages().size());
        menu(page(SPORT).findViewById(R.id.menu_btn), R.id.move_tab);
        await(() -> selector() != null && selector() != unchosen);
        ListView collections = selector().findViewById(R.id.collections_list);
        for (int i = 0; i < collections.getChildCount(); i++) {
            View row = collections.getChildAt(i);
            if ("Shopping".contentEquals(((TextView) row.findViewById(R.id.collections_selector_item_text)).getText())) {
                collections.performItemClick(row, i, i);
            }
        }
        selector().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> pages().keySet().equals(Set.of(WEATHER)));
        await(() -> ((TextView) card("Shopping").findViewById(R.id.websites_count)).getText().toString().startsWith("2"));

        // Turned to landscape, the sheet's menu keeps its actions.
        RuntimeEnvironment.setQualifiers("+land");
        mActivity.onConfigurationChanged(mActivity.getResources().getConfiguration());

        // The collection deleted from the sheet's menu, which closes the sheet.
        menu(sheet().findViewById(R.id.collections_detail_menu_option), R.id.delete_collection_menu_item);
        answer(null);
        await(() -> !titles().contains("News") && sheet() == null);

        // Renamed from a card's menu.
        menu(card("Shopping").findViewById(R.id.menu_btn), R.id.rename_collection);
        answer("Offers");
        await(() -> titles().contains("Offers") && !titles().contains("Shopping"));
        assertTrue(titles().contains("Garden"));

        // A user-created child collection holding two pages counts once among the gallery's children.
        CollectionsDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CollectionsDatabase.class).allowMainThreadQueries().build();
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        sql.execSQL("INSERT INTO collection (id, title, collection_parent, is_mapped_to, is_user_created, is_pinned)"
                + " VALUES (1, 'Garden', NULL, 0, 1, 0), (2, 'Garden', 1, 0, 1, 0)");
        sql.execSQL("INSERT INTO collection_page (tab_id, collection_parent, last_modified_time_stamp, is_bound_to_collection, is_pinned)"
                + " VALUES (1, 2, 0, 1, 0), (2, 2, 0, 1, 0)");
        List<?> items = (List<?>) DBUtil.performBlocking(db, true, true, new CollectionCompoundDao_Impl$GalleryItemsFunction());
        assertEquals(2, ((GalleryItem) items.get(0)).mWebSitesCount);
        assertEquals(1, ((GalleryItem) items.get(0)).mUserCreatedChildren);
        db.close();

        // Turned back to portrait, the gallery follows, and a closed detail sheet's grid is left alone.
        card("Offers").performClick();
        await(() -> pages().size() == 2);
        RecyclerView closed = sheet().findViewById(R.id.detail_section_recycler);
        sheet().findViewById(R.id.close_button).performClick();
        await(() -> sheet() == null);
        RuntimeEnvironment.setQualifiers("+port");
        mActivity.onConfigurationChanged(mActivity.getResources().getConfiguration());
        assertEquals(4, ((GridLayoutManager) gallery().getLayoutManager()).getSpanCount());
        assertEquals(4, ((GridLayoutManager) closed.getLayoutManager()).getSpanCount());
    }
}
