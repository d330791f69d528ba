package com.amazon.cloud9.policy;

import android.content.Context;
import android.os.AsyncTask;

import com.amazon.cloud9.WebViewSettings;
import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities for updating settings upon policy change.
 */
public class PolicyUtilities {
    @VisibleForTesting
    static final String KERBEROS_CONFIG_FILE = "krb5.conf";

    private static final Logger log = LoggerFactory.getLogger(PolicyUtilities.class);

    /**
     * Enforces all Policies on WebViewSettings.
     *
     * @param context       The Context to use for writing to disk as necessary
     * @param webViewSettings  The WebViewSettings instance to enforce this policy over
     * @param policyManager The PolicyManager to query
     */
    public static void maybeUpdateSettingsForAllPolicies(final Context context,
                                                         final WebViewSettings webViewSettings,
                                                         final AmazonPolicyManager policyManager) {
        // Policies the manager doesn't return are skipped, and their settings keep their current
        // values.
        for (final PolicyType policyType : PolicyType.values()) {
            final Policy policy = policyManager.getPolicy(policyType.getPolicyName());
            if (policy != null) {
                updateSettingsForPolicy(context, webViewSettings, policyType, new PolicyWrapper(policy));
            }
        }
    }

    /**
     * Update the specific WebViewSettings based on the new Policy.
     *
     * @param context       The Context to use for writing to disk as necessary
     * @param webViewSettings  The Settings to update
     * @param policyType    The specific Policy type that has been updated
     * @param policy        The policy to enforce
     */
    static void updateSettingsForPolicy(final Context context,
                                        final WebViewSettings webViewSettings,
                                        final PolicyType policyType,
                                        final PolicyWrapper policy) {
        switch (policyType) {
            case SILK_ACCELERATION:
                webViewSettings.setCloud9ProxyDisabledByPolicy(policy.shouldDisableProxy());
                return;
            case SILK_SET_AUTH_INTEGRATED_WHITELIST:
                final Collection<String> whitelist = policy.getAuthIntegratedWhitelist();
                // A missing whitelist leaves the current one unchanged. An empty collection is
                // still applied.
                if (whitelist != null) {
                    webViewSettings.setAuthIntegratedWhitelist(whitelist);
                }
                return;
            case SILK_KERBEROS_CONFIG:
                // File work runs off the calling thread. SERIAL_EXECUTOR runs tasks one at a time
                // in submission order, so successive Kerberos updates reach the file in the order
                // they arrived.
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        PolicyUtilities.maybeChangeKerberosConfig(context, policy);
                    }
                });
                return;
            default:
                return;
        }
    }

    /**
     * The write happens before the delete. If metadata carries both install and delete bundles,
     * the file ends up deleted.
     */
    private static void maybeChangeKerberosConfig(final Context context, final PolicyWrapper policy) {
        final File file = new File(context.getFilesDir(), KERBEROS_CONFIG_FILE);

        final String krbConfig = policy.getKerberosConfig();
        if (krbConfig != null) {
            try {
                // A false result from createNewFile is turned into an IOException so it takes the
                // same warning path as a failed write.
                if (!file.exists() && !file.createNewFile()) {
                    throw new IOException();
                }
                // The file is overwritten with the config bytes in the platform default charset.
                Files.write(krbConfig.getBytes(), file);
            } catch (final IOException ioe) {
                log.warn("unable to write {}", KERBEROS_CONFIG_FILE, ioe);
            }
        }

        if (policy.shouldDeleteKerberosConfig()) {
            // A failed delete is only reported when the file still exists. An absent file counts
            // as deleted.
            if (!file.delete() && file.exists()) {
                log.warn("unable to delete {}", KERBEROS_CONFIG_FILE);
            }
        }
    }
}
