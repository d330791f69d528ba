package com.amazon.cloud9.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amazon.cloud9.AndroidBackedCloud9;
import com.amazon.cloud9.BrowserActivity;
import com.amazon.cloud9.ContentScreens;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.TabView;
import com.amazon.cloud9.app.NewerScreens;
import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The older browser: it starts with Cloud9 and the root BrowserActivity, opens a URL in a
 * tab (a second one in a new tab), makes a tab a favourite from its menu and finds text in the page
 * through its find bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AndroidBackedCloud9.class,
        shadows = {DeviceShadowWebIconDatabase.class, OlderPageShadowWebView.class})
public class OlderBrowserJobTest {

    @Test
    public void olderBrowserOpensUrlsInTabsAndFindsText() {
        final BrowserActivity browser = OlderBrowsers.start("http://example.com/otters");
        final Tab first = browser.getCurrentTab();
        assertEquals("http://example.com/otters", first.getUrl());

        // A second link asks for a new tab: two tabs, the new one in front.
        final Intent second = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/seals"));
        second.putExtra("new_tab", true);
        browser.onNewIntent(second);
        ShadowLooper.idleMainLooper();
        assertEquals(2, browser.getTabManager().getNumTabs());
        assertEquals("http://example.com/seals", browser.getCurrentTab().getUrl());
        assertEquals("http://example.com/otters", first.getUrl());

        // A long press on the tab behind the current one: its menu makes that tab a favourite.
        ContentScreens.chooseFromContextMenu(tabView(browser, first), R.id.tab_add_to_favorites);
        assertNotNull(tabMenu(browser, first).findItem(R.id.tab_remove_from_favorites));
        assertNotNull(tabMenu(browser, browser.getCurrentTab()).findItem(R.id.tab_add_to_favorites));

        // Find in page, from the menu: three matches enable stepping between them.
        OlderPageShadowWebView.pageText = "Seals and sea lions; seals swim. Seals rest.";
        assertTrue(shadowOf(browser).clickMenuItem(R.id.find_menu_id));
        ShadowLooper.idleMainLooper();
        assertTrue(browser.isShowingFindDialog());
        final EditText find = (EditText) browser.findViewById(R.id.find_edit);
        find.setText("eals");
        assertTrue(browser.findViewById(R.id.find_next).isEnabled());
        assertTrue(browser.findViewById(R.id.find_prev).isEnabled());

        // Text the page lacks finds nothing to step to.
        find.setText("walrus");
        assertFalse(browser.findViewById(R.id.find_next).isEnabled());

        // An empty search is refused: matches are cleared and nothing can be stepped.
        find.setText("eals");
        assertTrue(browser.findViewById(R.id.find_next).isEnabled());
        find.setText("");
        assertFalse(browser.findViewById(R.id.find_next).isEnabled());
        assertFalse(browser.findViewById(R.id.find_prev).isEnabled());

        // Back to the first tab from the tab strip: its page is in the window again.
        ((ViewGroup) browser.findViewById(R.id.tabs_list)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(first, browser.getCurrentTab());
        assertTrue(first.getWebView().isShown());

        // With one 4 KB block less than the 10 MB it needs, the browser closes as it is created,
        // before it makes its tabs, and a low-memory call meanwhile finds none to free.
        ShadowStatFs.registerStats("/data", 1 << 18, 2559, 2559);
        final BrowserActivity closing = Robolectric.buildActivity(BrowserActivity.class, second).create().get();
        assertTrue(closing.isFinishing());
        closing.onLowMemory();
    }

    /** The context menu that a long press on the tab's view in the strip opens. */
    private static ContextMenuBuilder tabMenu(BrowserActivity browser, Tab tab) {
        final ContextMenuBuilder menu = new ContextMenuBuilder(browser);
        tabView(browser, tab).createContextMenu(menu);
        return menu;
    }

    /** The tab's view in the strip. */
    private static TabView tabView(BrowserActivity browser, Tab tab) {
        for (TabView view : NewerScreens.find(browser.getWindow().getDecorView(), TabView.class)) {
            if (view.getTab() == tab) {
                return view;
            }
        }
        return null;
    }
}
