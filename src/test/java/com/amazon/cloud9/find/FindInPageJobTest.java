/*
 * Opens the find bar from the options menu on a loaded page and types into it.
 * PageTextShadowWebView shadows the platform web view: pageText holds the page's text, findAll
 * counts matches in it, and every find call is recorded in order. The next button is enabled or
 * disabled by the match count. The test checks that state and then the exact sequence of calls,
 * including that empty text clears matches and searches for nothing.
 */
package com.amazon.cloud9.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.browsing.BrowserActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;

/** The find bar, opened from the menu, searches the page as the user types and steps through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class,
        shadows = { FrameDelayShadowValueAnimator.class, PageTextShadowWebView.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindInPageJobTest {

    @Test
    public void findBarSearchesThePageAndStepsThroughMatches() {
        final BrowserActivity browser = Browsers.start("https://example.com/otters").get();
        final Tab tab = browser.getCurrentTab();
        Browsers.loadPage(tab, "https://example.com/otters", "Otters");
        // Set after the page loads and before any search. "otter" occurs twice in this text and
        // "Sea" once, as the shadow's findAll counts them.
        PageTextShadowWebView.pageText = "Sea otters and river otters hold hands.";
        // Shadow.extract gives the shadow instance of this tab's web view, whose finds list is
        // checked at the end.
        final PageTextShadowWebView page = Shadow.extract(Browsers.platformView(tab));

        assertTrue(browser.onOptionsItemSelected(new RoboMenuItem(R.id.find_menu_id)));
        final View findBar = browser.findViewById(R.id.find_edit);
        assertTrue(browser.isShowingFindDialog());

        // Two matches: both steps are offered.
        ((EditText) findBar).setText("otter");
        // Two matches for "otter", so stepping is possible.
        assertTrue(browser.findViewById(R.id.find_next).isEnabled());
        browser.findViewById(R.id.find_next).performClick();
        browser.findViewById(R.id.find_prev).performClick();

        // One match: nowhere to step.
        ((EditText) findBar).setText("Sea");
        // One match, so the next button is disabled.
        assertFalse(browser.findViewById(R.id.find_next).isEnabled());

        // Empty text is not searched for; the highlights are cleared.
        ((EditText) findBar).setText("");
        // One clear comes before the first search. Each non-empty text becomes one findAll call,
        // the two taps become next and previous, and the empty text becomes a clear, not a search
        // for "".
        assertEquals(Arrays.asList("clear", "otter", "next", "previous", "Sea", "clear"), page.finds);

        // The done button closes the find bar.
        browser.findViewById(R.id.find_done).performClick();
        assertFalse(browser.isShowingFindDialog());
    }
}
