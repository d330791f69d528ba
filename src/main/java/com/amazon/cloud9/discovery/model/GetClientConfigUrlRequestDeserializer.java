/*
 * Parses a JSON object into a GetClientConfigUrlRequest, reading only locale, browserAppVersion
 * and deviceType as strings via SimpleDeserializers and skipping every other key. The token walk
 * matches GetClientConfigRequestDeserializer, and the shared INSTANCE reaches an ObjectMapper
 * through MODULE and register.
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
public class GetClientConfigUrlRequestDeserializer extends JsonDeserializer<GetClientConfigUrlRequest> {

    public static final JsonDeserializer<GetClientConfigUrlRequest> INSTANCE = new GetClientConfigUrlRequestDeserializer();
    public static final SimpleModule MODULE = new SimpleModule(GetClientConfigUrlRequestDeserializer.class.getCanonicalName(),
            new Version(1, 0, 0, null));
    static {
        MODULE.addDeserializer(GetClientConfigUrlRequest.class, INSTANCE);
    }
    
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    private GetClientConfigUrlRequestDeserializer() {
    }

    @Override
    @CheckForNull
    public GetClientConfigUrlRequest deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // The caller positions the parser on the value; null yields a null request, and a
        // non-object token is rejected with its location.
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.VALUE_NULL) {
            return null;
        }
        if (t != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected start of object, got " + t, jp.getTokenLocation());
        }
        GetClientConfigUrlRequest result = new GetClientConfigUrlRequest();
        // Keys match case-sensitively, so "Locale" falls through to skipChildren. For
        // {"deviceType":"d","deviceType":"e"}, setDeviceType runs twice and the value read from
        // the second entry is kept.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
            }
            final String propertyName = jp.getCurrentName();
            if (jp.nextToken() == null) {
                // End of stream instead of value for field
                throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
            }
            if ("locale".equals(propertyName)) {
                result.setLocale(SimpleDeserializers.deserializeString(jp, ctxt));
            } else if ("browserAppVersion".equals(propertyName)) {
                result.setBrowserAppVersion(SimpleDeserializers.deserializeString(jp, ctxt));
            } else if ("deviceType".equals(propertyName)) {
                result.setDeviceType(SimpleDeserializers.deserializeString(jp, ctxt));
            } else {
                jp.skipChildren();
            }
        }
        // Returned once END_OBJECT is reached; keys never seen leave their fields as a new
        // GetClientConfigUrlRequest holds them.
        return result;
    }

}
