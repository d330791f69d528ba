package com.amazon.cloud9;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetSocketAddress;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The reading-view script as the older browser application keeps it: the bundled one at first,
 * refreshed by the update service from the address its setting names, but not while offline, and
 * still the refreshed one at the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
public class ImmersionScriptUpdateJobTest {

    @Test
    public void theUpdateServiceRefreshesTheScriptWhenOnline() throws Exception {
        InetSocketAddress server = LoopbackCloud.webServer("/immersion.min.js", "var updated = true;");
        ShadowSystemProperties.override("cloud9_immersion_js",
                "http://" + server.getHostString() + ":" + server.getPort() + "/immersion.min.js");
        Application app = RuntimeEnvironment.getApplication();
        ImmersionJavascriptUpdateService.initialize(app, R.raw.immersion);
        String bundled = "javascript:" + IOUtils.toString(app.getResources().openRawResource(R.raw.immersion), "UTF-8");
        assertEquals(bundled, ImmersionJavascriptUpdateService.getImmersionHandler());

        // Offline, the run leaves the script as it is.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        run();
        assertEquals(bundled, ImmersionJavascriptUpdateService.getImmersionHandler());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        run();
        assertEquals("javascript:var updated = true;", ImmersionJavascriptUpdateService.getImmersionHandler());
        ImmersionJavascriptUpdateService.initialize(app, R.raw.immersion);
        assertEquals("javascript:var updated = true;", ImmersionJavascriptUpdateService.getImmersionHandler());
    }

    /** Starts the service as its schedule would and waits for its run to end. */
    private static void run() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<ImmersionJavascriptUpdateService> service = Robolectric.buildService(
                ImmersionJavascriptUpdateService.class, new Intent(app, ImmersionJavascriptUpdateService.class))
                .create().startCommand(0, 1);
        LoopbackCloud.await("the run to end", () -> shadowOf(service.get()).isStoppedBySelf());
    }
}
