/*
 * Reads a JSON object into a LocalScreenshotAccelerationConfig, mapping eight known field names
 * onto its setters and skipping any other field. A JSON null yields null, and any other starting
 * token is rejected with a JsonParseException. The static block puts the shared INSTANCE into
 * MODULE, and register adds that module to an ObjectMapper so the mapper uses this reader for the
 * type.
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

/**
 * Jackson deserializer for LocalScreenshotAccelerationConfig.
 */
@NonnullByDefault
public class LocalScreenshotAccelerationConfigDeserializer extends JsonDeserializer<LocalScreenshotAccelerationConfig> {

	/**
	 * The singleton instance of this deserializer.
	 */
	public static final JsonDeserializer<LocalScreenshotAccelerationConfig> INSTANCE = new LocalScreenshotAccelerationConfigDeserializer();

	/**
	 * The singleton module of this deserializer.
	 */
	public static final SimpleModule MODULE = new SimpleModule(LocalScreenshotAccelerationConfigDeserializer.class.getName(), new Version(1, 0, 0, null));

	static {
		// INSTANCE is initialized before this block runs, because static initializers run in text
		// order; moving the block above the INSTANCE field would register null.
		MODULE.addDeserializer(LocalScreenshotAccelerationConfig.class, INSTANCE);
	}

	/**
	 * Private so that INSTANCE stays the only object of this class.
	 */
	private LocalScreenshotAccelerationConfigDeserializer() {
		super();
	}

	/**
	 * Registers the singleton module of this deserializer with the given ObjectMapper.
	 */
	public static void register(final ObjectMapper mapper) {
		mapper.registerModule(MODULE);
	}

	@Override
	@CheckForNull
	public LocalScreenshotAccelerationConfig deserialize(final JsonParser jp, final DeserializationContext ctxt)
			throws IOException {
		// The caller must leave the parser on the value's first token, since this method does not
		// advance to it. Example: for {"screenshotTTLMinutes":5,"extra":[1,2]} it starts on
		// START_OBJECT, sets the TTL to 5, skips the array, and stops on END_OBJECT.
		final JsonToken curToken = jp.getCurrentToken();
		final LocalScreenshotAccelerationConfig result;
		if (curToken == JsonToken.VALUE_NULL) {
			result = null;
		} else if (curToken == JsonToken.START_OBJECT) {
			result = new LocalScreenshotAccelerationConfig();
			// Each pass reads a field name and then its value, and the loop ends with the parser
			// on END_OBJECT, leaving the closing brace for the caller to move past. A name that
			// appears twice is set twice, so the later value wins.
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				if (jp.getCurrentToken() == JsonToken.FIELD_NAME) {
					final String fieldName = jp.getCurrentName();
					// Moves from the name to its value; a null token means the input ended right
					// after a field name.
					if (jp.nextToken() == null) {
						throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
					}
					if ("screenshotTTLMinutes".equals(fieldName)) {
						result.setScreenshotTTLMinutes(SimpleDeserializers.deserializePrimitiveInt(jp, ctxt));
					} else if ("maxScreenShotHeightPortraitPixels".equals(fieldName)) {
						result.setMaxScreenShotHeightPortraitPixels(SimpleDeserializers.deserializePrimitiveInt(jp, ctxt));
					} else if ("maxScreenShotHeightLandscapePixels".equals(fieldName)) {
						result.setMaxScreenShotHeightLandscapePixels(SimpleDeserializers.deserializePrimitiveInt(jp, ctxt));
					} else if ("localScreenshotAccelerationEnabled".equals(fieldName)) {
						result.setLocalScreenshotAccelerationEnabled(SimpleDeserializers.deserializePrimitiveBoolean(jp, ctxt));
					} else if ("maxScreenshotsInCache".equals(fieldName)) {
						result.setMaxScreenshotsInCache(SimpleDeserializers.deserializePrimitiveInt(jp, ctxt));
					} else if ("maxTotalScreenshotsSizeMb".equals(fieldName)) {
						result.setMaxTotalScreenshotsSizeMb(SimpleDeserializers.deserializePrimitiveInt(jp, ctxt));
					} else if ("maxTotalScreenshots".equals(fieldName)) {
						result.setMaxTotalScreenshots(SimpleDeserializers.deserializePrimitiveInt(jp, ctxt));
					} else if ("minScreenshotsPerTab".equals(fieldName)) {
						result.setMinScreenshotsPerTab(SimpleDeserializers.deserializePrimitiveInt(jp, ctxt));
					} else {
						// For an unknown field, skipChildren passes over a nested object or array
						// entirely and leaves a scalar in place, so in either case the loop's next
						// nextToken lands on the following name. Fields absent from the input keep
						// whatever the new object starts with.
						jp.skipChildren();
					}
				} else {
					throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
				}
			}
		} else {
			throw new JsonParseException("Expected start of object, got " + curToken, jp.getTokenLocation());
		}
		return result;
	}
}
