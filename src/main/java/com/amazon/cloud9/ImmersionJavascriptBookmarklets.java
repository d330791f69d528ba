package com.amazon.cloud9;

import android.content.Context;
import android.os.AsyncTask;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.ObjectMappers;
import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.ByteSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JavaScript bookmarklet strings that can be used via:
 *
 * <pre>
 * webView.loadUrl(ImmersionJavascriptBookmarklets.getImmersionStylesBookmarklet(styleMap));
 * </pre>
 *
 * {@link #getImmersionBookmarklet(java.util.Map)} and {@link #getImmersionStylesBookmarklet(java.util.Map)}
 * will throw {@link IllegalStateException} if used before being initialized. You can invoke the
 * {@link #initialize(android.content.Context)} method to fix. The {@link #hasFinishedInitialization()}
 * method can be used to query for status.
 */
@NonnullByDefault
public class ImmersionJavascriptBookmarklets {

	/**
	 * Style maps are written as JSON with this mapper; the result is spliced into the generated
	 * script as a call argument.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(ImmersionJavascriptBookmarklets.class);
	private static final ObjectMapper mapper = ObjectMappers.ALLOWING_UNKNOWN_PROPERTIES;

	/**
	 * Both scripts hold the javascript URL form of a raw resource. They are assigned on the
	 * background thread and read on other threads, so they are volatile. Each stays null until its
	 * load finishes.
	 */
	private static volatile String immersionBookmarklet;
	private static volatile String testImmersibilityBookmarklet;

	/**
	 * Set to true only in onPostExecute, and only once both scripts have loaded. The style-map
	 * builders refuse to run while it is false.
	 */
	private static volatile boolean initializationComplete;

	private static AsyncTask<Void,Void,Void> immersionBookmarkletInitTask;

	private static final String toJsonStyleMap(Map<String,String> styleMap) throws JsonGenerationException,
	JsonMappingException, IOException {
		return mapper.writeValueAsString(styleMap);
	}

	/**
	 * Deprecated in favor of {@link #initialize(android.content.Context)}.
	 */
	@Deprecated
	public static void initialize(final Context context, final int immersionJavascriptResourceId, final int testImmersibilityJavascriptResourceId) {
		//Mark this as not initialized again
		initializationComplete = false;
		// The flag is cleared before the task starts, so the builders throw until this load
		// completes.
		immersionBookmarkletInitTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				//Load both scripts in the background
				try {
					immersionBookmarklet = decodeResource(immersionJavascriptResourceId);
					testImmersibilityBookmarklet = decodeResource(testImmersibilityJavascriptResourceId);
				}
				catch (IOException e) {
					// After this throws, onPostExecute does not run, so the flag stays false.
					throw new RuntimeException("Unable to load immersion Javascript", e);
				}
				return null;
			}

			private String decodeResource(int resourceId) throws IOException {
				ByteSource supplier = InputSuppliers.forRawResource(context.getResources(), resourceId);
				// Reads the whole raw resource as UTF-8 text and converts it to a javascript URL,
				// ready for loadUrl.
				return JavaScriptUtils.toUrl(supplier.asCharSource(Charsets.UTF_8).read());
			}

			@Override
			protected void onPostExecute(Void result) {
				// This runs on the main thread. Completion requires both fields to be non-null.
				if (immersionBookmarklet != null && testImmersibilityBookmarklet != null) {
					initializationComplete = true;
				} else {
					LOG.error("ImmersionJavascriptBookmarklets initialization failed");
				}
			}
		};
		immersionBookmarkletInitTask.execute();
	}

	/**
	 * Retrieve the raw javascript from the resources, convert them into bookmarklet URI,
	 * and set the proper values.
	 */
	public static void initialize(final Context context) {
		// These are the default script resources for immersion and the immersibility test.
		initialize(context, R.raw.immersion, R.raw.immersion_test_immersibility);
	}

	@Nonnull
	public static String getImmersionHandler() {
		// Unlike the builders, these getters do not check the flag, so they return null until the
		// background load has assigned the field.
		return immersionBookmarklet;
	}

	public static String getTestImmersibilityHandler() {
		return testImmersibilityBookmarklet;
	}

	/**
	 * Allows checking if this class has finished initialization.
	 *
	 * @return true if this class has completed initialization, and false otherwise.
	 */
	public static boolean hasFinishedInitialization() {
		return initializationComplete;
	}

	/**
	 * Retrieve the JavaScript URI string for the immersion bookmarklet
	 *
	 * @param styleMap                   Style (color and font) information derived from the page that will be immersed
	 * @return JavaScript URI string
	 */
	public static String getImmersionBookmarklet(Map<String,String> styleMap) {
		if (!initializationComplete) {
			throw new IllegalStateException("ImmersionJavascriptBookmarklets not initialized");
		}

		String jsonStyleMap;

		try {
			jsonStyleMap = toJsonStyleMap(styleMap);
		} catch(Exception e) {
			LOG.error("Failed to parse styleMap", e);
			throw new RuntimeException("Failed to parse styleMap",e);
		}

		StringBuilder bookmarklet = new StringBuilder();
		// For example, this produces if(com_amazon_cloud9_immersion_handler)
		// com_amazon_cloud9_immersion_handler.startImmersion("en_US", {"k":"v"}); The guard makes
		// it a no-op when the page has no handler.
		bookmarklet.append("if(com_amazon_cloud9_immersion_handler) com_amazon_cloud9_immersion_handler.startImmersion(")
				   .append("\"").append(Locale.getDefault().toString()).append("\", ")
				   .append(jsonStyleMap)
				   .append(");");

		return JavaScriptUtils.toUrl( bookmarklet.toString() );
	}

	@Nonnull
	public static String getImmersionTestBookmarklet() {
		// This builder does not check the flag and needs no style map, because it only calls the
		// handler already in the page.
		return JavaScriptUtils.toUrl( "if(com_amazon_cloud9_immersion_handler) com_amazon_cloud9_immersion_handler.testImmersibility();" );
	}

	/**
	 * Retrieve the JavaScript URI string for the immersion styles
	 *
	 * @param styleMap                   Style (color and font) information derived from the page that will be immersed
	 * @return JavaScript URI string
	 */
	public static String getImmersionStylesBookmarklet(Map<String,String> styleMap) {
		if (!initializationComplete) {
			throw new IllegalStateException("ImmersionJavascriptBookmarklets not initialized");
		}

		String jsonStyleMap;

		try {
			jsonStyleMap = toJsonStyleMap(styleMap);
		} catch(Exception e) {
			LOG.error("Failed to parse styleMap", e);
			throw new RuntimeException("Failed to parse styleMap",e);
		}

		StringBuilder bookmarklet = new StringBuilder();
		// This has the same guard as the immersion bookmarklet, but passes only the styles and no
		// locale.
		bookmarklet.append("if(com_amazon_cloud9_immersion_handler) com_amazon_cloud9_immersion_handler.setStyles(")
		.append(jsonStyleMap)
		.append(");");

		return JavaScriptUtils.toUrl( bookmarklet.toString() );
	}
}
