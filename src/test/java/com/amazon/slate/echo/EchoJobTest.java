/*
 * Drives the smart-display activity through SlateHost helpers and checks state through package
 * fields of its toolbar, dialogs and screens. Each test launches the activity with a VIEW intent,
 * acts through its views or intents, and runs posted work with idle or settle before asserting.
 * openMenuPanel and item are package-visible because the instant-share test uses them to reach the
 * settings row. tearDown resets the Echo state after each test, so every test starts from the same
 * state.
 */
package com.amazon.slate.echo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.slate.SlateHost;
import com.amazon.slate.echo.bookmarks.EchoEditBookmarkDialog;
import com.amazon.slate.echo.browser.fullscreen.FullscreenNotificationView;
import com.amazon.slate.echo.browser.tab.EchoTab;
import com.amazon.slate.echo.browser.toolbar.EchoToolbar;
import com.amazon.slate.echo.feedback.FeedbackActivityEcho;
import com.amazon.slate.echo.settings.EchoDPISettings;
import com.amazon.slate.echo.settings.EchoSlateMainSettings;
import com.amazon.slate.echo.settings.EchoSlateSettingsActivity;
import com.amazon.slate.settings.SettingsActivity;

import gen.base_module.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart-display variant starts and opens URLs in its one tab; its bookmarks
 * panel, full screen, settings and feedback screens work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EchoSlateApplication.class, qualifiers = SlateHost.TABLET)
public class EchoJobTest {
    @After
    public void tearDown() {
        // Resets after each test, so bookmarks and settings changed here do not carry into the
        // next one.
        SlateHost.resetEcho();
    }

    @Test
    public void startsAndOpensUrlsInItsOneTab() {
        // The controller is kept because newIntent must deliver the second page to this same
        // activity instance.
        ActivityController<SlateEchoActivity> controller = SlateHost.launchEcho(SlateHost.view("https://example.com/"));
        SlateEchoActivity activity = controller.get();
        assertEquals("https://example.com/", activity.getActivityTab().getUrl().getSpec());
        assertTrue(activity.getActivityTab() instanceof EchoTab);

        // A second page from another app goes to the same tab: the variant has one.
        controller.newIntent(SlateHost.view("https://www.example.org/page"));
        // Runs the work posted by newIntent before the tab's URL is read.
        SlateHost.idle();
        assertEquals("https://www.example.org/page", activity.getActivityTab().getUrl().getSpec());
        // A count of one shows that the second page reused the tab instead of opening another.
        assertEquals(1, activity.getTabModelSelector().getTotalTabCount());
        // Both pages are in this tab's history, so it can go back to the first.
        assertTrue(activity.getActivityTab().canGoBack());
    }

    @Test
    public void refusesACustomTabsDeepLinkWithoutAPage() {
        // The link has a timeout but no url parameter. dispatch returning null means nothing was
        // started.
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("silk://customtabs?timeout=30"));
        assertNull(SlateHost.dispatch(EchoLauncherActivity.class, deepLink));
    }

    @Test
    public void bookmarksPanelListsEditsRemovesAndOpensBookmarks() {
        SlateEchoActivity activity = SlateHost.launchEcho(SlateHost.view("https://example.com/")).get();
        // The toolbar's star bookmarks the page.
        activity.findViewById(R.id.bookmark_button).performClick();
        // Lets the posted work that adds the bookmark finish, so the grid opened next shows it.
        SlateHost.idle();

        RecyclerView grid = openMenuPanel(activity);
        // The default bookmarks the variant adds, the page's, then the settings and feedback rows.
        List<String> titles = titles(grid);
        assertTrue(titles.toString(), titles.containsAll(List.of("YouTube.com", "Amazon.com", "Facebook.com",
                "https://example.com/")));
        // The feedback row comes after all bookmarks, so it must be the last title.
        assertEquals(activity.getString(R.string.menu_feedback), titles.get(titles.size() - 1));

        // The page's bookmark is edited through its dialog: an empty title or address is refused
        // (Save off, the field says why); a title and an address without a scheme are saved.
        item(grid, "https://example.com/").findViewById(R.id.echo_bookmark_edit_mode_button_individual).performClick();
        SlateHost.idle();
        // Looked up by tag in the framework's android.app FragmentManager, which is where the
        // dialog is added.
        EchoEditBookmarkDialog edit = (EchoEditBookmarkDialog)
                activity.getFragmentManager().findFragmentByTag("STACKABLE_DIALOG_FRAGMENT_TAG");
        assertTrue(edit.getDialog().isShowing());
        assertEquals("https://example.com/", edit.mAddressView.getText().toString());
        // Each setText runs the dialog's validation at once, so Save and the error text can be
        // checked right after it.
        edit.mTitleView.setText("");
        assertFalse(edit.mSaveButton.isEnabled());
        assertEquals(activity.getString(R.string.bookmarks_edit_dialog_empty_title), edit.mTitleLayout.getError());
        edit.mTitleView.setText("Example news");
        edit.mAddressView.setText("");
        assertFalse(edit.mSaveButton.isEnabled());
        assertEquals(activity.getString(R.string.bookmarks_edit_dialog_invalid_url), edit.mAddressLayout.getError());
        edit.mAddressView.setText("example.org/news");
        assertTrue(edit.mSaveButton.isEnabled());
        edit.mSaveButton.performClick();
        SlateHost.settle(activity);
        // getDialog() can be null once the fragment is dismissed, so a null dialog also counts as
        // closed.
        assertFalse(edit.getDialog() != null && edit.getDialog().isShowing());

        // Remove, from the same dialog, asks first; confirmed, the bookmark leaves the list.
        item(grid, "Facebook.com").findViewById(R.id.echo_bookmark_edit_mode_button_individual).performClick();
        // Runs the click, so the edit dialog is shown before its remove button is pressed.
        SlateHost.idle();
        ((EchoEditBookmarkDialog) activity.getFragmentManager().findFragmentByTag("STACKABLE_DIALOG_FRAGMENT_TAG"))
                .mDialogView.findViewById(R.id.echo_bookmark_remove_button).performClick();
        SlateHost.idle();
        // The confirm step is a separate dialog fragment under its own tag. The name is fully
        // qualified because only the androidx packages are imported.
        android.app.DialogFragment remove = (android.app.DialogFragment)
                activity.getFragmentManager().findFragmentByTag("RemoveBookmarkAlert");
        assertTrue(remove.getDialog().isShowing());
        remove.getDialog().findViewById(R.id.echo_bookmark_remove_confirm_button).performClick();
        SlateHost.settle(activity);
        // Titles are read again because the grid rebuilt its rows after the edit and the removal.
        titles = titles(grid);
        assertTrue(titles.toString(), titles.contains("Example news"));
        assertFalse(titles.toString(), titles.contains("https://example.com/"));
        assertFalse(titles.toString(), titles.contains("Facebook.com"));
        item(grid, "Example news").performClick();
        SlateHost.idle();
        assertEquals("http://example.org/news", activity.getActivityTab().getUrl().getSpec());
        // Opening a bookmark also hides the menu panel.
        assertEquals(View.GONE, ((EchoToolbar) activity.getToolbarManager().getToolbarLayout()).mMenuPanel.getVisibility());
    }

    @Test
    public void settingsScreenChangesTheWebScale() {
        SlateEchoActivity activity = SlateHost.launchEcho(SlateHost.view("https://example.com/")).get();
        // The scale is read before any change, so the expected value can be computed from it.
        float scale = activity.mWindowAndroid.mDisplayAndroid.getDipScale();
        RecyclerView grid = openMenuPanel(activity);
        item(grid, activity.getString(R.string.menu_settings)).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        EchoSlateSettingsActivity screen = Robolectric.buildActivity(EchoSlateSettingsActivity.class, settings).setup().get();
        SlateHost.idle();
        PreferenceFragmentCompat main = (PreferenceFragmentCompat)
                screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(main instanceof EchoSlateMainSettings);
        // What the smart display lacks is not offered.
        assertNull(main.findPreference("autofill_addresses"));
        // The web_scaling entry only names the fragment to open. The next intent opens that
        // fragment directly.
        assertEquals(EchoDPISettings.class.getName(), main.findPreference("web_scaling").getFragment());

        Intent scaling = new Intent(screen, EchoSlateSettingsActivity.class)
                .putExtra(SettingsActivity.EXTRA_SHOW_FRAGMENT, EchoDPISettings.class.getName());
        EchoSlateSettingsActivity scalingScreen = Robolectric.buildActivity(EchoSlateSettingsActivity.class, scaling).setup().get();
        SlateHost.idle();
        ListPreference sizes = ((PreferenceFragmentCompat) scalingScreen.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("echo_dpi_scale");
        // The size list offers exactly four values.
        assertEquals(4, sizes.getEntryValues().length);
        sizes.setValue("echo_dpi_larger");
        // Choosing the larger size multiplies the starting scale by 1.3. For example, 2.0 becomes
        // 2.6, compared with a tolerance of 0.001 for float rounding.
        assertEquals(scale * 1.3f, activity.mWindowAndroid.mDisplayAndroid.getDipScale(), 0.001f);

        // A fragment from outside the browser's settings packages is refused: nothing is shown.
        Intent foreign = new Intent(screen, EchoSlateSettingsActivity.class)
                .putExtra(SettingsActivity.EXTRA_SHOW_FRAGMENT, "org.example.Unknown");
        EchoSlateSettingsActivity refused = Robolectric.buildActivity(EchoSlateSettingsActivity.class, foreign).setup().get();
        SlateHost.idle();
        // With the fragment refused, the content container holds no fragment at all.
        assertNull(refused.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void feedbackScreenShowsThePageAndSends() {
        SlateEchoActivity activity = SlateHost.launchEcho(SlateHost.view("https://example.com/news")).get();
        RecyclerView grid = openMenuPanel(activity);
        item(grid, activity.getString(R.string.menu_feedback)).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        FeedbackActivityEcho screen = Robolectric.buildActivity(FeedbackActivityEcho.class, feedback).setup().get();
        // The feedback screen is filled with the URL of the page that was open.
        assertEquals("https://example.com/news", screen.mFeedbackUrl.getText().toString());
        // Blank feedback is not sent; written feedback is, and the screen closes.
        screen.findViewById(R.id.feedback_send).performClick();
        // Sending blank feedback leaves the screen open.
        assertFalse(screen.isFinishing());
        screen.mFeedback.setText("Pages load well");
        screen.findViewById(R.id.feedback_send).performClick();
        assertTrue(screen.isFinishing());
        // The text that was sent is kept in mFeedbackData.
        assertEquals("Pages load well", screen.mFeedbackData.mFeedbackText);
    }

    @Test
    public void fullScreenShowsItsNotificationAndBackLeavesIt() {
        ActivityController<SlateEchoActivity> controller = SlateHost.launchEcho(SlateHost.view("https://example.com/"));
        SlateEchoActivity activity = controller.get();
        // The fullscreen extra on a new intent puts the page in persistent full screen.
        controller.newIntent(SlateHost.view("https://video.example.com/watch").putExtra("fullscreen", true));
        SlateHost.settle(activity);
        assertTrue(activity.getBrowserControlsManager().mHtmlApiHandler.getPersistentFullscreenMode());
        FullscreenNotificationView notification = activity.mLayoutManager.mFullscreenNotificationController.mNotificationView;
        // The full-screen notification is shown while the mode is on.
        assertEquals(View.VISIBLE, notification.getVisibility());

        // Tapping the notification leaves full screen too.
        notification.performClick();
        assertFalse(activity.getBrowserControlsManager().mHtmlApiHandler.getPersistentFullscreenMode());
        // Full screen is entered again, so the back path can be tested from the same state.
        controller.newIntent(SlateHost.view("https://video.example.com/next").putExtra("fullscreen", true));
        SlateHost.settle(activity);
        assertTrue(activity.getBrowserControlsManager().mHtmlApiHandler.getPersistentFullscreenMode());

        // The system's back leaves full screen first; the remote's back then goes back in the tab's history.
        activity.onBackPressed();
        assertFalse(activity.getBrowserControlsManager().mHtmlApiHandler.getPersistentFullscreenMode());
        // dispatchKeyEvent returns true when the activity takes the key. After it, the tab goes
        // back from the next video to the watch page.
        assertTrue(activity.dispatchKeyEvent(backUp()));
        SlateHost.idle();
        assertEquals("https://video.example.com/watch", activity.getActivityTab().getUrl().getSpec());
    }

    @Test
    public void customTabOpensADeepLinkedPageAndBookmarksIt() {
        Intent deepLink = new Intent(Intent.ACTION_VIEW,
                Uri.parse("silk://customtabs?url=https://shop.example.com/item&timeout=30&source=WebImages"));
        // The launcher routes a deep link that has a url parameter to the custom-tab activity.
        Intent started = SlateHost.dispatch(EchoLauncherActivity.class, deepLink);
        assertEquals(com.amazon.slate.echo.customtabs.EchoCustomTabActivity.class.getName(),
                started.getComponent().getClassName());
        com.amazon.slate.echo.customtabs.EchoCustomTabActivity customTab = Robolectric.buildActivity(
                com.amazon.slate.echo.customtabs.EchoCustomTabActivity.class, started).setup().get();
        SlateHost.idle();
        // The page named in the url parameter is the one loaded in the custom tab.
        assertEquals("https://shop.example.com/item", customTab.getActivityTab().getUrl().getSpec());
        // A source without a close button hides it; the timeout closes the screen after 30 idle seconds.
        assertEquals(View.GONE, customTab.findViewById(R.id.close_button).getVisibility());
        // The menu action returns true when the bookmark action is handled. The bookmark model
        // then holds an id for the tab.
        assertTrue(customTab.onMenuOrKeyboardAction(R.id.bookmark_this_page_id, true, null));
        SlateHost.idle();
        assertTrue(org.chromium.chrome.browser.bookmarks.BookmarkModel.getForProfile(
                customTab.getActivityTab().getProfile()).hasBookmarkIdForTab(customTab.getActivityTab()));
        // 31 seconds is one second past the link's timeout of 30, enough for the screen to close
        // itself.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(customTab.isFinishing());
    }

    private static KeyEvent backUp() {
        // Only the key-up event is built. The activity must act on the up event alone.
        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
        // The input source is set explicitly on the event before it is dispatched.
        event.setSource(257);
        return event;
    }

    static RecyclerView openMenuPanel(SlateEchoActivity activity) {
        // The toggle button opens the panel. settle lets it finish showing before its visibility
        // is asserted.
        activity.findViewById(R.id.slate_toggle_menu_panel_button).performClick();
        SlateHost.settle(activity);
        EchoToolbar toolbar = (EchoToolbar) activity.getToolbarManager().getToolbarLayout();
        assertEquals(View.VISIBLE, toolbar.mMenuPanel.getVisibility());
        // The panel's first child is the grid that holds the bookmark, settings and feedback rows.
        return (RecyclerView) toolbar.mMenuPanel.getChildAt(0);
    }

    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        // Rows without a title view are skipped, so an index in the returned list can differ from
        // the child index it came from.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.echo_bookmark_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    static View item(RecyclerView grid, String title) {
        // The +1 turns a title's index into the child index when one child without a title comes
        // first. For example, the title at index 2 is child 3.
        return grid.getChildAt(titles(grid).indexOf(title) + 1);
    }
}
