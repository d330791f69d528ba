package com.amazon.identity.auth.device.endpoint;

/**
 * A base class for all the Json based end points.
 */
public abstract class AbstractJSONTokenRequest extends AbstractTokenRequest {
	private static final String LOG_TAG = AbstractJSONTokenRequest.class
			.getName();

	/**
	 * Every superclass constructor argument is passed as null.
	 */
	protected AbstractJSONTokenRequest() {
		super(null, null, null, null);
	}
}
