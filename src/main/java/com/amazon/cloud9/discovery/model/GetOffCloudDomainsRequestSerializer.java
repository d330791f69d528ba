/*
 * Writes a GetOffCloudDomainsRequest as a JSON object with eight string fields, or as JSON null,
 * and offers the writer as a singleton inside a module for an ObjectMapper. Every field is written
 * on each call, in a fixed order, under the keys the matching deserializer reads back.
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
 * Serializes {@link GetOffCloudDomainsRequest} to JSON format
 *
 */
@NonnullByDefault
public class GetOffCloudDomainsRequestSerializer extends JsonSerializer<GetOffCloudDomainsRequest> {
    
    /**
     * One stateless serializer shared by every mapper that registers the module.
     */
    public static final JsonSerializer<GetOffCloudDomainsRequest> INSTANCE =
    		new GetOffCloudDomainsRequestSerializer();
    public static final SimpleModule MODULE = new SimpleModule(
            GetOffCloudDomainsRequestSerializer.class.getName(),
            new Version(1, 0, 0, null));
    
    static {
        // Static initializers run in source order, so both fields above are assigned before this
        // line.
        MODULE.addSerializer(GetOffCloudDomainsRequest.class, INSTANCE);
    }
    
    public static void register(final ObjectMapper objectMapper) {
        objectMapper.registerModule(MODULE);
    }
    
    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private GetOffCloudDomainsRequestSerializer() {
        super();
    }
    
    /**
     * Serialize {@link GetOffCloudDomainsRequest} to JSON format
     */
    @Override
    public final void serialize(@CheckForNull final GetOffCloudDomainsRequest value,
            final JsonGenerator jgen,
            final SerializerProvider provider) throws IOException {
        // A null request becomes the JSON literal null instead of an object.
        if (value == null) {
            jgen.writeNull();
        } else {
            // Opens the object; every writeFieldName inside must be followed by exactly one value,
            // or the generator throws.
            jgen.writeStartObject();
            
            // Output order is networkType, timeZone, ifNoneMatch, networkInfo, metricsTag,
            // deviceType, browserAppVersion, locale. The deserializer accepts any order, so
            // changing it alters only the text.
            jgen.writeFieldName("networkType");
            SimpleSerializers.serializeString(value.getNetworkType(), jgen, provider);
            
            jgen.writeFieldName("timeZone");
            SimpleSerializers.serializeString(value.getTimeZone(), jgen, provider);
            
            jgen.writeFieldName("ifNoneMatch");
            SimpleSerializers.serializeString(value.getIfNoneMatch(), jgen, provider);
            
            jgen.writeFieldName("networkInfo");
            SimpleSerializers.serializeString(value.getNetworkInfo(), jgen, provider);
            
            jgen.writeFieldName("metricsTag");
            SimpleSerializers.serializeString(value.getMetricsTag(), jgen, provider);
            
            jgen.writeFieldName("deviceType");
            SimpleSerializers.serializeString(value.getDeviceType(), jgen, provider);
            
            jgen.writeFieldName("browserAppVersion");
            SimpleSerializers.serializeString(value.getBrowserAppVersion(), jgen, provider);
            
            jgen.writeFieldName("locale");
            SimpleSerializers.serializeString(value.getLocale(), jgen, provider);
            
            // Closes the object opened above; leaving it out leaves the generator inside an
            // unfinished object.
            jgen.writeEndObject();
        }
    }
}
