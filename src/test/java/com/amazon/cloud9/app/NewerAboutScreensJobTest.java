package com.amazon.cloud9.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.amazon.cloud9.ActivityResolver;
import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.about.CloudStatusActivity2;
import com.amazon.cloud9.about.ProxyDebugActivity2;
import com.amazon.cloud9.about.VancouverActivity2;
import com.amazon.cloud9.about.VersionInfoActivity2;
import com.amazon.cloud9.browsing.BrowserActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 5 of the newer screens: the activity resolver opens, from the running browser, the version
 * screen (version and build), the cloud status screen (the proxy's status history), the proxy debug
 * screen (its switch) and the Vancouver slideshow; the kinds of about screen it has no newer screen
 * for are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewerAboutScreensJobTest {

    @Test
    public void newerAboutScreensShowTheBrowsersState() throws Exception {
        final BrowserActivity browser = Browsers.start("https://example.com/news").get();
        ActivityResolver.setInstance(new ActivityResolver());

        // Version: the package's version name and code.
        ActivityResolver.startActivity(browser, ActivityResolver.ActivityType.ABOUT_VERSION);
        final VersionInfoActivity2 version = NewerScreens.opened(browser, VersionInfoActivity2.class);
        final PackageInfo info = browser.getPackageManager().getPackageInfo(browser.getPackageName(), 0);
        assertEquals(info.versionName, text(version, R.id.version));
        assertEquals(Integer.toString(info.versionCode), text(version, R.id.build));

        // Cloud status: the proxy's status history, oldest first; the device is not registered, so
        // the cloud was turned off after the first status, and both say off cloud.
        ActivityResolver.startActivity(browser, ActivityResolver.ActivityType.ABOUT_CLOUD);
        final CloudStatusActivity2 cloud = NewerScreens.opened(browser, CloudStatusActivity2.class);
        final String offCloud = cloud.getString(R.string.cloud_status_off_cloud);
        final String[] statuses = text(cloud, R.id.cloud_status_text_view).split("\n\n");
        assertTrue(statuses.length >= 2);
        for (String status : statuses) {
            assertTrue(status, status.endsWith(offCloud));
        }

        // Proxy debug: its switch starts on and turns off and on again.
        ActivityResolver.startActivity(browser, ActivityResolver.ActivityType.ABOUT_PROXY);
        final ProxyDebugActivity2 proxy = NewerScreens.opened(browser, ProxyDebugActivity2.class);
        final Switch status = (Switch) proxy.findViewById(R.id.proxy_debug_status);
        assertTrue(status.isChecked());
        status.performClick();
        assertFalse(status.isChecked());
        status.performClick();
        assertTrue(status.isChecked());

        // Vancouver: a slideshow whose picture changes every five seconds.
        ActivityResolver.startActivity(browser, ActivityResolver.ActivityType.ABOUT_VANCOUVER);
        final VancouverActivity2 vancouver = NewerScreens.opened(browser, VancouverActivity2.class);
        final ImageView picture = (ImageView) vancouver.findViewById(R.id.vancouver_image);
        final Drawable first = picture.getDrawable();
        assertNotNull(first);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNotSame(first, picture.getDrawable());

        // The build and diagnostic pages have no newer screen: the resolver refuses them.
        for (ActivityResolver.ActivityType type : new ActivityResolver.ActivityType[] {
                ActivityResolver.ActivityType.ABOUT_BUILD, ActivityResolver.ActivityType.ABOUT_DIAGNOSTIC}) {
            try {
                ActivityResolver.startActivity(browser, type);
                fail(type.name());
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
