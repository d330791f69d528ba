/*
 * Chooses between two prebuilt user agents on each lookup by reading settings.useCloud9Proxy() at
 * that moment, so changing the setting takes effect on the next request without rebuilding
 * anything. Both agents are fixed at construction: they are either expanded from one template by
 * UserAgentBuilder or passed in ready-made.
 */
package com.amazon.cloud9.useragent;

import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.annotation.NonnullByDefault;

/**
 * Picks between an accelerated and a non-accelerated user agent depending on
 * whether the Cloud9 proxy is in use.
 */
@NonnullByDefault
class SwitchingUserAgentProvider implements UserAgentProvider {

    private final WebViewSettings settings;
    private final UserAgent accelerated;
    private final UserAgent nonAccelerated;

    public SwitchingUserAgentProvider(
            final WebViewSettings settings,
            final UserAgentBuilder userAgentBuilder,
            final UserAgentMode userAgentMode,
            final String userAgentTemplate) {
        this.settings = settings;
        // The same template is expanded twice, once with IS_ACCELERATED set to "true" and once to
        // "false", which is the only token that differs between the two results.
        this.accelerated = userAgentBuilder.fromTemplate(userAgentMode, userAgentTemplate, true);
        this.nonAccelerated = userAgentBuilder.fromTemplate(userAgentMode, userAgentTemplate, false);
    }

    public SwitchingUserAgentProvider(
            final WebViewSettings settings,
            final UserAgent acceleratedUserAgent,
            final UserAgent nonAcceleratedUserAgent) {
        this.settings = settings;
        this.accelerated = acceleratedUserAgent;
        this.nonAccelerated = nonAcceleratedUserAgent;
    }

    @Override
    public UserAgent getUserAgent(final String url) {
        return settings.useCloud9Proxy() ?
            accelerated :
            nonAccelerated;
    }

    @Override
    public void onDestroy() {}

}
