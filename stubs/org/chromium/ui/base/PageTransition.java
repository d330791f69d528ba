// Stand-in for the Chromium engine's org.chromium.ui.base.PageTransition: how a navigation came about (the
// engine's values).
package org.chromium.ui.base;

/**
 * Core types sit in the low byte and qualifier flags in the high bits, so stripQualifier(FROM_API
 * | TYPED) gives TYPED.
 */
public class PageTransition {
    public static final int LINK = 0;
    public static final int TYPED = 1;
    public static final int AUTO_BOOKMARK = 2;
    public static final int GENERATED = 5;
    public static final int AUTO_TOPLEVEL = 6;
    public static final int FORM_SUBMIT = 7;
    public static final int RELOAD = 8;
    public static final int KEYWORD = 9;
    public static final int CORE_MASK = 0xFF;
    public static final int FROM_ADDRESS_BAR = 0x02000000;
    public static final int HOME_PAGE = 0x04000000;
    public static final int FROM_API = 0x08000000;

    public static int stripQualifier(int transition) {
        return transition & CORE_MASK;
    }
}
