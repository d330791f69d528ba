/*
 * Drives the bookmark flows end to end through the UI under Robolectric. A single test starts the
 * browser on a page, adds bookmarks through the add dialog and opens the bookmarks page. It then
 * edits, bulk-moves, deletes and opens rows, checking the model, the listed titles, the loaded
 * address and the backup change count. The helpers share the mActivity field that the test sets
 * first, and they call SlateHost.idle so queued UI work runs before views are read. Popup menus
 * are driven by handing a menu item straight to the latest popup's click listener, so no popup has
 * to be drawn.
 */
package com.amazon.slate.browser.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.actions.AddBookmarkFolderAction;
import com.amazon.slate.actions.OpenAddBookmarkDialogAction;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.actions.ViewBookmarksAction;
import com.amazon.slate.widget.WrappedFlexGridView;

import gen.base_module.R;

import org.chromium.content_public.browser.LoadUrlParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarks added from the started browser, listed, edited, moved, deleted and
 * opened from the bookmarks page; the default partner bookmark; each change asks for a backup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class BookmarksJobTest {
    /**
     * Set at the start of the test; every instance helper reads it.
     */
    private SlateActivity mActivity;

    /** The dialog on top, as the stacked dialogs show it. */
    private android.app.Dialog dialog() {
        // Idles first so a dialog the last action asked for has a chance to be attached before the
        // lookup.
        SlateHost.idle();
        // If no stacked dialog fragment is found, the cast of null passes and getDialog throws
        // NullPointerException.
        return ((DialogFragment) mActivity.getFragmentManager().findFragmentByTag("STACKABLE_DIALOG_FRAGMENT_TAG")).getDialog();
    }

    /**
     * Bookmarks whatever page the current tab shows, under the given title, which replaces any
     * title the dialog filled in.
     */
    private void addCurrentPage(String title) {
        new OpenAddBookmarkDialogAction(mActivity).run();
        androidx.appcompat.app.AlertDialog add = (androidx.appcompat.app.AlertDialog) dialog();
        ((EditText) add.findViewById(R.id.title)).setText(title);
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the add finish before the caller reads the model or the page.
        SlateHost.idle();
    }

    /** The rows of the bookmarks page, by their titles. */
    private List<View> rows() {
        return rows(mActivity);
    }

    /**
     * Takes the first WrappedFlexGridView in a depth-first walk of the window. It keeps only the
     * grid's direct children that hold a menu button, so any child without one is skipped. With no
     * grid, find returns null and the loop throws.
     */
    private static List<View> rows(android.app.Activity activity) {
        SlateHost.idle();
        ViewGroup grid = find(activity.getWindow().getDecorView(), WrappedFlexGridView.class);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only the grid's current child views are seen, so a row that is not laid out as a
            // child is not listed.
            if (grid.getChildAt(i).findViewById(R.id.menu_button) != null) rows.add(grid.getChildAt(i));
        }
        return rows;
    }

    /** The titles of the rows the bookmarks page that the activity shows lists, in order. */
    public static List<String> titles(android.app.Activity activity) {
        // Static and given the activity, so it works without this test's field.
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity)) titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        return titles;
    }

    private List<String> titles() {
        return titles(mActivity);
    }

    /**
     * Returns the first row whose title equals the given one exactly; on a miss the error names
     * all listed titles.
     */
    private View row(String title) {
        for (View row : rows()) {
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + title + " in " + titles());
    }

    /**
     * Opens the row's own menu, then picks the item by id through the listener of the latest
     * popup. If the id is not in the menu, findItem returns null and that null is what the
     * listener gets.
     */
    private void menu(String title, int item) {
        row(title).findViewById(R.id.menu_button).performClick();
        android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        SlateHost.idle();
    }

    /**
     * A pre-order depth-first search that may return the starting view itself, the first match in
     * child order, or null when nothing matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void addsListsEditsMovesDeletesAndOpensBookmarks() {
        // The first bookmark added below is this recipes page.
        mActivity = SlateHost.start("https://example.com/recipes");
        ChromiumBookmarkModelAdapter model = mActivity.mBookmarkModel;
        // Baseline taken before any change, so the later check counts only the backup requests
        // this test causes.
        int backups = shadowOf(new BackupManager(mActivity)).getDataChangedCount();

        // The default (partner) bookmark came with the browser's first start.
        addCurrentPage("Recipes");
        // Changes the current page so the next add bookmarks the garden page.
        mActivity.getActivityTab().loadUrl(new LoadUrlParams("https://example.org/garden"));
        // A bookmark needs a title: with none the dialog will not add it.
        new OpenAddBookmarkDialogAction(mActivity).run();
        androidx.appcompat.app.AlertDialog empty = (androidx.appcompat.app.AlertDialog) dialog();
        ((EditText) empty.findViewById(R.id.title)).setText("");
        // An empty title leaves the add button disabled; cancelling then closes the dialog without
        // adding anything.
        assertFalse(empty.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        empty.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        addCurrentPage("Garden");
        // The folder is later found among the default folder's children.
        new AddBookmarkFolderAction(null, "Hobbies").run();

        new ViewBookmarksAction(mActivity, SlateActionSource.RIGHT_PANEL).run();
        List<String> listed = titles();
        // containsAll ignores order and extra rows; the list is the failure message.
        assertTrue(listed.toString(), listed.containsAll(List.of("Amazon.com", "Recipes", "Garden", "Hobbies")));

        // Edit the title through the row's menu.
        menu("Garden", R.id.edit);
        androidx.appcompat.app.AlertDialog edit = (androidx.appcompat.app.AlertDialog) dialog();
        ((EditText) edit.findViewById(R.id.title)).setText("My garden");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(titles().contains("My garden"));

        // Move it into the folder in bulk mode.
        mActivity.findViewById(R.id.overflow).performClick();
        android.widget.PopupMenu overflow = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(overflow).getOnMenuItemClickListener().onMenuItemClick(overflow.getMenu().findItem(R.id.bulk_mode));
        // Clicked in bulk mode, a row is marked for the bulk action and no page is opened.
        row("My garden").performClick();
        SlateHost.idle();
        mActivity.findViewById(R.id.bulk_move).performClick();
        androidx.appcompat.app.AlertDialog folders = (androidx.appcompat.app.AlertDialog) dialog();
        ListView list = folders.findViewById(R.id.bookmark_folder_list);
        SlateHost.idle();
        // Clicks each folder entry whose text contains Hobbies. It pairs adapter position i with
        // child view i and passes i as the id as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains("Hobbies")) list.performItemClick(list.getChildAt(i), i, i);
        }
        folders.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SlateHost.idle();
        BookmarkId hobbies = null;
        // Finds the Hobbies folder id by title among the default folder's children.
        for (Object id : model.getChildIds(model.getDefaultFolderId(), true, false)) {
            if ("Hobbies".equals(model.getBookmarkById((BookmarkId) id).mTitle)) hobbies = (BookmarkId) id;
        }
        // The moved bookmark is the first child of Hobbies and no longer listed at the top level.
        assertEquals("My garden", model.getBookmarkById((BookmarkId) model.getChildIds(hobbies, false, true).get(0)).mTitle);
        assertFalse(titles().contains("My garden"));

        // Delete one after confirming.
        menu("Recipes", R.id.remove);
        // The remove confirmation is under its own tag, not the stacked dialog tag that dialog()
        // looks up.
        androidx.appcompat.app.AlertDialog remove = (androidx.appcompat.app.AlertDialog) ((DialogFragment) mActivity.getFragmentManager().findFragmentByTag("RemoveBookmarkAlert")).getDialog();
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(titles().contains("Recipes"));

        // Open one.
        row("Amazon.com").performClick();
        SlateHost.idle();
        // Opening the partner bookmark loads its address with its query string as it stands.
        assertEquals("https://www.amazon.com/?ref=silk_bookmark_amazon", SlateHost.currentUrl(mActivity));

        // Strictly greater: at least one of the changes above requested a backup.
        assertTrue(shadowOf(new BackupManager(mActivity)).getDataChangedCount() > backups);

        // Sorted by domain, a bookmarklet's address has no host: it sorts before the sites, and a
        // long list with some of them still sorts.
        for (int i = 0, site = 0; i < 32; i++) {
            if (i % 6 == 5) {
                model.addBookmark(model.getDefaultFolderId(), "Bookmarklet " + i, "javascript:void(" + i + ")");
            } else {
                String name = String.format("%02d", site++ * 18 % 31);
                model.addBookmark(model.getDefaultFolderId(), "Site " + name, "https://site" + name + ".example/");
            }
        }
        new ViewBookmarksAction(mActivity, SlateActionSource.RIGHT_PANEL).run();
        SlateHost.idle();
        mActivity.findViewById(R.id.sort).performClick();
        android.widget.PopupMenu sort = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(sort).getOnMenuItemClickListener().onMenuItemClick(sort.getMenu().findItem(R.id.by_domain));
        // The expected top puts Hobbies and My Favorites first, then the bookmarklets in the order
        // they were added, then Site 00, the lowest host.
        assertEquals(List.of("Hobbies", "My Favorites", "Bookmarklet 5", "Bookmarklet 11", "Bookmarklet 17",
                "Bookmarklet 23", "Bookmarklet 29", "Site 00"), titles().subList(0, 8));
    }
}
