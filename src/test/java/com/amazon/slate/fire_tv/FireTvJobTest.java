/*
 * Tests that drive the TV browser from a view intent, advancing the main looper to get past the
 * launch screen, then opening the home menu with the menu key. trendingFeed sets a static test
 * field on the home menu's trending row holder by reflection, so the row uses a fixed JSON feed;
 * null clears it. pressMenu sends a full key press and returns the menu container. title and item
 * find menu entries by their shown title.
 */
package com.amazon.slate.fire_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.amazon_retail.MarketplaceMap;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.fire_tv.home.MenuContainerFragment;
import com.amazon.slate.settings.SlateMainSettings;
import com.amazon.slate.settings.SlateSettingsActivity;

import org.chromium.base.metrics.RecordHistogram;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The TV browser starts on a page with its launch screen, which goes after its time-out; the Amazon bookmark
 * it then offers is taken and the home menu opens on it; a trending video and an option are picked; an empty
 * trending feed is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = "w1280dp-h720dp-land-television")
public class FireTvJobTest {
    @Test
    public void startsWithLaunchScreenThenHomeMenu() throws Exception {
        // Reset so the time-out histogram count below is exactly 1.
        RecordHistogram.resetForTesting();
        // The entry with the later publishedTime is listed second here, yet the row shows it
        // first.
        trendingFeed("{\"videos\": ["
                + "{\"url\": \"https://videos.example/older\", \"imageUrl\": \"https://videos.example/older.png\","
                + " \"title\": \"Older\", \"publishedTime\": \"2026-12-01T10:00:00Z\"},"
                + "{\"url\": \"https://videos.example/newer\", \"imageUrl\": \"https://videos.example/newer.png\","
                + " \"title\": \"Newer\", \"publishedTime\": \"2026-12-14T10:00:00Z\"}]}");
        // The view intent loads the page beneath the launch screen, as the URL assertion below
        // checks.
        FireTvSlateActivity activity = Robolectric.buildActivity(FireTvSlateActivity.class,
                SlateHost.view("https://example.com/")).setup().get();
        SlateHost.idle();

        Fragment launchScreen = activity.getFragmentManager().findFragmentByTag("LaunchScreenFragmentTag");
        assertTrue(launchScreen.isVisible());
        assertEquals("https://example.com/", activity.getActivityTab().getUrl().getSpec());

        // The launch screen goes after its time-out; the Amazon bookmark is offered, and taken.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        SlateHost.settle(activity);
        assertNull(activity.getFragmentManager().findFragmentByTag("LaunchScreenFragmentTag"));
        assertEquals(1, RecordHistogram.getHistogramTotalCountForTesting("FireTv.LaunchScreen.Dismiss.Timeout"));
        DialogFragment offer = (DialogFragment) activity.getFragmentManager().findFragmentByTag("AmazonBookmarkDialogTag");
        // Taking the offer adds the default marketplace's bookmark, the only one the home menu
        // then lists.
        offer.getDialog().findViewById(R.id.button_yes).performClick();
        SlateHost.settle(activity);

        // The home menu opens on the new bookmark; a trending video is picked.
        MenuContainerFragment menu = activity.getMenuContainerFragment();
        ViewGroup bookmarks = menu.mHomeMenu.findViewById(R.id.bookmarks_list_container);
        assertEquals(1, bookmarks.getChildCount());
        assertEquals(MarketplaceMap.DEFAULT_MARKETPLACE.mFriendlyName, title(bookmarks.getChildAt(0)));
        ViewGroup videos = menu.mHomeMenu.findViewById(R.id.trending_videos_list);
        assertEquals(2, videos.getChildCount());
        assertEquals("Newer", title(videos.getChildAt(0)));
        // Index 1 is the older video, so its URL loads and the menu container goes away.
        videos.getChildAt(1).performClick();
        SlateHost.idle();
        assertEquals("https://videos.example/older", activity.getActivityTab().getUrl().getSpec());
        assertNull(activity.getMenuContainerFragment());

        // An empty feed is refused: the row shows its message instead of videos. Settings is picked.
        trendingFeed("{\"videos\": []}");
        // The feed is swapped before the menu opens, so the reopened row reads the empty list and
        // shows its error message.
        menu = pressMenu(activity);
        assertEquals(View.VISIBLE, menu.mHomeMenu.findViewById(R.id.trending_videos_error_message).getVisibility());
        assertEquals(View.GONE, menu.mHomeMenu.findViewById(R.id.trending_videos_list).getVisibility());
        ViewGroup options = menu.mHomeMenu.findViewById(R.id.options_list);
        // item throws an AssertionError if no entry has this title.
        item(options, activity.getString(R.string.menu_settings)).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlateSettingsActivity.class.getName(), next.getComponent().getClassName());
        // Cleared so the static feed cannot leak into later tests.
        trendingFeed(null);
    }

    /** The home menu's Cursor option opens the settings (the TV has no cursor screen of its own). */
    @Test
    public void cursorOptionOpensItsScreen() {
        FireTvSlateActivity activity = Robolectric.buildActivity(FireTvSlateActivity.class,
                SlateHost.view("https://example.com/")).setup().get();
        // Same time-out wait as above, so the launch screen is gone before the menu key is
        // pressed.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        SlateHost.settle(activity);
        ViewGroup options = pressMenu(activity).mHomeMenu.findViewById(R.id.options_list);
        item(options, activity.getString(R.string.prefs_fire_tv_cursor)).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlateSettingsActivity.class.getName(), next.getComponent().getClassName());
        // The window shows the settings' first page, with its entries.
        SlateSettingsActivity settings = Robolectric.buildActivity(SlateSettingsActivity.class, next).setup().get();
        SlateHost.settle(settings);
        // The settings opened from the Cursor entry show their main page as the window's content
        // fragment.
        assertTrue(settings.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SlateMainSettings);
        assertTrue(SlateHost.find(settings.getWindow().getDecorView(), settings.getString(R.string.prefs_privacy)).isShown());
    }

    private static void trendingFeed(String json) throws Exception {
        // The field is private and static, so it is reached by reflection and set with a null
        // receiver.
        java.lang.reflect.Field field = Class.forName(
                "com.amazon.slate.fire_tv.home.HomeMenuRecyclerView$TrendingVideoRowViewHolder")
                .getDeclaredField("sJSONOBjectResponseForTesting");
        field.setAccessible(true);
        // Invalid JSON makes the JSONObject constructor throw JSONException, which is why the
        // method declares throws Exception.
        field.set(null, json == null ? null : new JSONObject(json));
    }

    private static MenuContainerFragment pressMenu(FireTvSlateActivity activity) {
        // Both down and up are sent, so the activity sees a complete press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        SlateHost.settle(activity);
        return activity.getMenuContainerFragment();
    }

    private static String title(View item) {
        return ((TextView) item.findViewById(R.id.fire_tv_item_title)).getText().toString();
    }

    /**
     * Linear scan; with duplicate titles the first match is returned.
     */
    private static View item(ViewGroup row, String title) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (title.equals(title(row.getChildAt(i)))) return row.getChildAt(i);
        }
        throw new AssertionError("no item " + title);
    }
}
