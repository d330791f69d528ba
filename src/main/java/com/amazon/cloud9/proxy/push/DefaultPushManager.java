/*
 * Indexes push futures by the string form of their URL in a ResourceManager, so a push registered
 * by the receiver can be looked up later by URL.
 */
package com.amazon.cloud9.proxy.push;

import com.amazon.cloud9.proxy.resource.ResourceManager;

import java.net.URL;

public class DefaultPushManager implements PushManager {
    private final ResourceManager<String, PushFuture> manager;
    public static final int DEFAULT_NUM_LOCKS = 32;
    public static final long DEFAULT_ENTRY_TTL_MILLIS = 10000L;

    public DefaultPushManager() {
        this(new ResourceManager<String, PushFuture>(DEFAULT_NUM_LOCKS, DEFAULT_ENTRY_TTL_MILLIS));
    }

    public DefaultPushManager(ResourceManager<String, PushFuture> manager) {
        this.manager = manager;
    }

    public void add(PushFuture future) {
        manager.add(future.getUrl().toString(), future);
    }

    public PushFuture get(URL url) {
        return manager.get(url.toString());
    }

    public boolean contains(URL url) {
        return manager.contains(url.toString());
    }
}
