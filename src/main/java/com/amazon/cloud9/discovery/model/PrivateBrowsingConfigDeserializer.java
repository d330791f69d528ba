/*
 * Reads a JSON object into a PrivateBrowsingConfig with Jackson's streaming parser, handing the
 * metricWhitelist value to MetricListDeserializer. It exposes this as a Jackson module that
 * register installs on an ObjectMapper, and the static block adds the shared instance to the
 * module after both are created. deserialize must be entered with the parser on the value's first
 * token. It returns with the parser on the closing END_OBJECT, so the caller's parse can continue
 * past it.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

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
 * JSON deserializer for {@link PrivateBrowsingConfig}
 */
@NonnullByDefault
public class PrivateBrowsingConfigDeserializer extends JsonDeserializer<PrivateBrowsingConfig> {
    public static final JsonDeserializer<PrivateBrowsingConfig> INSTANCE = new PrivateBrowsingConfigDeserializer();

    public static final SimpleModule MODULE =
            new SimpleModule(PrivateBrowsingConfigDeserializer.class.getName(), new Version(1, 0, 0, null));

    static {
        MODULE.addDeserializer(PrivateBrowsingConfig.class, INSTANCE);
    }

    /**
     * Registers this deserializer on the given object mapper.
     *
     * @param objectMapper
     *            the object mapper on which this deserializer should be
     *            registered.
     */
    public static void register(final ObjectMapper objectMapper) {
        objectMapper.registerModule(MODULE);
    }

    /**
     * Singleton pattern.
     */
    private PrivateBrowsingConfigDeserializer() {
        // NoOp
    }

    @Override
    @CheckForNull
    public PrivateBrowsingConfig deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        final JsonToken t = jp.getCurrentToken();
        final PrivateBrowsingConfig result;
        // A JSON null gives a null config; any other non-object token, such as an array or a
        // string, is rejected below.
        if (t == JsonToken.VALUE_NULL) {
            result = null;
        } else if (t != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected start of object, got " + t, jp.getTokenLocation());
        } else {
            result = new PrivateBrowsingConfig();
            // Each pass consumes one field name and its value. If metricWhitelist is absent the
            // list stays null, and if it appears more than once the last value wins.
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
                }
                String name = jp.getCurrentName();
                // Moves onto the field's value, which the list deserializer or skipChildren
                // expects as the current token.
                if (jp.nextToken() == null) {
                    throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                }
                // member metricWhitelist
                if ("metricWhitelist".equals(name)) {
                    result.setMetricWhitelist(MetricListDeserializer.INSTANCE.deserialize(jp, ctxt));
                    continue;
                }
                // skip unknown property
                jp.skipChildren();
            }
        }
        return result;
    }
}
