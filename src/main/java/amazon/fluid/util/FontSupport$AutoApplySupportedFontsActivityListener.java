/*
 * Application lifecycle callbacks in which only activity creation does anything: it layers a font
 * style onto the new activity's theme.
 */
package amazon.fluid.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import gen.base_module.R;

/**
 * Gives each activity, as it is created, the fonts that the device supports.
 */
public final class FontSupport$AutoApplySupportedFontsActivityListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The true argument lets the style's values replace attributes the theme already sets, and
        // views inflated after this point see them.
        activity.getTheme().applyStyle(R.style.Fluid_SupportedFonts, true);
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
