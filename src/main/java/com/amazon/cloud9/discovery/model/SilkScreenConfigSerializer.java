/*
 * Writes a SilkScreenConfig as a JSON object with five fields in a fixed order, or JSON null for a
 * null value. The static module holds the shared instance, and register adds that module to an
 * ObjectMapper. The list field is written by calling UrlRegexListSerializer directly. The field
 * names match those SilkScreenConfigDeserializer reads.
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

@NonnullByDefault
public class SilkScreenConfigSerializer extends JsonSerializer<SilkScreenConfig> {
	
	public static final JsonSerializer<SilkScreenConfig> INSTANCE = new SilkScreenConfigSerializer();
	
	public static final SimpleModule MODULE = new SimpleModule(SilkScreenConfigSerializer.class.getName(), new Version(1, 0, 0, null));
	static {
		MODULE.addSerializer(SilkScreenConfig.class, INSTANCE);
	}
	public static void register(ObjectMapper mapper) {
		mapper.registerModule(MODULE);
	}
	
	private SilkScreenConfigSerializer() {
		super();
	}
	
	@Override
	public final void serialize(@CheckForNull SilkScreenConfig value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
		if (value == null) {
			jsonGenerator.writeNull();
			return;
		}
		
		jsonGenerator.writeStartObject();
		jsonGenerator.writeFieldName("discoveryHost");
		// Every field is written even when unset; a null value is passed to the helper rather than
		// the field being left out.
		SimpleSerializers.serializeString(value.getDiscoveryHost(), jsonGenerator, serializerProvider);
		jsonGenerator.writeFieldName("useSsl");
		SimpleSerializers.serializeBoolean(value.isUseSsl(), jsonGenerator, serializerProvider);
		jsonGenerator.writeFieldName("clientScriptUrl");
		SimpleSerializers.serializeString(value.getClientScriptUrl(), jsonGenerator, serializerProvider);
		jsonGenerator.writeFieldName("whitelistUrlRegexes");
		// The list serializer is called directly rather than looked up through the provider, so
		// this field always uses that serializer, including for a null list.
		UrlRegexListSerializer.INSTANCE.serialize(value.getWhitelistUrlRegexes(), jsonGenerator, serializerProvider);
		jsonGenerator.writeFieldName("discoveryPort");
		// discoveryPort is read as a primitive int, so an unset port is written as 0.
		SimpleSerializers.serializePrimitiveInt(value.getDiscoveryPort(), jsonGenerator, serializerProvider);
		jsonGenerator.writeEndObject();
	}
	
}
