/*
 * Turns a whole list of MetricsContainers into one JSON array and back, with no limit on the
 * list's size. Its content type matches the single-container encoder's, and its version, "2", is
 * what tells the two formats apart. Errors are rethrown as ParseException in the same way.
 */
package com.amazon.cloud9.metrics;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.codehaus.jackson.JsonLocation;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * An encoder that uses JSON to encode a list of metrics.
 */
public class MetricsListJsonEncoder implements MetricsContentEncoder {

    public static final String CONTENT_TYPE = "application/json";

    public static final String VERSION = "2";

    /**
     * A single mapper shared by every instance. The static block sets it up once, when the class
     * loads.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        MetricsContainerDeserializer.register(MAPPER);
        MetricsContainerSerializer.register(MAPPER);
    }

    @Override
    public byte[] encode(List<MetricsContainer> metricsContainers)
        throws ParseException {

        // The list is written as a JSON array, so an empty list is encoded as "[]", not rejected.
        try {
            // Here we can create a JsonFactory with the specific encoding options.
            return MAPPER.writeValueAsBytes(metricsContainers);
        } catch (JsonProcessingException e) {
            throw wrapIntoParseException(e);
        } catch (IOException e) {
            throw wrapIntoParseException(e, -1);
        }
    }

    @Override
    public List<MetricsContainer> decode(byte[] encodedBytes)
        throws ParseException {

        // The anonymous TypeReference keeps the element type, so the deserializer registered for
        // MetricsContainer is applied to each array entry.
        try {
            // Here we can create a JsonFactory with specific parsing options.
            return MAPPER.readValue(encodedBytes, new TypeReference<List<MetricsContainer>>() {
            });
        } catch (JsonProcessingException e) {
            throw wrapIntoParseException(e);
        } catch (IOException e) {
            throw wrapIntoParseException(e, -1);
        }
    }

    /**
     * Stores the JSON line number, or -1 when there is no location, as the ParseException error
     * offset.
     */
    private ParseException wrapIntoParseException(JsonProcessingException e) {
        JsonLocation location = e.getLocation();
        int loc = -1;
        if (location != null) {
            loc = location.getLineNr();
        }

        return wrapIntoParseException(e, loc);
    }

    private ParseException wrapIntoParseException(Exception e, int loc) {
        ParseException parseException =
            new ParseException("Error parsing JSON.", loc);
        parseException.initCause(e);
        return parseException;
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

}
