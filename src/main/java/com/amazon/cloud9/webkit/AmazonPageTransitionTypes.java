package com.amazon.cloud9.webkit;

public enum AmazonPageTransitionTypes {

    PAGE_TRANSITION_LINK(0),

    PAGE_TRANSITION_TYPED(0x00000001),

    PAGE_TRANSITION_AUTO_BOOKMARK(0x00000002),

    PAGE_TRANSITION_AUTO_SUBFRAME(0x00000003),

    PAGE_TRANSITION_MANUAL_SUBFRAME(0x00000004),

    PAGE_TRANSITION_GENERATED(0x00000005),

    PAGE_TRANSITION_AUTO_TOPLEVEL(0x00000006),

    PAGE_TRANSITION_FORM_SUBMIT(0x00000007),

    PAGE_TRANSITION_RELOAD(0x00000008),

    PAGE_TRANSITION_KEYWORD(0x00000009),

    PAGE_TRANSITION_KEYWORD_GENERATED(0x0000000a),

    PAGE_TRANSITION_SLIPSTREAM(0x0000000b),

    /**
     * Same value as SLIPSTREAM; fromTransitionId skips it so 0x0b maps to SLIPSTREAM.
     */
    PAGE_TRANSITION_LAST_CORE(0x0000000b),

    PAGE_TRANSITION_CORE_MASK(0x000000ff),

    // 23rd bit, indicating the page transition blocked.
    PAGE_TRANSITION_BLOCKED(0x00800000),

    PAGE_TRANSITION_FORWARD_BACK(0x01000000),

    /**
     * Includes the FORWARD_BACK bit, as does FORWARD.
     */
    PAGE_TRANSITION_BACK(0x01010000),

    PAGE_TRANSITION_FORWARD(0x01020000),

    // 26th bit, from address bar,
    // it probably should combine with PageTransitionFromAPI.
    PAGE_TRANSITION_FROM_ADDRESS_BAR(0x02000000),

    // 27th bit, transition from home page.
    PAGE_TRANSITION_HOME_PAGE(0x04000000),

    // From API calls (e.g, LoadURL, GoBack, GoForward, Reload)
    PAGE_TRANSITION_FROM_API(0x08000000),

    // The start of a redirect chain.
    PAGE_TRANSITION_CHAIN_START(0x10000000),

    // The end of a redirect chain.
    PAGE_TRANSITION_CHAIN_END(0x20000000),

    // A client redirect.
    PAGE_TRANSITION_CLIENT_REDIRECT(0x40000000),

    // A server redirect.
    PAGE_TRANSITION_SERVER_REDIRECT(0x80000000),

    /**
     * CLIENT_REDIRECT | SERVER_REDIRECT.
     */
    PAGE_TRANSITION_IS_REDIRECT_MASK(0xC0000000),

    /**
     * Complement of CORE_MASK: keeps only the qualifier bits.
     */
    PAGE_TRANSITION_QUALIFIER_MASK(0xFFFFFF00),

    /**
     * -1 as an int; returned when nothing matches.
     */
    PAGE_TRANSITION_UNKNOWN(0xFFFFFFFF);

    private int transitionId;

    private AmazonPageTransitionTypes(int id) {
        transitionId = id;
    }

    public final int getTransitionId() {
        return transitionId;
    }

    public static AmazonPageTransitionTypes fromTransitionId(int transitionId) {
        // Exact match first, so a value equal to a mask constant returns that constant; 0 gives
        // LINK.
        for(AmazonPageTransitionTypes pageTransition : AmazonPageTransitionTypes.values()) {
            if (pageTransition == AmazonPageTransitionTypes.PAGE_TRANSITION_LAST_CORE) continue;
            if (pageTransition.getTransitionId() == transitionId) return pageTransition;
        }

        // Drops the core type so 0x01010008 still maps to BACK; other qualifier combinations give
        // UNKNOWN.
        int transitionIdWithoutCoreMask = transitionId & PAGE_TRANSITION_QUALIFIER_MASK.getTransitionId();
        if (transitionIdWithoutCoreMask == PAGE_TRANSITION_BACK.getTransitionId()) {
            return PAGE_TRANSITION_BACK;
        } else if (transitionIdWithoutCoreMask == PAGE_TRANSITION_FORWARD.getTransitionId()) {
            return PAGE_TRANSITION_FORWARD;
        }

        return PAGE_TRANSITION_UNKNOWN;
    }
}
