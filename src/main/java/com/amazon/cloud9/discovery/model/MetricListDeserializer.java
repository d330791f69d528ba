/*
 * Reads a JSON array of strings into a new ArrayList in input order, returns null for a JSON null,
 * and throws a JsonParseException for any other starting token. The parser must already sit on the
 * array's first token, and it is left on END_ARRAY.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleDeserializers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

@NonnullByDefault
public class MetricListDeserializer extends JsonDeserializer<List<String>> {

	public static final JsonDeserializer<List<String>> INSTANCE = new MetricListDeserializer();

	private MetricListDeserializer() {
		super();
	}

	@Override
	@CheckForNull
	public List<String> deserialize(final JsonParser jp, final DeserializationContext ctxt) throws IOException {
		final JsonToken curToken = jp.getCurrentToken();
		final List<String> result;
		if (curToken == JsonToken.VALUE_NULL) {
			result = null;
		} else if (curToken == JsonToken.START_ARRAY) {
			result = new ArrayList<String>();
			while (jp.nextToken() != JsonToken.END_ARRAY) {
				// At end of input nextToken returns null and closes the parser. A null never
				// equals END_ARRAY, so without this check the loop would keep running when the
				// closing bracket is missing.
				if (jp.isClosed()) {
					throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
				}
				final String newElement = SimpleDeserializers.deserializeString(jp, ctxt);
				result.add(newElement);
			}
		} else {
			throw new JsonParseException("Expected start of array, got " + curToken, jp.getTokenLocation());
		}
		return result;
	}

}
