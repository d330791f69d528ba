package com.amazon.cloud9.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.ContentScreens;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.navigation.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A private tab's home is the private home, whose search field starts a private search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivateHomeJobTest {

    @Test
    public void privateTabsHomeIsThePrivateHomeAndSearchesPrivately() {
        final ActivityController<BrowserActivity> controller = Browsers.start(null);
        final BrowserActivity browser = controller.get();

        // A page another application asks the browser to open privately, and to keep on back,
        // opens in a private tab; back from its first page shows the tab's home, the private one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/otters"))
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                .putExtra("com.amazon.cloud9.is_private", true).putExtra("should_exit_on_back", false));
        Browsers.idle();
        final Tab tab = browser.getCurrentTab();
        assertTrue(tab.isPrivate());
        Browsers.loadPage(tab, "https://example.org/otters", "Otters");
        browser.onBackPressed();
        Browsers.idle();
        assertTrue(tab.isHome());
        assertTrue(browser.findViewById(R.id.private_browsing_home_learn_more).isShown());

        // Its search field opens the search screen for a private search.
        browser.findViewById(R.id.search_input).performClick();
        final Intent search = ContentScreens.nextScreen(browser);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra(SearchActivity.EXTRA_IS_PRIVATE, false));
    }
}
