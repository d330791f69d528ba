package com.amazon.cloud9.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SearchView;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.ContentScreens;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.older.DeviceShadowSearchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A URL or words typed into the address load in the tab; an empty address changes nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class,
        shadows = {FrameDelayShadowValueAnimator.class, DeviceShadowSearchManager.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressJobTest {

    @Test
    public void typedUrlOrWordsLoadInTheTab() {
        final ActivityController<BrowserActivity> controller = Browsers.start("https://example.com/start");
        final Tab tab = controller.get().getCurrentTab();
        Browsers.loadPage(tab, "https://example.com/start", "Start");

        // The address shows the page's URL to edit; a URL typed over it loads in the tab.
        final SearchActivity first = ContentScreens.openSearch(controller.get());
        assertEquals("https://example.com/start", address(first).getQuery().toString());
        ContentScreens.submit(controller, first, "example.org/otters");
        assertEquals("http://example.org/otters", Browsers.platform(tab).getLastLoadedUrl());

        // Words load a web search for them.
        ContentScreens.submit(controller, ContentScreens.openSearch(controller.get()), "sea otters");
        assertTrue(Browsers.platform(tab).getLastLoadedUrl(), Browsers.platform(tab).getLastLoadedUrl().contains("sea+otters"));

        // An empty address is not submitted: the screen hands nothing to the browser.
        final SearchActivity empty = ContentScreens.openSearch(controller.get());
        address(empty).setQuery("", true);
        for (Intent started; (started = ContentScreens.nextStarted(empty)) != null; ) {
            assertNull(started.getComponent());
        }
    }

    private static SearchView address(SearchActivity screen) {
        return (SearchView) screen.findViewById(R.id.search_input);
    }
}
