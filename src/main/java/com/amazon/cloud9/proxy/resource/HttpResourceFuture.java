package com.amazon.cloud9.proxy.resource;

import java.net.URL;

/**
 * {@link ResourceFuture} for an HTTP resource.
 */
public interface HttpResourceFuture extends ResourceFuture {

    /**
     * @return the referrer that initiated the request that returned this resource.
     * May be <code>null</code> if it is not known.
     */
    public URL getReferrer();

}
