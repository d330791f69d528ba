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
 * Reads a GetClientConfigResponse. Only the config field is kept, and its value is handed to
 * ClientConfigDeserializer.
 */
@NonnullByDefault
public class GetClientConfigResponseDeserializer extends JsonDeserializer<GetClientConfigResponse> {
    public static final JsonDeserializer<GetClientConfigResponse> INSTANCE = new GetClientConfigResponseDeserializer();
    public static final SimpleModule MODULE = new SimpleModule(GetClientConfigResponseDeserializer.class.getCanonicalName(),
            new Version(1, 0, 0, null));
    static {
        MODULE.addDeserializer(GetClientConfigResponse.class, INSTANCE);
    }
    
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    private GetClientConfigResponseDeserializer() {
    }

    @Override
    @CheckForNull
    public GetClientConfigResponse deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken t = jp.getCurrentToken();
        // JSON null gives a null response, and anything but an object start is rejected.
        if (t == JsonToken.VALUE_NULL) {
            return null;
        }
        if (t != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected start of object, got " + t, jp.getTokenLocation());
        }
        GetClientConfigResponse result = new GetClientConfigResponse();
        // A repeated config field replaces the earlier value. Without one, config stays null.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
            }
            final String propertyName = jp.getCurrentName();
            // This steps from the field name to its value so the nested reader starts on it. End
            // of input here is an error.
            if (jp.nextToken() == null) {
                // End of stream instead of value for field
                throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
            }
            if ("config".equals(propertyName)) {
                result.setConfig(ClientConfigDeserializer.INSTANCE.deserialize(jp, ctxt));
            } else {
                // All other fields are passed over whole, nested content included.
                jp.skipChildren();
            }
        }
        return result;
    }

}
