/*
 * Each method writes exactly one JSON value, so the caller writes field names and object
 * boundaries itself. The primitive variants never see null, and each output form matches what the
 * corresponding SimpleDeserializers reader accepts.
 */
package com.amazon.cloud9.jackson;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * Writes single values for the hand-written model serializers. A null object value is written as
 * JSON null.
 */
public final class SimpleSerializers {

    /**
     * Never instantiated; all members are static.
     */
    private SimpleSerializers() {
    }

    /**
     * A null string becomes JSON null, not the text "null".
     */
    public static void serializeString(@CheckForNull final String value, final JsonGenerator jg,
            final SerializerProvider provider) throws IOException {
        if (value == null) {
            jg.writeNull();
        } else {
            jg.writeString(value);
        }
    }

    public static void serializePrimitiveInt(final int value, final JsonGenerator jg,
            final SerializerProvider provider) throws IOException {
        jg.writeNumber(value);
    }

    public static void serializeInteger(@CheckForNull final Integer value, final JsonGenerator jg,
            final SerializerProvider provider) throws IOException {
        if (value == null) {
            jg.writeNull();
        } else {
            jg.writeNumber(value);
        }
    }

    public static void serializePrimitiveLong(final long value, final JsonGenerator jg,
            final SerializerProvider provider) throws IOException {
        jg.writeNumber(value);
    }

    public static void serializePrimitiveDouble(final double value, final JsonGenerator jg,
            final SerializerProvider provider) throws IOException {
        jg.writeNumber(value);
    }

    public static void serializeDouble(@CheckForNull final Double value, final JsonGenerator jg,
            final SerializerProvider provider) throws IOException {
        if (value == null) {
            jg.writeNull();
        } else {
            jg.writeNumber(value);
        }
    }

    public static void serializePrimitiveBoolean(final boolean value, final JsonGenerator jg,
            final SerializerProvider provider) throws IOException {
        jg.writeBoolean(value);
    }

    public static void serializeBoolean(@CheckForNull final Boolean value, final JsonGenerator jg,
            final SerializerProvider provider) throws IOException {
        if (value == null) {
            jg.writeNull();
        } else {
            jg.writeBoolean(value);
        }
    }

    /**
     * Writes the buffer's remaining bytes as base64, leaving its position unchanged.
     */
    public static void serializeByteBuffer(@CheckForNull final ByteBuffer value, final JsonGenerator jg,
            final SerializerProvider provider) throws IOException {
        if (value == null) {
            jg.writeNull();
        } else {
            // remaining() is the count between position and limit. For example, a 10-byte buffer
            // at position 4 writes 6 bytes.
            final byte[] bytes = new byte[value.remaining()];
            // duplicate shares the content but has its own position, so only the copy's position
            // moves during get.
            value.duplicate().get(bytes);
            // The bytes go out as a base64 string, which deserializeByteBuffer decodes back.
            jg.writeBinary(bytes);
        }
    }
}
