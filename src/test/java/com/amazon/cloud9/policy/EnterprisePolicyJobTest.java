/*
 * Starts the browser, sets policy values through AmazonPolicyManager's test hook and hands the
 * matching intents to PolicyListenerService directly. It then checks that the proxy switch, the
 * integrated sign-in list and the Kerberos file reach WebViewSettings, the files directory and the
 * settings screen. Next it blocks the browser's package through an app-policy broadcast. The
 * running browser then finishes and so does a new start, each after starting the policy request
 * screen. startedActions drains the application's queue of started activities, so each check sees
 * only starts since the previous drain.
 */
package com.amazon.cloud9.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.GeolocationPermissionsShadow;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.preference.Cloud9PreferenceActivity;
import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.PolicyMetadata;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The device's enterprise policies, set by its administrator, applied to the started browser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AndroidBackedFireBrowserApplication.class,
        shadows = {FrameDelayShadowValueAnimator.class, GeolocationPermissionsShadow.class})
public class EnterprisePolicyJobTest {

    @Test
    public void aBlockedBrowserIsRefusedAndPolicyChangesApply() throws Exception {
        // The controller is kept so that the same activity can be checked again after the block.
        ActivityController<BrowserActivity> browser = Browsers.start("http://example.com/");
        assertFalse(browser.get().isFinishing());

        // The acceleration proxy is switched off and an integrated sign-in list and a Kerberos
        // configuration are handed over; a change of an unknown policy is ignored.
        AmazonPolicyManager.setPolicyAttributeForTest("POLICY_SILK_ACCELERATION", "DISABLE", "true");
        AmazonPolicyManager.setPolicyAttributeForTest("POLICY_SILK_SET_AUTH_INTEGRATED_WHITELIST", "WHITELIST",
                "intranet.example.com");
        // The Kerberos text travels as a nested bundle under INSTALL_KERBEROS_CONFIG, wrapped in
        // PolicyMetadata in the intent's policy-metadata extra.
        Bundle install = new Bundle();
        install.putString("krb5.content", "[libdefaults]\n default_realm = EXAMPLE.COM\n");
        Bundle metadata = new Bundle();
        metadata.putBundle("INSTALL_KERBEROS_CONFIG", install);
        // Calling onHandleIntent on a created service handles each intent at once, in the order
        // given.
        PolicyListenerService service = Robolectric.buildService(PolicyListenerService.class).create().get();
        service.onHandleIntent(new Intent("com.amazon.policy.POLICY_UNKNOWN"));
        // The acceleration value is already set but the proxy is still on, so values take effect
        // only when their own policy intent arrives.
        assertFalse(WebViewSettings.getInstance().isCloud9ProxyDisabledByPolicy());
        service.onHandleIntent(new Intent(PolicyType.SILK_ACCELERATION.getIntentAction()));
        service.onHandleIntent(new Intent(PolicyType.SILK_SET_AUTH_INTEGRATED_WHITELIST.getIntentAction()));
        service.onHandleIntent(new Intent(PolicyType.SILK_KERBEROS_CONFIG.getIntentAction())
                .putExtra("policy-metadata", new PolicyMetadata(metadata)));
        assertTrue(WebViewSettings.getInstance().isCloud9ProxyDisabledByPolicy());
        assertEquals(Arrays.asList("intranet.example.com"),
                Arrays.asList(WebViewSettings.getInstance().getAuthIntegratedWhitelist().toArray()));
        File krb5 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "krb5.conf");
        // The file is written by a serial background task: this one runs once it has finished.
        java.util.concurrent.CountDownLatch written = new java.util.concurrent.CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after the
        // file-writing task queued before it.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(written::countDown);
        Browsers.await(() -> written.getCount() == 0);
        assertEquals("[libdefaults]\n default_realm = EXAMPLE.COM\n",
                new String(Files.readAllBytes(krb5.toPath()), StandardCharsets.UTF_8));
        Cloud9PreferenceActivity settings = Robolectric.buildActivity(Cloud9PreferenceActivity.class).setup().get();
        // The proxy switch in the settings is greyed out while the policy disables it.
        assertFalse(settings.findPreference("use_cloud9_proxy").isEnabled());

        // The administrator blocks the browser: the running one closes and asks the administrator's
        // screen, and a new start is refused the same way.
        AmazonPolicyManager.setPolicyAttributeForTest("POLICY_AMZN_APPS", "DISABLED_APPS", "com.amazon.cloud9");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.amazon.policy.AMZN_APPS"));
        // Idling delivers the broadcast and runs whatever the browser does on hearing it.
        Browsers.idle();
        assertTrue(browser.get().isFinishing());
        assertTrue(startedActions().contains("com.amazon.policy.action.REQUEST_POLICY"));
        BrowserActivity again = Browsers.start("http://example.com/").get();
        // The refused start closes at once and again opens the policy request screen; the drain
        // before it ensures this start is new.
        assertTrue(again.isFinishing());
        assertTrue(startedActions().contains("com.amazon.policy.action.REQUEST_POLICY"));
    }

    /** The actions of the activities started since the last call. */
    private static List<String> startedActions() {
        List<String> actions = new ArrayList<>();
        // getNextStartedActivity removes and returns the oldest start, or null when none remain,
        // so the loop empties the queue.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}
