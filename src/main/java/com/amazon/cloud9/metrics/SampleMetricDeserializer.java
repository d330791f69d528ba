/*
 * Reads a SampleMetric from a Jackson token stream and exposes a module that registers this reader
 * with an ObjectMapper. deserialize expects the parser to already sit on the value's first token.
 * A JSON null yields null, an object is walked field by field into a fresh SampleMetric, and any
 * other token fails. The five known fields are read through SimpleDeserializers helpers, and any
 * other field is skipped.
 */
package com.amazon.cloud9.metrics;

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
public class SampleMetricDeserializer extends JsonDeserializer<SampleMetric> {
    public static final JsonDeserializer<SampleMetric> INSTANCE =
            new SampleMetricDeserializer();
    public static final SimpleModule MODULE =new SimpleModule(SampleMetricDeserializer.class.getName(), new Version(1, 0, 0, null));

    public static void register(final ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    static {
        // Static initialisers run in textual order, so INSTANCE and MODULE are already set here.
        // Calling register first initialises the class, so the deserializer is always added before
        // the module reaches a mapper.
        MODULE.addDeserializer(SampleMetric.class, INSTANCE);
    }

    /**
     * Private so INSTANCE is the only instance; the deserializer keeps no state between calls, so
     * it can be shared.
     */
    private SampleMetricDeserializer() {
    }

    @Override
    @CheckForNull
    public SampleMetric deserialize(final JsonParser jpar,
            final DeserializationContext ctxt) throws IOException {
        JsonToken token;

        SampleMetric ret;
        // Reads the current token without advancing, so the caller must have placed the parser on
        // the value, as Jackson does and as SampleMetricListDeserializer does before delegating.
        token = jpar.getCurrentToken();
        if (token == JsonToken.VALUE_NULL) {
            ret = null;
        } else if (token == JsonToken.START_OBJECT) {
            ret = new SampleMetric();
            // Each pass advances one token, and END_OBJECT ends the loop, leaving the parser on
            // the closing brace for the caller to step past.
            while (jpar.nextToken() != JsonToken.END_OBJECT) {
                if (jpar.getCurrentToken() == JsonToken.FIELD_NAME) {
                    String field = jpar.getCurrentName();
                    // Steps onto the field's value; a null token means input ended mid-object,
                    // e.g. {"name": with nothing after it.
                    if (jpar.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input",
                                jpar.getTokenLocation());
                    } else {
                        if ("value".equals(field)) {
                            ret.setValue(SimpleDeserializers.deserializePrimitiveDouble(jpar, ctxt));
                        } else if ("groupName".equals(field)) {
                            ret.setGroupName(SimpleDeserializers.deserializeString(jpar, ctxt));
                        } else if ("name".equals(field)) {
                            ret.setName(SimpleDeserializers.deserializeString(jpar, ctxt));
                        } else if ("repeat".equals(field)) {
                            ret.setRepeat(SimpleDeserializers.deserializePrimitiveInt(jpar, ctxt));
                        } else if ("unit".equals(field)) {
                            ret.setUnit(SimpleDeserializers.deserializeString(jpar, ctxt));
                        } else {
                            // skipChildren jumps over a nested object or array and does nothing
                            // for a scalar, so the next nextToken lands on the following field
                            // name or the closing brace.
                            jpar.skipChildren();
                        }
                    }
                } else {
                    throw new JsonParseException("Expected field name, got "
                            + jpar.getCurrentToken(), jpar.getTokenLocation());
                }
            }
        } else {
            throw new JsonParseException("Expected start of object, got "
                    + token, jpar.getTokenLocation());
        }

        return ret;
    }
}
