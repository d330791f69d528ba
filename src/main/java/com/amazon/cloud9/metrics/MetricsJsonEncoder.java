/*
 * Turns exactly one MetricsContainer into JSON bytes and back, through one of two Jackson mappers
 * picked when the encoder is built. The default constructor uses a mapper with the custom
 * container serializer and deserializer registered, while createLegacyInstance uses a plain
 * mapper. Encode and decode share the same error path: Jackson failures are rethrown as
 * ParseException, with the cause attached.
 */
package com.amazon.cloud9.metrics;

import java.io.IOException;
import java.text.ParseException;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.JsonLocation;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * An encoder that uses JSON to encode a single metrics container.
 */
@Deprecated
public class MetricsJsonEncoder implements MetricsContentEncoder {

    public static final String CONTENT_TYPE = "application/json";

    public static final String VERSION = "1";

    /**
     * Plain mapper with nothing registered, so containers are handled by Jackson's default bean
     * mapping.
     */
    private static final ObjectMapper LEGACY_MAPPER = new ObjectMapper();

    private static final ObjectMapper FAST_MAPPER = new ObjectMapper();

    private final ObjectMapper mapper;

    static {
        // Registered once, when the class loads, so every default-constructed encoder shares a
        // mapper that is already set up.
        MetricsContainerDeserializer.register(FAST_MAPPER);
        MetricsContainerSerializer.register(FAST_MAPPER);
    }

    public static MetricsJsonEncoder createLegacyInstance() {
        return new MetricsJsonEncoder(LEGACY_MAPPER);
    }

    public MetricsJsonEncoder() {
        this(FAST_MAPPER);
    }

    private MetricsJsonEncoder(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    /**
     * Encodes to JSON a single (as opposed to a list of) MetricsContainer instance.
     */
    @Override
    public byte[] encode(List<MetricsContainer> metricsContainers)
        throws ParseException {

        // An empty list or a list of two or more fails here with IllegalArgumentException, before
        // any JSON work is done.
        if (metricsContainers.size() != 1) {
            throw new IllegalArgumentException(
                "MetricsJsonEncoder can only encode a single MetricsContainer instance");
        }

        try {
            // Here we can create a JsonFactory with the specific encoding options.
            MetricsContainer metricsContainer = metricsContainers.get(0);
            return mapper.writeValueAsBytes(metricsContainer);
        } catch (JsonProcessingException e) {
            // JsonProcessingException extends IOException, so it has to be caught first to keep
            // its parser location. Plain I/O errors fall through to the next catch, which uses an
            // offset of -1.
            throw wrapIntoParseException(e);
        } catch (IOException e) {
            throw wrapIntoParseException(e, -1);
        }
    }

    /**
     * Decodes from JSON a single (as opposed to a list of) MetricsContainer instance.
     */
    @Override
    public List<MetricsContainer> decode(byte[] encodedBytes)
        throws ParseException {

        try {
            // Here we can create a JsonFactory with specific parsing options.
            MetricsContainer metricsContainer = mapper.readValue(encodedBytes,
                MetricsContainer.class);
            // The result always holds exactly one element and is immutable, so callers that need
            // to add to it must copy it first.
            return Collections.singletonList(metricsContainer);
        } catch (JsonProcessingException e) {
            throw wrapIntoParseException(e);
        } catch (IOException e) {
            throw wrapIntoParseException(e, -1);
        }
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public String getContentEncoding() {
        return "identity";
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    private ParseException wrapIntoParseException(JsonProcessingException e) {
        // The ParseException error offset holds the JSON line number, not a character offset, and
        // it is -1 when Jackson gives no location.
        JsonLocation location = e.getLocation();
        int loc = -1;
        if (location != null) {
            loc = location.getLineNr();
        }

        return wrapIntoParseException(e, loc);
    }

    private ParseException wrapIntoParseException(Exception e, int loc) {
        ParseException parseException = new ParseException("Error parsing JSON.", loc);
        parseException.initCause(e);
        return parseException;
    }

}
