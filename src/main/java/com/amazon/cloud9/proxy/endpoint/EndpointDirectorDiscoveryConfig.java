/*
 * Reads a JSON discovery configuration into director addresses and tuning values, filling each
 * field the JSON left unset with a default. The bytes are first read in the current layout; if
 * that fails, or the version is below 2 (a missing version counts as 1), the same bytes are read
 * again as the older layout, a regions list of host and port pairs that each get weight 1.0. The
 * shared mapper ignores unknown JSON properties. A bad byte array never throws here: it yields an
 * object with an empty address list and all defaults.
 */
package com.amazon.cloud9.proxy.endpoint;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that represents an endpoint director discovery configuration
 *
 */
public class EndpointDirectorDiscoveryConfig {

    /**
     * Used when minPings is unset: half the address count, rounded up.
     */
    private final static double DEFAULT_MIN_PINGS_PERCENTAGE = 0.5;
    private static final Logger log = LoggerFactory.getLogger(EndpointDirectorDiscoveryConfig.class);
    /**
     * The instance initializer of this anonymous subclass turns off failing on unknown properties,
     * so extra JSON keys are skipped instead of aborting the parse.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()  {
        {
            this.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
    };

    /**
     * Deviance and ping timeout are in milliseconds; the two TTLs are in minutes and are turned
     * into milliseconds by the endpoint service.
     */
    private static final Integer DEFAULT_MIN_CANDIDATES = 2;
    private static final Integer DEFAULT_MAX_DEVIANCE = 20; // milliseconds
    private static final Integer DEFAULT_PING_TIMEOUT = 2000; // milliseconds
    private static final Double DEFAULT_PERCENT_THROTTLED = 0.0;
    private static final Double DEFAULT_THROTTLE_BUCKET_OFFSET = 0.0;
    private static final Double DEFAULT_CONFIG_TTL_MINUTES = 60.0;
    private static final Double DEFAULT_WEIGHTS_TTL_MINUTES = 20.0;

    /**
     * Boxed types let null mean "absent from the JSON", which tells parse which fields to default.
     */
    private List<EndpointDirectorInfo> addresses;
    private Integer version;
    private Integer minCandidates;
    private Integer maxDeviance;
    private Integer minPings;
    private Integer pingTimeout;
    private Double configTTLMinutes;
    private Double weightsTTLMinutes;
    private Double percentThrottled;
    private Double throttleBucketOffset;

    /**
     * Reads the whole stream into memory first; only an IOException from that read can escape.
     */
    static public EndpointDirectorDiscoveryConfig parse(InputStream stream) throws IOException {
        return parse(IOUtils.toByteArray(stream));
    }

    /**
     * Any parse failure is swallowed, so callers always get a filled object.
     */
    static public EndpointDirectorDiscoveryConfig parse(byte[] configBytes) {
        EndpointDirectorDiscoveryConfig result = null;
        List<EndpointDirectorInfo> addresses;
        try {
            TypeReference<EndpointDirectorDiscoveryConfig> type = new TypeReference<EndpointDirectorDiscoveryConfig>() {};
            // Jackson binds JSON keys to the setters below by property name.
            result = (EndpointDirectorDiscoveryConfig) OBJECT_MAPPER.readValue(new ByteArrayInputStream(configBytes), type);
        } catch(Exception ex) {
            // alas, we can't parse the JSON as a V2 object definition.
            // fall back to the V1 definition
            log.debug("unable to parse endpoint director config as V2: " + ex.toString());
        }
        if (result == null) {
            result = new EndpointDirectorDiscoveryConfig();
        }
        // no one really cares what the version was, just normalize it
        if (result.version == null) {
            result.version = 1;
        }
        // For example, {"regions": [...]} with no version binds as the current layout with its
        // unknown key ignored, gets version 1, and is then read again as the older layout.
        if (result.version < 2) {
            log.debug("falling back to v1 config");
            addresses = EndpointDirectorDiscoveryConfig.parseV1(configBytes);
            // If the older-layout parse fails it returns null, and any addresses from the first
            // parse are kept.
            if (addresses != null) {
                result.addresses = addresses;
            }
        }
        if (result.addresses == null) {
            result.addresses = new LinkedList<EndpointDirectorInfo>();
        }
        if (result.minCandidates == null) {
            result.minCandidates = DEFAULT_MIN_CANDIDATES;
        }
        if (result.maxDeviance == null) {
            result.maxDeviance = DEFAULT_MAX_DEVIANCE;
        }
        if (result.minPings == null) {
            // Depends on the address list being settled above; for example 5 addresses give
            // ceil(2.5) = 3, and an empty list gives 0.
            result.minPings = (int) Math.ceil(result.addresses.size() * DEFAULT_MIN_PINGS_PERCENTAGE);
        }
        if (result.configTTLMinutes == null) {
            result.configTTLMinutes = DEFAULT_CONFIG_TTL_MINUTES;
        }
        if (result.weightsTTLMinutes == null) {
            result.weightsTTLMinutes = DEFAULT_WEIGHTS_TTL_MINUTES;
        }
        if (result.pingTimeout == null) {
            result.pingTimeout = DEFAULT_PING_TIMEOUT;
        }
        if (result.percentThrottled == null) {
            result.percentThrottled = DEFAULT_PERCENT_THROTTLED;
        }
        if (result.throttleBucketOffset == null) {
            result.throttleBucketOffset = DEFAULT_THROTTLE_BUCKET_OFFSET;
        }
        return result;
    }

    /**
     * Returns null on any failure, including a missing regions list, whose iteration throws inside
     * the try.
     */
    private static List<EndpointDirectorInfo> parseV1(byte[] configBytes) {
        List<EndpointDirectorInfo> addresses = null;

        try {
            TypeReference<V1> type = new TypeReference<V1>() {};
            V1 v1Result = (V1) OBJECT_MAPPER.readValue(new ByteArrayInputStream(configBytes), type);

            addresses = new LinkedList<EndpointDirectorInfo>();
            for (V1.Address address : v1Result.getRegions()) {
                EndpointDirectorInfo director = new EndpointDirectorInfo();

                director.setHostname(address.getHostName());
                director.setPort(address.getPort());
                // Every director gets the same weight because this layout has no weight field.
                director.setWeight(1.0);

                addresses.add(director);
            }
        } catch (Exception e) {
            log.error("exception parsing v1 config format " + e.toString());
        }
        return addresses;
    }

    /** @internal */
    public void setVersion(Integer version) {
        this.version = version;
    }

    /** @internal */
    public Integer getVersion() {
        return version;
    }

    /** @internal */
    public void setMinPings(int minPings) {
        this.minPings = minPings;
    }

    /** @internal */
    public int getMinPings() {
        return minPings;
    }

    /** @internal */
    public void setMinCandidates(int minCandidates) {
        this.minCandidates = minCandidates;
    }

    /** @internal */
    public int getMinCandidates() {
        return minCandidates;
    }

    /** @internal */
    public void setMaxDeviance(int maxDeviance) {
        this.maxDeviance = maxDeviance;
    }

    /** @internal */
    public int getMaxDeviance() {
        return maxDeviance;
    }

    /** @internal */
    public void setPingTimeout(Integer pingTimeout) {
        this.pingTimeout = pingTimeout;
    }

    /** @internal */
    public Integer getPingTimeout() {
        return pingTimeout;
    }

    /** @internal */
    public void setConfigTTLMinutes(Double configTTLMinutes) {
        this.configTTLMinutes = configTTLMinutes;
    }

    /** @internal */
    public Double getConfigTTLMinutes() {
        return configTTLMinutes;
    }

    /** @internal */
    public void setWeightsTTLMinutes(Double weightsTTLMinutes) {
        this.weightsTTLMinutes = weightsTTLMinutes;
    }

    /** @internal */
    public Double getWeightsTTLMinutes() {
        return this.weightsTTLMinutes;
    }

    /** @internal */
    public void setPercentThrottled(Double percentThrottled) {
        this.percentThrottled = percentThrottled;
    }

    /** @internal */
    public Double getPercentThrottled() {
        return this.percentThrottled;
    }

    /** @internal */
    public void setThrottleBucketOffset(Double throttleBucketOffset) {
        this.throttleBucketOffset = throttleBucketOffset;
    }

    /** @internal */
    public Double getThrottleBucketOffset() {
        return this.throttleBucketOffset;
    }

    /** @internal */
    public void setAddresses(List<EndpointDirectorInfo> addresses) {
        this.addresses = addresses;
    }

    /** @internal */
    public List<EndpointDirectorInfo> getAddresses() {
        return addresses;
    }

    /**
     * The older layout: a top-level "regions" list of objects with hostName and port.
     */
    public static class V1 {
        private List<Address> regions;

        public void setRegions(List<Address> regions) {
            this.regions = regions;
        }

        public List<Address> getRegions() {
            return regions;
        }

        public static class Address {
            private String hostName;
            private Integer port;

            public void setHostName(String hostName) {
                this.hostName = hostName;
            }

            public String getHostName() {
                return hostName;
            }

            public void setPort(Integer port) {
                this.port = port;
            }

            public Integer getPort() {
                return port;
            }
        }
    }
}
