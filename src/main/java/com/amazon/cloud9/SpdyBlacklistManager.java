/*
 * Keeps the SPDY blacklist in step with client configuration updates arriving on the event bus.
 * Each update copies the non-null URL regexes into the web engine's browser configuration under
 * "SpdyBlackList" and swaps in a new FastUrlListMatcher. Callers read the current blacklist
 * through a predicate whose reference never changes. initialize must run before getInstance, or
 * getInstance throws IllegalStateException.
 */
package com.amazon.cloud9;

import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.eventbus.EventBus;
import com.google.common.annotations.VisibleForTesting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NonnullByDefault
public class SpdyBlacklistManager {
    private static final Logger logger = LoggerFactory.getLogger(SpdyBlacklistManager.class);
    private static final String SPDY_BLACKLIST_CONFIG_NAME = "SpdyBlackList";

    private static volatile SpdyBlacklistManager instance;

    /**
     * The reference is final and only its inner matcher is replaced, so holders of getBlacklist()
     * always see the latest list.
     */
    private final DynamicUrlPredicate blacklist = new DynamicUrlPredicate(new FastUrlListMatcher());

    @VisibleForTesting
    SpdyBlacklistManager(EventBus eventBus) {
        eventBus.register(ClientConfigPublisher.Listener.class, new ClientConfigPublisher.Listener() {
            @Override
            public void onUpdate(ClientConfig config) {
                try {
                    List<String> blacklist = config.getSpdyBlacklistUrlRegexes();
                    if (logger.isTraceEnabled()) {
                        logger.trace("Received new blacklist: {}", blacklist);
                    }

                    // Entries become map keys, so null entries are skipped and duplicate regexes
                    // collapse into one entry.
                    Map<String, String> blacklistMap = new HashMap<>();

                    for (String blacklistUrl : blacklist) {
                        if (blacklistUrl != null) {
                            // Only the keys are used; the value is a placeholder.
                            blacklistMap.put(blacklistUrl, "");
                        }
                    }

                    AmazonWebKitFactories
                        .getDefaultFactory()
                        .getBrowserConfigurationManager()
                        .setConfigForConfiguration(SPDY_BLACKLIST_CONFIG_NAME, blacklistMap);

                    // The matcher is built from the full received list, not from the filtered map.
                    SpdyBlacklistManager.this.blacklist.updateUrlPredicate(
                            new FastUrlListMatcher(blacklist));
                } catch (RuntimeException e) {
                    logger.error("Error populating new blacklist", e);
                }
            }
        });
    }

    public static void initialize(EventBus eventBus) {
        // The field is volatile, so once initialize returns, a manager set here is visible to
        // getInstance on other threads.
        instance = new SpdyBlacklistManager(eventBus);
    }

    public static SpdyBlacklistManager getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new IllegalStateException("SpdyBlacklistManager was never initialized");
    }

    public UrlPredicate getBlacklist() {
        return blacklist;
    }
}
