/*
 * Writes a GetClientConfigRequest as a JSON object carrying all six string properties, each
 * through SimpleSerializers. The order is metricsTag, browserAppVersion, timeZone, cor, locale,
 * deviceType. The key names match those GetClientConfigRequestDeserializer reads, and the single
 * INSTANCE reaches an ObjectMapper through MODULE and register.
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
public class GetClientConfigRequestSerializer extends JsonSerializer<GetClientConfigRequest> {
    public static final JsonSerializer<GetClientConfigRequest> INSTANCE = new GetClientConfigRequestSerializer();
    /**
     * The module takes this class's canonical name and version 1.0.0 with no snapshot label.
     */
    public static final SimpleModule MODULE = new SimpleModule(GetClientConfigRequestSerializer.class.getCanonicalName(), new Version(1, 0, 0, null));
    static {
        MODULE.addSerializer(GetClientConfigRequest.class, INSTANCE);
    }
    
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    private GetClientConfigRequestSerializer() {
    }

    /**
     * @see org.codehaus.jackson.map.JsonSerializer#serialize(Object, JsonGenerator, SerializerProvider)
     */
    @Override
    public final void serialize(@CheckForNull GetClientConfigRequest object, JsonGenerator jgen, SerializerProvider provider)
            throws IOException {
        // Null becomes JSON null; otherwise every field name is written whatever its value, so a
        // present request always yields an object with exactly six keys.
        if (object == null) {
            jgen.writeNull();
            return;
        } else {
            jgen.writeStartObject();
            jgen.writeFieldName("metricsTag");
            SimpleSerializers.serializeString(object.getMetricsTag(), jgen, provider);
            jgen.writeFieldName("browserAppVersion");
            SimpleSerializers.serializeString(object.getBrowserAppVersion(), jgen, provider);
            jgen.writeFieldName("timeZone");
            SimpleSerializers.serializeString(object.getTimeZone(), jgen, provider);
            jgen.writeFieldName("cor");
            SimpleSerializers.serializeString(object.getCor(), jgen, provider);
            jgen.writeFieldName("locale");
            SimpleSerializers.serializeString(object.getLocale(), jgen, provider);
            jgen.writeFieldName("deviceType");
            SimpleSerializers.serializeString(object.getDeviceType(), jgen, provider);
            jgen.writeEndObject();
        }
    }
}
