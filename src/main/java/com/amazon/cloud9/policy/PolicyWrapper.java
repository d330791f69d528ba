package com.amazon.cloud9.policy;

import android.os.Bundle;

import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;
import com.amazon.policy.PolicyMetadata;

import java.util.Collection;

import javax.annotation.CheckForNull;

/**
 * Wrapper to unwrap Policy metadata and policy attributes.
 */
class PolicyWrapper {
    private final Policy policy;

    private static final String WHITELIST = "WHITELIST";
    private static final String KERBEROS_CONFIG_INSTALL_CONTENT_KEY = "krb5.content";

    public PolicyWrapper(final Policy policy) {
        this.policy = policy;
    }

    /**
     * Unwrap the INSTALL_KERBEROS_CONFIG PolicyMetadata bundle if it exists, and return its "krb5.content" string.
     *
     * @return string to write into Kerberos config file
     */
    @CheckForNull
    public String getKerberosConfig() {
        // With no metadata there is nothing to install, and the caller leaves the file alone.
        final PolicyMetadata metadata = policy.getMetadata();
        if (metadata != null) {
            final Bundle installBundle = metadata.getBundle("INSTALL_KERBEROS_CONFIG");
            return installBundle != null
                    ? installBundle.getString(KERBEROS_CONFIG_INSTALL_CONTENT_KEY)
                    : null;
        }
        return null;
    }

    /**
     * @return true if the policy asks to delete the existing KRB config, false otherwise.
     */
    public boolean shouldDeleteKerberosConfig() {
        final PolicyMetadata metadata = policy.getMetadata();
        if (metadata != null) {
            // Only the presence of this bundle matters. Its contents are ignored.
            final Bundle deleteBundle = metadata.getBundle("DELETE_KERBEROS_CONFIG");
            return deleteBundle != null;
        }
        return false;
    }

    /**
     * Unwrap authIntegratedWhitelist PolicyAttribute if it exists.
     *
     * @return whitelisted patterns
     */
    @CheckForNull
    public Collection<String> getAuthIntegratedWhitelist() {
        final PolicyAttribute attribute = policy.getAttribute(WHITELIST);
        // Null when the attribute is absent, which the caller treats as "keep the current
        // whitelist".
        return attribute != null ? attribute.getAllStrings() : null;
    }

    /**
     * @return true if the policy disables the proxy, false otherwise.
     */
    public boolean shouldDisableProxy() {
        final PolicyAttribute attribute = policy.getAttribute("DISABLE");
        // An absent attribute leaves the proxy enabled.
        return attribute != null ? attribute.getBoolean() : false;
    }
}
