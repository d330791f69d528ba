/*
 * Pairs a user-agent string with the UserAgentMode it is meant for, and keeps six fixed agents of
 * phone, tablet and desktop browsers as constants. Both fields are final and set only by the
 * constructor, so an instance never changes once made. Callers read the agent string through
 * toString and ask getMode which mode an agent belongs to.
 */
package com.amazon.cloud9.useragent;

import com.amazon.cloud9.annotation.NonnullByDefault;

import javax.annotation.concurrent.Immutable;

/**
 * A user-agent string and the mode it was made for. The constants are fixed agents of other
 * browsers that a page can be shown as.
 */
@Immutable
@NonnullByDefault
public final class UserAgent {

    public static final UserAgent IPHONE = new UserAgent(UserAgentMode.IPHONE,
            "Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko)"
                    + " Version/6.0 Mobile/10A403 Safari/8536.25");
    public static final UserAgent IPAD = new UserAgent(UserAgentMode.IPAD,
            "Mozilla/5.0 (iPad; CPU OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko)"
                    + " Version/6.0 Mobile/10A403 Safari/8536.25");
    public static final UserAgent FROYO = new UserAgent(UserAgentMode.FROYO,
            "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1"
                    + " (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
    public static final UserAgent CHROME_ANDROID_TABLET = new UserAgent(UserAgentMode.CHROME_ANDROID_TABLET,
            "Mozilla/5.0 (Linux; Android 4.4.2; Nexus 7 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko)"
                    + " Chrome/34.0.1847.114 Safari/537.36");
    public static final UserAgent CHROME_ANDROID_PHONE = new UserAgent(UserAgentMode.CHROME_ANDROID_PHONE,
            "Mozilla/5.0 (Linux; Android 4.4.2; Nexus 5 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko)"
                    + " Chrome/34.0.1847.114 Mobile Safari/537.36");
    /**
     * The one desktop agent is filed under the generic DESKTOP mode, not under a mode named after
     * its browser.
     */
    public static final UserAgent CHROME_DESKTOP = new UserAgent(UserAgentMode.DESKTOP,
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko)"
                    + " Chrome/34.0.1847.116 Safari/537.36");

    private final UserAgentMode mode;
    private final String userAgent;

    /**
     * Neither argument is checked here; whatever is passed is stored as given.
     */
    public UserAgent(final UserAgentMode mode, final String userAgent) {
        this.mode = mode;
        this.userAgent = userAgent;
    }

    public UserAgentMode getMode() {
        return mode;
    }

    /**
     * The agent string has no getter of its own: toString is the only way to read it, and it
     * returns the string exactly as passed to the constructor.
     */
    @Override
    public String toString() {
        return userAgent;
    }
}
