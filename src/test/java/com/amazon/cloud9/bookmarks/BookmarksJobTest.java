/*
 * Takes bookmarks through the browser's UI from adding to deleting, driving real dialogs and the
 * bookmarks list and checking results through the provider client. Both helpers act on the most
 * recently shown dialog, so each fill call works on whatever dialog the step before opened. The
 * steps depend on the dialog and list state the previous one left, so they must run in this order.
 * Provider writes and list refreshes are waited for with Browsers.await rather than asserted at
 * once.
 */
package com.amazon.cloud9.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.ContentScreens;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.provider.BrowserProviderClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Bookmarks are added from a page and from the list, listed, edited, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookmarksJobTest {

    /**
     * Returns the dialog Robolectric recorded last, cast to AlertDialog; it is null before any
     * dialog has been shown, which is why the wait after the list's add click checks for null
     * first.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Types into a field of the latest dialog; if that dialog lacks the field, findViewById
     * returns null and setText throws.
     */
    private static void fill(int field, String text) {
        ((EditText) dialog().findViewById(field)).setText(text);
    }

    @Test
    public void bookmarksAreAddedListedEditedOpenedAndDeleted() throws Exception {
        // The browser starts on the page, and loadPage gives the tab a title, so the add dialog
        // has an address to prefill.
        final BrowserActivity browser = Browsers.start("https://example.com/news").get();
        Browsers.loadPage(browser.getCurrentTab(), "https://example.com/news", "News");
        final BrowserProviderClient client = BrowserProviderClient.getInstance();

        // The page menu adds the page under the title the user gives it.
        shadowOf(browser).clickMenuItem(R.id.bookmark_add_menu_id);
        // The add dialog takes its address from the current page; only the title is typed.
        assertEquals("https://example.com/news", ((EditText) dialog().findViewById(R.id.address)).getText().toString());
        fill(R.id.title, "News");
        ContentScreens.answerDialog(DialogInterface.BUTTON_POSITIVE);
        Browsers.await(() -> client.isBookmarked("https://example.com/news"));

        // The list's add button offers the last page; a bookmark without a title is refused.
        final BookmarksActivity bookmarks = ContentScreens.open(browser, "Bookmarks", BookmarksActivity.class).get();
        // The add button is found by its visible label string rather than by an id.
        ContentScreens.withText(bookmarks.getWindow().getDecorView(), bookmarks.getString(R.string.c9_menu_bookmark_add))
                .performClick();
        // The add dialog may not be open right after the click, so this waits for a showing dialog
        // that has an address field.
        Browsers.await(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.address) != null);
        // A title of a single space is refused: the same dialog stays open with an error on its
        // title field, then is filled and submitted again.
        fill(R.id.title, " ");
        fill(R.id.address, "https://example.com/sports");
        ContentScreens.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(((EditText) dialog().findViewById(R.id.title)).getError());
        fill(R.id.title, "Sports");
        ContentScreens.answerDialog(DialogInterface.BUTTON_POSITIVE);
        Browsers.await(() -> client.isBookmarked("https://example.com/sports"));

        final AbsListView list = ContentScreens.withList(bookmarks);
        // Both bookmarks, one from the page menu and one from the list, must be listed before rows
        // are looked up.
        Browsers.await(() -> list.getCount() == 2);
        // Called only to show that the News row exists; its result is not kept.
        ContentScreens.row(list, "News");

        // Edit renames a bookmark.
        ContentScreens.chooseFromContextMenu(ContentScreens.row(list, "Sports"), R.id.edit_context_menu_id);
        fill(R.id.title, "Sport");
        ContentScreens.answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The rename is read back from the provider by the unchanged URL, which serves as the key.
        Browsers.await(() -> "Sport".equals(client.getBookmarkBundle("https://example.com/sports").getString("title")));

        // A tap opens the bookmark in the browser.
        ContentScreens.tapRow(list, "News");
        // A tap starts an intent rather than navigating in place; its data is the bookmark URL and
        // its request type marks a bookmark navigation.
        final Intent open = ContentScreens.nextStarted(bookmarks);
        assertEquals("https://example.com/news", open.getDataString());
        assertEquals(NavigationRequestType.BOOKMARK, BrowserIntent.fromIntent(open).getNavigationRequestType());

        // Delete asks first.
        Browsers.await(() -> ContentScreens.withText(list, "Sport") != null);
        // The row now reads Sport after the rename; the positive answer confirms the delete
        // dialog.
        ContentScreens.chooseFromContextMenu(ContentScreens.row(list, "Sport"), R.id.delete_context_menu_id);
        ContentScreens.answerDialog(DialogInterface.BUTTON_POSITIVE);
        Browsers.await(() -> !client.isBookmarked("https://example.com/sports"));
        // Waits until the list also drops to the single News row before the final checks.
        Browsers.await(() -> list.getCount() == 1);
        assertFalse(client.isBookmarked("https://example.com/sports"));
        assertNull(ContentScreens.withText(list, "Sport"));
    }
}
