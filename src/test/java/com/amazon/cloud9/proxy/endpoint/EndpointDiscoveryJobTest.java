package com.amazon.cloud9.proxy.endpoint;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.LoopbackCloud;
import com.amazon.cloud9.cloudservice.DiscoveryService;
import com.amazon.cloud9.event.CorPfmHasChangedEvent;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Endpoint discovery as the started browser runs it: its proxy service asks the endpoint director
 * (the discovery service on loopback, named by the cloud9_endpoint_director knob) for the proxy
 * endpoints, hands them to the web engine and remembers the director and its region; when the
 * director fails, or answers with no endpoints, the endpoints it gave before stay in use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
public class EndpointDiscoveryJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DiscoveryService discovery = LoopbackCloud.DISCOVERY;

    @Test
    public void endpointsAreDiscoveredAndKeptWhenTheDirectorFails() {
        // Without SSL every endpoint is used, each at its plain SPDY port.
        ShadowSystemProperties.override("cloud9_proxy_disable_spdy_ssl", "true");
        discovery.setEndpoints("discovery-1", 300000, "token-1", endpoint(4431), endpoint(4432));
        LoopbackCloud.signIn(app);
        Browsers.start(null);
        final Map<String, String> first = endpoints("token-1", 4431, 4432);
        awaitEndpoints(first);
        assertEquals(discovery.getAddress(), EndpointDirectorCache.getInstance().getDirectorAddress());
        assertEquals("discovery-1", EndpointDirectorCache.getInstance().getDirectorRegion());

        // A change of country makes the browser ask again; a failing director leaves the endpoints.
        discovery.setFailing(true);
        askAgain();
        assertEquals(first, LoopbackCloud.engineConfiguration("EndpointInfoList"));

        // An answer without endpoints is refused the same way.
        discovery.setFailing(false);
        discovery.setEndpoints("discovery-2", 300000, "token-2");
        askAgain();
        assertEquals(first, LoopbackCloud.engineConfiguration("EndpointInfoList"));
        assertEquals("discovery-1", EndpointDirectorCache.getInstance().getDirectorRegion());

        discovery.setEndpoints("discovery-2", 300000, "token-2", endpoint(4433));
        askAgain();
        awaitEndpoints(endpoints("token-2", 4433));
        assertEquals("discovery-2", EndpointDirectorCache.getInstance().getDirectorRegion());
    }

    private void askAgain() {
        final int asked = count("GET /endpoint");
        // What the sign-in service's COR/PFM change broadcast brings about.
        BrowserApplication.fromAndroidContext(app).getEventManager().post(CorPfmHasChangedEvent.INSTANCE);
        LoopbackCloud.await("the director to be asked again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("GET /endpoint") > asked;
            }
        });
    }

    private int count(String request) {
        int count = 0;
        for (String seen : discovery.getRequests()) {
            count += seen.equals(request) ? 1 : 0;
        }
        return count;
    }

    private static void awaitEndpoints(final Map<String, String> expected) {
        LoopbackCloud.await("the endpoints " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(LoopbackCloud.engineConfiguration("EndpointInfoList"));
            }
        });
    }

    private static InetSocketAddress endpoint(int port) {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
    }

    /** The engine's endpoint list: each endpoint's URL, with its SPDY proxy flag and token. */
    private static Map<String, String> endpoints(String token, int... ports) {
        final Map<String, String> endpoints = new HashMap<String, String>();
        for (int port : ports) {
            endpoints.put("spdy-no-ssl://127.0.0.1:" + port + ";direct://", "true " + token);
        }
        return endpoints;
    }
}
