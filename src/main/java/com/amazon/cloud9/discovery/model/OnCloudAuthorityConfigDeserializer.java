/*
 * Turns a JSON object into an OnCloudAuthorityConfig using Jackson's streaming parser, and
 * packages that logic as a Jackson module so an ObjectMapper can pick it up. The static
 * initializer adds the single shared instance to the module, and register then installs the module
 * on a mapper. deserialize expects the parser to sit on the value's first token and leaves it on
 * the matching END_OBJECT. Along the way it reads the two known fields and skips any others.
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
 * JSON deserializer for {@link OnCloudAuthorityConfig}
 */
@NonnullByDefault
public class OnCloudAuthorityConfigDeserializer extends JsonDeserializer<OnCloudAuthorityConfig> {
    /**
     * Declared before the module and the static block so that, with static initialization running
     * top to bottom, it is non-null when it is added to the module.
     */
    public static final JsonDeserializer<OnCloudAuthorityConfig> INSTANCE = new OnCloudAuthorityConfigDeserializer();

    public static final SimpleModule MODULE =
            new SimpleModule(OnCloudAuthorityConfigDeserializer.class.getName(), new Version(1, 0, 0, null));

    static {
        MODULE.addDeserializer(OnCloudAuthorityConfig.class, INSTANCE);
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
    private OnCloudAuthorityConfigDeserializer() {
        // NoOp
    }

    @Override
    @CheckForNull
    public OnCloudAuthorityConfig deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        final JsonToken t = jp.getCurrentToken();
        final OnCloudAuthorityConfig result;
        // A JSON null yields a null config rather than an empty one.
        if (t == JsonToken.VALUE_NULL) {
            result = null;
        } else if (t != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected start of object, got " + t, jp.getTokenLocation());
        } else {
            result = new OnCloudAuthorityConfig();
            // Missing fields keep their defaults, a null URL and a false flag. A repeated field
            // overwrites the earlier value, because each occurrence calls the setter again.
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
                }
                String name = jp.getCurrentName();
                // Advances from the field name onto its value so that the value readers below
                // start at the right token.
                if (jp.nextToken() == null) {
                    throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                }
                // member onCloudAuthorityUrl
                if ("onCloudAuthorityUrl".equals(name)) {
                    result.setOnCloudAuthorityUrl(SimpleDeserializers.deserializeString(jp, ctxt));
                    continue;
                }
                // member onCloudAuthorityEnabled
                if ("onCloudAuthorityEnabled".equals(name)) {
                    result.setOnCloudAuthorityEnabled(SimpleDeserializers.deserializePrimitiveBoolean(jp, ctxt));
                    continue;
                }
                // skip unknown property
                jp.skipChildren();
            }
        }
        return result;
    }
}
