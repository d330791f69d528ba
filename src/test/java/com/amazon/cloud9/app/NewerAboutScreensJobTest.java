/*
 * Checks two of the newer screens that ActivityResolver opens from a running browser. The browser
 * is started on a page, each screen is requested through ActivityResolver by its type, and
 * NewerScreens.opened yields the activity the browser started. The proxy debug screen's switch is
 * clicked twice and must end on the state it began in. The Vancouver screen's picture must change
 * once the main looper's clock has moved on five seconds.
 */
package com.amazon.cloud9.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Switch;

import com.amazon.cloud9.ActivityResolver;
import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.about.ProxyDebugActivity2;
import com.amazon.cloud9.about.VancouverActivity2;
import com.amazon.cloud9.browsing.BrowserActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The newer screens: the tablet's activity resolver, which the browser installs, opens
 * from the running browser the proxy debug screen (its switch) and the Vancouver slideshow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewerAboutScreensJobTest {

    @Test
    public void newerAboutScreensShowTheBrowsersState() throws Exception {
        final BrowserActivity browser = Browsers.start("https://example.com/news").get();

        // Proxy debug: its switch starts on and turns off and on again.
        ActivityResolver.startActivity(browser, ActivityResolver.ActivityType.ABOUT_PROXY);
        // Gets the activity that the resolver's request started from the browser, typed as the
        // proxy debug screen.
        final ProxyDebugActivity2 proxy = NewerScreens.opened(browser, ProxyDebugActivity2.class);
        final Switch status = (Switch) proxy.findViewById(R.id.proxy_debug_status);
        // The switch starts checked; each click below flips it once, so two clicks restore it.
        assertTrue(status.isChecked());
        status.performClick();
        assertFalse(status.isChecked());
        status.performClick();
        assertTrue(status.isChecked());

        // Vancouver: a slideshow whose picture changes every five seconds.
        ActivityResolver.startActivity(browser, ActivityResolver.ActivityType.ABOUT_VANCOUVER);
        // Opened from the same browser activity, after the proxy debug screen.
        final VancouverActivity2 vancouver = NewerScreens.opened(browser, VancouverActivity2.class);
        final ImageView picture = (ImageView) vancouver.findViewById(R.id.vancouver_image);
        final Drawable first = picture.getDrawable();
        assertNotNull(first);
        // Advances the main looper's clock by five seconds and runs what falls due, which is what
        // moves the slideshow on.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // assertNotSame compares object identity, so the check passes only if the view holds a
        // different Drawable instance.
        assertNotSame(first, picture.getDrawable());
    }
}
