/*
 * Holds one director's host, port, weight and last measured latency, and offers the latency as the
 * value it is clustered on. The socket address is built from hostname and port on the first
 * getAddress call and then kept, so later setHostname or setPort calls do not change the returned
 * address. Equality and the hash use only hostname, port and weight, so recording a latency leaves
 * an entry's identity unchanged.
 */
package com.amazon.cloud9.proxy.endpoint;

import java.net.InetSocketAddress;

/**
 * Information about an endpoint director: its host, port, weight and measured latency. Clustered by latency.
 */
public class EndpointDirectorInfo implements Clusterable {

    private String hostname;
    private int port;
    private Double weight;
    /**
     * Long.MAX_VALUE means no latency has been recorded yet; toString leaves the latency out in
     * that case.
     */
    private long latency = Long.MAX_VALUE;

    private InetSocketAddress address;

    public EndpointDirectorInfo() {
        // Every director gets a weight of 1.0 unless setWeight replaces it.
        this.weight = 1.0;
    }

    // Getters and setters
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Double getWeight() {
        return weight;
    }

    public void setLatency(long latency) {
        this.latency = latency;
    }

    public long getLatency() {
        return latency;
    }

    @Override
    public double getClusterValue() {
        // Latency in milliseconds is widened to a double, so an unmeasured entry clusters at
        // Long.MAX_VALUE, far above any measured one.
        return getLatency();
    }

    public boolean isHostNameResolved() {
        return address != null;
    }

    public InetSocketAddress getAddress() {
        if (!isHostNameResolved()) {
            // Resolve name to address & record it
            address = new InetSocketAddress(hostname, port);
        }
        return address;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(hostname);
        result.append(":");
        result.append(port);
        result.append(" (");
        result.append(weight == null ? "null" : weight);
        // For example, "example.net:443 (1.0)" before a latency is recorded, and "example.net:443
        // (1.0) (25ms)" after a latency of 25 is set.
        if (latency == Long.MAX_VALUE) {
            result.append(')');
        } else {
            result.append(") (");
            result.append(latency);
            result.append("ms" + ")");
        }
        return result.toString();
    }

    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;

        result = PRIME * result + ((hostname == null) ? 0 : hostname.hashCode());
        result = PRIME * result + port;

        result = PRIME * result + ((weight == null) ? 0 : weight.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final EndpointDirectorInfo other = (EndpointDirectorInfo) obj;
        if (hostname == null) {
            if (other.hostname != null)
                return false;
        } else if (!hostname.equals(other.hostname))
            return false;
        if (port != other.port)
            return false;

        if (weight == null) {
            if (other.weight != null)
                return false;
        } else if (!weight.equals(other.weight))
            return false;
        return true;
    }
}
