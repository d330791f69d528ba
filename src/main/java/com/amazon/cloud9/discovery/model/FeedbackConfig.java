/*
 * Mutable holder for feedback-sending settings: where to send (host, port, path, region, service
 * name) and how to retry (maxRetries, retryTimeout). The fields are plain and unvalidated, so the
 * ints are 0 and the strings null until they are set.
 */
package com.amazon.cloud9.discovery.model;

/**
 * Data of the FeedbackConfig message, as its serializer and deserializer write and read it.
 */
public class FeedbackConfig {

    private int port;
    /**
     * No time unit is fixed here; the value passes through unchanged.
     */
    private int retryTimeout;
    private String host;
    private String region;
    private int maxRetries;
    private String serviceName;
    private String path;

    public int getPort() {
        return port;
    }

    /**
     * Any int is accepted, including 0 or values outside the TCP port range of 0 to 65535; no
     * range check is made here.
     */
    public void setPort(final int port) {
        this.port = port;
    }

    public int getRetryTimeout() {
        return retryTimeout;
    }

    public void setRetryTimeout(final int retryTimeout) {
        this.retryTimeout = retryTimeout;
    }

    public String getHost() {
        return host;
    }

    public void setHost(final String host) {
        this.host = host;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(final String region) {
        this.region = region;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(final int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(final String serviceName) {
        this.serviceName = serviceName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(final String path) {
        this.path = path;
    }
}
