/*
 * Wraps another URL predicate, logs each check and each match at debug level, and returns the
 * wrapped predicate's answer unchanged.
 */
package com.amazon.cloud9;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingUrlPredicate implements UrlPredicate {

	private final static Logger log = LoggerFactory.getLogger( LoggingUrlPredicate.class );

	private final UrlPredicate matcher;

	public LoggingUrlPredicate(UrlPredicate matcher) {
		this.matcher = matcher;
	}

	@Override
	public boolean isMatching(String url) {
		// The isDebugEnabled guard avoids building the message strings when debug logging is off.
		if (log.isDebugEnabled()) log.debug("Checking "+url+ " against blacklist");
		boolean result = false;
		if (matcher.isMatching(url)) {
			if (log.isDebugEnabled()) log.debug("URL is blacklisted for remote proxy: " + url );
			result = true;
		}
		return result;
	}
}
