package com.amazon.cloud9.older;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.amazon.cloud9.AndroidBackedCloud9;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.LoopbackCloud;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The older browser checks its cloud connection again when the network returns (its connectivity
 * receiver hears the device say so): the proxy endpoints it then discovers, which the director gave
 * out while the device was offline, are the ones it hands its web engine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AndroidBackedCloud9.class, shadows = {DeviceShadowWebIconDatabase.class})
public class OlderCloudCheckJobTest {

    @Test
    public void theCloudIsCheckedAgainWhenTheNetworkReturns() {
        final Application app = RuntimeEnvironment.getApplication();
        // Endpoints that the director gives for a moment only, so each check asks it again.
        LoopbackCloud.DISCOVERY.setEndpoints("older-1", 1, "older-token-1", endpoint(4431));
        LoopbackCloud.signIn(app);
        OlderBrowsers.start(null);
        awaitEndpointToken("older-token-1");

        // The network goes, and the director hands out new endpoints meanwhile.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        Browsers.idle();
        LoopbackCloud.DISCOVERY.setEndpoints("older-2", 1, "older-token-2", endpoint(4432));

        Browsers.onWifi();
        awaitEndpointToken("older-token-2");
    }

    private static void awaitEndpointToken(String token) {
        LoopbackCloud.await("the engine's endpoints with " + token, () -> {
            final Map<String, String> endpoints = LoopbackCloud.engineConfiguration("EndpointInfoList");
            return endpoints != null && endpoints.toString().contains(" " + token);
        });
    }

    private static InetSocketAddress endpoint(int port) {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
    }
}
