package com.amazon.cloud9.silkscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.LoopbackCloud;
import com.amazon.cloud9.R;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.cloudservice.DiscoveryService;
import com.amazon.cloud9.cloudservice.SilkScreenRenderer;
import com.amazon.cloud9.silkscreen.SilkScreenTypes.ClientEvent;
import com.amazon.cloud9.silkscreen.SilkScreenTypes.ServerEvent;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The remote-rendered video session: with the client config's SilkScreen experiment on and the
 * page on its whitelist, the session the browser opens for a page asks SilkScreen's endpoint
 * director (named by the config) for the renderer, connects, sends the page to load with the
 * director's token, and ends when the renderer says so; a URL from the renderer that is no web
 * address is ignored, and a page the whitelist does not name is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
public class SilkScreenJobTest {

    private final BrowserApplication app = (BrowserApplication) RuntimeEnvironment.getApplication();

    @Test
    public void aSessionConnectsExchangesItsMessagesAndCloses() throws Exception {
        final SilkScreenRenderer renderer = new SilkScreenRenderer();
        final DiscoveryService director = new DiscoveryService();
        director.setEndpoints("silkscreen", 300000, "renderer-token", renderer.getAddress());
        final DiscoveryService discovery = LoopbackCloud.DISCOVERY;
        discovery.setEndpoints("video-1", 300000, "token", new InetSocketAddress(InetAddress.getLoopbackAddress(), 4430));
        discovery.setClientConfig("{\"experiments\":{\"silkScreenEnabled\":{\"treatment\":\"ON\"}},"
                + "\"silkScreenConfig\":{\"discoveryHost\":\"127.0.0.1\",\"discoveryPort\":" + director.getAddress().getPort()
                + ",\"whitelistUrlRegexes\":[\"http://video\\\\.test/.*\"]}}");
        ShadowSystemProperties.override("cloud9_silkscreen_use_ssl", "false");
        LoopbackCloud.signIn(app);
        final BrowserActivity browser = Browsers.start("http://video.test/watch").get();
        LoopbackCloud.await("the config to be fetched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return discovery.getRequests().contains("POST /config");
            }
        });
        LoopbackCloud.runConfigUpdate(app);

        final ActivityController<SilkScreenActivity> session = open(browser, "http://video.test/watch");
        LoopbackCloud.await("the page to load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !renderer.getReceived().isEmpty();
            }
        });
        final ClientEvent load = renderer.getReceived().get(0);
        assertEquals(ClientEvent.EventType.LOAD_URL, load.getType());
        assertEquals("http://video.test/watch", load.getLoadUrl().getUrl());
        assertEquals("renderer-token", load.getLoadUrl().getAuthToken());

        // A page the renderer sends that is no web address stays unopened.
        renderer.send(ServerEvent.newBuilder().setType(ServerEvent.EventType.LOAD_URL)
                .setLoadUrl(ServerEvent.LoadUrl.newBuilder().setUrl("javascript:alert(1)")).build());
        Thread.sleep(200);
        Browsers.idle();
        assertFalse(session.get().isFinishing());

        // The renderer ends the session; the browser closes its connection.
        renderer.send(ServerEvent.newBuilder().setType(ServerEvent.EventType.GO_AWAY)
                .setGoAway(ServerEvent.GoAway.newBuilder().setReason(200)).build());
        LoopbackCloud.await("the session to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return session.get().isFinishing();
            }
        });
        session.pause().stop().destroy();
        LoopbackCloud.await("the connection to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return renderer.isSessionEnded();
            }
        });

        // A page off the whitelist is refused.
        open(browser, "http://other.test/");
        LoopbackCloud.await("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertEquals(1, renderer.getReceived().size());
    }

    /** Opens a session for the page, as the browser's SilkScreen button does, once its view has a surface. */
    private static ActivityController<SilkScreenActivity> open(BrowserActivity browser, String url) {
        SilkScreenActivity.openView(browser, url, null);
        final ActivityController<SilkScreenActivity> session = Robolectric.buildActivity(
                SilkScreenActivity.class, shadowOf(browser).getNextStartedActivity()).setup();
        final TextureView view = (TextureView) session.get().findViewById(R.id.web_view);
        assertNotNull(view.getSurfaceTextureListener());
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        return session;
    }
}
