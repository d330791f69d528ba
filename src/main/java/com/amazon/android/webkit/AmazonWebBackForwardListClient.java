/*
 * Callback base class: its three history and page-load hooks do nothing unless a subclass
 * overrides them.
 */
package com.amazon.android.webkit;

public abstract class AmazonWebBackForwardListClient {

	public void onNewHistoryItem( AmazonWebHistoryItem item ) {
	}
	
	public void onIndexChanged(AmazonWebHistoryItem item, int index) {		
	}
	
	public void onStartProvisionalLoadForMainFrame() {
	}
}
