package com.amazon.slate.browser.tab;

/** Page transition checks for browser tabs. */
public final class BaseTabUtils {
    /** PageTransition.FROM_ADDRESS_BAR: the navigation was started from the omnibox. */
    public static final int FROM_ADDRESS_BAR = 0x02000000;

    private BaseTabUtils() {}

    public static boolean isOmniboxTransition(int pageTransition) {
        return (pageTransition & FROM_ADDRESS_BAR) != 0;
    }
}
