/*
 * Turns a JSON stream into a PageProfileConfig with one shared Jackson mapper, keeping the
 * previous config when the stream decodes to null.
 */
package com.amazon.cloud9.pageprofile;

import com.amazon.cloud9.realtimeconfig.ResourceDecoder;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class PageProfileConfigDecoder implements
        ResourceDecoder<PageProfileConfig> {

    /**
     * Unknown JSON properties are ignored instead of failing the whole decode.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper() {{
        configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
                false);
    }};

    @Override
    public PageProfileConfig decodeAndCompare(final InputStream stream,
                                   final PageProfileConfig oldContent)
            throws IOException {

        final PageProfileConfig newContent
                = MAPPER.readValue(stream, PageProfileConfig.class);

        // The old content is used only as this fallback; it is not otherwise compared.
        return newContent != null ? newContent : oldContent;
    }
}
