/*
 * Writes a LocalScreenshotAccelerationConfig as a JSON object holding all eight of its settings,
 * or writes JSON null for a null value. The field names match those the deserializer reads, so
 * output from here can be read back. The static block adds INSTANCE to MODULE, and register
 * installs MODULE on an ObjectMapper.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleSerializers;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.module.SimpleModule;

/**
 * Jackson serializer for LocalScreenshotAccelerationConfig.
 */
@NonnullByDefault
public class LocalScreenshotAccelerationConfigSerializer extends JsonSerializer<LocalScreenshotAccelerationConfig> {

	/**
	 * The singleton instance of this serializer.
	 */
	public static final JsonSerializer<LocalScreenshotAccelerationConfig> INSTANCE = new LocalScreenshotAccelerationConfigSerializer();

	/**
	 * The singleton module of this serializer.
	 */
	public static final SimpleModule MODULE = new SimpleModule(LocalScreenshotAccelerationConfigSerializer.class.getName(), new Version(1, 0, 0, null));

	static {
		// Runs after both static fields are initialized, so INSTANCE is non-null when it is added.
		MODULE.addSerializer(LocalScreenshotAccelerationConfig.class, INSTANCE);
	}

	private LocalScreenshotAccelerationConfigSerializer() {
		super();
	}

	/**
	 * Registers the singleton module of this serializer with the given ObjectMapper.
	 */
	public static void register(final ObjectMapper mapper) {
		mapper.registerModule(MODULE);
	}

	@Override
	public final void serialize(@CheckForNull final LocalScreenshotAccelerationConfig value, final JsonGenerator jgen,
			final SerializerProvider provider) throws IOException {
		// A null config becomes a JSON null rather than an empty object, and the deserializer
		// turns that back into null.
		if (value == null) {
			jgen.writeNull();
		} else {
			// Every field is written on each call, in a fixed order, with no check for default
			// values. Each writeFieldName must be followed by exactly one value write, or the
			// generator rejects the next name.
			jgen.writeStartObject();
			jgen.writeFieldName("screenshotTTLMinutes");
			SimpleSerializers.serializePrimitiveInt(value.getScreenshotTTLMinutes(), jgen, provider);
			jgen.writeFieldName("maxScreenShotHeightPortraitPixels");
			SimpleSerializers.serializePrimitiveInt(value.getMaxScreenShotHeightPortraitPixels(), jgen, provider);
			jgen.writeFieldName("maxScreenShotHeightLandscapePixels");
			SimpleSerializers.serializePrimitiveInt(value.getMaxScreenShotHeightLandscapePixels(), jgen, provider);
			jgen.writeFieldName("localScreenshotAccelerationEnabled");
			SimpleSerializers.serializePrimitiveBoolean(value.isLocalScreenshotAccelerationEnabled(), jgen, provider);
			jgen.writeFieldName("maxScreenshotsInCache");
			SimpleSerializers.serializePrimitiveInt(value.getMaxScreenshotsInCache(), jgen, provider);
			jgen.writeFieldName("maxTotalScreenshotsSizeMb");
			SimpleSerializers.serializePrimitiveInt(value.getMaxTotalScreenshotsSizeMb(), jgen, provider);
			jgen.writeFieldName("maxTotalScreenshots");
			SimpleSerializers.serializePrimitiveInt(value.getMaxTotalScreenshots(), jgen, provider);
			jgen.writeFieldName("minScreenshotsPerTab");
			SimpleSerializers.serializePrimitiveInt(value.getMinScreenshotsPerTab(), jgen, provider);
			jgen.writeEndObject();
		}
	}
}
