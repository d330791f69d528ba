/*
 * Runs the browser against a loopback shopping service and checks the product panel shown on a
 * shopping results page. The test turns the panel's experiment on in both treatment maps and
 * points service hosts at the loopback server. It then loads three searches in turn, each time
 * waiting for one more recorded request and for the provider to finish. The first search shows
 * three products, and clicking one opens it in a new tab; the next two searches, with no products
 * and then two, leave the panel hidden. tearDown removes the treatment afterwards.
 */
package com.amazon.slate.browser.toolbar.contentpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.StartPageJobTest;
import com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations.ShoppingRecommendationsProvider;
import com.amazon.slate.services.LoopbackServer;
import com.amazon.slate.services.ShoppingService;

import gen.base_module.R;

import org.chromium.base.CommandLine;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.LoadUrlParams;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/**
 * Product recommendations beside search results: with the panel's experiment
 * on, a shopping search's results page shows, under the toolbar, the products the shopping
 * service finds for the page's search, the first in detail; a product opens in a new tab. A
 * search the service finds nothing for (an empty reply), or fewer than three products for, shows
 * no panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class ShoppingRecommendationsJobTest {
    /**
     * Removes the treatment from both maps, since the fetcher instance outlives this test.
     */
    @After
    public void tearDown() {
        ExperimentFetcher.getInstance().mFetchedTreatments.remove("SRPPanelAd");
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("SRPPanelAd");
    }

    @Test
    public void aShoppingSearchShowsTheProductsFoundForIt() throws Exception {
        // Six products registered for the same call; going by the assertions below, only some of
        // them match each search.
        ShoppingService shopping = new ShoppingService()
                .product("searchProducts", "ATVPDKIKX0DER", "Otter plush", "https://shop.example/1", 12.5)
                .product("searchProducts", "ATVPDKIKX0DER", "Kite string", "https://shop.example/2", 3)
                .product("searchProducts", "ATVPDKIKX0DER", "Kite tail", "https://shop.example/6", 2)
                .product("searchProducts", "ATVPDKIKX0DER", "Otter mug", "https://shop.example/3", 8)
                .product("searchProducts", "ATVPDKIKX0DER", "Sea otter book", "https://shop.example/4", 9)
                .product("searchProducts", "A1F83G8C2ARO7P", "Otter tea towel", "https://shop.example/5", 4);
        // The try-with-resources block closes the server even when an assertion fails.
        try (LoopbackServer server = new LoopbackServer(shopping)) {
            // Adds a Chromium host-resolver rule, built by the server, for hosts under
            // service.example, so the provider's requests reach the loopback server and are
            // recorded in server.requests.
            CommandLine.getInstance().appendSwitchWithValue("host-resolver-rules", server.rule("*.service.example"));
            ShadowBuild.setManufacturer("Amazon");
            // The treatment goes into both the fetched and current maps, and before the start, so
            // the browser sees it on.
            ExperimentFetcher.getInstance().mFetchedTreatments.put("SRPPanelAd", "On");
            ExperimentFetcher.getInstance().mCurrentTreatments.put("SRPPanelAd", "On");
            SlateActivity activity = SlateHost.start("https://example.com/");
            SlateHost.settle(activity);
            Tab tab = activity.getActivityTab();

            tab.loadUrl(new LoadUrlParams("https://shopping.yahoo.co.jp/search?p=otter"));
            // Waits until exactly one request has been recorded and the provider is no longer
            // requesting; settling afterwards lets the panel draw the reply.
            SlateHost.await(() -> server.requests.size() == 1 && !provider(activity).mRequestInProgress);
            SlateHost.settle(activity);
            View panel = activity.findViewById(R.id.srp_panel);
            assertTrue(panel.isShown());
            // The request body carries the page's URL as its query, with slashes escaped as JSON;
            // the body is also the failure message, so a mismatch prints what was sent.
            assertTrue(server.requests.get(0).body,
                    server.requests.get(0).body.contains("\"query\":\"https:\\/\\/shopping.yahoo.co.jp\\/search?p=otter\""));
            // Only three titles are expected for the otter search, in this order: "Otter tea
            // towel" and the kite products are not among them.
            assertEquals(List.of("Otter plush", "Otter mug", "Sea otter book"),
                    StartPageJobTest.texts(panel, R.id.srp_product_title));
            // Just one rating view is shown, which is the detail given to the first product only.
            assertEquals(1, StartPageJobTest.views(panel, R.id.srp_product_rating).size());

            ((View) StartPageJobTest.views(panel, R.id.srp_product_title).get(1).getParent()).performClick();
            SlateHost.idle();
            // Clicking the second product's row adds a tab with its URL, so the tab model holds
            // the search page and then "Otter mug"'s page.
            assertEquals(List.of("https://shopping.yahoo.co.jp/search?p=otter", "https://shop.example/3"),
                    SlateHost.urls(activity.getCurrentTabModel()));

            // The service finds nothing for this search, in the product's tab: an empty reply, no panel.
            tab = activity.getActivityTab();
            // The product's tab is now the active one, so the next search loads there rather than
            // in the first tab.
            assertEquals("https://shop.example/3", tab.getUrl().getSpec());
            tab.loadUrl(new LoadUrlParams("https://shopping.yahoo.co.jp/search?p=umbrella"));
            SlateHost.await(() -> server.requests.size() == 2 && !provider(activity).mRequestInProgress);
            SlateHost.settle(activity);
            // Exactly two requests: the umbrella search made one, and nothing was retried.
            assertEquals(2, server.requests.size());
            assertFalse(panel.isShown());
            // The hidden panel also keeps no titles left over from the otter search.
            assertEquals(List.of(), StartPageJobTest.texts(panel, R.id.srp_product_title));

            // Two products found are too few for the panel: it stays hidden.
            tab.loadUrl(new LoadUrlParams("https://shopping.yahoo.co.jp/search?p=kite"));
            SlateHost.await(() -> server.requests.size() == 3 && !provider(activity).mRequestInProgress);
            SlateHost.settle(activity);
            // The provider did receive two items, so the hidden panel shows the three-product
            // minimum, not an empty reply.
            assertEquals(2, provider(activity).mItems.size());
            assertFalse(panel.isShown());
        }
    }

    /**
     * Reaches the provider through the controller's presenter and adapter fields; the cast fails
     * if the adapter holds another provider type.
     */
    private static ShoppingRecommendationsProvider provider(SlateActivity activity) {
        return (ShoppingRecommendationsProvider) activity.getContentPanelController().mPresenter.mAdapter.mProvider;
    }
}
