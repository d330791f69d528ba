package com.amazon.cloud9.proxy.endpoint;

import java.util.concurrent.Callable;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Callable that decodes the JSON bytes returned by a wrapped callable into the given type.
 *
 * @param <T> Type to decode into
 */
public class JsonDecodingCallable<T> implements Callable<T> {
	/** Object mapper to use */
	private static final ObjectMapper MAPPER = new ObjectMapper();
	static {
		// Configured once at class load and shared by all instances. Unknown properties in the
		// JSON are ignored, so extra fields do not fail decoding.
		MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}
	/** Function to wrap */
	private Callable<byte[]> function;
	/** Type to return */
	private Class<T> type;
	
	/**
	 * Constructor
	 * @param type Type of the result
	 * @param function Function to wrap
	 */
	public JsonDecodingCallable(Class<T> type, Callable<byte[]> function) {
		this.function = function;
		this.type = type;
	}
	
	/** {@inheritDoc} */
	public T call() throws Exception {
		// Exceptions from the wrapped callable propagate unchanged.
		byte[] json = function.call();
		return MAPPER.readValue(json, type);
	}
}
