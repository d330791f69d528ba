/*
 * Drives the browser's shopping start-page tab end to end against a local HTTP server that stands
 * in for the shopping and recommendation services. Each test builds its server replies, routes the
 * service host names to that server through the engine's host-resolver-rules switch, sets the
 * device manufacturer, then opens the start page and waits for the views to settle before reading
 * them. The search helper and the request filter are shared by the search test. The signed-in
 * tests register an account, and the sign-in test also turns on an experiment; each clears what it
 * set in a finally block so later tests start clean.
 */
package com.amazon.slate.browser.startpage.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.SearchView;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageJobTest;
import com.amazon.slate.browser.startpage.StartPageTab$Type;
import com.amazon.slate.browser.startpage.TabManager;
import com.amazon.slate.services.LoopbackServer;
import com.amazon.slate.services.ShoppingService;

import gen.base_module.R;

import com.amazon.identity.auth.device.api.MAPAccountManager;

import org.chromium.base.CommandLine;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.content_public.browser.LoadUrlParams;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * On an Amazon device (off one the browser has no account client) the start
 * page's address opens the shopping tab, whose search bar asks the product search for the query
 * and shows the products found; a malformed reply shows the no-result message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class ShoppingJobTest {
    /**
     * Each test assigns this before starting the activity, so tearDown can close whichever server
     * that test opened.
     */
    private LoopbackServer mServer;

    @After
    public void tearDown() {
        mServer.close();
    }

    /**
     * Types the query into the page's first search bar and submits it, then returns the page
     * container once the result has rendered.
     */
    private View search(SlateActivity activity, String query) throws Exception {
        View page = StartPageJobTest.startPage(activity).mContainer;
        // The titles shown before the search are captured so the wait below can tell new results
        // from stale ones; otherwise a second search could return at once on the first search's
        // products.
        List<String> before = StartPageJobTest.texts(page, R.id.product_title);
        ((SearchView) StartPageJobTest.views(page, R.id.search_bar).get(0)).setQuery(query, true);
        // The products found replace those shown, or the no-result message shows.
        SlateHost.settle(activity, () -> !StartPageJobTest.views(page, R.id.no_result_error_message).isEmpty()
                || !StartPageJobTest.texts(page, R.id.product_title).isEmpty() && !StartPageJobTest.texts(page, R.id.product_title).equals(before));
        return page;
    }

    /**
     * Keeps only the recorded requests to the product search, in the order the server received
     * them, so index 0 is the first search made.
     */
    private List<LoopbackServer.Request> searches() {
        return mServer.requests.stream().filter(r -> r.path.endsWith("/searchProducts")).collect(Collectors.toList());
    }

    @Test
    public void opensTheShoppingTabAndShowsTheProductsFound() throws Exception {
        // Only a search whose body contains "otter" gets the two-product JSON; any other search,
        // such as "kite", gets a body that is not JSON, and every other path gets an empty object.
        mServer = new LoopbackServer(request -> !request.path.endsWith("/searchProducts") ? "{}"
                : request.body.contains("otter")
                ? "{\"recommendations\": [{\"title\": \"Otter plush\", \"url\": \"https://shop.example/1\", \"price\": 12.5},"
                        + " {\"title\": \"Otter mug\", \"url\": \"https://shop.example/2\", \"price\": 8}]}"
                : "not json");
        // Points every matching service host at the loopback server, so the page's requests reach
        // the handler above.
        CommandLine.getInstance().appendSwitchWithValue("host-resolver-rules", mServer.rule("*.service.example"));
        // The shopping tab is only offered on this manufacturer, so this must be set before the
        // activity starts.
        ShadowBuild.setManufacturer("Amazon");
        SlateActivity activity = SlateHost.start("chrome-native://start-page/#amazon");
        SlateHost.settle(activity);
        SlateNativeStartPage page = StartPageJobTest.startPage(activity);
        TabManager tabs = page.mTabManager;
        assertEquals(StartPageTab$Type.AMAZON, tabs.mCurrentTabType);
        // Checks that the shopping tab's view is attached directly to the start page container,
        // meaning it is the tab actually shown.
        assertSame(page.mContainer, tabs.getTabOf(StartPageTab$Type.AMAZON).mPresenter.getView().getParent());

        View shown = search(activity, "otter");
        // The failure message is the request body itself, so a failed check shows what the page
        // sent.
        assertTrue(searches().get(0).body, searches().get(0).body.contains("\"primeOnly\":false"));
        // Order matters: the titles must follow the order of the recommendations array in the
        // reply.
        assertEquals(Arrays.asList("Otter plush", "Otter mug"), StartPageJobTest.texts(shown, R.id.product_title));

        // A reply that is not JSON: no products, the no-result message instead.
        shown = search(activity, "kite");
        assertEquals(List.of(), StartPageJobTest.texts(shown, R.id.product_title));
        assertEquals(1, StartPageJobTest.views(shown, R.id.no_result_error_message).size());
    }

    /**
     * Product recommendations: signed in, the shopping tab opened after start-up
     * shows a carousel for each of the account's product lists with the products the service gives
     * for its marketplace; a list whose reply is malformed shows no carousel.
     */
    @Test
    public void showsTheAccountsProductRecommendations() throws Exception {
        // Products are keyed by list name and a marketplace value; only the third is under a value
        // other than the account's PFM, so it is the one product not expected on screen.
        ShoppingService shopping = new ShoppingService()
                .product("ads", "ATVPDKIKX0DER", "Otter plush", "https://shop.example/1", 12.5)
                .product("ads", "ATVPDKIKX0DER", "Otter mug", "https://shop.example/2", 8)
                .product("ads", "A1F83G8C2ARO7P", "Kite tea towel", "https://shop.example/3", 4)
                .product("viewedHistory", "ATVPDKIKX0DER", "Kite string", "https://shop.example/4", 3);
        // The buy-again reply has recommendations as a string rather than a list, making that
        // list's reply malformed so it should produce no carousel.
        mServer = new LoopbackServer(
                request -> request.path.endsWith("/buyItAgainProducts") ? "{\"recommendations\": \"none\"}" : null,
                shopping, request -> "{}");
        CommandLine.getInstance().appendSwitchWithValue("host-resolver-rules",
                mServer.rule("*.service.example", "recommendations-*.example"));
        ShadowBuild.setManufacturer("Amazon");
        Bundle account = new Bundle();
        account.putString("PFM", "ATVPDKIKX0DER");
        account.putString("com.amazon.dcp.sso.token.oauth.amazon.access_token", "Atna|shopper");
        // The account carries the PFM value matching two ads products and the viewed-history
        // product, plus an access token for the service calls.
        MAPAccountManager.registerAccountForTest("amzn1.account.SHOPPER", account);
        try {
            // Starting on an ordinary page first means the shopping tab is opened after start-up,
            // through the tab creator, as a user would.
            SlateActivity activity = SlateHost.start("https://example.com/");
            SlateHost.settle(activity);
            activity.getTabCreator(false).createNewTab(new LoadUrlParams("chrome-native://start-page/#amazon"),
                    TabLaunchType.FROM_CHROME_UI, null);
            // Waits for exactly three product titles: two ads and one viewed-history product; the
            // tea towel is under another marketplace value and buy-again contributes none.
            SlateHost.settle(activity, () -> StartPageJobTest.startPage(activity) != null
                    && StartPageJobTest.texts(StartPageJobTest.startPage(activity).mContainer, R.id.title).size() == 3);
            View page = StartPageJobTest.startPage(activity).mContainer;
            // The deals carousel title is filtered out so the check covers only carousels built
            // from the account's product lists, in page order.
            assertEquals(Arrays.asList(activity.getString(R.string.sponsored_products_title),
                                 activity.getString(R.string.recently_viewed_products_title)),
                    StartPageJobTest.texts(page, R.id.carousel_title).stream()
                            .filter(title -> !title.equals(activity.getString(R.string.deals_carousel_title)))
                            .collect(Collectors.toList()));
            assertEquals(Arrays.asList("Otter plush", "Otter mug", "Kite string"), StartPageJobTest.texts(page, R.id.title));
        } finally {
            // Clears the registered account even when an assertion fails, so later tests run
            // signed out.
            MAPAccountManager.registerAccountForTest(null, null);
        }
    }

    /**
     * Signed out, the shopping tab shows the sign-in card, whose button starts the
     * device's sign-in; signed in, it greets the account by its first name, and a deal counts down
     * to its end and then shows as expired.
     */
    @Test
    public void signInCardThenGreetingAndADealsCountdown() throws Exception {
        mServer = new LoopbackServer(new ShoppingService()
                .deal("ATVPDKIKX0DER", "Otter kite", "https://shop.example/5", 20, 30_000), request -> "{}");
        CommandLine.getInstance().appendSwitchWithValue("host-resolver-rules",
                mServer.rule("*.service.example", "recommendations-*.example"));
        ShadowBuild.setManufacturer("Amazon");
        // Registers an exported settings activity for the manufacturer-settings action, so the
        // sign-in button's intent resolves and Robolectric records it as started.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo settings = new android.content.pm.ResolveInfo();
        settings.activityInfo = new android.content.pm.ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.ManufacturerSettings";
        settings.activityInfo.exported = true;
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new android.content.Intent("com.android.settings.MANUFACTURER_APPLICATION_SETTING"), settings);
        // The experiment is put in both the fetched and current treatment maps; the finally block
        // removes it from both.
        com.amazon.experiments.ExperimentFetcher.getInstance().mFetchedTreatments.put("AmazonNewDealsUI", "On");
        com.amazon.experiments.ExperimentFetcher.getInstance().mCurrentTreatments.put("AmazonNewDealsUI", "On");
        try {
            SlateActivity activity = SlateHost.start("chrome-native://start-page/#amazon");
            SlateHost.settle(activity);
            View page = StartPageJobTest.startPage(activity).mContainer;
            // With no account registered, exactly one info card shows, and it is the tutorial
            // card.
            assertEquals(List.of(activity.getString(R.string.amazon_tab_tutorial_card_title_text)),
                    StartPageJobTest.texts(page, R.id.info_card_title));
            StartPageJobTest.views(page, R.id.info_card_button).get(0).performClick();
            assertEquals("com.android.settings.MANUFACTURER_APPLICATION_SETTING",
                    org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getAction());

            Bundle account = new Bundle();
            account.putString("PFM", "ATVPDKIKX0DER");
            account.putString("com.amazon.dcp.sso.property.firstname", "Ada");
            MAPAccountManager.registerAccountForTest("amzn1.account.SHOPPER", account);
            activity.getTabCreator(false).createNewTab(new LoadUrlParams("chrome-native://start-page/#amazon"),
                    TabLaunchType.FROM_CHROME_UI, null);
            // A new start page is opened after signing in; the wait ends only once its deal shows
            // a countdown label.
            SlateHost.settle(activity, () -> StartPageJobTest.startPage(activity) != null
                    && !StartPageJobTest.texts(StartPageJobTest.startPage(activity).mContainer, R.id.ending_time).isEmpty());
            View signedIn = StartPageJobTest.startPage(activity).mContainer;
            assertEquals(List.of(activity.getString(R.string.amazon_tab_intro_greeting, "Ada")),
                    StartPageJobTest.texts(signedIn, R.id.intro_text));
            assertEquals(List.of("Otter kite"), StartPageJobTest.texts(signedIn, R.id.title));
            String left = StartPageJobTest.texts(signedIn, R.id.ending_time).get(0);
            // The pattern allows one or two digits without a leading zero, then "s": 29s or 30s
            // pass, while 0s or the expired text fail.
            assertTrue(left, left.matches("[1-9][0-9]?s"));
            // Advancing the main looper 31 seconds carries the clock past the deal's end, so the
            // same view's label must switch to the expired text.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(List.of(activity.getString(R.string.deal_expired)), StartPageJobTest.texts(signedIn, R.id.ending_time));
        } finally {
            MAPAccountManager.registerAccountForTest(null, null);
            com.amazon.experiments.ExperimentFetcher.getInstance().mFetchedTreatments.remove("AmazonNewDealsUI");
            com.amazon.experiments.ExperimentFetcher.getInstance().mCurrentTreatments.remove("AmazonNewDealsUI");
        }
    }
}
