package com.amazon.slate;

/**
 * Defines Slate-specific command-line switches.
 */
public abstract class SlateSwitches {

    /**
     * Prevents instantiation.
     */
    private SlateSwitches() {
    }

    /**
     * Used to enable firing ad click metrics during testing. Set to enable, no value allowed.
     */
    public static final String ENABLE_AD_CLICK_METRICS_FOR_TESTING =
            "enable-ad-click-metrics-for-testing";

    /************************************************************************************
     *              Switches affecting slate Views
     ************************************************************************************/
    public static final String DISABLE_PULL_TO_REFRESH_EFFECT =
            "disable-pull-to-refresh-effect";

    /**
     * The string value, not the constant name, is the switch as written on the command line,
     * without its leading dashes. Renaming a value changes which flag has effect.
     */
    public static final String DISABLE_COMPOSITED_UI =
            "disable-composited-ui";

    /**
     * Follows the same form as the other DISABLE switches: a lowercase, hyphenated name.
     */
    public static final String DISABLE_WHATS_NEW =
            "disable-whats-new";

    /**
     * Like the switches above, the name is fixed by this string alone.
     */
    public static final String DISABLE_STORAGE_POLICY =
            "disable-storage-policy";

    /************************************************************************************
     *                      Searchbar tutorial.
     ************************************************************************************/
    /**
     * Used to enable searchbar tutorial. Set to enable having no value allowed.
     */
    public static final String ENABLE_SEARCHBAR_TUTORIAL = "enable-searchbar-tutorial";

    /************************************************************************************
     *                                  Bug Reporting
     ************************************************************************************/

    /**
     * Used to enable the "shake-to-send-feedback" feature. Set to enable, no value allowed.
     */
    public static final String ENABLE_SHAKE_TO_SEND_FEEDBACK = "enable-shake-to-send-feedback";
}
