package com.amazon.cloud9.event;

import android.graphics.Bitmap;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Emitted when an icon has been received for the current web page.
 */
public class FaviconChangeEvent extends WebViewEvent<FaviconChangeEvent.Listener> {

    public interface Listener extends EventListener {
        void handle(FaviconChangeEvent event);
    }

    /**
     * Stored as given, with no copy or null check.
     */
    private final Bitmap mFavicon;

    public FaviconChangeEvent(final AmazonWebView webView, final Bitmap favicon) {
        super(webView);
        mFavicon = favicon;
    }

    /**
     * Get the favicon.
     *
     * @return The favicon.
     */
    public Bitmap getFavicon() {
        return mFavicon;
    }

    /**
     * Double dispatch: the bus hands over the listener and the event calls its typed handle.
     */
    @Override
    public void post(final FaviconChangeEvent.Listener listener) {
        listener.handle(this);
    }

	/**
	 * Must name the same interface as the type argument, which EventReflection reads separately.
	 */
	@Override
	public Class<Listener> getListenerClass() {
		return Listener.class;
	}
}
