/*
 * Marker type for futures of server-pushed resources, adding nothing to HttpResourceFuture.
 */
package com.amazon.cloud9.proxy.push;

import com.amazon.cloud9.proxy.resource.HttpResourceFuture;

public interface PushFuture extends HttpResourceFuture {

}
