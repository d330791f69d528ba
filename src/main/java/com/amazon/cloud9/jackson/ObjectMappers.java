package com.amazon.cloud9.jackson;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * A setup of common Jackson {@link ObjectMapper} instances.
 */
public class ObjectMappers {


	/**
	 * An immutable {@link ObjectMapper} that is configured to not fail on
	 * unknown json properties.
	 */
	public static final ObjectMapper ALLOWING_UNKNOWN_PROPERTIES = 
			new ImmutableObjectMapper.Builder()
						.withFeature(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, 
								   false).build();
}
