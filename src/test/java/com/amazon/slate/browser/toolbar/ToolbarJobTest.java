package com.amazon.slate.browser.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import gen.base_module.R;

import org.chromium.chrome.browser.omnibox.LocationBarCoordinator;
import org.chromium.chrome.browser.omnibox.UrlBarApi26;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteMediator;
import org.chromium.chrome.browser.omnibox.suggestions.SlateTabletAutocompleteMediator;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The toolbar's location bar shows the tab's address (a search by its words, the
 * start page by nothing), and what the user types there is completed and opened: an address as a
 * page, other words as a search, blanks not at all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ToolbarJobTest {

    public static void pressEnter(UrlBarApi26 urlBar) {
        urlBar.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        SlateHost.idle();
    }

    @Test
    public void showsTheAddressAndOpensWhatIsTyped() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        UrlBarApi26 urlBar = activity.findViewById(R.id.url_bar);
        assertEquals("https://example.com/", urlBar.getText().toString());

        // Typing into the focused bar: the typed address and a search for it are suggested, and
        // the panel under the bar gives way to them.
        // The bar's background tells focus apart, and its text stays readable on both.
        int unfocused = LocationBarJobTest.background(LocationBarJobTest.drawnBar(activity));
        assertTrue(LocationBarJobTest.readablePixels(LocationBarJobTest.drawnBar(activity)) > 100);
        assertTrue(urlBar.requestFocus());
        assertNotEquals(unfocused, LocationBarJobTest.background(LocationBarJobTest.drawnBar(activity)));
        assertTrue(LocationBarJobTest.readablePixels(LocationBarJobTest.drawnBar(activity)) > 100);
        urlBar.setText("example.org/page");
        AutocompleteMediator autocomplete =
                ((LocationBarCoordinator) activity.mRootUiCoordinator.mToolbarManager.mLocationBar)
                        .mAutocompleteCoordinator.mMediator;
        assertTrue(autocomplete instanceof SlateTabletAutocompleteMediator);
        assertEquals(2, autocomplete.getSuggestionCount());
        assertEquals(View.GONE, activity.findViewById(R.id.url_content_panel_container).getVisibility());
        pressEnter(urlBar);
        assertEquals("http://example.org/page", SlateHost.currentUrl(activity));
        assertFalse(urlBar.hasFocus());
        assertEquals("http://example.org/page", urlBar.getText().toString());

        // Words are searched for, and the results page shows the words, not its address.
        urlBar.requestFocus();
        urlBar.setText("red kites");
        pressEnter(urlBar);
        assertEquals("https://www.bing.com/search?q=red%20kites&pc=AMAZ&form=AMAZWB&", SlateHost.currentUrl(activity));
        assertEquals("red kites", urlBar.getText().toString());

        // Blanks open nothing.
        urlBar.requestFocus();
        urlBar.setText("   ");
        pressEnter(urlBar);
        assertEquals("https://www.bing.com/search?q=red%20kites&pc=AMAZ&form=AMAZWB&", SlateHost.currentUrl(activity));

        // The start page keeps the bar empty.
        urlBar.clearFocus();
        activity.getTabCreator(false).launchUrl(TabLaunchType.FROM_CHROME_UI, "chrome://start-page/");
        assertEquals("chrome-native://start-page/", SlateHost.currentUrl(activity));
        assertEquals("", urlBar.getText().toString());
    }
}
