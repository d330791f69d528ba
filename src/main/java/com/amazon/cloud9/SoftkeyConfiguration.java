/*
 * Lists the softkey bar layouts; SoftkeyManager.setSoftkeyConfig maps every value to its own fixed
 * list of keys.
 */
package com.amazon.cloud9;

public enum SoftkeyConfiguration {
    DEFAULT,
    NOMENU,
    IMMERSED,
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
    BACK_ONLY
}
