package com.amazon.slate.browser.bookmark;

import static com.amazon.cloud9.Browsers.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.cloud9.bifrost.BookmarkService;
import com.amazon.cloud9.bifrost.HeimdallrService;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.browser.DIALDiscoveryForegroundObserver;
import com.amazon.slate.actions.ViewBookmarksAction;
import com.amazon.slate.widget.WrappedFlexGridView;

import gen.base_module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks page imports the account's cloud bookmarks through the sync
 * service into the bookmark provider and shows them; a sync the cloud refuses leaves them out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class)
public class BookmarkSyncJobTest {
    private static final String LAPTOP = "0e6f8f1a-0000-4000-8000-0000000000a1";

    private SlateActivity mActivity;

    /** The titles the bookmarks page shows. */
    private List<String> shown() {
        SlateHost.idle();
        ViewGroup grid = BookmarksJobTest.find(mActivity.getWindow().getDecorView(), WrappedFlexGridView.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View name = grid.getChildAt(i).findViewById(R.id.client_name);
            if (name == null) name = grid.getChildAt(i).findViewById(R.id.title);
            if (name != null) titles.add(((TextView) name).getText().toString());
        }
        return titles;
    }

    /**
     * On the device the sync service is the older browser's, in that app's own process, where no
     * observer of the tablet browser holds its broadcasts back; here both share one application, so
     * the send-to-TV observer, which holds back every broadcast of the tablet browser, is set aside.
     */
    private static void letTheSyncServiceBroadcast() {
        List<Object> dial = new ArrayList<>();
        for (Object observer : TabletSlateApplication.sInstance.mObservers) {
            if (observer instanceof DIALDiscoveryForegroundObserver) dial.add(observer);
        }
        for (Object observer : dial) TabletSlateApplication.sInstance.mObservers.removeObserver(observer);
    }

    /** Imports from the page's menu; the system then runs the sync service it started. */
    private String importBookmarks() throws InterruptedException {
        mActivity.findViewById(R.id.overflow).performClick();
        android.widget.PopupMenu overflow = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(overflow).getOnMenuItemClickListener().onMenuItemClick(overflow.getMenu().findItem(R.id.import_from_chrome));
        SlateHost.idle();
        View accept = mActivity.findViewById(R.id.bookmarks_cloud_accept_button);
        if (accept != null && accept.isShown()) accept.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HeimdallrService.class.getName(), started.getComponent().getClassName());
        int shown = ShadowToast.shownToastCount();
        letTheSyncServiceBroadcast();
        Robolectric.buildService(HeimdallrService.class, started).create().startCommand(0, 1);
        await(() -> ShadowToast.shownToastCount() > shown);
        SlateHost.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void importsTheCloudBookmarksAndRefusesAnUnsignedSync() throws Exception {
        try (BookmarkService cloud = new BookmarkService()) {
            cloud.put(LAPTOP, "", null, "Laptop", "client", 0);
            cloud.put("0e6f8f1a-0000-4000-8000-0000000000a2", LAPTOP, "https://news.example.com/", "News", "bookmark", 0);
            cloud.put("0e6f8f1a-0000-4000-8000-0000000000a3", LAPTOP, "https://mail.example.com/", "Mail", "bookmark", 1);
            ShadowSystemProperties.override("cloud9_bifrost_appsync_url", cloud.url());
            ShadowBuild.setManufacturer("Amazon");
            ExperimentFetcher.getInstance().mFetchedTreatments.put("SyncableBookmarks", "On");
            Bundle account = new Bundle();
            account.putString("COR", "US");
            MAPAccountManager.registerAccountForTest("amzn1.account.SLATE", account);
            mActivity = SlateHost.start("https://example.com/");
            new ViewBookmarksAction(mActivity, SlateActionSource.RIGHT_PANEL).run();
            SlateHost.idle();

            // Without the account's credentials the cloud refuses the sync, and nothing comes in.
            assertEquals(mActivity.getString(R.string.bookmark_sync_failure), importBookmarks());
            assertEquals(false, shown().contains("Laptop"));

            // Signed in, the page shows the computer's folder and, opened, its bookmarks (by title).
            account.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, "Atza|bookmarks-token");
            MAPAccountManager.registerAccountForTest("amzn1.account.SLATE", account);
            assertEquals(mActivity.getString(R.string.bookmark_sync_success), importBookmarks());
            await(() -> shown().contains("Laptop"));
            ViewGroup grid = BookmarksJobTest.find(mActivity.getWindow().getDecorView(), WrappedFlexGridView.class);
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView name = grid.getChildAt(i).findViewById(R.id.client_name);
                if (name != null && "Laptop".contentEquals(name.getText())) grid.getChildAt(i).performClick();
            }
            await(() -> shown().equals(List.of("Mail", "News")));
        }
    }
}
