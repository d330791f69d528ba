/*
 * Builds a GetEndpointsRequest from a Jackson token stream. Each of six recognised keys, cor,
 * deviceType, metricsTag, timeZone, browserAppVersion and locale, is parsed as a string and passed
 * to the matching setter. A JSON null gives a null request, and any other non-object token is
 * rejected with its location. MODULE ties the single INSTANCE to the request class, and register
 * installs it on an ObjectMapper. The keys mirror those written by GetEndpointsRequestSerializer,
 * so a request round-trips.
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
public class GetEndpointsRequestDeserializer
        extends JsonDeserializer<GetEndpointsRequest>
{
    public static final JsonDeserializer<GetEndpointsRequest> INSTANCE =
            new GetEndpointsRequestDeserializer();
    public static final SimpleModule MODULE = new SimpleModule(GetEndpointsRequestDeserializer.class.getName(), new Version(1, 0, 0, null));
    
    static {
        MODULE.addDeserializer(GetEndpointsRequest.class, INSTANCE);
    }
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }
    
    private GetEndpointsRequestDeserializer() {}

    @CheckForNull
    public GetEndpointsRequest deserialize(
            final JsonParser parser,
            final DeserializationContext context)
        throws IOException
    {
        // The parser must already be positioned on the value, which is what a mapper or an
        // enclosing deserializer does before calling in.
        JsonToken token = parser.getCurrentToken();
        GetEndpointsRequest value = null;
        if (token == JsonToken.VALUE_NULL) {
            return value;
        }
        if (token != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected start of object, got " + token, parser.getTokenLocation());
        }
        value = new GetEndpointsRequest();
        while (true) {
            // An empty object {} breaks out on the first pass and returns a request whose setters
            // were never called.
            if (parser.nextToken() == JsonToken.END_OBJECT) {
                break;
            }
            if (parser.getCurrentToken() != JsonToken.FIELD_NAME) {
                throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(), parser.getTokenLocation());
            }
            String field = parser.getCurrentName();
            // This steps from the key onto its value; a null token means the stream ended
            // mid-object, which is reported rather than looping forever.
            if (parser.nextToken() == null) {
                throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
            }
            // Matching is exact and case-sensitive, and key order in the input does not matter. A
            // repeated key calls its setter again, so the last occurrence wins.
            if (("cor".equals(field))) {
                value.setCor(SimpleDeserializers.deserializeString(parser, context));
            } else if (("deviceType".equals(field))) {
                value.setDeviceType(SimpleDeserializers.deserializeString(parser, context));
            } else if (("metricsTag".equals(field))) {
                value.setMetricsTag(SimpleDeserializers.deserializeString(parser, context));
            } else if (("timeZone".equals(field))) {
                value.setTimeZone(SimpleDeserializers.deserializeString(parser, context));
            } else if (("browserAppVersion".equals(field))) {
                value.setBrowserAppVersion(SimpleDeserializers.deserializeString(parser, context));
            } else if (("locale".equals(field))) {
                value.setLocale(SimpleDeserializers.deserializeString(parser, context));
            } else {
                // Any other key is skipped along with any nested object or array under it, so the
                // loop resumes at the next key.
                parser.skipChildren();
            }
        }
        return value;
    }

}
