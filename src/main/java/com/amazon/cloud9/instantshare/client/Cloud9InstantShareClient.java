/*
 * Holds one paired session's client id, service endpoint, network and callback executors, security
 * helper and metrics factory, filled by field assignment after construction.
 */
package com.amazon.cloud9.instantshare.client;

import com.amazon.cloud9.instantshare.common.metrics.MetricsFactory;
import com.amazon.cloud9.instantshare.common.security.SecurityHelper;

import java.util.concurrent.ExecutorService;

public final class Cloud9InstantShareClient {

    public String mClientUUID;

    public ServiceEndpointInfo mEndpointInfo;

    public ExecutorService mNetworkExecutor;

    public ExecutorService mCallbackExecutor;

    public SecurityHelper mSecurityHelper;

    public MetricsFactory mMetricsFactory;
}
