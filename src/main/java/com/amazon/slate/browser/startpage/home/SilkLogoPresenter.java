/*
 * Supplies exactly one start-page item for the logo. Init reports started and then ready at once
 * with nothing to load. A tab being shown or a configuration change only signals a state change so
 * the item can be rebound, and subclasses supply the binding and the view type.
 */
package com.amazon.slate.browser.startpage.home;

import android.content.res.Configuration;

import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;

public abstract class SilkLogoPresenter extends RecyclablePresenter {
    public SilkLogoPresenter() {
        super(SlateNativeStartPage.getMetricReporterForFeature("silk_logo"));
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public final void init() {
        notifyInitStarted();
        notifyContentReady();
    }

    @Override
    public final void onDestroy() {}

    @Override
    public final void onBrowserTabShown() {
        notifyStateChanged();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        notifyStateChanged();
    }
}
