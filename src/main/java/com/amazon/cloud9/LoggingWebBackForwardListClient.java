/*
 * Forwards each back/forward list callback to the delegate after logging it at debug level,
 * including the item URL and index where the callback has them. The logger comes from the caller,
 * so these lines appear under the caller's logger category.
 */
package com.amazon.cloud9;

import com.amazon.android.webkit.AmazonWebBackForwardListClient;
import com.amazon.android.webkit.AmazonWebHistoryItem;
import com.amazon.cloud9.annotation.NonnullByDefault;

import org.slf4j.Logger;

/**
 * A passthrough implementation of the {@link AmazonWebBackForwardListClient} which logs before
 * forwarding the calls to the delegate object.
 */
@NonnullByDefault
public class LoggingWebBackForwardListClient extends AmazonWebBackForwardListClient {

	private final Logger log;
	private final AmazonWebBackForwardListClient delegate;

	public LoggingWebBackForwardListClient(Logger log, AmazonWebBackForwardListClient delegate) {
		this.log = log;
		this.delegate = delegate;
	}

	@Override
	public void onNewHistoryItem(AmazonWebHistoryItem item) {
		// The log line is written before the delegate is called, so it appears even if the
		// delegate throws.
		if (log.isDebugEnabled()) log.debug("onNewHistoryItem("+ item.getUrl() + ")");
		delegate.onNewHistoryItem(item);
	}

	@Override
	public void onIndexChanged(AmazonWebHistoryItem item, int index) {
		if (log.isDebugEnabled()) log.debug("onIndexChanged("+ item.getUrl() + ", " + index + ")");
		delegate.onIndexChanged(item, index);
	}

	@Override
	public void onStartProvisionalLoadForMainFrame() {
		// This callback has no arguments, so only its name is logged.
		if (log.isDebugEnabled()) log.debug("onStartProvisionalLoadForMainFrame()");
		delegate.onStartProvisionalLoadForMainFrame();
	}
}
