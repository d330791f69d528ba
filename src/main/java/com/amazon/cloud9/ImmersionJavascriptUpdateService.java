package com.amazon.cloud9;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the immersion JavaScript up to date and builds bookmarklets that call
 * into it.
 */
public class ImmersionJavascriptUpdateService extends AbstractPeriodicService {

    private static final Logger log = LoggerFactory.getLogger(ImmersionJavascriptUpdateService.class);

    /**
     * The resource URL, overridable via the cloud9_immersion_js system
     * property.
     */
    private static final URL IMMERSION_JS = toURL(
        SystemProperties.get(
            "cloud9_immersion_js",
            "https://static.example/rc/script.min.js"));

    /**
     * 24 * 60 * 60 * 1000 = 86 400 000 ms.
     */
    private static final long INTERVAL_MILLIS = 86400000; // 24 hours.

    private static final long DELAY_MILLIS = 10000; // 10 seconds.

    private static final String JAVASCRIPT_BOOKMARKLET_PREFIX = "javascript:";

    /**
     * This stays null until initialize is called. getImmersionHandler and run must not be invoked
     * before that.
     */
    private static RefreshableURLResource<String> IMMERSION_BOOKMARKLET;

    private static ObjectMapper mapper = new ObjectMapper();

    /**
     * Converts a String to a URL, wrapping the possible MalformedURLException
     * in an AssertionError.
     * 
     * @param url to convert to URL.
     * @return the URL of the input string.
     */
    private static final URL toURL(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            // The default URL is a fixed literal, so only a malformed cloud9_immersion_js property
            // reaches this. Because it runs during static initialization, it surfaces as
            // ExceptionInInitializerError.
            throw new AssertionError(e);
        }
    }

    /**
     * Serializes the style map to JSON.
     */
    private static final String toJsonStyleMap(Map<String, String> styleMap)
            throws JsonGenerationException, JsonMappingException, IOException {
        return mapper.writeValueAsString(styleMap);
    }

    public static void initialize(Context context, int immersionJsResourceId) {
        try {
            // The resource starts from the bundled raw resource, so a bookmarklet is available
            // before any download. A later call replaces the previous instance.
            IMMERSION_BOOKMARKLET = new RefreshableURLResource<String>(context,
                immersionJsResourceId,
                "immersion.min.js",
                DECODER);
        } catch (IOException e) {
            // Failing to read the bundled copy is fatal, because getImmersionHandler could return
            // nothing usable.
            throw new RuntimeException(
                "Unable to load immersion Javascript",
                e);
        }
    }

    @Nonnull
    public static String getImmersionHandler() {
        return IMMERSION_BOOKMARKLET.get();
    }

    /**
     * Get a javascript: bookmarklet string that starts immersion with the
     * given styles.
     * 
     * @return bookmarklet content string.
     */
    @Nonnull
    public static String getImmersionBookmarklet(Map<String, String> styleMap) {
        String jsonStyleMap;

        // Any serialization failure is logged and rethrown unchecked, so callers never receive a
        // bookmarklet without styles.
        try {
            jsonStyleMap = toJsonStyleMap(styleMap);
        } catch (Exception e) {
            log.error("Failed to parse styleMap", e);
            throw new RuntimeException("Failed to parse styleMap", e);
        }

        // The default locale is passed along to the handler.
        StringBuilder buf = new StringBuilder();

        // Locale.toString() yields a value such as "en_US", which is placed inside a JavaScript
        // string literal. The style map is inserted as a JSON object literal.
        buf.append(
            "javascript: if(com_amazon_cloud9_immersion_handler) com_amazon_cloud9_immersion_handler.startImmersion(false, ")
                .append("\"")
                .append(Locale.getDefault().toString())
                .append("\", ")
                .append(jsonStyleMap)
                .append(");");

        return buf.toString();
    }

    /**
     * Get a javascript: bookmarklet string that tests the immersibility of a
     * web page.
     * 
     * @return bookmarklet content string for testing immersibility of a web
     *         page.
     */
    @Nonnull
    public static String getImmersionTestBookmarklet() {
        StringBuilder buf = new StringBuilder();

        buf.append(
            "javascript: if(com_amazon_cloud9_immersion_handler) com_amazon_cloud9_immersion_handler.testImmersibility();");
        return buf.toString();
    }

    /**
     * Get a javascript: bookmarklet string that applies the given styles.
     * 
     * @return bookmarklet content string for applying the map of styles to a
     *         web page.
     */
    @Nonnull
    public static String getImmersionStylesBookmarklet(
            Map<String, String> styleMap) {
        StringBuilder buf = new StringBuilder();
        String jsonStyleMap;

        try {
            jsonStyleMap = toJsonStyleMap(styleMap);
        } catch (Exception e) {
            log.error("Failed to parse styleMap", e);
            throw new RuntimeException("Failed to parse styleMap", e);
        }

        buf.append(
            "javascript: if(com_amazon_cloud9_immersion_handler) com_amazon_cloud9_immersion_handler.setStyles(")
            .append(jsonStyleMap)
            .append(");");

        return buf.toString();
    }

    /**
     * Reads the JavaScript contents and prefixes them with the
     * 'javascript:' prefix.
     */
    private static final AbstractRefreshableResource.Decoder<String> DECODER =
            new AbstractRefreshableResource.Decoder<String>() {

                @Override
                public String decode(InputStream in) throws IOException {
                    String immersionJavascript = IOUtils.toString(in, "UTF-8");
                    // The "javascript:" prefix makes getImmersionHandler return a string that can
                    // be loaded directly as a URL.
                    return JAVASCRIPT_BOOKMARKLET_PREFIX + immersionJavascript;
                }
            };

    /**
     * Refreshes the JavaScript contents.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            IMMERSION_BOOKMARKLET.refresh(IMMERSION_JS);
        } catch (IOException e) {
            // A failed download is only logged, so the periodic run does not throw. The next
            // scheduled run tries again.
            log.warn("Error updating immersion javascript", e);
        }
    }
}
