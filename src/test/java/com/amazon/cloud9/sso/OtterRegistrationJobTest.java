package com.amazon.cloud9.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.WebViewSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * The device's account sign-on in the started browser: when the device's accounts change, a device
 * account's sign-in token becomes the store's cookie on each store domain and the browser counts as
 * registered; on a device without the account service nothing is set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtterRegistrationJobTest {

    @Test
    public void anAccountChangeSetsTheStoreCookies() {
        Browsers.start("https://example.com/");
        final Context app = RuntimeEnvironment.getApplication();
        final ShadowAccountManager accounts = shadowOf(AccountManager.get(app));
        final Account account = new Account("otter@example.com", "com.amazon.account");
        accounts.addAccount(account);
        AccountManager.get(app).setAuthToken(account, "com.amazon.dcp.sso.token.cookie.xmain", "token42");

        accountsChanged(app);
        assertNull(CookieManager.getInstance().getCookie("amazon.com"));

        accounts.addAuthenticator("com.amazon.account");
        accountsChanged(app);
        assertEquals("x-main=token42", CookieManager.getInstance().getCookie("amazon.com"));
        assertEquals("x-acbuk=token42", CookieManager.getInstance().getCookie("amazon.co.uk"));
        assertTrue(WebViewSettings.getInstance().isRegistered());
    }

    /** The broadcast the device's account manager sends. */
    private static void accountsChanged(Context app) {
        app.sendBroadcast(new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        Browsers.idle();
    }
}
