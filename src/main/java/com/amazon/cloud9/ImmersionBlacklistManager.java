/*
 * Keeps the URL blacklist and whitelist for immersion mode and replaces their contents whenever a
 * client configuration update arrives on the event bus. The getters return the same
 * DynamicUrlPredicate wrappers every time, and config updates only change the matcher inside them.
 * When the disable knob is set, the blacklist matches every url and config updates are ignored.
 * onDestroy closes the event bus registration.
 */
package com.amazon.cloud9;

import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.eventbus.EventListenerRegistration;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NonnullByDefault
public class ImmersionBlacklistManager {
	private static final Logger logger = LoggerFactory.getLogger(ImmersionBlacklistManager.class);
	/**
	 * Read once when the class loads, so a later change to the knob has no effect on this class.
	 */
	private static final boolean IS_IMMERSION_DISABLED = Knobs.get("cloud9_disable_immersion", false);
	private static final UrlPredicate TRUE_PREDICATE = new UrlPredicate() {
		@Override
		public boolean isMatching(final String url) {
			return true;
		}
	};

	private final DynamicUrlPredicate blacklist;
	private final DynamicUrlPredicate whitelist;
	private final EventListenerRegistration configUpdateRegistration;

	public ImmersionBlacklistManager(final EventBus events) {
		// With immersion disabled, every url counts as blacklisted. The whitelist starts with an
		// empty-argument matcher either way.
		blacklist = new DynamicUrlPredicate(IS_IMMERSION_DISABLED ? TRUE_PREDICATE : new FastUrlListMatcher());
		whitelist = new DynamicUrlPredicate(new FastUrlListMatcher());
		configUpdateRegistration = EventListenerRegistration.register(
				events, ClientConfigPublisher.Listener.class,
				new ClientConfigPublisher.Listener() {
					@Override
					public void onUpdate(final ClientConfig config) {
						if (IS_IMMERSION_DISABLED) {
							logger.info("Ignoring immersion mode configuration because cloud9_disable_immersion=true");
							return;
						}
						try {
							List<String> blacklistRegexes = config.getImmersionBlacklistUrlRegexes();
							// A missing list becomes an empty one, so the old matcher is still
							// replaced rather than kept.
							if (blacklistRegexes == null) {
								logger.warn("No immersion blacklist found");
								blacklistRegexes = Collections.emptyList();
							}

							// The blacklist is replaced before the whitelist is read. An exception
							// after this point leaves the new blacklist paired with the old
							// whitelist.
							blacklist.updateUrlPredicate(new FastUrlListMatcher(blacklistRegexes));

							List<String> whitelistRegexes = config.getImmersionWhitelistUrlRegexes();
							if (whitelistRegexes == null) {
								logger.warn("No immersion whitelist found");
								whitelistRegexes = Collections.emptyList();
							}

							whitelist.updateUrlPredicate(new FastUrlListMatcher(whitelistRegexes));
						} catch (RuntimeException e) {
							logger.error("Error populating new blacklist and whitelist", e);
						}
					}
				});
	}

	public UrlPredicate getBlacklist() {
		return blacklist;
	}

	public UrlPredicate getWhitelist() {
		return whitelist;
	}

	public void onDestroy() {
		// Stops further config updates; the predicates keep their last contents.
		configUpdateRegistration.close();
	}
}
