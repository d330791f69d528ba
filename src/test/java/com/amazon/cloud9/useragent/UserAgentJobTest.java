/*
 * Checks the user agent each page is loaded with, running under an application that sets
 * usePublicUserAgent before the browser is created. The test starts a browser and loads pages into
 * its current tab. After each load it reads the agent from the platform view's settings.
 * chooseForCurrentSite opens the site dialog and picks a row, which sets the agent for every host
 * of that site. storedChoice then waits for the choice to appear in the browser provider's
 * user-agent preferences table and reads it back.
 */
package com.amazon.cloud9.useragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;

import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.provider.BrowserProviderClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user agent a page is loaded with: the device's tablet agent built from the user_agent
 * templates and user_agent_compatibility versions, and the agent chosen for a site.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PublicUserAgentApplication.class, shadows = FrameDelayShadowValueAnimator.class)
public class UserAgentJobTest {

    @Test
    public void pagesGetTheTabletAgentUnlessTheirSiteIsSetToDesktopOrMobile() {
        BrowserActivity browser = Browsers.start("http://www.example.com/news").get();
        Tab tab = browser.getCurrentTab();
        Browsers.loadPage(tab, "http://www.example.com/news", "News");
        // Kept so that the exact same string can be expected again for an unrelated site.
        String tablet = agent(tab);
        // Only fixed pieces are asserted; the text between them is not pinned.
        assertTrue(tablet, tablet.startsWith("Mozilla/5.0 (Linux; U; Android "));
        assertTrue(tablet, tablet.contains(" AppleWebKit/537.36 (KHTML, like Gecko) "));
        assertTrue(tablet, tablet.contains(" like Chrome/34.0.1847.114 Safari/537.36 "));
        assertTrue(tablet, tablet.endsWith("-Accelerated=false"));

        // The whole site is set to its desktop version, then to its mobile one.
        chooseForCurrentSite(browser, 1);
        Browsers.loadPage(tab, "http://m.example.com/sport", "Sport");
        assertTrue(agent(tab), agent(tab).startsWith("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 "));
        // The table stores the choice under the bare site name, with the value DESKTOP.
        assertEquals("DESKTOP", storedChoice("example.com"));
        // Row 2 replaces the earlier desktop choice for the same site.
        chooseForCurrentSite(browser, 2);
        Browsers.loadPage(tab, "http://www.example.com/", "Home");
        assertTrue(agent(tab), agent(tab).contains(" Mobile Safari/537.36 "));

        // Other sites keep the tablet agent; an address without a site gets no choice.
        Browsers.loadPage(tab, "http://www.example.org/", "Other");
        assertEquals(tablet, agent(tab));
        Browsers.loadPage(tab, "http://localhost/", "Local");
        // localhost has no site to choose for. The check accepts a null latest dialog or a dialog
        // that is no longer showing, because the row-2 dialog from earlier may still be the latest
        // one.
        UserAgentPreferenceDialogs.maybeShow(browser);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Row 1 stands for desktop and row 2 for mobile, as the agents asserted after each choice
     * show. The title check confirms that the dialog names example.com.
     */
    private static void chooseForCurrentSite(BrowserActivity browser, int row) {
        UserAgentPreferenceDialogs.maybeShow(browser);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.useragent_dialog_title, "example.com"),
                org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        // The list item view is null; the position and id are both the row.
        dialog.getListView().performItemClick(null, row, row);
        // Runs the pending work from the click before checking that the dialog was dismissed.
        Browsers.idle();
        assertFalse(dialog.isShowing());
    }

    private static String agent(Tab tab) {
        return Browsers.platformView(tab).getSettings().getUserAgentString();
    }

    private static String storedChoice(String domain) throws RuntimeException {
        try {
            // Polls until a row exists for the domain; an interrupt is rethrown unchecked.
            Browsers.await(() -> query(domain) != null);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return query(domain);
    }

    private static String query(String domain) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                BrowserProviderClient.USER_AGENT_PREFERENCES_URI, new String[] {"user_agent"}, "domain = ?",
                new String[] {domain}, null)) {
            // Returns the user_agent column of the first matching row, or null when no row exists
            // yet.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
