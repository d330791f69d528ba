package com.amazon.android.webkit;

@SuppressWarnings("unused")
public enum AmazonPageTransitionTypes {
    PAGE_TRANSITION_LINK(0),
    PAGE_TRANSITION_TYPED(1),
    PAGE_TRANSITION_AUTO_BOOKMARK(2),
    PAGE_TRANSITION_AUTO_SUBFRAME(3),
    PAGE_TRANSITION_MANUAL_SUBFRAME(4),
    PAGE_TRANSITION_GENERATED(5),
    PAGE_TRANSITION_AUTO_TOPLEVEL(6),
    PAGE_TRANSITION_FORM_SUBMIT(7),
    PAGE_TRANSITION_RELOAD(8),
    PAGE_TRANSITION_KEYWORD(9),
    PAGE_TRANSITION_KEYWORD_GENERATED(10),
    PAGE_TRANSITION_SLIPSTREAM(11),
    /**
     * Shares id 11 with SLIPSTREAM. fromTransitionId skips it, so 11 always resolves to
     * SLIPSTREAM.
     */
    PAGE_TRANSITION_LAST_CORE(11),
    /**
     * The low byte holds the core type. QUALIFIER_MASK covers the remaining bits.
     */
    PAGE_TRANSITION_CORE_MASK(0xFF),

    // Qualifiers
    // Any of the core values above can be augmented by one or more qualifiers.
    // These qualifiers further define the transition.

    // Qualifiers - First bits
    // Attempted navigation that was blocked.
    PAGE_TRANSITION_BLOCKED(0x00800000),
    PAGE_TRANSITION_FORWARD_BACK(0x01000000),

    // Navigation went back in history.
    PAGE_TRANSITION_BACK(android.R.attr.theme),
    // Navigation went forward in history.
    PAGE_TRANSITION_FORWARD(android.R.id.background),
    // User used the address bar to trigger this navigation.
    PAGE_TRANSITION_FROM_ADDRESS_BAR(0x02000000),
    // Indicates that the user has tapped on the home button.
    PAGE_TRANSITION_HOME_PAGE(0x04000000),

    // Navigation was requested through the API.
    PAGE_TRANSITION_FROM_API(0x08000000),

    // Indicates that this is the first transition in a redirect chain.
    PAGE_TRANSITION_CHAIN_START(0x10000000),
    // Indicates that this is the last transition in a redirect chain.
    PAGE_TRANSITION_CHAIN_END(0x20000000),

    // Used to indicate that client redirect occurred.
    PAGE_TRANSITION_CLIENT_REDIRECT(0x40000000),
    // Used to indicate that server redirect occurred.
    PAGE_TRANSITION_SERVER_REDIRECT(0x80000000),

    // Used to test whether the transition involved any redirects.
    PAGE_TRANSITION_IS_REDIRECT_MASK(0xC0000000),

    // General mask defining the bits used for the qualifiers.
    PAGE_TRANSITION_QUALIFIER_MASK(0xFFFFFF00),

    // Unknown transition type.
    PAGE_TRANSITION_UNKNOWN(-1);


    private int transitionId;

    private AmazonPageTransitionTypes(int id) {
        transitionId = id;
    }

    public int getTransitionId() {
        return transitionId;
    }

    public static AmazonPageTransitionTypes fromTransitionId(int transitionIdQuery) {
        // values() follows declaration order, so the first constant with an equal id wins.
        for (AmazonPageTransitionTypes collapsedVal : AmazonPageTransitionTypes.values() ) {
            if (collapsedVal == PAGE_TRANSITION_LAST_CORE) {
                continue;
            }
            if (collapsedVal.getTransitionId() == transitionIdQuery) {
                return collapsedVal;
            }
        }
        AmazonPageTransitionTypes qualifier = AmazonPageTransitionTypes.PAGE_TRANSITION_QUALIFIER_MASK;
        // Drops the core byte: 0x01000007 & 0xFFFFFF00 gives 0x01000000.
        int qualifierVal = transitionIdQuery & qualifier.getTransitionId();
        if (AmazonPageTransitionTypes.PAGE_TRANSITION_BACK.getTransitionId() == qualifierVal) {
            return AmazonPageTransitionTypes.PAGE_TRANSITION_BACK;
        }
        if (AmazonPageTransitionTypes.PAGE_TRANSITION_FORWARD.getTransitionId() == qualifierVal) {
            return AmazonPageTransitionTypes.PAGE_TRANSITION_FORWARD;
        }
        // With no exact match, and qualifier bits equal to neither BACK nor FORWARD, the result is
        // UNKNOWN. A core type combined with qualifiers loses its core part.
        return AmazonPageTransitionTypes.PAGE_TRANSITION_UNKNOWN;
    }
}
