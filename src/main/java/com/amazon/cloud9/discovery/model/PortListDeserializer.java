/*
 * Reads a JSON array of integers into a new ArrayList, or returns null for JSON null. It has no
 * module of its own, so callers use INSTANCE directly.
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
public class PortListDeserializer extends JsonDeserializer<List<Integer>> {
	
	public static final JsonDeserializer<List<Integer>> INSTANCE = new PortListDeserializer();
	
	private PortListDeserializer() {
		super();
	}
	
	@Override
	@CheckForNull
	public List<Integer> deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
		// The parser must already sit on START_ARRAY or VALUE_NULL; any other token is rejected
		// with its location.
		final JsonToken token = jsonParser.getCurrentToken();
		
		if (token == JsonToken.VALUE_NULL) {
			return null;
		} else if (token != JsonToken.START_ARRAY) {
			throw new JsonParseException("Expected start of array, got " + token, jsonParser.getTokenLocation());
		}
		
		List<Integer> value = new ArrayList<>();
		while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
			// Running out of input inside the array closes the parser. This check turns that into
			// a parse error instead of adding more elements.
			if (jsonParser.isClosed()) {
				throw new JsonParseException("Unexpected end of input", jsonParser.getTokenLocation());
			}
			
			// Each element is read through deserializeInteger in input order. For example, [80,
			// 443] gives a list of 80 then 443.
			value.add(SimpleDeserializers.deserializeInteger(jsonParser, deserializationContext));
		}
		return value;
	}
	
}
