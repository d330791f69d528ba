/*
 * Defines a callback that receives status snapshots saying whether SPDY is up and which endpoint
 * is in use. It also provides a listener that ignores every update, and an immutable Status that
 * records when it was created.
 */
package com.amazon.cloud9.proxy;

import java.util.Date;

public interface ProxyStatusListener {

    void updateStatus(Status status);

    /**
     * Shared listener that callers can pass instead of null; it discards every status it receives.
     */
    public static final ProxyStatusListener NULL =
            new ProxyStatusListener() {

                @Override
                public void updateStatus(Status status) {
                    // ignores all updates
                }
            };

    public static class Status {
        private final boolean spdyUp;
        private final String endpoint;
        private final Date time;

        public Status(final boolean spdyUp, final String endpoint) {
            this.spdyUp = spdyUp;
            this.endpoint = endpoint;
            time = new Date();
        }

        public boolean isSpdyUp() {
            return spdyUp;
        }

        public String getEndpoint() {
            return endpoint;
        }

        /** Returns a copy of the time when this status was created */
        public Date getTime() {
            return new Date(time.getTime());
        }
    }
}
