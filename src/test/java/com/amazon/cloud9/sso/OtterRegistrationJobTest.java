package com.amazon.cloud9.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.webkit.AmazonCookieManager;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.EmbeddedBackedFireBrowserApplication;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.WebViewSettings;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * The device's account sign-on on the browser's default engine: when the device's accounts change,
 * also before any screen has opened (the broadcast starts the browser), a device account's sign-in
 * token becomes the store's cookie on each store domain in the engine's cookie store and the
 * browser counts as registered; with the browser open, a changed token replaces it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EmbeddedBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtterRegistrationJobTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final Account account = new Account("otter@example.com", "com.amazon.account");

    /** Both jobs in one test: the browser is one application a process, and a JVM a test class. */
    @Test
    public void accountChangesSetTheStoreCookiesBeforeAnyScreenAndInTheOpenBrowser() {
        final ShadowAccountManager accounts = shadowOf(AccountManager.get(app));
        accounts.addAuthenticator("com.amazon.account");
        accounts.addAccount(account);
        AccountManager.get(app).setAuthToken(account, "com.amazon.dcp.sso.token.cookie.xmain", "first");
        accountsChanged();
        assertStoreCookies("first");
        assertTrue(WebViewSettings.getInstance().isRegistered());

        Browsers.start("http://example.com/");
        AccountManager.get(app).setAuthToken(account, "com.amazon.dcp.sso.token.cookie.xmain", "second");
        accountsChanged();
        assertStoreCookies("second");
    }

    /** The broadcast the device's account manager sends. */
    private void accountsChanged() {
        app.sendBroadcast(new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        Browsers.idle();
    }

    private static void assertStoreCookies(String token) {
        final AmazonCookieManager store = AmazonWebKitFactories.getDefaultFactory().getCookieManager();
        for (Map.Entry<String, String> domain : OtterRegistrationManager.XMAIN_DOMAIN_COOKIE_NAME_MAP.entrySet()) {
            assertEquals(domain.getValue() + "=" + token, store.getCookie(domain.getKey()));
        }
    }
}
