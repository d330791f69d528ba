/*
 * Holds two public, mutable fields, a nullable Boolean flag and a UserPerceivedFatalsClient, and
 * has no methods.
 */
package com.amazon.slate.echo.userperceivedfailure;

import com.amazon.userperceivedfatals.client.UserPerceivedFatalsClient;

public final class EchoUPFMetricHandler {
    public Boolean mUPFPermissionGranted;

    public UserPerceivedFatalsClient mUserPerceivedFatalsClient;
}
