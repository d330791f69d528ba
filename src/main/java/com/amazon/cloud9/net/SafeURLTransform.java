/*
 * Subtype of URLTransform that only redeclares transform and adds no methods.
 */
package com.amazon.cloud9.net;

public interface SafeURLTransform extends URLTransform {

	@Override
	String transform(String url);

}
