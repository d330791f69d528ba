package com.amazon.slate.browser.startpage.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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

import gen.base_module.R;

import org.chromium.base.CommandLine;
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
 * Issue 10, job 3: on an Amazon device (off one the browser has no account client) the start
 * page's address opens the shopping tab, whose search bar asks the product search for the query
 * and shows the products found; a malformed reply shows the no-result message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class ShoppingJobTest {
    private LoopbackServer mServer;

    @After
    public void tearDown() {
        mServer.close();
    }

    private View search(SlateActivity activity, String query) throws Exception {
        View page = StartPageJobTest.startPage(activity).mContainer;
        int before = searches().size();
        ((SearchView) StartPageJobTest.views(page, R.id.search_bar).get(0)).setQuery(query, true);
        for (int i = 0; i < 100 && searches().size() == before; i++) {
            Thread.sleep(50);
            SlateHost.idle();
        }
        Thread.sleep(200);
        SlateHost.settle(activity);
        return page;
    }

    private List<LoopbackServer.Request> searches() {
        return mServer.requests.stream().filter(r -> r.path.endsWith("/searchProducts")).collect(Collectors.toList());
    }

    @Test
    public void opensTheShoppingTabAndShowsTheProductsFound() throws Exception {
        mServer = new LoopbackServer(request -> !request.path.endsWith("/searchProducts") ? "{}"
                : request.body.contains("otter")
                ? "{\"recommendations\": [{\"title\": \"Otter plush\", \"url\": \"https://shop.example/1\", \"price\": 12.5},"
                        + " {\"title\": \"Otter mug\", \"url\": \"https://shop.example/2\", \"price\": 8}]}"
                : "not json");
        CommandLine.getInstance().appendSwitchWithValue("host-resolver-rules", mServer.rule("*.service.example"));
        ShadowBuild.setManufacturer("Amazon");
        SlateActivity activity = SlateHost.start("chrome-native://start-page/#amazon");
        SlateHost.settle(activity);
        SlateNativeStartPage page = StartPageJobTest.startPage(activity);
        TabManager tabs = page.mTabManager;
        assertEquals(StartPageTab$Type.AMAZON, tabs.mCurrentTabType);
        assertSame(page.mContainer, tabs.getTabOf(StartPageTab$Type.AMAZON).mPresenter.getView().getParent());

        View shown = search(activity, "otter");
        assertTrue(searches().get(0).body, searches().get(0).body.contains("\"primeOnly\":false"));
        assertEquals(Arrays.asList("Otter plush", "Otter mug"), StartPageJobTest.texts(shown, R.id.product_title));

        // A reply that is not JSON: no products, the no-result message instead.
        shown = search(activity, "kite");
        assertEquals(List.of(), StartPageJobTest.texts(shown, R.id.product_title));
        assertEquals(1, StartPageJobTest.views(shown, R.id.no_result_error_message).size());
    }
}
