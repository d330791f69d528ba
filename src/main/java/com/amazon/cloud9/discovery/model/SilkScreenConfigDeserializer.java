/*
 * Reads a SilkScreenConfig from a JSON object for Jackson. The static module binds the single
 * instance, and register adds that module to an ObjectMapper. deserialize walks the object's
 * fields and passes each known name to the matching value reader and setter. whitelistUrlRegexes
 * goes to UrlRegexListDeserializer, and unknown fields are skipped, so the order of fields in the
 * input does not matter.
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
public class SilkScreenConfigDeserializer extends JsonDeserializer<SilkScreenConfig> {
	
	public static final JsonDeserializer<SilkScreenConfig> INSTANCE = new SilkScreenConfigDeserializer();
	
	public static final SimpleModule MODULE = new SimpleModule(SilkScreenConfigDeserializer.class.getName(), new Version(1, 0, 0, null));
	static {
		MODULE.addDeserializer(SilkScreenConfig.class, INSTANCE);
	}
	public static void register(ObjectMapper mapper) {
		mapper.registerModule(MODULE);
	}
	
	private SilkScreenConfigDeserializer() {
		super();
	}
	
	@Override
	@CheckForNull
	public SilkScreenConfig deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
		// The caller must have the parser on the value's first token; JSON null gives a null
		// config.
		final JsonToken token = jsonParser.getCurrentToken();
		
		if (token == JsonToken.VALUE_NULL) {
			return null;
		} else if (token != JsonToken.START_OBJECT) {
			throw new JsonParseException("Expected start of object, got " + token, jsonParser.getTokenLocation());
		}
		
		// Fields absent from the input stay unset: null for the object fields and 0 for
		// discoveryPort.
		SilkScreenConfig value = new SilkScreenConfig();
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			if (jsonParser.getCurrentToken() != JsonToken.FIELD_NAME) {
				throw new JsonParseException("Expected field name, got " + jsonParser.getCurrentToken(), jsonParser.getTokenLocation());
			}
			
			final String fieldName = jsonParser.getCurrentName();
			// Moves onto the field's value so each reader below starts on its first token.
			final JsonToken fieldValueToken = jsonParser.nextToken();
			if (fieldValueToken == null) {
				throw new JsonParseException("Unexpected end of input", jsonParser.getTokenLocation());
			}
			
			// A repeated field name calls the setter again, so the last value in the input wins.
			if ("discoveryHost".equals(fieldName)) {
				value.setDiscoveryHost(SimpleDeserializers.deserializeString(jsonParser, deserializationContext));
				continue;
			}
			
			if ("useSsl".equals(fieldName)) {
				value.setUseSsl(SimpleDeserializers.deserializeBoolean(jsonParser, deserializationContext));
				continue;
			}
			
			if ("clientScriptUrl".equals(fieldName)) {
				value.setClientScriptUrl(SimpleDeserializers.deserializeString(jsonParser, deserializationContext));
				continue;
			}
			
			if ("whitelistUrlRegexes".equals(fieldName)) {
				// The list reader is called directly rather than through the mapper, and it
				// receives the parser on the array's start token or a null token.
				value.setWhitelistUrlRegexes(UrlRegexListDeserializer.INSTANCE.deserialize(jsonParser, deserializationContext));
				continue;
			}
			
			if ("discoveryPort".equals(fieldName)) {
				value.setDiscoveryPort(SimpleDeserializers.deserializePrimitiveInt(jsonParser, deserializationContext));
				continue;
			}
			
			// Unknown fields are skipped together with any nested object or array they hold.
			jsonParser.skipChildren();
		}
		
		return value;
	}
	
}
