/*
 * Reads a FeedbackConfig from a Jackson token stream and offers that reader two ways: as a
 * singleton and as a module that can be added to an ObjectMapper. A static initializer puts the
 * singleton into the module once, so register only hands the ready module to a mapper. Parsing
 * walks the object one field at a time, sends seven known keys to their setters and skips every
 * other key.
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
 * Deserializer for {@link FeedbackConfig}
 *
 */
@NonnullByDefault
public class FeedbackConfigDeserializer extends JsonDeserializer<FeedbackConfig> {
    
    /**
     * The one shared deserializer. It has no fields and keeps no per-call state, so a single
     * object can serve every mapper that registers the module.
     */
    public static final JsonDeserializer<FeedbackConfig> INSTANCE = new FeedbackConfigDeserializer();
    /**
     * The module is named after this class and carries version 1.0.0, so it identifies itself by
     * the deserializer it holds.
     */
    public static final SimpleModule MODULE = new SimpleModule(
            FeedbackConfigDeserializer.class.getName(),
            new Version(1, 0, 0, null));
    
    static {
        // Static initializers run in source order, so this block runs after INSTANCE and MODULE
        // are assigned; moving it above them would pass null values.
        MODULE.addDeserializer(FeedbackConfig.class, INSTANCE);
    }
    
    public static void register(final ObjectMapper objectMapper) {
        objectMapper.registerModule(MODULE);
    }
    
    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private FeedbackConfigDeserializer() {
        super();
    }
    
    /**
     * Deserializes {@link FeedbackConfig} from JSON format
     */
    @CheckForNull
    @SuppressWarnings("resource")
    @Override
    public FeedbackConfig deserialize(final JsonParser jp, final DeserializationContext ctxt)
            throws IOException {
        FeedbackConfig instance;
        
        // the current token must be a null value or the start of an object
        final JsonToken jsonToken = jp.getCurrentToken();
        // A JSON null gives a null result rather than an empty FeedbackConfig.
        if (jsonToken == JsonToken.VALUE_NULL) {
            instance = null;
        } else if (jsonToken == JsonToken.START_OBJECT) {
            instance = new FeedbackConfig();
            // The caller must leave the parser on START_OBJECT. Each pass uses up one name and one
            // value, and the loop stops with the parser on END_OBJECT, where Jackson expects a
            // deserializer to finish. If input ends early, nextToken returns null, which then
            // fails the field-name check.
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(),
                            jp.getTokenLocation());
                }
                final String key = jp.getCurrentName();
                // Moves from the name to its value. Keys missing from the input keep whatever the
                // no-argument constructor set, and if a key repeats, the last value wins.
                if (jp.nextToken() == null) {
                    throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                }
                if ("port".equals(key)) {
                    instance.setPort(SimpleDeserializers.deserializePrimitiveInt(jp, ctxt));
                } else if ("retryTimeout".equals(key)) {
                    instance.setRetryTimeout(SimpleDeserializers.deserializePrimitiveInt(jp, ctxt));
                } else if ("host".equals(key)) {
                    instance.setHost(SimpleDeserializers.deserializeString(jp, ctxt));
                } else if ("region".equals(key)) {
                    instance.setRegion(SimpleDeserializers.deserializeString(jp, ctxt));
                } else if ("maxRetries".equals(key)) {
                    instance.setMaxRetries(SimpleDeserializers.deserializePrimitiveInt(jp, ctxt));
                } else if ("serviceName".equals(key)) {
                    instance.setServiceName(SimpleDeserializers.deserializeString(jp, ctxt));
                } else if ("path".equals(key)) {
                    instance.setPath(SimpleDeserializers.deserializeString(jp, ctxt));
                } else {
                    // Unknown keys are dropped, and when the value is an object or an array its
                    // whole subtree is skipped. For example, {"port":80,"extra":{"a":1}} sets only
                    // the port.
                    jp.skipChildren();
                }
            }
        } else {
            // Any other start token, such as an array or a number, is rejected with the parser's
            // current location.
            throw new JsonParseException("Expected start of object, got " + jsonToken,
                    jp.getTokenLocation());
        }
        return instance;
    }
}
