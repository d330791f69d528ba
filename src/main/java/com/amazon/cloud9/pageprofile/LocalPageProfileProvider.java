/*
 * Serves page profile lookups from JSON files in a local directory, one file per attribute. For a
 * normalized URL it tries five attribute types in turn, keeps each one whose file exists, parses
 * and passes the inherited validity check, and completes the listener with whatever was collected.
 */
package com.amazon.cloud9.pageprofile;

import com.amazon.cloud9.realtimeconfig.ConfigurationLoader;
import com.amazon.coral.metrics.Metrics;

import java.io.File;
import java.io.FileReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalPageProfileProvider extends PageProfileProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalPageProfileProvider.class);
    private static final String CHARSET = "UTF-8";

    private final String pageProfileStorePath;

    public LocalPageProfileProvider(final ConfigurationLoader<PageProfileConfig> pageProfileConfigLoader,
            final String pageProfileStorePath) {
        super(pageProfileConfigLoader);
        this.pageProfileStorePath = pageProfileStorePath;
    }

    @Override
    protected void lookupByNormalizedUrl(final String baseUrl,
            final PageProfileLookupListener listener,
            Metrics metrics) {
        try {
            Class<? extends Attribute> attributeClass;
            Map<Constants.AttributeName, Attribute> attributes = new HashMap<>();

            attributeClass = SubDomainsAttribute.class;
            readAttribute(attributeClass, Constants.AttributeName.subDomains, attributes, baseUrl);
            attributeClass = AcceleratedLinksAttribute.class;
            readAttribute(attributeClass, Constants.AttributeName.acceleratedLinks, attributes, baseUrl);
            attributeClass = OrderedResourceListAttribute.class;
            readAttribute(attributeClass, Constants.AttributeName.orderedResourceList, attributes, baseUrl);
            attributeClass = AccelestreamAttribute.class;
            readAttribute(attributeClass, Constants.AttributeName.accelestream, attributes, baseUrl);
            attributeClass = SiteLinksAttribute.class;
            readAttribute(attributeClass, Constants.AttributeName.siteLinks, attributes, baseUrl);

            // Completes with the collected map even when no attribute file was found, so the
            // result may be empty.
            completeListener(baseUrl, listener, attributes);
        } catch (Exception e) {
            // Any exception from one attribute, such as a parse failure, abandons the attributes
            // already read and reports not found instead.
            completeListener(listener, new PageProfileNotFoundException(e));
        }
    }

    private void readAttribute(
            Class<? extends Attribute> attributeClass, Constants.AttributeName attributeName,
            Map<Constants.AttributeName, Attribute> attributes,
            String baseUrl) throws Exception {
        File attributeFile;
        FileReader fileReader = null;
        // The file name is the URL-encoded concatenation of the lowercased base URL and the exact
        // enum name, e.g. Example.com/ with siteLinks becomes example.com%2FsiteLinks.
        attributeFile = new File(pageProfileStorePath,
                URLEncoder.encode((baseUrl.toLowerCase() + attributeName.name()), CHARSET));
        try {
            // A missing or unreadable file is not an error; the attribute is just left out.
            if (attributeFile.canRead()) {
                fileReader = new FileReader(attributeFile);
                Attribute attribute = getObjectMapper().readValue(fileReader, attributeClass);
                // Attributes rejected by isValid for their stored timestamp and attribute name are
                // dropped rather than failing the lookup.
                if (isValid(attribute.getTimestamp(), attributeName)) {
                    attributes.put(attributeName, attribute);
                } else {
                    LOGGER.debug("Local page profile attribute at {} was not valid", attributeFile.getAbsolutePath());
                }
            } else {
                LOGGER.debug("No local page profile attribute found at {}", attributeFile.getAbsolutePath());
            }
        } finally {
            // closeQuietly tolerates the null reader left when the file was skipped.
            IOUtils.closeQuietly(fileReader);
        }
    }

}
