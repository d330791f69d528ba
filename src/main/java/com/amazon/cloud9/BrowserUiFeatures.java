package com.amazon.cloud9;

import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.annotation.NonnullByDefault;

/**
 * Feature enable/disable flags for the browser UI.
 */
@NonnullByDefault
public class BrowserUiFeatures {
    /**
     * Not instantiable. Every knob-backed flag is read once, when the class is first loaded.
     */
    private BrowserUiFeatures() {
    }

    /** Whether the UI has private browsing support */
    public static final boolean ENABLE_PRIVATE_BROWSING = false;

    /** Whether the newer screens replace the tablet's own lists and about pages */
    public static final boolean USE_NEW_UI = false;

    /** Whether the UI shows the 'saved pages' menu item */
    public static final boolean ENABLE_SAVED_PAGES = Knobs.get("cloud9_enable_saved_pages", false);

    public static final boolean ENABLE_ACCELERATED_LINKS = Knobs.get("cloud9_enable_accelerated_links", true);

    public static final boolean ENABLE_SILKSCREEN = Knobs.get("cloud9_enable_silkscreen", true);

    public static final boolean ENABLE_SPINNER = Knobs.get("cloud9_enable_spinner", true);

    public static final boolean ENABLE_COLD_SLIP = Knobs.get("cloud9_enable_cold_slip", false);

    public static final boolean ENABLE_LAZY_APPLICATION_INITIALIZATION =
            Knobs.get("cloud9_enable_lazy_app_init", true);

    /**
     * Whether the tutorial activities and menu items are enabled.
     */
    public static final boolean ENABLE_TUTORIALS = !Knobs.get("cloud9_disable_tutorial", false);

}
