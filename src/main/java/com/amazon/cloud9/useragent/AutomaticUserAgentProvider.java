/*
 * Chooses a user agent per URL using rules from the server's client config. Each non-null config
 * update builds a UserAgentDirectory, an override provider and a mobile-sites provider, swaps the
 * two providers in under this object's lock, and opens the latch. getUserAgent answers a null URL
 * at once from the default provider. For any other URL it blocks until the first non-null config
 * has arrived, copies both providers under the lock, and then tries the overrides first, the
 * mobile-site rules second and the default last. A null config is ignored and does not release
 * waiting callers.
 */
package com.amazon.cloud9.useragent;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.concurrency.RuntimeInterruptedException;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.UserAgentBehaviorMap;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.eventbus.EventListenerRegistration;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 'Automatic' UserAgentProvider
 * <p>
 * Requests for non-null URLs block until the first client config has been received.
 */
@NonnullByDefault
@ThreadSafe
class AutomaticUserAgentProvider implements UserAgentProvider {
    private static final Logger log = LoggerFactory
            .getLogger(AutomaticUserAgentProvider.class);

    /**
     * The latch has a count of one and is counted down on every non-null config. Countdowns after
     * the first have no effect, so only the first config unblocks callers.
     */
    private final CountDownLatch configLatch = new CountDownLatch(1);
    private final UserAgentBuilder userAgentBuilder;
    private final WebViewSettings settings;
    private final UserAgentProvider tabletUserAgent;
    private final UserAgentProvider desktopUserAgent;
    private final UserAgentProvider mobileUserAgent;
    private final UserAgentProvider defaultUserAgent;
    /**
     * Both providers are written in one synchronized block and read in one synchronized block, so
     * a reader always sees a pair built from the same config.
     */
    @GuardedBy("this")
    @CheckForNull
    private UserAgentProvider userAgentOverrides;
    @GuardedBy("this")
    @CheckForNull
    private UserAgentProvider mobileSitesUserAgentProvider;
    private final boolean allowCustomUserAgents;
    private final EventListenerRegistration configUpdateRegistration;

    public AutomaticUserAgentProvider(UserAgentBuilder userAgentBuilder,
            WebViewSettings settings, EventBus eventBus,
            UserAgentProvider tabletUserAgent,
            UserAgentProvider desktopUserAgent,
            UserAgentProvider mobileUserAgent,
            boolean tabletDefault, boolean allowCustomUserAgents) {
        this.userAgentBuilder = userAgentBuilder;
        this.settings = settings;
        this.tabletUserAgent = tabletUserAgent;
        this.desktopUserAgent = desktopUserAgent;
        this.mobileUserAgent = mobileUserAgent;
        // The default is tablet when tabletDefault is set and mobile otherwise. The desktop
        // provider is never the default and is used only through the directory.
        defaultUserAgent = tabletDefault ? tabletUserAgent : mobileUserAgent;
        mobileSitesUserAgentProvider = null;
        this.allowCustomUserAgents = allowCustomUserAgents;
        // The registration is kept so that onDestroy can close it and stop further config updates.
        configUpdateRegistration = EventListenerRegistration
                .register(
                        eventBus,
                        ClientConfigPublisher.Listener.class,
                        new ClientConfigPublisher.Listener() {
                            @Override
                            public void onUpdate(ClientConfig clientConfig) {
                                onConfigUpdate(clientConfig);
                            }
                        });
    }

    @Override
    public UserAgent getUserAgent(String url) {
        UserAgent userAgent;
        if (url == null) {
            userAgent = defaultUserAgent.getUserAgent(url);
            log.debug("AutomaticUserAgent for " + url + ": (default) "
                    + userAgent.toString());
        } else {
            try {
                // There is no timeout: without a non-null config the caller waits indefinitely. An
                // interrupt is passed to RuntimeInterruptedException.rethrow and the result is
                // thrown.
                configLatch.await();
            } catch (InterruptedException e) {
                throw RuntimeInterruptedException.rethrow(e);
            }

            UserAgentProvider userAgentOverrides;
            UserAgentProvider mobileSitesUserAgentProvider;
            synchronized (this) {
                userAgentOverrides = this.userAgentOverrides;
                mobileSitesUserAgentProvider = this.mobileSitesUserAgentProvider;
            }

            // Once the latch is open this field cannot be null, because onConfigUpdate assigns it
            // before calling countDown.
            UserAgent userAgentOverride = userAgentOverrides
                    .getUserAgent(url);
            if (null != userAgentOverride) {
                userAgent = userAgentOverride;
                log.debug("AutomaticUserAgent for " + url + ": (override) "
                        + userAgent.toString());
            } else {
                // This field is assigned together with the overrides before the latch opens. A
                // null result from the mobile-sites provider means the host matched no rule.
                if (mobileSitesUserAgentProvider != null) {
                    UserAgent mobileSiteUserAgent = mobileSitesUserAgentProvider
                            .getUserAgent(url);
                    if (mobileSiteUserAgent != null) {
                        userAgent = mobileSiteUserAgent;
                        log.debug("AutomaticUserAgent for " + url
                                + ": (mobile site) " + userAgent.toString());
                        return userAgent;
                    }
                }
                // This is reached when neither the overrides nor the mobile-site rules return an
                // agent for the URL.
                userAgent = defaultUserAgent.getUserAgent(url);
                log.debug("AutomaticUserAgent for " + url + ": (default) "
                        + userAgent.toString());
            }
        }
        return userAgent;
    }

    @Override
    public void onDestroy() {
        configUpdateRegistration.close();
        // Only the providers built from a config are destroyed here. The tablet, desktop and
        // mobile providers passed to the constructor are left to their owner.
        synchronized (this) {
            if (userAgentOverrides != null) {
                userAgentOverrides.onDestroy();
            }
            if (mobileSitesUserAgentProvider != null) {
                mobileSitesUserAgentProvider.onDestroy();
            }
        }
    }

    private void onConfigUpdate(@CheckForNull ClientConfig clientConfig) {
        if (null != clientConfig) {
            UserAgentBehaviorMap userAgentBehaviorMap = clientConfig.getUserAgentBehavior();
            List<String> mobileSiteRegexes = clientConfig.getMobileSiteDetectionRegexes();
            // customUserAgents stays null unless a behavior map is present and custom user agents
            // are allowed. In that case the directory gets no server-provided templates.
            Map<String, String> customUserAgents = null;
            Map<String, String> overrides = null;
            String mobileSitesDefaultUserAgent = null;
            if (userAgentBehaviorMap != null) {
                // server-provided custom templates are only used when custom
                // user agents are allowed
                if (allowCustomUserAgents) {
                    customUserAgents = userAgentBehaviorMap
                            .getCustomUserAgentTemplates();
                }
                overrides = userAgentBehaviorMap.getOverrides();
                mobileSitesDefaultUserAgent = userAgentBehaviorMap
                        .getDefaultMobileSitesUserAgent();
            }
            // The new providers are built outside the lock, so the lock is held only for the two
            // assignments.
            UserAgentDirectory directory = new UserAgentDirectory(userAgentBuilder,
                    settings, tabletUserAgent, desktopUserAgent,
                    mobileUserAgent, customUserAgents);
            UserAgentProvider newOverridesProvider = new UserAgentOverrideProvider(
                    directory, overrides);
            UserAgentProvider newMobileSitesProvider = new MobileSitesUserAgentProvider(
                    directory, mobileSitesDefaultUserAgent, mobileSiteRegexes);
            synchronized (this) {
                mobileSitesUserAgentProvider = newMobileSitesProvider;
                userAgentOverrides = newOverridesProvider;
            }
            configLatch.countDown();
        }
    }

}
