/*
 * One test drives the browser under Robolectric. It starts a page, counts the bookmarks and the
 * visits, and opens the History tab. That tab's Clear button starts the settings activity, which
 * the test builds from the started intent and then presses through. BrowsingHistoryBridge.sVisits
 * is static and shared between tests, so the test empties it first and reads it again after each
 * press of the clear button.
 */
package com.amazon.slate.settings.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.StartPageJobTest;
import com.amazon.slate.settings.SlateSettingsActivity;

import gen.base_module.R;

import org.chromium.chrome.browser.history.BrowsingHistoryBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The History tab's Clear button opens the clear-browsing-data screen; with nothing
 * ticked nothing is cleared; with history and cookies ticked the engine's history is cleared and the
 * bookmarks stay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class ClearBrowsingDataJobTest {

    @Test
    public void theHistoryTabsClearButtonClearsWhatIsTicked() {
        // The visit list outlives earlier tests in the same process, so it is emptied here; the
        // one visit asserted below can then only come from this start.
        BrowsingHistoryBridge.sVisits.clear();
        SlateActivity activity = SlateHost.start("https://example.com/");
        // The browser's default bookmark came with its first start.
        int bookmarks = activity.mBookmarkModel.searchBookmarks(100, "").size();
        // The bookmark count is kept so the last assertion can check that clearing history and
        // cookies leaves the bookmarks as they were.
        assertTrue(bookmarks > 0);
        assertEquals(1, BrowsingHistoryBridge.sVisits.size());

        // The History action must report that it was handled; the start page then shows the
        // history view with its clear button.
        assertTrue(activity.onMenuOrKeyboardAction(R.id.action_history, true));
        SlateHost.settle(activity);
        StartPageJobTest.views(StartPageJobTest.startPage(activity).mContainer, R.id.clear).get(0).performClick();
        // Robolectric only records started activities, so the settings activity is built from the
        // recorded intent, and the looper is idled so its fragment is attached before it is looked
        // up.
        SlateSettingsActivity settings = Robolectric.buildActivity(SlateSettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        SlateHost.idle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(screen instanceof SlateClearBrowsingDataFragment);

        // Nothing ticked: nothing is cleared and the screen stays.
        screen.findPreference("clear_button").performClick();
        SlateHost.idle();
        // The press with nothing ticked must leave the single visit in place and the screen open.
        assertEquals(1, BrowsingHistoryBridge.sVisits.size());
        assertTrue(!settings.isFinishing());

        ((TwoStatePreference) screen.findPreference("clear_history_checkbox")).performClick();
        ((TwoStatePreference) screen.findPreference("clear_cookies_checkbox")).performClick();
        screen.findPreference("clear_button").performClick();
        SlateHost.idle();
        // Once both boxes are ticked, the same press empties the visits and finishes the settings
        // activity.
        assertTrue(BrowsingHistoryBridge.sVisits.isEmpty());
        assertTrue(settings.isFinishing());
        assertEquals(bookmarks, activity.mBookmarkModel.searchBookmarks(100, "").size());
    }
}
