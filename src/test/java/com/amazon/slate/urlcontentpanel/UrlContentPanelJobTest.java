package com.amazon.slate.urlcontentpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.StartPageJobTest;

import gen.base_module.R;

import org.chromium.chrome.browser.suggestions.SiteSuggestion;
import org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSitesBridge;
import org.chromium.url.GURL;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Issue 10, job 6 (the URL content panel): the panel under the focused URL bar shows the engine's
 * most visited sites, and a site picked there opens in the tab; with no sites it stays shut.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class UrlContentPanelJobTest {

    /** Focuses the URL bar twice: the panel is built on the first focus and its sites come after. */
    private static View focusUrlBar(SlateActivity activity) {
        View urlBar = activity.findViewById(R.id.url_bar);
        urlBar.requestFocus();
        SlateHost.settle(activity);
        urlBar.clearFocus();
        SlateHost.settle(activity);
        urlBar.requestFocus();
        SlateHost.settle(activity);
        return activity.findViewById(R.id.url_content_panel_container);
    }

    @After
    public void tearDown() {
        MostVisitedSitesBridge.sTopSites.clear();
        MostVisitedSitesBridge.sBlockedUrls.clear();
    }

    @Test
    public void showsTheMostVisitedSitesAndOpensOne() {
        MostVisitedSitesBridge.sTopSites.clear();
        MostVisitedSitesBridge.sTopSites.add(new SiteSuggestion("Red Kite Trust", new GURL("https://kites.example/")));
        MostVisitedSitesBridge.sTopSites.add(new SiteSuggestion("Otter Watch", new GURL("https://otters.example/")));
        SlateActivity activity = SlateHost.start("https://example.com/");
        View panel = focusUrlBar(activity);
        assertEquals(Arrays.asList("Red Kite Trust", "Otter Watch"), StartPageJobTest.texts(panel, R.id.mv_item_text));

        ((View) StartPageJobTest.views(panel, R.id.mv_item_text).get(1).getParent()).performClick();
        SlateHost.settle(activity);
        assertEquals("https://otters.example/", SlateHost.currentUrl(activity));
    }

    @Test
    public void staysShutWithNoSites() {
        MostVisitedSitesBridge.sTopSites.clear();
        SlateActivity activity = SlateHost.start("https://example.com/");
        assertFalse(focusUrlBar(activity).isShown());
    }
}
