package com.amazon.cloud9.useragent;

import com.amazon.cloud9.annotation.NonnullByDefault;

/**
 * Provides UserAgents
 */
@NonnullByDefault
interface UserAgentProvider {
    /**
     * The mode arrives as a string, not as a UserAgentMode.
     */
    public UserAgent getUserAgent(String userAgentMode);

    /**
     * The User Agent Components should provide any clean up resources that need
     * to be done here.
     */
    public void onDestroy();
}
