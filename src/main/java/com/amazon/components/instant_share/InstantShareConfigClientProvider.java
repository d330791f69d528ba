package com.amazon.components.instant_share;

/**
 * Written from its callers: the application that takes instant-share requests itself (the
 * smart-display variant's; its launch dispatcher routes them to InstantShareIntentRouterActivity)
 * and hands out its variant's config client.
 */
public interface InstantShareConfigClientProvider {
    InstantShareConfigClient getInstantShareConfigClient();
}
