/*
 * Parses a GetEndpointsResponse from a Jackson token stream, the inverse of
 * GetEndpointsResponseSerializer. Strings are read for authToken and region, the endpoints array
 * is handed to EndpointListDeserializer, and ttl and status are read as primitive long and int. A
 * JSON null yields null, and a non-object token is rejected. MODULE binds the single INSTANCE to
 * the response class, and register adds it to a mapper.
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
public class GetEndpointsResponseDeserializer
        extends JsonDeserializer<GetEndpointsResponse>
{
    public static final JsonDeserializer<GetEndpointsResponse> INSTANCE =
            new GetEndpointsResponseDeserializer();
    public static final SimpleModule MODULE = new SimpleModule(GetEndpointsResponseDeserializer.class.getName(), new Version(1, 0, 0, null));
    
    static {
        MODULE.addDeserializer(GetEndpointsResponse.class, INSTANCE);
    }
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }
    
    private GetEndpointsResponseDeserializer() {}

    @CheckForNull
    public GetEndpointsResponse deserialize(
            final JsonParser parser,
            final DeserializationContext context)
        throws IOException
    {
        // The parser must already sit on the value's first token; the method does not advance it
        // before checking for null or an opening brace.
        JsonToken token = parser.getCurrentToken();
        GetEndpointsResponse value = null;
        if (token == JsonToken.VALUE_NULL) {
            return value;
        }
        if (token != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected start of object, got " + token, parser.getTokenLocation());
        }
        value = new GetEndpointsResponse();
        while (true) {
            // Each iteration advances to the next key or to the closing brace, and the method
            // returns with the parser left on END_OBJECT.
            if (parser.nextToken() == JsonToken.END_OBJECT) {
                break;
            }
            if (parser.getCurrentToken() != JsonToken.FIELD_NAME) {
                throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(), parser.getTokenLocation());
            }
            String field = parser.getCurrentName();
            if (parser.nextToken() == null) {
                throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
            }
            if (("authToken".equals(field))) {
                value.setAuthToken(SimpleDeserializers.deserializeString(parser, context));
            } else if (("endpoints".equals(field))) {
                // The nested list deserializer takes over the parser on the array's first token.
                // Its result is stored as returned.
                value.setEndpoints(EndpointListDeserializer.INSTANCE.deserialize(parser, context));
            } else if (("region".equals(field))) {
                value.setRegion(SimpleDeserializers.deserializeString(parser, context));
            } else if (("ttl".equals(field))) {
                // A response that omits ttl or status keeps those primitives at 0, the Java
                // default for the fields.
                value.setTtl(SimpleDeserializers.deserializePrimitiveLong(parser, context));
            } else if (("status".equals(field))) {
                value.setStatus(SimpleDeserializers.deserializePrimitiveInt(parser, context));
            } else {
                // Unknown keys and any nested structure under them are skipped, and a repeated
                // known key overwrites the earlier value.
                parser.skipChildren();
            }
        }
        return value;
    }

}
