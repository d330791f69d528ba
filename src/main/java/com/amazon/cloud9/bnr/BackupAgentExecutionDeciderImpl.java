/*
 * Lets the backup agent run only when the cloud proxy setting is on, is not disabled by policy,
 * and private mode is off.
 */
package com.amazon.cloud9.bnr;

import com.amazon.cloud9.WebViewSettings;

public class BackupAgentExecutionDeciderImpl implements BackupAgentExecutionDecider {

    private final WebViewSettings settings;

    public BackupAgentExecutionDeciderImpl(WebViewSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean shouldExecute() {
        return settings.isCloudProxyEnabled()
                && !settings.isCloud9ProxyDisabledByPolicy()
                && !settings.isInPrivateMode();
    }
}
