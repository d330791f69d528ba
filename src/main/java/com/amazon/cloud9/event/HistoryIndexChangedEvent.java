/*
 * Reports a web view's new history position by pairing the history item with its index, and posts
 * itself to each listener's handle.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebHistoryItem;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * The index in the tab's web history was changed.
 */
public class HistoryIndexChangedEvent extends WebViewEvent<HistoryIndexChangedEvent.Listener> {

	@Override
	public Class<Listener> getListenerClass() {
		return Listener.class;
	}
	
    public interface Listener extends EventListener {
        void handle(HistoryIndexChangedEvent event);
    }

    /**
     * Nothing here reassigns these after construction, so listeners see the values as given.
     */
    private AmazonWebHistoryItem item;
    private int index;
    public HistoryIndexChangedEvent(AmazonWebView webView, AmazonWebHistoryItem item, int index) {
        super(webView);
        this.item = item;
        this.index = index;
    }

	public AmazonWebHistoryItem getItem() {
		return item;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void post(Listener listener) {
		listener.handle(this);
	}
	
}
