/*
 * Reads an AcceleratedLinksConfig from JSON with Jackson 1, one token at a time. deserialize
 * expects the parser to sit on the object's first token. It creates a blank config, copies the
 * three known fields through SimpleDeserializers and skips any others. The shared INSTANCE is
 * wrapped in MODULE, and register adds that module to an ObjectMapper. ClientConfigDeserializer
 * also calls INSTANCE directly for its nested field.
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

@NonnullByDefault
public class AcceleratedLinksConfigDeserializer
        extends JsonDeserializer<AcceleratedLinksConfig> {
    /**
     * INSTANCE is declared before MODULE, so it already exists when the static block adds it to
     * the module.
     */
    public static final JsonDeserializer<AcceleratedLinksConfig> INSTANCE = new AcceleratedLinksConfigDeserializer();
    public static final SimpleModule MODULE = new SimpleModule("com.amazon.cloud9.discovery.model.AcceleratedLinksConfigDeserializer",
            new Version(1, 0, 0, null));
    static {
        MODULE.addDeserializer(AcceleratedLinksConfig.class, INSTANCE);
    }
    
    public static void register(ObjectMapper om) {
        om.registerModule(MODULE);
    }
    
    private AcceleratedLinksConfigDeserializer() {
        super();
    }
    
    @Override
    @CheckForNull
    public AcceleratedLinksConfig deserialize(final JsonParser jp, final DeserializationContext dc) throws IOException {
        JsonToken token = jp.getCurrentToken();
        // A JSON null gives a null config rather than an empty one; any token other than an
        // opening brace is rejected.
        if (token == JsonToken.VALUE_NULL) {
            return null;
        } else if (token != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected start of object, got " + token, jp.getTokenLocation());
        }
        
        final AcceleratedLinksConfig ret = new AcceleratedLinksConfig();
        
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
            }
            final String fieldName = jp.getCurrentName();
            // Moves onto the field's value; a null token means the input ended right after a field
            // name.
            if (jp.nextToken() == null) {
                throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
            } else if ("uiTreatmentEnabled".equals(fieldName)) {
                ret.setUiTreatmentEnabled(SimpleDeserializers.deserializePrimitiveBoolean(jp, dc));
            } else if ("maxPrerenders".equals(fieldName)) {
                ret.setMaxPrerenders(SimpleDeserializers.deserializePrimitiveInt(jp, dc));
            } else if ("minPrerenderThreshold".equals(fieldName)) {
                ret.setMinPrerenderThreshold(SimpleDeserializers.deserializePrimitiveInt(jp, dc));
            } else {
                // Unknown fields are ignored. skipChildren passes over a nested object or array,
                // and on a scalar it leaves the parser in place for the next nextToken. Fields
                // that never appear keep false or 0.
                jp.skipChildren();
            }
        }
        
        return ret;
    }
}
