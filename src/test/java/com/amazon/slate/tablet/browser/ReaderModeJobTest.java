/*
 * Runs reader mode against two fixed pages, an article and a page of links, served on loopback. A
 * host-resolver rule maps news.example to that server, so the browser's real loading and
 * distillation path runs. The test follows the simplified-page button into the reader custom tab
 * built from the intent the click starts. It flattens the distilled content's views to their texts
 * to see what was kept, then loads the links page and waits for the distiller's verdict before
 * checking that the button is gone. The server is made in the constructor, so each test instance
 * has its own, closed after the test.
 */
package com.amazon.slate.tablet.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.services.LoopbackServer;

import gen.base_module.R;

import org.chromium.base.CommandLine;
import org.chromium.chrome.browser.dom_distiller.TabDistillabilityProvider;
import org.chromium.chrome.browser.dom_distiller.TabDistillabilityProvider$DistillabilityObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.components.dom_distiller.core.DomDistillerUrlUtils;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Reader mode: an article page gets the URL bar's simplified page button, which opens the page distilled (its title
 * and paragraphs) in the reader mode custom tab; a page that is no article gets neither.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class ReaderModeJobTest {
    /**
     * The title uses the &amp; entity, which the reader's title bar shows decoded as "Tides &
     * Moons". Around two real paragraphs sit a nav link and a "Share" paragraph, and the test
     * expects none of the "Share" text among what it shows.
     */
    private static final String ARTICLE = "<html><head><title>Tides &amp; Moons</title></head><body>"
            + "<nav><a href=\"/\">Home</a></nav>"
            + "<p>The tide rises twice a day, as the moon pulls the oceans toward it and the earth turns under them.</p>"
            + "<p class=\"lead\">Spring tides come with the new and the full moon, when sun and moon pull in one line.</p>"
            + "<p>Share</p></body></html>";
    /**
     * Mostly links plus a one-word paragraph; the test expects the distiller to judge this no
     * article.
     */
    private static final String LINKS = "<html><head><title>Links</title></head><body>"
            + "<a href=\"/a\">Tides</a> <a href=\"/b\">Moons</a><p>Menu</p></body></html>";

    private final LoopbackServer mServer;

    public ReaderModeJobTest() throws Exception {
        // Pages are chosen by request path only: /tides.html gets the article, /links.html the
        // link page, and any other path null.
        mServer = new LoopbackServer(request -> request.path.equals("/tides.html") ? ARTICLE
                : request.path.equals("/links.html") ? LINKS : null);
    }

    @After
    public void stopServer() {
        mServer.close();
    }

    /**
     * Depth-first and pre-order: a view's own text comes before its children's, so list indexes
     * follow layout order. Any TextView subclass counts too, and views that are neither contribute
     * nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void anArticleOpensDistilledInTheReaderTabAPageOfLinksDoesNot() throws Exception {
        // Appended before the activity starts, since the start URL is already on news.example and
        // must resolve to the loopback server.
        CommandLine.getInstance().appendSwitchWithValue("host-resolver-rules", mServer.rule("news.example"));
        SlateActivity activity = SlateHost.start("http://news.example/tides.html");
        View button = activity.findViewById(R.id.simplified_page_button);
        SlateHost.await(() -> button.getVisibility() == View.VISIBLE);
        // The assertion fails the test if the wait ended without the button showing.
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // The click starts the reader activity instead of changing the tab; its intent data is a
        // distiller URL that wraps the original page URL.
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderModeCustomTabActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("http://news.example/tides.html",
                DomDistillerUrlUtils.getOriginalUrlFromDistillerUrl(reader.getDataString()));

        // The reader activity is built from the captured intent, so it opens exactly what the
        // click asked for.
        ReaderModeCustomTabActivity custom =
                Robolectric.buildActivity(ReaderModeCustomTabActivity.class, reader).setup().get();
        TextView title = custom.findViewById(R.id.title_bar);
        SlateHost.await(() -> title.getText().toString().equals("Tides & Moons"));
        assertEquals("Tides & Moons", title.getText().toString());
        List<String> shown = texts(custom.getActivityTab().getContentView());
        // Three texts are kept; the third begins with the second paragraph, so the paragraphs keep
        // their order.
        assertEquals(3, shown.size());
        assertTrue(shown.get(2).startsWith("Spring tides come"));
        assertFalse(shown.contains("Share"));
        assertEquals(View.VISIBLE, custom.findViewById(R.id.simplified_view_option).getVisibility());

        // A page of links is no article: the button goes and a click on it opens nothing.
        boolean[] found = {false};
        // The observer is added before the load so the links page's verdict cannot arrive unseen;
        // a one-element array lets the anonymous class record it.
        activity.getActivityTab().getUserDataHost().getUserData(TabDistillabilityProvider.class).mObserverList
                .addObserver(new TabDistillabilityProvider$DistillabilityObserver() {
                    @Override
                    public void onIsPageDistillableResult(Tab tab, boolean distillable, boolean last, boolean mobile) {
                        found[0] = true;
                    }
                });
        activity.getActivityTab().loadUrl(new LoadUrlParams("http://news.example/links.html", PageTransition.LINK));
        SlateHost.await(() -> found[0]);
        assertTrue(found[0]);
        assertEquals(View.GONE, button.getVisibility());
        button.performClick();
        // Null here means the click on the hidden button started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
