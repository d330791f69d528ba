/*
 * Jackson 1.x deserializer that reads a JSON object into a DependencyException, keeping only the
 * error field and skipping all others. It is exposed as the shared INSTANCE and as a SimpleModule
 * that register adds to an ObjectMapper. The parser must already be on the value's first token;
 * JSON null yields null, and any other non-object token is an error.
 */
package com.amazon.cloud9.predictions;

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
 * Deserializer for {@link DependencyException}s
 */
@NonnullByDefault
public class DependencyExceptionDeserializer extends JsonDeserializer<DependencyException>
{
    public static final JsonDeserializer<DependencyException> INSTANCE = new DependencyExceptionDeserializer();

    /**
     * Module named after this class at version 1.0.0, binding DependencyException to INSTANCE.
     */
    public static final SimpleModule MODULE = new SimpleModule(
            DependencyExceptionDeserializer.class.getName(),
            new Version(1, 0, 0, null))
        .addDeserializer(DependencyException.class, INSTANCE);

    /**
     * Adds the module to the specified object mapper.
     * 
     * @param mapper the mapper instance
     */
    public static void register(final ObjectMapper mapper)
    {
        mapper.registerModule(MODULE);
    }

    /**
     * Use {@link #INSTANCE} instead of creating instances of this class.
     */
    private DependencyExceptionDeserializer()
    {
    }

    @Override
    @CheckForNull
    public DependencyException deserialize(
            final JsonParser parser,
            final DeserializationContext deserializationContext)
                throws IOException
    {
        final JsonToken token;
        DependencyException v;
        String fieldName;

        token = parser.getCurrentToken();
        // A JSON null becomes a null exception rather than an empty one.
        if (token == JsonToken.VALUE_NULL) {
            v = null;
        } else if (token != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected start of object, got " + token, parser.getTokenLocation());
        } else {
            v = new DependencyException();

            // Each pass starts on a field name and ends on that field's value; the END_OBJECT
            // closing this object stops the loop. For {"error":"x","code":5}, error becomes "x"
            // and code is skipped.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if (parser.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(), parser.getTokenLocation());
                }
                fieldName = parser.getCurrentName();

                // Moves onto the field's value; null means the input ended mid-object.
                if (parser.nextToken() == null) {
                    throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                }

                if ("error".equals(fieldName)) {
                    // If "error" appears twice, the last value wins.
                    v.setError(SimpleDeserializers.deserializeString(parser, deserializationContext));
                } else {
                    // Skips a nested object or array whole; for a scalar it does nothing, and the
                    // next nextToken moves past it.
                    parser.skipChildren();
                }
            }
        }

        return v;
    }
}
