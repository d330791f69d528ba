package com.amazon.cloud9;

import android.provider.Settings;

import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.android.AndroidWebKitFactory;

import org.robolectric.shadows.ShadowStatFs;

/**
 * The browser on the android web-view backend: the factory is chosen the way the browser chooses
 * it, by naming it before the first use of the default factory, which the tablet application's
 * onBeforeCreate then keeps. Robolectric's process has no command line to read, and it is the
 * browser's own process; its data partition has 1 GB free and it has a device id. Its cloud
 * services are the stand-ins on loopback (LoopbackCloud).
 */
public class AndroidBackedFireBrowserApplication extends FireBrowserApplication {
    @Override
    protected boolean isChromiumProcessUncached() {
        return false;
    }

    @Override
    public void onBeforeCreate() {
        LoopbackCloud.point();
        ShadowStatFs.registerStats("/data", 1 << 18, 1 << 18, 1 << 18);
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        AmazonWebKitFactories.setDefaultFactory(webKitFactory());
        AmazonWebKitFactories.getDefaultFactory();
        super.onBeforeCreate();
    }

    /** The backend's factory class name. */
    protected String webKitFactory() {
        return AndroidWebKitFactory.class.getName();
    }
}
