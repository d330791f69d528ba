/*
 * Writes a UserAgentBehaviorMap as a JSON object with three fixed keys in this order:
 * defaultMobileSitesUserAgent, customUserAgentTemplates, overrides. Each value is handed to the
 * string writer or to the matching map serializer. A null instance becomes JSON null. The module
 * holds the shared instance so register can attach it to an ObjectMapper, and its key names match
 * those the deserializer looks for.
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
 * POJO serializer for {@link UserAgentBehaviorMap}.<P>
 */
@NonnullByDefault
public class UserAgentBehaviorMapSerializer
        extends JsonSerializer<UserAgentBehaviorMap> {

    public static final JsonSerializer<UserAgentBehaviorMap> INSTANCE =
            new UserAgentBehaviorMapSerializer();
    public static final SimpleModule MODULE =
            new SimpleModule(UserAgentBehaviorMapSerializer.class.getCanonicalName(), new Version(1,
                    0, 0, null));

    static {
        // Static initializers run in textual order, so INSTANCE is already built when it is added
        // here.
        MODULE.addSerializer(UserAgentBehaviorMap.class, INSTANCE);
    }

    public static void register(final ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    private UserAgentBehaviorMapSerializer() {}

    @Override
    public final void serialize(final @CheckForNull UserAgentBehaviorMap value,
            final JsonGenerator generator, final SerializerProvider provider) throws IOException {
        if (value == null) {
            generator.writeNull();
        } else {
            generator.writeStartObject();

            // Each key is written whatever its value is, so a null field still appears under its
            // key, with whatever the delegate writes for null.
            generator.writeFieldName("defaultMobileSitesUserAgent");
            SimpleSerializers.serializeString(value.getDefaultMobileSitesUserAgent(), generator,
                    provider);

            generator.writeFieldName("customUserAgentTemplates");
            CustomUserAgentTemplatesMapSerializer.INSTANCE.serialize(value.getCustomUserAgentTemplates(),
                    generator, provider);

            generator.writeFieldName("overrides");
            UserAgentOverrideMapSerializer.INSTANCE.serialize(value.getOverrides(), generator,
                    provider);

            generator.writeEndObject();
        }
    }
}
