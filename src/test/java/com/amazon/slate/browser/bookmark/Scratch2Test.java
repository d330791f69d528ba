package com.amazon.slate.browser.bookmark;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class)
public class Scratch2Test {
    static void dumpDb(android.content.Context c) {
        androidx.sqlite.db.SupportSQLiteDatabase db = com.amazon.components.collections.model.storage.CollectionsDatabase.getInstance(c).getOpenHelper().getReadableDatabase();
        for (String t : new String[] {"collection", "collection_page"}) {
            android.database.Cursor cur = db.query("SELECT * FROM " + t);
            System.out.println("table " + t + " " + java.util.Arrays.toString(cur.getColumnNames()));
            while (cur.moveToNext()) { StringBuilder sb = new StringBuilder(); for (int i = 0; i < cur.getColumnCount(); i++) sb.append(cur.getString(i)).append(" | "); System.out.println("  " + sb); }
            cur.close();
        }
    }
    @Test
    public void explore() throws Exception {
        ExperimentFetcher.getInstance().mFetchedTreatments.put("CollectionsCategorization", "On");
        ExperimentFetcher.getInstance().mFetchedTreatments.put("CollectionsUi", "On");
        KeyValueStoreManager$LazyHolder.INSTANCE.writeString("collections_settings",
                "{\"news.example.com\":{\"/*\":{\"mainCategory\":\"News\",\"subCategory\":\"World\"}},\"shop.example.com\":{\"/*\":{\"mainCategory\":\"Shopping\",\"subCategory\":\"Deals\"}}}");
        KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean("collectionsFirstRunBatchCategorizationCompleted", true);
        org.robolectric.shadows.ShadowBuild.setManufacturer("Amazon");
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.amazon.identity.auth.device.api.MAPAccountManager.registerAccountForTest("amzn1.account.X", new android.os.Bundle());
        com.amazon.slate.settings.privacy.DataSharingSettings.setProductImprovementEnabledState(4);
        SlateActivity activity = SlateHost.start("https://news.example.com/today");
        System.out.println("locale " + com.amazon.slate.utils.LocaleUtils.isEnUSLocale() + " current " + ExperimentFetcher.getInstance().mCurrentTreatments + " native " + ExperimentFetcher.getInstance().mIsNativeInitialized);
        System.out.println("ui enabled " + com.amazon.slate.policy.CollectionsPolicy$LazyHolder.INSTANCE.isUiEnabled());
        for (int i = 0; i < 20; i++) { Thread.sleep(100); SlateHost.idle(); }
        activity.getTabCreator(false).launchUrl(0, "https://shop.example.com/offers");
        activity.getTabCreator(false).launchUrl(0, "https://news.example.com/sport");
        for (int i = 0; i < 20; i++) { Thread.sleep(100); SlateHost.idle(); }
        dumpDb(activity);
        activity.onTabSwitcherClicked();
        SlateHost.idle();
        for (int i = 0; i < 20; i++) { Thread.sleep(100); SlateHost.idle(); }
        ScratchTest.dump(activity.getWindow().getDecorView(), "");
    }
}
