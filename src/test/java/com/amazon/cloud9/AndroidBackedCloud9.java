package com.amazon.cloud9;

import android.provider.Settings;

import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.android.AndroidWebKitFactory;

import org.robolectric.shadows.ShadowStatFs;

/**
 * The older browser's application on the android web-view backend, set up on the host as
 * {@link AndroidBackedFireBrowserApplication} sets up the tablet browser's, its cloud services included.
 */
public class AndroidBackedCloud9 extends Cloud9 {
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
