package com.amazon.slate.browser.startpage.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.StartPageJobTest;
import com.amazon.slate.map.SlateMapClient;

import gen.base_module.R;

import org.chromium.chrome.browser.tab.TabLaunchType;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.List;

/**
 * On a device whose account shops in the Chinese marketplace the home tab shows
 * that marketplace's default sites, and its Amazon tile opens that marketplace's site; once another
 * account with another marketplace is added, a new home tab shows the default set with that
 * marketplace's Amazon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class DefaultSitesJobTest {

    private static void signIn(String account, String marketplace) {
        Bundle values = new Bundle();
        values.putString("PFM", marketplace);
        MAPAccountManager.registerAccountForTest(account, values);
    }

    /** The home tab's tile titles; a click on the titled tile, whose page then is the current one. */
    private static List<String> tilesThenOpen(SlateActivity activity, String title) {
        View page = StartPageJobTest.startPage(activity).mContainer;
        List<String> tiles = StartPageJobTest.texts(page, R.id.home_page_favicon_text);
        ((View) SlateHost.find(page, title).getParent()).performClick();
        SlateHost.settle(activity);
        return tiles;
    }

    @After
    public void tearDown() {
        MAPAccountManager.registerAccountForTest(null, null);
        SlateMapClient.sCachedPreferredMarketplace = null;
    }

    @Test
    public void homeTabShowsTheAccountMarketplacesDefaultSites() {
        ShadowBuild.setManufacturer("Amazon");
        signIn("amzn1.account.CN", "AAHKV2X7AFYLW");
        SlateActivity activity = SlateHost.start("chrome://start-page/");
        SlateHost.settle(activity);
        List<String> tiles = tilesThenOpen(activity, "Amazon.cn");
        assertTrue(tiles.toString(), tiles.containsAll(Arrays.asList("Amazon.cn", "Baidu", "Sohu", "QQ")));
        assertFalse(tiles.toString(), tiles.contains("Facebook"));
        assertEquals("https://www.amazon.cn/?ref=silk_default_amazon", SlateHost.currentUrl(activity));

        // Another account is added, as the account service announces it.
        signIn("amzn1.account.DE", "A1PA6795UKMFR9");
        activity.sendBroadcast(new Intent("com.amazon.dcp.sso.action.account.added"));
        activity.getTabCreator(false).launchUrl(TabLaunchType.FROM_CHROME_UI, "chrome://start-page/");
        SlateHost.settle(activity);
        tiles = tilesThenOpen(activity, "Amazon.de");
        assertTrue(tiles.toString(), tiles.containsAll(Arrays.asList("Amazon.de", "Facebook", "YouTube", "Wikipedia")));
        assertFalse(tiles.toString(), tiles.contains("Baidu"));
        assertEquals("https://www.amazon.de/?ref=silk_default_amazon", SlateHost.currentUrl(activity));
    }
}
