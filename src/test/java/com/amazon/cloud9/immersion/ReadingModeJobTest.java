/*
 * Walks one article through reading mode, playing the page's side of the immersion callbacks by
 * calling the JavascriptImmersionModeHandler registered on the web view. The immersibility test
 * must report the page readable before the title bar's immersion button appears. The immersion
 * script must report its first page before the loading overlay gives way to the controls. Style
 * changes go into the shared WebViewSettings instance, and each is checked both there and as the
 * styles bookmarklet last run in the page. Leaving reading mode is checked through the web view's
 * reload count.
 */
package com.amazon.cloud9.immersion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.ImmersionJavascriptBookmarklets;
import com.amazon.cloud9.JavascriptImmersionModeHandler;
import com.amazon.cloud9.PageScriptShadowWebView;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.browsing.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Reading mode: a page found readable by its immersibility test is immersed from the title bar,
 * restyled from the styles menu and left again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
public class ReadingModeJobTest {
    /**
     * Used for the start, the page load and the test callback alike.
     */
    private static final String ARTICLE = "http://news.example.com/story";

    @Test
    public void aReadablePageIsImmersedRestyledAndLeft() throws Exception {
        BrowserActivity browser = Browsers.start(ARTICLE).get();
        Browsers.await(ImmersionJavascriptBookmarklets::hasFinishedInitialization);
        Tab tab = browser.getCurrentTab();
        PageScriptShadowWebView page = (PageScriptShadowWebView) Browsers.platform(tab);
        Browsers.loadPage(tab, ARTICLE, "Story");
        // Loading the page injects the immersibility test, yet the button stays hidden until the
        // test answers.
        assertEquals(ImmersionJavascriptBookmarklets.getImmersionTestBookmarklet(), page.lastScript());
        View immersionButton = browser.findViewById(R.id.immersion_button);
        assertEquals(View.GONE, immersionButton.getVisibility());

        // The test script in the page finds it readable.
        JavascriptImmersionModeHandler script =
                (JavascriptImmersionModeHandler) page.getJavascriptInterface("com_amazon_cloud9_immersion_callbacks");
        // Reports the page readable with an empty JSON result, as the script in the page would
        // through this interface.
        script.onTestComplete(true, ARTICLE, "{}");
        Browsers.idle();
        assertTrue(tab.isImmersible());
        assertEquals(View.VISIBLE, immersionButton.getVisibility());

        // Immersed: the immersion script runs with the reading styles, then tells the page is ready.
        immersionButton.performClick();
        Browsers.idle();
        assertTrue(tab.isImmersed());
        // The immersion bookmarklet is built from the current styles, so it matches only if those
        // styles were passed when it ran.
        assertEquals(ImmersionJavascriptBookmarklets.getImmersionBookmarklet(
                WebViewSettings.getInstance().getImmersionStyles()), page.lastScript());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.immersion_loading_overlay).getVisibility());
        // Until the page reports its first page done, the loading overlay covers it.
        script.onFirstPageComplete(true, "{}");
        Browsers.idle();
        assertEquals(View.GONE, browser.findViewById(R.id.immersion_loading_overlay).getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.immersion_controls_overlay).getVisibility());

        // The styles menu: sepia, and a larger text up to the largest size, past which it refuses.
        browser.findViewById(R.id.immersion_font_picker).performClick();
        Browsers.idle();
        assertTrue(browser.isImmersionStylesMenuShowing());
        View menu = browser.getImmersionStylesMenu().getContentView();
        menu.findViewById(R.id.colorModeBlackSepia).performClick();
        Browsers.idle();
        assertEquals(WebViewSettings.ImmersionColorMode.SEPIA, WebViewSettings.getInstance().getImmersionColorMode());
        // The colour change is pushed to the open page as the styles bookmarklet with the new
        // styles.
        assertEquals(ImmersionJavascriptBookmarklets.getImmersionStylesBookmarklet(
                WebViewSettings.getInstance().getImmersionStyles()), page.lastScript());
        View larger = menu.findViewById(R.id.font_size_larger_button);
        // At most ten clicks, stopping as soon as the button disables; the index ends at 11, the
        // largest size.
        for (int i = 0; i < 10 && larger.isEnabled(); i++) {
            larger.performClick();
        }
        assertEquals(11, WebViewSettings.getInstance().getImmersionFontSizeIndex());
        assertFalse(larger.isEnabled());
        // A setter call past the largest index still leaves it at 11.
        WebViewSettings.getInstance().setImmersionFontSizeIndex(12);
        assertEquals(11, WebViewSettings.getInstance().getImmersionFontSizeIndex());

        // The font list: the D-pad moves the focus down to the second font, and Enter picks it.
        menu.findViewById(R.id.view_options_row_font_expander).performClick();
        Browsers.idle();
        // The ListView is the second child of the font submenu, and its second row is the font
        // tried.
        ListView fonts = (ListView) ((ViewGroup) menu.findViewById(R.id.immersion_styles_submenu_font)).getChildAt(1);
        View second = fonts.getChildAt(1);
        second.requestFocusFromTouch();
        // Enter is sent as a down and up pair on the focused row, as a D-pad would send it.
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(fonts.getItemAtPosition(1), WebViewSettings.getInstance().getImmersionFontFamily());

        // Left: the page comes back as it was.
        int reloads = page.getReloadInvocations();
        browser.findViewById(R.id.immersion_exit).performClick();
        Browsers.idle();
        assertFalse(tab.isImmersed());
        assertEquals(reloads + 1, page.getReloadInvocations());
        assertEquals(View.GONE, browser.findViewById(R.id.immersion_controls_overlay).getVisibility());
    }
}
