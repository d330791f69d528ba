/*
 * Holds client settings that Jackson fills from JSON through the setters, and exposes them through
 * the ClientConfig getters. parseFromJson builds an ObjectMapper that ignores unknown properties,
 * so extra JSON fields do not stop parsing. Any exception during reading is logged and turned into
 * a null result, so callers must check for null. The two immersion lists start empty; the other
 * lists and the cipher map stay null when the JSON leaves them out.
 */
package com.amazon.cloud9;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client configuration values for overriding default client behavior.
 *
 */
public class MutableClientConfig implements ClientConfig {

    private static Logger log = LoggerFactory.getLogger(MutableClientConfig.class);

    private List<String> userAgentUrlRegexes;
    private List<String> spdyBlacklistUrlRegexes;
    /**
     * Initialised to empty lists, so these getters return an empty list rather than null when the
     * JSON has no such field.
     */
    private List<String> immersionBlacklistUrlRegexes = Collections.emptyList();
    private List<String> immersionWhitelistUrlRegexes = Collections.emptyList();
    private boolean desktopDefault;
    private List<CustomUserAgentClientConfig> customUserAgents;
    private Map<String, Integer> supportedCiphers;

    @Override
    public List<String> getUserAgentUrlRegexes() {
        return userAgentUrlRegexes;
    }

    public void setUserAgentUrlRegexes(List<String> userAgentUrlRegexes) {
        this.userAgentUrlRegexes = userAgentUrlRegexes;
    }

    @Override
    public List<String> getSpdyBlacklistUrlRegexes() {
        return spdyBlacklistUrlRegexes;
    }

    public void setSpdyBlacklistUrlRegexes(List<String> spdyBlacklistUrlRegexes) {
        this.spdyBlacklistUrlRegexes = spdyBlacklistUrlRegexes;
    }

    @Override
    public boolean isDesktopDefault() {
        return desktopDefault;
    }

    public void setDesktopDefault(boolean desktopDefault) {
        this.desktopDefault = desktopDefault;
    }

    @Override
    public List<CustomUserAgentClientConfig> getCustomUserAgents() {
        return customUserAgents;
    }

    public void setCustomUserAgents(List<CustomUserAgentClientConfig> customUserAgents) {
        this.customUserAgents = customUserAgents;
    }

    /**
     * Set the map of supported cipher names and their key sizes.
     * @param supportedCiphers
     */
    public void setSupportedCiphers(Map<String, Integer> supportedCiphers) {
        this.supportedCiphers = supportedCiphers;
    }

    @Override
    public Map<String, Integer> getSupportedCiphers() {
        return supportedCiphers;
    }

    @Override
    public List<String> getImmersionBlacklistUrlRegexes() {
        return immersionBlacklistUrlRegexes;
    }

    public void setImmersionBlacklistUrlRegexes(List<String> immersionBlacklistUrlRegexes) {
        this.immersionBlacklistUrlRegexes = immersionBlacklistUrlRegexes;
    }

    @Override
    public List<String> getImmersionWhitelistUrlRegexes() {
        return immersionWhitelistUrlRegexes;
    }

    public void setimmersionWhitelistUrlRegexes(List<String> immersionWhitelistUrlRegexes) {
        this.immersionWhitelistUrlRegexes = immersionWhitelistUrlRegexes;
    }

    /**
     * The byte array is wrapped in a stream and parsed by the overload below, with the same
     * null-on-failure rule.
     */
    public static MutableClientConfig parseFromJson(byte[] jsonPayload) {
        InputStream jsonObjectStream = new ByteArrayInputStream(jsonPayload);
        return parseFromJson(jsonObjectStream);
    }

    public static MutableClientConfig parseFromJson(InputStream jsonPayload) {
        ObjectMapper mapper = new ObjectMapper();
        // Turning this off lets the JSON carry fields with no matching setter without failing the
        // whole parse.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        MutableClientConfig result = null;

        try {
            // The anonymous TypeReference subclass tells Jackson the target type to build.
            result = mapper.readValue(
                    jsonPayload, new TypeReference<MutableClientConfig>() { });
        } catch (Exception e) {
            // Malformed JSON, I/O errors and type mismatches are all caught here, so the method
            // returns null rather than throwing.
            log.error("Unable to parse JSON from data", e);
        }

        return result;
    }

}
