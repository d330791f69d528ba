/*
 * Names each layout that SoftkeyManager.setSoftkeyConfig builds; every constant has its own case
 * there, listing the softkey IDs to add.
 */
package com.amazon.cloud9.softkeys;

/**
 * The softkey configurations that {@link SoftkeyManager} can apply to the softkey bar.
 */
public enum SoftkeyConfiguration {
    /**
     * Also the manager's initial currentConfig.
     */
    DEFAULT,
    IMMERSED,
    IMMERSED_NOFULLSCREEN,
    NOBACK_NOFORWARD,
    BACK_NOFORWARD,
    NOBACK_FORWARD,
    BACK_FORWARD,
    EXIT_FORWARD,
    EXIT_NOFORWARD,
    NOBACK_NOFORWARD_NOFULLSCREEN,
    BACK_NOFORWARD_NOFULLSCREEN,
    NOBACK_FORWARD_NOFULLSCREEN,
    BACK_FORWARD_NOFULLSCREEN,
    EXIT_FORWARD_NOFULLSCREEN,
    EXIT_NOFORWARD_NOFULLSCREEN,
    /**
     * Applied by the manager while the navigation drawer is open.
     */
    EXIT_ONLY,
    EXIT_FULLSCREEN,
    BACK_FORWARD_SEARCH_NOMENU,
    BACK_NOFORWARD_SEARCH_NOMENU,
    NOBACK_FORWARD_SEARCH_NOMENU,
    NOBACK_NOFORWARD_SEARCH_NOMENU,
    NOBACK_NOFORWARD_MENU
}
