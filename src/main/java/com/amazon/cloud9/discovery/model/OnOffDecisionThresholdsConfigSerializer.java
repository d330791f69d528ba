/*
 * Writes an OnOffDecisionThresholdsConfig as a JSON object for Jackson. The static module holds
 * the single shared serializer, and register adds that module to an ObjectMapper so the mapper
 * routes this type to serialize. serialize writes JSON null for a null value. Otherwise it writes
 * one object with seven fields in a fixed order: two through the int helper and five through the
 * double helper of SimpleSerializers.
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
public class OnOffDecisionThresholdsConfigSerializer extends JsonSerializer<OnOffDecisionThresholdsConfig> {
	
	public static final JsonSerializer<OnOffDecisionThresholdsConfig> INSTANCE = new OnOffDecisionThresholdsConfigSerializer();
	
	public static final SimpleModule MODULE = new SimpleModule(OnOffDecisionThresholdsConfigSerializer.class.getName(), new Version(1, 0, 0, null));
	static {
		// Static initializers run in textual order, so INSTANCE is already assigned when it is
		// bound to the module here.
		MODULE.addSerializer(OnOffDecisionThresholdsConfig.class, INSTANCE);
	}
	/**
	 * Only mappers passed to this method pick up the serializer; the module is shared, so every
	 * registered mapper gets the same instance.
	 */
	public static void register(ObjectMapper mapper) {
		mapper.registerModule(MODULE);
	}
	
	private OnOffDecisionThresholdsConfigSerializer() {
		super();
	}
	
	@Override
	public final void serialize(@CheckForNull OnOffDecisionThresholdsConfig value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
		// A null config becomes a JSON null rather than an empty object.
		if (value == null) {
			jsonGenerator.writeNull();
			return;
		}
		
		// Each field name is written immediately before its value, because inside an object the
		// generator expects a name before every value.
		jsonGenerator.writeStartObject();
		jsonGenerator.writeFieldName("domainMinLoadCount");
		SimpleSerializers.serializePrimitiveInt(value.getDomainMinLoadCount(), jsonGenerator, serializerProvider);
		jsonGenerator.writeFieldName("ewmaWeight");
		SimpleSerializers.serializePrimitiveDouble(value.getEwmaWeight(), jsonGenerator, serializerProvider);
		jsonGenerator.writeFieldName("urlMinLoadCount");
		SimpleSerializers.serializePrimitiveInt(value.getUrlMinLoadCount(), jsonGenerator, serializerProvider);
		jsonGenerator.writeFieldName("urlStatsOnCloudRatio");
		SimpleSerializers.serializePrimitiveDouble(value.getUrlStatsOnCloudRatio(), jsonGenerator, serializerProvider);
		jsonGenerator.writeFieldName("domainStatsOffCloudRatio");
		SimpleSerializers.serializePrimitiveDouble(value.getDomainStatsOffCloudRatio(), jsonGenerator, serializerProvider);
		jsonGenerator.writeFieldName("domainStatsOnCloudRatio");
		SimpleSerializers.serializePrimitiveDouble(value.getDomainStatsOnCloudRatio(), jsonGenerator, serializerProvider);
		jsonGenerator.writeFieldName("urlStatsOffCloudRatio");
		SimpleSerializers.serializePrimitiveDouble(value.getUrlStatsOffCloudRatio(), jsonGenerator, serializerProvider);
		jsonGenerator.writeEndObject();
	}
	
}
