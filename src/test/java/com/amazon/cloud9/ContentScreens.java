package com.amazon.cloud9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.navigation.SearchActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opens the browser's content screens from its navigation pane and waits for the work they hand
 * to background threads (loaders, provider writes).
 */
public final class ContentScreens {
    private ContentScreens() {
    }

    /**
     * Opens a screen from the browser's navigation pane: the nav menu button opens the pane, a tap
     * on the entry that shows the text starts the screen, which must be of that type.
     */
    public static <T extends Activity> ActivityController<T> open(Activity browser, String entry, Class<T> screen) {
        final View pane = browser.findViewById(R.id.side_panel_layout_left_panel);
        if (!pane.isShown()) {
            browser.findViewById(R.id.nav_menu_button).performClick();
            Browsers.idle();
        }
        final View item = withText(pane, entry);
        assertNotNull("no navigation pane entry " + entry, item);
        assertTrue(item.isShown());
        item.performClick();
        return started(browser, screen);
    }

    /** Taps the address in the browser's title bar, which opens the search screen. */
    public static SearchActivity openSearch(Activity browser) {
        browser.findViewById(R.id.url).performClick();
        return started(browser, SearchActivity.class).get();
    }

    /**
     * Types the text over the address of the search screen and submits it; the platform hands the
     * search to the browser. Tests that use it shadow the search manager with
     * {@code older.DeviceShadowSearchManager}.
     */
    public static void submit(ActivityController<BrowserActivity> browser, SearchActivity screen, String text) {
        ((SearchView) screen.findViewById(R.id.search_input)).setQuery(text, true);
        final Intent search = nextScreen(screen);
        assertEquals(BrowserActivity.class.getName(), search.getComponent().getClassName());
        browser.newIntent(search);
        Browsers.idle();
    }

    /**
     * The next screen that {@code from} started, past what the browser starts on its own (the demo
     * check at its start).
     */
    public static Intent nextScreen(Activity from) {
        Intent intent;
        do {
            intent = nextStarted(from);
            assertNotNull("nothing was started", intent);
        } while (intent.getComponent() == null);
        return intent;
    }

    /** Builds and shows the next screen that {@code from} started, which must be of that type. */
    public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
        final Intent intent = nextScreen(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        final ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        Browsers.idle();
        return controller;
    }

    /** Long-presses a view and chooses an item of the context menu that the screen shows for it. */
    public static void chooseFromContextMenu(View target, int itemId) {
        assertTrue(target.performLongClick());
        Browsers.idle();
        final ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
                Browsers.idle();
                return;
            }
        }
        throw new AssertionError("no such item in the context menu");
    }

    /** The view under the root that shows the text, as a user finds a button by its word. */
    public static View withText(View root, CharSequence text) {
        if (root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                final View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list or grid that a screen shows. */
    public static AbsListView withList(Activity screen) {
        return find(screen.getWindow().getDecorView(), AbsListView.class);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list on screen that shows the text. */
    public static View row(AbsListView list, CharSequence text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the row of a list on screen that shows the text. */
    public static void tapRow(AbsListView list, CharSequence text) {
        final View row = row(list, text);
        final int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Browsers.idle();
    }

    /** Answers the dialog on screen with one of its buttons. */
    public static void answerDialog(int whichButton) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(whichButton).performClick();
        Browsers.idle();
    }

    /** The intent that a screen started last, handed on to the browser as the platform would. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
