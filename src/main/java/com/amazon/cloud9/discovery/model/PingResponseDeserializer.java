/*
 * Reads a PingResponse from JSON for Jackson and accepts the shape PingResponseSerializer writes.
 * The static module binds the single instance, and register adds that module to an ObjectMapper.
 * deserialize starts on the value's first token and accepts either JSON null or an object. It sets
 * the healthy flag from a field of that name and skips any other field along with its nested
 * content.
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
public class PingResponseDeserializer extends JsonDeserializer<PingResponse> {
	
	public static final JsonDeserializer<PingResponse> INSTANCE = new PingResponseDeserializer();
	
	public static final SimpleModule MODULE = new SimpleModule(PingResponseDeserializer.class.getName(), new Version(1, 0, 0, null));
	static {
		MODULE.addDeserializer(PingResponse.class, INSTANCE);
	}
	public static void register(ObjectMapper mapper) {
		mapper.registerModule(MODULE);
	}
	
	private PingResponseDeserializer() {
		super();
	}
	
	@Override
	@CheckForNull
	public PingResponse deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
		// The parser must already sit on the value's first token; this method does not advance to
		// it.
		final JsonToken token = jsonParser.getCurrentToken();
		
		if (token == JsonToken.VALUE_NULL) {
			return null;
		} else if (token != JsonToken.START_OBJECT) {
			throw new JsonParseException("Expected start of object, got " + token, jsonParser.getTokenLocation());
		}
		
		PingResponse value = new PingResponse();
		// The loop ends on the matching END_OBJECT. A missing healthy field leaves the flag at its
		// default of false.
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			if (jsonParser.getCurrentToken() != JsonToken.FIELD_NAME) {
				throw new JsonParseException("Expected field name, got " + jsonParser.getCurrentToken(), jsonParser.getTokenLocation());
			}
			
			final String fieldName = jsonParser.getCurrentName();
			// Moves onto the field's value; a null token here means the input ended partway
			// through the object.
			final JsonToken fieldValueToken = jsonParser.nextToken();
			if (fieldValueToken == null) {
				throw new JsonParseException("Unexpected end of input", jsonParser.getTokenLocation());
			}
			
			if ("healthy".equals(fieldName)) {
				value.setHealthy(SimpleDeserializers.deserializePrimitiveBoolean(jsonParser, deserializationContext));
				continue;
			}
			
			// Unknown fields are ignored. skipChildren jumps past a nested object or array, and on
			// a scalar it leaves the parser in place so the next nextToken moves on.
			jsonParser.skipChildren();
		}
		
		return value;
	}
	
}
