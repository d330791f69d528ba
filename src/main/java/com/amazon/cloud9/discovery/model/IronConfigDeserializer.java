/*
 * Builds an IronConfig from a JSON object. netstackConfig and webkitConfig are filled through
 * IronConfigMapDeserializer, crlSetUrl is read as a string, and every other field is ignored. When
 * the class loads it builds a Jackson SimpleModule holding the one shared instance. register adds
 * that module to an ObjectMapper so the mapper uses this deserializer for IronConfig. Fields
 * absent from the input keep the new object's null values.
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
 * Deserializes instances of IronConfig from JSON objects.
 * 
 * @see org.codehaus.jackson.map.JsonDeserializer
 */
@NonnullByDefault
public class IronConfigDeserializer extends JsonDeserializer<IronConfig> {

    
    /*
     * Singleton instance.
     */
    public static final JsonDeserializer<IronConfig> INSTANCE = new IronConfigDeserializer();

    /*
     * Singleton Module for this class.
     */
    public static final SimpleModule MODULE = new SimpleModule(IronConfigDeserializer.class.getName(),
                                                               new Version(1, 0, 0, null));

    /*
     * Static initializer to bind this deserializer to the Module.
     */
    static {
        // Static initializers run in textual order, so INSTANCE is already assigned here; moving
        // its declaration below this block would bind null.
        MODULE.addDeserializer(IronConfig.class, INSTANCE);
    }

    /*
     * Private constructor for singleton pattern.
     */
    private IronConfigDeserializer() {
    
    }

    /**
     * Convenience method for registering this class's Module with an
     * ObjectMapper.
     */
    public static void register(final ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    /**
     * Deserialize an instance of IronConfig from a JSON object.
     * @see org.codehaus.jackson.map.JsonDeserializer#deserialize
     */
    @CheckForNull
    @Override
    public IronConfig deserialize(final JsonParser jp, final DeserializationContext ctx)
            throws IOException {
        // The parser must be on the object's opening token; JSON null gives null, and any other
        // token is rejected.
        final JsonToken token = jp.getCurrentToken();
        if (token == JsonToken.VALUE_NULL) {
            return null;
        }
        if (token != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected start of object, got " + token, jp.getTokenLocation());
        }
        
        final IronConfig obj = new IronConfig();
        
        for (;;) {
            JsonToken t = jp.nextToken();
            if (t == JsonToken.END_OBJECT) {
                break;
            }
            if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                throw new JsonParseException("Expected field name, got " + t, jp.getTokenLocation());
            }
            final String fieldName = jp.getCurrentName();

            // Moves onto the field's value, so each handler below starts on that value's first
            // token.
            if (jp.nextToken() == null) {
                throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
            }
            
            // Names match case-sensitively, and each branch continues so that only one handler
            // consumes the value.
            if ("netstackConfig".equals(fieldName)) {
                obj.setNetstackConfig(IronConfigMapDeserializer.INSTANCE.deserialize(jp, ctx));
                continue;
            }
            if ("webkitConfig".equals(fieldName)) {
                obj.setWebkitConfig(IronConfigMapDeserializer.INSTANCE.deserialize(jp, ctx));
                continue;
            }
            if ("crlSetUrl".equals(fieldName)) {
                obj.setCrlSetUrl(SimpleDeserializers.deserializeString(jp, ctx));
                continue;
            }
            // skipChildren jumps to the matching end of an object or array and leaves a scalar
            // where it is, so the next nextToken reaches the following field.
            // {"crlSetUrl":"u","extra":{"k":1}} yields crlSetUrl u and both maps null.
            jp.skipChildren();
        }
        return obj;
    }
}
