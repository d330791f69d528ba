package com.amazon.components.instant_share;

/**
 * Written from its callers: marks the application that takes instant-share pairing requests itself (the
 * smart-display variant's; its launch dispatcher routes them to InstantShareIntentRouterActivity).
 */
public interface InstantShareConfigClientProvider {}
