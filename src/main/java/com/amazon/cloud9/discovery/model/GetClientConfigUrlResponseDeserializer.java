/*
 * Reads a GetClientConfigUrlResponse from a Jackson token stream, the counterpart of
 * GetClientConfigUrlResponseSerializer. The parser must already be on the value's first token. A
 * JSON null yields null, and an object is read key by key until its closing brace, with only "url"
 * kept. MODULE binds the single INSTANCE to the response class, and register installs it on a
 * mapper.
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
public class GetClientConfigUrlResponseDeserializer
        extends JsonDeserializer<GetClientConfigUrlResponse>
{
    public static final JsonDeserializer<GetClientConfigUrlResponse> INSTANCE =
            new GetClientConfigUrlResponseDeserializer();
    public static final SimpleModule MODULE = new SimpleModule(GetClientConfigUrlResponseDeserializer.class.getName(), new Version(1, 0, 0, null));
    
    static {
        MODULE.addDeserializer(GetClientConfigUrlResponse.class, INSTANCE);
    }
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }
    
    private GetClientConfigUrlResponseDeserializer() {}

    @CheckForNull
    public GetClientConfigUrlResponse deserialize(
            final JsonParser parser,
            final DeserializationContext context)
        throws IOException
    {
        // The token is not advanced first, because the caller has already moved the parser onto
        // the value.
        JsonToken token = parser.getCurrentToken();
        GetClientConfigUrlResponse value = null;
        if (token == JsonToken.VALUE_NULL) {
            return value;
        }
        if (token != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected start of object, got " + token, parser.getTokenLocation());
        }
        value = new GetClientConfigUrlResponse();
        while (true) {
            // Each pass moves onto the next key or the closing brace. On return, the parser rests
            // on END_OBJECT, the last token of this value.
            if (parser.nextToken() == JsonToken.END_OBJECT) {
                break;
            }
            if (parser.getCurrentToken() != JsonToken.FIELD_NAME) {
                throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(), parser.getTokenLocation());
            }
            String field = parser.getCurrentName();
            // This moves from the key to its value; a null token means the input ended inside the
            // object.
            if (parser.nextToken() == null) {
                throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
            }
            if (("url".equals(field))) {
                value.setUrl(SimpleDeserializers.deserializeString(parser, context));
            } else {
                // Unknown keys are skipped, and skipChildren passes over a whole nested object or
                // array, so extra fields from a newer sender do not break parsing. If "url"
                // appears twice, the later value wins.
                parser.skipChildren();
            }
        }
        return value;
    }

}
