/*
 * Exchanges one web-identity token for STS credentials on every role in a list at the same time,
 * and gathers the results into one future. getCredentials creates parent metrics and attaches a
 * listener that records partial success. It then issues one asynchronous client call per role,
 * each with its own handler. All handlers share a concurrent map and an atomic countdown that
 * starts at the role count. Each handler, on success or error, decrements the countdown, and the
 * callback that reaches zero completes the future: it succeeds with the map if any role worked and
 * fails otherwise. An empty list fails at once, without any client call.
 */
package com.amazon.cloud9.auth;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.services.securitytoken.model.AssumeRoleWithWebIdentityRequest;
import com.amazonaws.services.securitytoken.model.AssumeRoleWithWebIdentityResult;
import com.amazonaws.services.securitytoken.model.Credentials;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class Cloud9AWSCredentialsManager {
    private static final String ALL_ROLES_FAILED = "All roles failed.";

    private static final String NO_ROLES_FOUND_IN_LIST = "No roles found in list.";

    private static final Logger log = LoggerFactory
            .getLogger(Cloud9AWSCredentialsManager.class);

    private final Cloud9AWSCredentialsClient client;
    private final MetricsFactory metricsFactory;

    Cloud9AWSCredentialsManager(Cloud9AWSCredentialsClient client,
            MetricsFactory metricsFactory) {
        this.client = client;
        this.metricsFactory = metricsFactory;
    }

    public AsyncFuture<Map<String, Credentials>> getCredentials(
            String atzToken, List<String> rolesList) {
        final Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Operation", "AuthorizationSTS");
        metrics.addProperty("Source", "WebView");

        AsyncFutureTask<Map<String, Credentials>> result = new AsyncFutureTask<>(
                log);
        // The listener is attached before any client call is issued, and it keeps the list size so
        // it can later compare it with the number of roles that succeeded.
        result.addListener(new CredentialsMetricsListener(rolesList.size(),
                metrics));
        if (rolesList.isEmpty()) {
            result.fail(new IllegalStateException(NO_ROLES_FOUND_IN_LIST));
        } else {
            // A concurrent map is used because each role's handler may complete on a different
            // thread and write into it.
            Map<String, Credentials> credentials = new ConcurrentHashMap<String, Credentials>();
            // The countdown starts at the role count; with three roles, three callbacks each
            // decrement it, and the third brings it to 0 and completes the future.
            AtomicInteger count = new AtomicInteger(rolesList.size());
            for (String role : rolesList) {
                // Each role gets its own child metrics under the shared parent, so per-call data
                // stays separate.
                Metrics childMetrics = metrics.newMetrics();
                client.getCredentials(role, atzToken, childMetrics,
                        new RoleRequestAsyncHandler(role, result, count,
                                credentials));
            }
        }
        return result;
    }

    private static class CredentialsMetricsListener
            extends
                MetricsListener<Map<String, Credentials>> {

        private final int rolesCount;

        public CredentialsMetricsListener(int rolesCount, Metrics metrics) {
            super(metrics);
            this.rolesCount = rolesCount;
        }

        @Override
        public void onSuccess(Map<String, Credentials> value) {
            // With 3 roles of which 2 succeed, the map holds 2 entries, so StsPartialRolesSuccess
            // is recorded with 2. A list with a duplicate ARN also triggers this: [A, A] both
            // succeeding give a map of size 1 against a count of 2.
            if (rolesCount != value.size()) {
                metrics.addCount("StsPartialRolesSuccess", value.size(),
                        Unit.ONE);
            }
            super.onSuccess(value);
        }

    }

    private class RoleRequestAsyncHandler
            implements
                AsyncHandler<AssumeRoleWithWebIdentityRequest, AssumeRoleWithWebIdentityResult> {

        private final String roleARN;
        private final AsyncFutureTask<Map<String, Credentials>> future;
        private final AtomicInteger countDown;
        private final Map<String, Credentials> credentials;

        public RoleRequestAsyncHandler(String roleARN,
                AsyncFutureTask<Map<String, Credentials>> resultFuture,
                AtomicInteger count, Map<String, Credentials> credentials) {
            this.roleARN = roleARN;
            future = resultFuture;
            countDown = count;
            this.credentials = credentials;
        }

        @Override
        public void onError(Exception e) {
            // A failed role is only logged and is left out of the map, so callers see partial
            // results rather than an error while at least one role succeeds.
            log.error("Failed to get credentials using ATZ token for role: "
                    + roleARN, e);
            countDownAndCheck();
        }

        @Override
        public void onSuccess(AssumeRoleWithWebIdentityRequest request,
                AssumeRoleWithWebIdentityResult result) {
            log.debug("Successfully obtained role credential: " + roleARN);
            // Results are keyed by role ARN, so the returned map tells the caller which
            // credentials belong to which role.
            credentials.put(roleARN, result.getCredentials());
            countDownAndCheck();
        }

        private void countDownAndCheck() {
            // Only the callback that takes the shared counter to zero or below completes the
            // future, so it is completed once per request, after every role has reported.
            if (countDown.decrementAndGet() <= 0) {
                if (credentials.isEmpty()) {
                    future.fail(new GetCredentialsFailureException(
                            ALL_ROLES_FAILED));
                } else {
                    future.succeed(credentials);
                }
            }
        }

    }
}
