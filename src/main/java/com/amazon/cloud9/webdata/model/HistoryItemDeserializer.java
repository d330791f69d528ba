/*
 * Turns one JSON object into a HistoryItem by reading its visits, url and visitedOn fields, or
 * returns null for a JSON null. The parser must sit on the object's first token. Each loop pass
 * reads a field name, steps onto its value, and lets the SimpleDeserializers helpers convert it.
 * MODULE binds INSTANCE to HistoryItem once at class load, and register adds that binding to an
 * ObjectMapper.
 */
package com.amazon.cloud9.webdata.model;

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
public class HistoryItemDeserializer extends JsonDeserializer<HistoryItem> {

	public static final JsonDeserializer<HistoryItem> INSTANCE = new HistoryItemDeserializer();

	public static final SimpleModule MODULE = new SimpleModule(
			"com.amazon.cloud9.webdata.model.HistoryItemDeserializer", new Version(1, 0, 0, null));

	static {
		MODULE.addDeserializer(HistoryItem.class, INSTANCE);
	}

	/**
	 * Register this deserializer into the source Jackson object mapper.
	 *
	 * @param mapper
	 *            the source object Mapper.
	 */
	public static void register(final ObjectMapper mapper) {
		mapper.registerModule(MODULE);
	}

	/**
	 * Empty default constructor.
	 */
	private HistoryItemDeserializer() {
	}

	@Override
	@CheckForNull
	public HistoryItem deserialize(final JsonParser parser,
			final DeserializationContext context) throws IOException {
		final JsonToken startToken = parser.getCurrentToken();
		final HistoryItem value;
		if (startToken == JsonToken.VALUE_NULL) {
			value = null;
		} else if (startToken == JsonToken.START_OBJECT) {
			value = new HistoryItem();
			// Each pass ends on the value just read, so nextToken yields the next field name or
			// END_OBJECT.
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				final JsonToken fieldToken = parser.getCurrentToken();
				if (fieldToken != JsonToken.FIELD_NAME) {
					throw new JsonParseException("Expected field name, got "
							+ fieldToken, parser.getTokenLocation());
				}
				final String fieldName = parser.getCurrentName();
				// Steps onto the field's value; a null token means the input ended between a name
				// and its value.
				if (parser.nextToken() == null) {
					throw new JsonParseException("Unexpected end of input",
							parser.getTokenLocation());
				}
				// Fields absent from the JSON keep their defaults (0, null, 0), and a repeated
				// field name overwrites the earlier value.
				if ("visits".equals(fieldName)) {
					value.setVisits(SimpleDeserializers.deserializePrimitiveInt(
							parser, context));
				} else if ("url".equals(fieldName)) {
					value.setUrl(SimpleDeserializers.deserializeString(parser,
							context));
				} else if ("visitedOn".equals(fieldName)) {
					value.setVisitedOn(SimpleDeserializers
							.deserializePrimitiveLong(parser, context));
				} else {
					// Unknown members are dropped. skipChildren jumps past a nested object or
					// array and leaves a scalar where it is, so the next nextToken lands on the
					// following field name.
					parser.skipChildren();
				}
			}
		} else {
			// Arrays, strings, numbers and other non-object tokens are rejected, naming the token
			// found.
			throw new JsonParseException("Expected start of object, got "
					+ startToken, parser.getTokenLocation());
		}
		return value;
	}
}
