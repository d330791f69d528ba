/*
 * Chooses a user agent for each URL from server-pushed client config, delegating to a desktop or a
 * mobile implementation. Config snapshots arrive through an AbstractConfigUpdateListener, and
 * onConfigUpdate replaces the default agent and the matcher list together under this object's
 * lock. Every lookup first awaits the listener, then reads both fields under the same lock.
 * onDestroy deregisters the listener from the publisher.
 */
package com.amazon.cloud9;

import com.amazon.cloud9.discovery.model.ClientConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Routes calls to appropriate implementation of UserAgent. Can be configured by server responses.
 */
@ThreadSafe
public class AutomaticUserAgent implements UserAgent {
    @GuardedBy("this")
    private List<CustomAgentMatcher> matchers = Collections.emptyList();
    
    @GuardedBy("this")
    private UserAgent defaultUserAgent;
    
    private final UserAgent desktopUserAgent;
    private final UserAgent mobileUserAgent;
    
    private final AbstractConfigUpdateListener configUpdateListener;
    
    public AutomaticUserAgent(final ClientConfigPublisher configPublisher, UserAgent desktopUserAgent, UserAgent mobileUserAgent) {
        // Desktop is the default until the first config snapshot arrives.
        this.defaultUserAgent = desktopUserAgent;
        this.desktopUserAgent = desktopUserAgent;
        this.mobileUserAgent = mobileUserAgent;
        this.configUpdateListener = new AbstractConfigUpdateListener(configPublisher) {
            @Override
            public void onUpdate(ClientConfig snapshot) {
                onConfigUpdate(snapshot);
            }
        };
    }
    
    @Override
    public String toStringForUrl(String url) {
        UserAgent userAgent = findFirstMatchingUserAgent(url);
        return userAgent.toStringForUrl(url);
    }
    
    @Override
    public void onDestroy() {
        this.configUpdateListener.onDestroy();
    }
    

    private UserAgent findFirstMatchingUserAgent(String url) {
        // Awaits the listener before reading the fields, so the lookup can use the publisher's
        // latest snapshot.
        configUpdateListener.await();
        
        UserAgent urlAgent;
        List<CustomAgentMatcher> matchers_;
        // Both fields are read together so they come from the same update. onConfigUpdate replaces
        // the list instead of changing it, so the loop below can run outside the lock.
        synchronized (this) {
            matchers_ = this.matchers;
            urlAgent = defaultUserAgent;
        }

        // The first matcher that matches wins; if none matches, the default is used.
        for(CustomAgentMatcher m : matchers_ ) {
            if(m.isMatching(url)) {
                urlAgent = m.getCustomUserAgent();
                break;
            }
        }
        return urlAgent;
    }
    
    private void onConfigUpdate(ClientConfig config) {
        // A null snapshot leaves the current settings unchanged.
        if(config != null) {
            // The URL regexes select the opposite of the default. For example, with desktop as the
            // default, URLs that match the regexes get the mobile agent. If the snapshot has no
            // regexes, the list stays empty and every URL gets the default.
            UserAgent defaultUserAgent = config.isDesktopDefault() ? desktopUserAgent : mobileUserAgent;
            List<CustomAgentMatcher> matchers = new ArrayList<CustomAgentMatcher>(1);
            if(config.getUserAgentUrlRegexes() != null) {
                matchers.add(new CustomAgentMatcher(new UrlListMatcher(config.getUserAgentUrlRegexes()), 
                                config.isDesktopDefault() ? mobileUserAgent : desktopUserAgent));
            }

            synchronized (this) {
                this.matchers = matchers;
                this.defaultUserAgent = defaultUserAgent;
            }
        }
    }
    
    /**
     * Pairs a URL list matcher with the agent to return when a URL matches it.
     */
    private static final class CustomAgentMatcher {
        private final UrlListMatcher matcher;
        private final UserAgent customUserAgent;
        
        CustomAgentMatcher(UrlListMatcher matcher, UserAgent customUserAgent) {
            this.matcher = matcher;
            this.customUserAgent = customUserAgent;
        }
        
        boolean isMatching(String url) {
            return matcher.isMatching(url);
        }

        UserAgent getCustomUserAgent() {
            return customUserAgent;
        }
    }
}
