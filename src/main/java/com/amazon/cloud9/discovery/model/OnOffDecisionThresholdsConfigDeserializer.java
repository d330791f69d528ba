/*
 * Reads a JSON object into an OnOffDecisionThresholdsConfig, setting the two integer counts and
 * five double ratios from fields of the same names and skipping any other field. A JSON null
 * yields null, and any other starting token raises a JsonParseException. The static block puts
 * INSTANCE into MODULE, and register adds MODULE to an ObjectMapper so the mapper decodes this
 * type with it.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleDeserializers;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;

/**
 * Jackson deserializer for OnOffDecisionThresholdsConfig.
 */
@NonnullByDefault
public class OnOffDecisionThresholdsConfigDeserializer extends JsonDeserializer<OnOffDecisionThresholdsConfig> {

    /**
     * The singleton instance of this deserializer.
     */
    public static final JsonDeserializer<OnOffDecisionThresholdsConfig> INSTANCE = new OnOffDecisionThresholdsConfigDeserializer();

    /**
     * The singleton module of this deserializer.
     */
    public static final SimpleModule MODULE = new SimpleModule(OnOffDecisionThresholdsConfigDeserializer.class.getName(),
            new Version(1, 0, 0, null));

    static {
        // Runs after INSTANCE and MODULE are initialized in text order, so the instance added here
        // is never null.
        MODULE.addDeserializer(OnOffDecisionThresholdsConfig.class, INSTANCE);
    }

    /**
     * Private so that INSTANCE stays the only object of this class.
     */
    private OnOffDecisionThresholdsConfigDeserializer() {
        super();
    }

    /**
     * Registers the singleton module of this deserializer with the given ObjectMapper.
     */
    public static void register(final ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    @Override
    @CheckForNull
    public OnOffDecisionThresholdsConfig deserialize(final JsonParser jp, final DeserializationContext ctxt)
            throws IOException {
        // Expects the parser to be on the value's first token already, and leaves it on the
        // matching END_OBJECT. Example: {"ewmaWeight":0.3,"urlMinLoadCount":4} gives ewmaWeight
        // 0.3 and urlMinLoadCount 4, and the five other fields stay at 0.
        final JsonToken curToken = jp.getCurrentToken();
        final OnOffDecisionThresholdsConfig result;
        if (curToken == JsonToken.VALUE_NULL) {
            result = null;
        } else if (curToken == JsonToken.START_OBJECT) {
            result = new OnOffDecisionThresholdsConfig();
            // Each pass handles one name and value pair. A name that appears twice calls its
            // setter twice, so the later value wins.
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                if (jp.getCurrentToken() == JsonToken.FIELD_NAME) {
                    final String fieldName = jp.getCurrentName();
                    // A value must follow each field name, so reaching end of input here raises an
                    // error instead of being read as a missing value.
                    if (jp.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                    }
                    if ("domainMinLoadCount".equals(fieldName)) {
                        result.setDomainMinLoadCount(SimpleDeserializers.deserializePrimitiveInt(jp, ctxt));
                    } else if ("ewmaWeight".equals(fieldName)) {
                        result.setEwmaWeight(SimpleDeserializers.deserializePrimitiveDouble(jp, ctxt));
                    } else if ("urlMinLoadCount".equals(fieldName)) {
                        result.setUrlMinLoadCount(SimpleDeserializers.deserializePrimitiveInt(jp, ctxt));
                    } else if ("urlStatsOnCloudRatio".equals(fieldName)) {
                        result.setUrlStatsOnCloudRatio(SimpleDeserializers.deserializePrimitiveDouble(jp, ctxt));
                    } else if ("domainStatsOffCloudRatio".equals(fieldName)) {
                        result.setDomainStatsOffCloudRatio(SimpleDeserializers.deserializePrimitiveDouble(jp, ctxt));
                    } else if ("domainStatsOnCloudRatio".equals(fieldName)) {
                        result.setDomainStatsOnCloudRatio(SimpleDeserializers.deserializePrimitiveDouble(jp, ctxt));
                    } else if ("urlStatsOffCloudRatio".equals(fieldName)) {
                        result.setUrlStatsOffCloudRatio(SimpleDeserializers.deserializePrimitiveDouble(jp, ctxt));
                    } else {
                        // Unknown names are skipped along with any nested object or array they
                        // hold, so extra fields in the input are ignored instead of failing the
                        // parse.
                        jp.skipChildren();
                    }
                } else {
                    // Only a field name may start an entry inside the object, so any other token
                    // here means the object is malformed.
                    throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
                }
            }
        } else {
            throw new JsonParseException("Expected start of object, got " + curToken, jp.getTokenLocation());
        }
        return result;
    }
}
