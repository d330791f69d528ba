/*
 * Builds a GetClientConfigRequest from a JSON object. Six recognised keys (metricsTag,
 * browserAppVersion, timeZone, cor, locale, deviceType) are each read as strings through
 * SimpleDeserializers and stored with the matching setter. The single INSTANCE is bound to the
 * request type in MODULE, which register adds to an ObjectMapper.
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
public class GetClientConfigRequestDeserializer extends JsonDeserializer<GetClientConfigRequest> {
    public static final JsonDeserializer<GetClientConfigRequest> INSTANCE = new GetClientConfigRequestDeserializer();
    public static final SimpleModule MODULE = new SimpleModule(GetClientConfigRequestDeserializer.class.getCanonicalName(),
            new Version(1, 0, 0, null));
    static {
        // INSTANCE is declared above this block, so it is already assigned when bound here.
        MODULE.addDeserializer(GetClientConfigRequest.class, INSTANCE);
    }
    
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    private GetClientConfigRequestDeserializer() {
    }

    @Override
    @CheckForNull
    public GetClientConfigRequest deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // Expects the parser on the value's first token; JSON null maps to a null request, and a
        // string, number or array start throws JsonParseException with that token's location.
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.VALUE_NULL) {
            return null;
        }
        if (t != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected start of object, got " + t, jp.getTokenLocation());
        }
        GetClientConfigRequest result = new GetClientConfigRequest();
        // The loop stops on the closing brace and leaves the parser there. For example,
        // {"locale":"en","x":[1,2]} sets locale, skips the whole array under x, and leaves the
        // other five fields unset.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
            }
            final String propertyName = jp.getCurrentName();
            if (jp.nextToken() == null) {
                // End of stream instead of value for field
                throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
            }
            if ("metricsTag".equals(propertyName)) {
                result.setMetricsTag(SimpleDeserializers.deserializeString(jp, ctxt));
            } else if ("browserAppVersion".equals(propertyName)) {
                result.setBrowserAppVersion(SimpleDeserializers.deserializeString(jp, ctxt));
            } else if ("timeZone".equals(propertyName)) {
                result.setTimeZone(SimpleDeserializers.deserializeString(jp, ctxt));
            } else if ("cor".equals(propertyName)) {
                result.setCor(SimpleDeserializers.deserializeString(jp, ctxt));
            } else if ("locale".equals(propertyName)) {
                result.setLocale(SimpleDeserializers.deserializeString(jp, ctxt));
            } else if ("deviceType".equals(propertyName)) {
                result.setDeviceType(SimpleDeserializers.deserializeString(jp, ctxt));
            } else {
                // skipChildren passes over a nested object or array entirely and does nothing on a
                // scalar, so an unknown key never puts the loop out of step.
                jp.skipChildren();
            }
        }
        return result;
    }

}
