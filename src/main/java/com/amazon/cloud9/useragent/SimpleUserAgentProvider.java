/*
 * Hands out the one user agent given at construction for every URL, ignoring the URL; onDestroy
 * does nothing because only that agent is held.
 */
package com.amazon.cloud9.useragent;

import com.amazon.cloud9.annotation.NonnullByDefault;

import javax.annotation.concurrent.Immutable;

@Immutable
@NonnullByDefault
class SimpleUserAgentProvider implements UserAgentProvider {
    private final UserAgent agent;

    public SimpleUserAgentProvider(final UserAgent agent) {
        this.agent = agent;
    }

    @Override
    public UserAgent getUserAgent(final String url) {
        return agent;
    }

    @Override
    public void onDestroy() {}
}
