package com.amazon.cloud9.older;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amazon.cloud9.AndroidBackedCloud9;
import com.amazon.cloud9.BrowserActivity;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.LoopbackCloud;
import com.amazon.cloud9.R;
import com.amazon.cloud9.app.NewerScreens;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.cloud9.trendingnow.TrendingNowJobTest;
import com.amazon.cloud9.ui.ShelfListView;
import com.amazon.cloud9.webdata.SilkSuggestsService;
import com.amazon.cloud9.widget.HorizontalListView;
import com.amazon.webdata.WebDataServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The older browser's home page shows a shelf of suggested sites, which the suggested pages
 * service fetches from the web-data service (its replacement on this machine, named by the
 * client config that the browser's config-URL knob gives) once the config names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AndroidBackedCloud9.class,
        shadows = {DeviceShadowWebIconDatabase.class, DeviceShadowSearchManager.class, DeviceShadowTabHost.class, DeviceShadowTabHost.DeviceShadowTabSpec.class})
public class OlderHomeSuggestsJobTest {

    private WebDataServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void homeShowsTheSuggestedSitesTheServiceGave() throws Exception {
        server = new WebDataServer(TrendingNowJobTest.tls(), 3600000);
        server.setSuggestedPages(Arrays.asList(
                new WebDataServer.Page("Weather today", "https://weather.example/", "weather", null),
                new WebDataServer.Page("Recipes", "https://recipes.example/", "food", null)));

        TrendingNowJobTest.pointConfigAt(server, "SuggestedPages");

        final BrowserActivity browser = OlderBrowsers.start(null);
        // The device's sign-in service announces the account.
        browser.sendBroadcast(new Intent("com.amazon.dcp.sso.action.account.added"));
        Browsers.await(AccountRegistrationManager.getInstance()::isRegistered);

        // The config refresh alarm goes off; the new config starts the suggested pages service.
        LoopbackCloud.runConfigUpdate(browser.getApplication());
        Browsers.runStartedService(browser, SilkSuggestsService.class);

        final ShelfListView shelves = NewerScreens.find(browser.getWindow().getDecorView(), ShelfListView.class).get(0);
        final View shelf = shelves.getAdapter().getView(2, null, shelves);
        assertEquals("Suggested sites", ((TextView) shelf.findViewById(R.id.shelf_title)).getText().toString());
        final HorizontalListView items = (HorizontalListView) shelf.findViewById(R.id.shelf_items);
        Browsers.await(() -> items.getAdapter().getCount() == 2);
        assertEquals("https://weather.example/", items.getAdapter().getView(0, null, items).getTag(R.id.url));
        assertEquals("Recipes", items.getAdapter().getView(1, null, items).getTag(R.id.title));
    }
}
