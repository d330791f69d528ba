/*
 * Every method reads the current token without moving the parser, so the calling deserializer must
 * position the parser on the value and advance past it itself.
 */
package com.amazon.cloud9.jackson;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;

/**
 * Reads single values for the hand-written model deserializers, from the parser's current token.
 * JSON null gives null for object values; a token of another type than the value's fails.
 */
public final class SimpleDeserializers {

    /**
     * Never instantiated; all members are static.
     */
    private SimpleDeserializers() {
    }

    @CheckForNull
    public static String deserializeString(final JsonParser jp, final DeserializationContext ctx)
            throws IOException {
        // A number token is refused here rather than turned into text, so 5 does not read as "5".
        final JsonToken token = jp.getCurrentToken();
        if (token == JsonToken.VALUE_NULL) {
            return null;
        }
        if (token != JsonToken.VALUE_STRING) {
            throw ctx.mappingException(String.class);
        }
        return jp.getText();
    }

    /**
     * No null case, unlike deserializeInteger; it relies on the parser to refuse a token that is
     * not a number.
     */
    public static int deserializePrimitiveInt(final JsonParser jp, final DeserializationContext ctx)
            throws IOException {
        return jp.getIntValue();
    }

    @CheckForNull
    public static Integer deserializeInteger(final JsonParser jp, final DeserializationContext ctx)
            throws IOException {
        // The null check comes first because getIntValue has no value to give for a null token.
        return jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : jp.getIntValue();
    }

    public static long deserializePrimitiveLong(final JsonParser jp, final DeserializationContext ctx)
            throws IOException {
        return jp.getLongValue();
    }

    public static double deserializePrimitiveDouble(final JsonParser jp, final DeserializationContext ctx)
            throws IOException {
        return jp.getDoubleValue();
    }

    @CheckForNull
    public static Double deserializeDouble(final JsonParser jp, final DeserializationContext ctx)
            throws IOException {
        return jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : jp.getDoubleValue();
    }

    public static boolean deserializePrimitiveBoolean(final JsonParser jp, final DeserializationContext ctx)
            throws IOException {
        final JsonToken token = jp.getCurrentToken();
        // Only the literal true and false tokens pass; the string "true" or the number 1 fails
        // with a mapping exception.
        if (token != JsonToken.VALUE_TRUE && token != JsonToken.VALUE_FALSE) {
            throw ctx.mappingException(Boolean.TYPE);
        }
        return token == JsonToken.VALUE_TRUE;
    }

    @CheckForNull
    public static Boolean deserializeBoolean(final JsonParser jp, final DeserializationContext ctx)
            throws IOException {
        // Delegates to the primitive reader, so a non-null token gets the same refusal.
        return jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : deserializePrimitiveBoolean(jp, ctx);
    }

    /**
     * Reads a base64 string into a new buffer.
     */
    @CheckForNull
    public static ByteBuffer deserializeByteBuffer(final JsonParser jp, final DeserializationContext ctx)
            throws IOException {
        // getBinaryValue decodes the base64 text. The wrapped buffer starts at position 0, its
        // limit is the decoded length, and it is backed by the decoded array.
        return jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : ByteBuffer.wrap(jp.getBinaryValue());
    }
}
