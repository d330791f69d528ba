/*
 * Checks the context menus of the page view, the address field and the tab strip. Each menu is
 * built directly with ContextMenuBuilder by calling createContextMenu on the view. What the page's
 * menu holds depends on the hit-test result set on the web view's shadow, so each page case sets
 * that result before building a new menu. Chosen items go to the activity's onContextItemSelected,
 * whose true result shows it handled them; the clipboard and the tab manager then show the effect.
 */
package com.amazon.cloud9.browsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView.HitTestResult;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/** Long presses on the page, a tab and the address open menus that act on what was pressed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContextMenusJobTest {

    @Test
    public void contextMenusActOnThePressedLinkTabAndAddress() {
        // The tab loads a titled page so that the address menu has a URL to copy.
        final BrowserActivity browser = Browsers.start("https://example.com/otters").get();
        final Tab tab = browser.getCurrentTab();
        Browsers.loadPage(tab, "https://example.com/otters", "Otters");
        final ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);

        // An image on the page: its own items only, which open it or save it.
        Browsers.platform(tab).setHitTestResult(
                ShadowWebView.createHitTestResult(HitTestResult.IMAGE_TYPE, "https://example.com/otter.png"));
        // Each case uses a new builder, so items from one menu cannot affect the next check.
        ContextMenuBuilder menu = new ContextMenuBuilder(browser);
        Browsers.platformView(tab).createContextMenu(menu);
        // An image hit shows the image item and hides the link item, and the image item's intent
        // carries the address from the hit result.
        assertTrue(menu.findItem(R.id.image_view_context_menu_id).isVisible());
        assertFalse(menu.findItem(R.id.anchor_open_context_menu_id).isVisible());
        assertEquals("https://example.com/otter.png",
                menu.findItem(R.id.image_view_context_menu_id).getIntent().getDataString());

        // A press in a text field gets no menu.
        Browsers.platform(tab).setHitTestResult(ShadowWebView.createHitTestResult(HitTestResult.EDIT_TEXT_TYPE, ""));
        menu = new ContextMenuBuilder(browser);
        Browsers.platformView(tab).createContextMenu(menu);
        // A size of zero means no item at all was added for a press in an edit field.
        assertEquals(0, menu.size());

        // The address in the title bar: copying it.
        menu = new ContextMenuBuilder(browser);
        // The address view's menu is built from the view alone, with no hit-test result involved.
        browser.findViewById(R.id.url).createContextMenu(menu);
        assertTrue(browser.onContextItemSelected(menu.findItem(R.id.copy_url_context_menu_id)));
        // The copied text must equal the URL the tab loaded above.
        assertEquals("https://example.com/otters", clipboard.getPrimaryClip().getItemAt(0).coerceToText(browser).toString());

        // A tab in the strip: closing the other tabs.
        browser.findViewById(R.id.new_tab).performClick();
        // Lets the new tab settle so that the strip has its children before the first one is
        // pressed.
        Browsers.idle();
        final ViewGroup strip = (ViewGroup) browser.findViewById(R.id.tabs_list);
        menu = new ContextMenuBuilder(browser);
        // The first child is the original tab; closing the others leaves one tab, and it stays
        // current.
        strip.getChildAt(0).createContextMenu(menu);
        assertTrue(browser.onContextItemSelected(menu.findItem(R.id.close_other_tabs)));
        Browsers.idle();
        assertEquals(1, browser.getTabManager().getNumTabs());
        assertEquals(tab, browser.getCurrentTab());
    }
}
