package com.amazon.cloud9.policy;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.android.os.Handlers;
import com.amazon.cloud9.concurrency.RuntimeInterruptedException;
import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyMetadata;

import java.util.concurrent.CountDownLatch;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens for Intents broadcast by various Policies in Policy Management Service. When registered, this Service
 * can be instructed to start in order to update WebViewSettings to the latest Policy settings.
 */
public class PolicyListenerService extends IntentService {
    private static final Logger log = LoggerFactory.getLogger(PolicyListenerService.class);

    public PolicyListenerService() {
        super(PolicyListenerService.class.getSimpleName());
    }

    /**
     * IntentService runs this on its worker thread, one intent at a time. Blocking below stalls
     * only this service's queue.
     */
    @Override
    public void onHandleIntent(final Intent intent) {
        final Context context = getApplicationContext();

        // Intents whose action matches no PolicyType are ignored.
        final PolicyType policyType = policyForIntent(intent);
        if (policyType == null) {
            log.debug("Received intent action {} doesn't match any registered policies", intent.getAction());
            return;
        }

        final AmazonPolicyManager policyManager = AmazonPolicyManager.newInstance(context);
        final Policy policy = policyManager.getPolicy(policyType.getPolicyName());
        if (policy == null) {
            log.debug("Policy {} is null", policyType.getPolicyName());
            return;
        }

        // Metadata from the intent is attached before settings are applied. The Kerberos install
        // and delete decisions read it from the policy.
        final PolicyMetadata policyMetadata = intent.getParcelableExtra("policy-metadata");
        if (policyMetadata != null) {
            policy.addMetadata(policyMetadata);
        }

        // Block this Service until the settings have been updated on the main thread.
        final CountDownLatch latch = new CountDownLatch(1);

        // Settings are updated on the main thread. The countdown sits in finally so a throwing
        // update cannot leave this worker waiting.
        Handlers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PolicyUtilities.updateSettingsForPolicy(context, WebViewSettings.getInstance(), policyType, new PolicyWrapper(policy));
                } finally {
                    latch.countDown();
                }
            }
        });

        // Wait for the latch to count down or for the thread to be interrupted.
        try {
            // No timeout. The worker waits until the main thread has run the update. An interrupt
            // is rethrown unchecked.
            latch.await();
        } catch (final InterruptedException ie) {
            log.error("Interrupted exception during enforce policy");
            throw RuntimeInterruptedException.rethrow(ie);
        }
    }

    /**
     * Returns the registered PolicyType associated with the given Intent.
     *
     * @param intent The Intent to find a PolicyType on
     * @return the Listened PolicyType if it matches, null otherwise
     */
    @CheckForNull
    private PolicyType policyForIntent(final Intent intent) {
        // The first PolicyType whose action equals the intent's action wins.
        for (final PolicyType policyType : PolicyType.values()) {
            if (policyType.getIntentAction().equals(intent.getAction())) {
                return policyType;
            }
        }
        return null;
    }
}
