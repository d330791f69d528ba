/*
 * Reads a JSON object whose values are string arrays or null into a HashMap from field name to
 * list. Each value is handed to MetricListDeserializer.INSTANCE, so a value of any other kind
 * fails there with a JsonParseException. A JSON null as the whole input returns null, and any
 * other non-object start is rejected.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

@NonnullByDefault
public class MetricWhitelistOnWanDeserializer extends JsonDeserializer<Map<String, List<String>>> {

	public static final JsonDeserializer<Map<String, List<String>>> INSTANCE = new MetricWhitelistOnWanDeserializer();

	private MetricWhitelistOnWanDeserializer() {
		super();
	}

	@Override
	@CheckForNull
	public Map<String, List<String>> deserialize(final JsonParser jp, final DeserializationContext ctxt) throws IOException {
		final JsonToken curToken = jp.getCurrentToken();
		final Map<String, List<String>> result;
		if (curToken == JsonToken.VALUE_NULL) {
			result = null;
		} else if (curToken == JsonToken.START_OBJECT) {
			result = new HashMap<String, List<String>>();
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				if (jp.getCurrentToken() == JsonToken.FIELD_NAME) {
					final String fieldName = jp.getCurrentName();
					if (jp.nextToken() == null) {
						throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
					}
					// The parser already sits on the value's first token here, which is what
					// MetricListDeserializer expects, and a JSON null value is stored as a null
					// list. A repeated name overwrites the earlier entry, so {"a":["x"],"a":["y"]}
					// ends with a -> [y].
					final List<String> entryValue = MetricListDeserializer.INSTANCE.deserialize(jp, ctxt);
					result.put(fieldName, entryValue);
				} else {
					throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
				}
			}
		} else {
			throw new JsonParseException("Expected start of map, got " + curToken, jp.getTokenLocation());
		}
		return result;
	}

}
