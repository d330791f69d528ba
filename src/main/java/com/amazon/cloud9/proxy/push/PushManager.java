/*
 * Stores push futures and finds or tests for them by URL.
 */
package com.amazon.cloud9.proxy.push;

import java.net.URL;

public interface PushManager {
    void add(PushFuture future);

    PushFuture get(URL url);

    boolean contains(URL url);
}
