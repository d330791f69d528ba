package com.amazon.slate.collections;

import static com.amazon.cloud9.Browsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.settings.privacy.DataSharingSettings;

import gen.base_module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 11, job 3: the open tabs sorted by their sites into collections in the database, shown
 * in the collections gallery of the tab switcher; a collection made (an empty name refused),
 * renamed and deleted there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class)
public class CollectionsJobTest {
    private SlateActivity mActivity;

    private RecyclerView gallery() {
        return mActivity.findViewById(R.id.collections_gallery_recycler);
    }

    /** The titles of the gallery's cards. */
    private List<String> titles() {
        SlateHost.idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < gallery().getChildCount(); i++) {
            titles.add(((TextView) gallery().getChildAt(i).findViewById(R.id.category_title)).getText().toString());
        }
        return titles;
    }

    private View card(String title) {
        for (int i = 0; i < gallery().getChildCount(); i++) {
            View card = gallery().getChildAt(i);
            if (title.contentEquals(((TextView) card.findViewById(R.id.category_title)).getText())) return card;
        }
        throw new AssertionError("no card " + title + " in " + titles());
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

    private void cardMenu(String title, int item) {
        card(title).findViewById(R.id.menu_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        SlateHost.idle();
    }

    @Test
    public void sortsTabsIntoCollectionsAndMakesRenamesAndDeletesThem() throws Exception {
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
        mActivity.getTabCreator(false).launchUrl(0, "https://shop.example.com/offers");
        mActivity.getTabCreator(false).launchUrl(0, "https://news.example.com/sport");

        // The tab switcher opens on the gallery of the collections the tabs were sorted into.
        mActivity.onTabSwitcherClicked();
        await(() -> titles().contains("News") && titles().contains("Shopping"));
        TextView newsCount = card("News").findViewById(R.id.websites_count);
        assertTrue(newsCount.getText().toString().startsWith("1"));

        // A collection made from the new collection card; an empty name is refused.
        card(mActivity.getString(R.string.create_new_collection)).performClick();
        AlertDialog create = answer("");
        assertTrue(create.isShowing());
        answer("Garden");
        await(() -> titles().contains("Garden"));

        // Renamed and deleted from a card's menu.
        cardMenu("Shopping", R.id.rename_collection);
        answer("Offers");
        await(() -> titles().contains("Offers") && !titles().contains("Shopping"));
        cardMenu("News", R.id.delete_collection);
        answer(null);
        await(() -> !titles().contains("News"));
        assertTrue(titles().contains("Garden"));
    }
}
