/*
 * Optional runtime checks, configured by one global Policy. Each hook asks Policy.forDetector for
 * the first policy in the chain, starting at the current global one and following defaultPolicy
 * links, whose detectors include that hook's Detector. It then runs every penalty of that policy.
 * While no policy is set, or no policy in the chain matches, the hooks do nothing.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.util.EnumSet;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.NotThreadSafe;
import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NonnullByDefault
@ThreadSafe
public class StricterMode {
    private static Logger log = LoggerFactory.getLogger(StricterMode.class);

    /**
     * Volatile so that a policy installed by setPolicy on one thread is seen by hooks running on
     * other threads.
     */
    @CheckForNull
    private static volatile Policy policy = null;

    public static void expectMainThread() {
        Policy policy = Policy.forDetector(Detector.NOT_MAIN_THREAD);
        // The main-thread test compares the main looper with the calling thread's looper, which is
        // null on threads without one.
        if (policy != null && Looper.getMainLooper() != Looper.myLooper()) {
            policy.penalize("a method which should only be invoked from the main thread was invoked from " + Thread.currentThread());
        }
    }

    /**
     * The public overloads restrict the accepted components to receivers, activities and services;
     * they all share the private implementation.
     */
    public static void unexpectedIntent(BroadcastReceiver component, Intent intent) {
        unexpectedIntent((Object)component, intent);
    }

    public static void unexpectedIntent(Activity component, Intent intent) {
        unexpectedIntent((Object)component, intent);
    }

    public static void unexpectedIntent(Service component, Intent intent) {
        unexpectedIntent((Object)component, intent);
    }

    private static void unexpectedIntent(Object component, Intent intent) {
        Policy policy = Policy.forDetector(Detector.UNEXPECTED_INTENT);
        if (policy != null) {
            // Only the component's class and the intent's action appear in the message.
            policy.penalize("Component " + component.getClass() + " received unexpected intent " + intent.getAction());
        }
    }

    public static void setPolicy(@CheckForNull Policy policy) {
        StricterMode.policy = policy;
    }

    private StricterMode() {
    }

    private enum Penalty {
        LOG {
            public void penalize(String message) {
                // The new RuntimeException is passed only so that the log records the caller's
                // stack trace.
                log.warn("StricterMode violation: " + message, new RuntimeException());
            }
        },
        DEATH {
            public void penalize(String message) {
                log.error("Killing process due to StricterMode violation.");
                // EnumSet iterates in declaration order, so when a policy has both penalties, LOG
                // runs before DEATH.
                ProcessUtils.killSelf();
            }
        };

        public abstract void penalize(String message);
    }

    @ThreadSafe
    public static class Policy {
        private final EnumSet<Penalty> penalties;
        private final EnumSet<Detector> detectors;

        @CheckForNull
        private final Policy defaultPolicy;

        private Policy(EnumSet<Penalty> penalties, EnumSet<Detector> detectors, @CheckForNull Policy defaultPolicy) {
            this.penalties = penalties;
            this.detectors = detectors;
            this.defaultPolicy = defaultPolicy;
        }

        public void penalize(String message) {
            for (Penalty penalty : penalties) {
                penalty.penalize(message);
            }
        }

        @CheckForNull
        public static Policy forDetector(Detector detector) {
            // Returns the first match only. For example, if policy A detects NOT_MAIN_THREAD and
            // its default B detects UNEXPECTED_INTENT, an unexpected intent is handled with B's
            // penalties and never with A's. A matching policy with no penalties stops the search
            // and does nothing.
            for (Policy policy = StricterMode.policy; policy != null; policy = policy.defaultPolicy) {
                if (policy.detectors.contains(detector)) {
                    return policy;
                }
            }
            return null;
        }

        @NotThreadSafe
        public static class Builder {
            private final EnumSet<Penalty> penalties = EnumSet.noneOf(Penalty.class);
            private final EnumSet<Detector> detectors = EnumSet.noneOf(Detector.class);

            @CheckForNull
            private Policy defaultPolicy = null;

            public Builder penaltyDeath() {
                penalties.add(Penalty.DEATH);
                return this;
            }

            public Builder penaltyLog() {
                penalties.add(Penalty.LOG);
                return this;
            }

            public Builder detectNotMainThread() {
                detectors.add(Detector.NOT_MAIN_THREAD);
                return this;
            }

            public Builder detectUnexpectedIntent() {
                detectors.add(Detector.UNEXPECTED_INTENT);
                return this;
            }

            public Builder withDefault(Policy defaultPolicy) {
                this.defaultPolicy = defaultPolicy;
                return this;
            }

            public Policy build() {
                // The sets are copied, so later builder calls do not change a Policy that was
                // already built; an empty set copies to an empty set.
                return new Policy(EnumSet.copyOf(penalties), EnumSet.copyOf(detectors), defaultPolicy);
            }
        }
    }

    private enum Detector {
        NOT_MAIN_THREAD,
        UNEXPECTED_INTENT
    }
}
