package com.amazon.cloud9.event;

/**
 * Pairs a URL with its canonical form. Both values are stored as given, nulls included.
 */
public class CanonicalUrlEvent implements EventObserver.Event {
    private final String originalUrl;
    private final String canonicalUrl;

    public CanonicalUrlEvent(final String originalUrl, final String canonicalUrl) {
        this.originalUrl = originalUrl;
        this.canonicalUrl = canonicalUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getCanonicalUrl() {
        return canonicalUrl;
    }

    /** {@inheritDoc} */
    @Override
    public void dispatch(EventObserver listener) {
        listener.handle(this);
    }
}
