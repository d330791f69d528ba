package com.amazon.cloud9.proxy.resource;

import java.net.URL;

/**
 * A {@link ResourceFuture} for an HTTP resource.
 * @see ResourceFuture
 */
public abstract class AbstractHttpResourceFuture extends AbstractResourceFuture implements HttpResourceFuture {

    private final URL referrer;


    /**
     * The superclass rejects a null url; referrer may be null when the referring URL is not known.
     */
    protected AbstractHttpResourceFuture(URL url, URL referrer) {
        super(url);
        this.referrer = referrer;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.amazon.cloud9.proxy.resource.HttpResourceFuture#getReferrer()
     */
    @Override
    public URL getReferrer() {
        return referrer;
    }

}
