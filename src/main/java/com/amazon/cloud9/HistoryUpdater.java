/*
 * Records a tab's page visits in the browser provider's history and keeps each page's title,
 * favicon, touch icon url and thumbnail up to date as tab events arrive. Event handlers run on the
 * caller's thread and use the errorOnLoad and afterPageFinished flags to decide what to record.
 * They then pass provider work to the executor through defer. The ids returned by visitPage are
 * kept in pageId and originalPageId and cleared by onNewPage, so later title, favicon and
 * thumbnail writes go to the current page's rows. Thumbnails are captured on the main looper after
 * a delay and saved back through the executor.
 */
package com.amazon.cloud9;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.TraceEvents;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.TracingRunnable;
import com.amazon.cloud9.event.FaviconChangeEvent;
import com.amazon.cloud9.event.NewHistoryItemEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.PlaceholderThumbnailRequest;
import com.amazon.cloud9.event.ReceivedErrorEvent;
import com.amazon.cloud9.event.ReceivedTouchIconUrlEvent;
import com.amazon.cloud9.event.StartProvisionalLoadForMainFrameEvent;
import com.amazon.cloud9.event.TitleChangeEvent;
import com.amazon.cloud9.event.UrlLoadPendingEvent;
import com.amazon.cloud9.event.WebViewThumbnailRequest;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.google.common.annotations.VisibleForTesting;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handle updating the browser provider's history data. All of the provider
 * calls are made on a single executor.
 */
@NonnullByDefault
public class HistoryUpdater implements
        FaviconChangeEvent.Listener,
        NewHistoryItemEvent.Listener,
        PageFinishedEvent.Listener,
        ReceivedErrorEvent.Listener,
        ReceivedTouchIconUrlEvent.Listener,
        StartProvisionalLoadForMainFrameEvent.Listener,
        TitleChangeEvent.Listener,
        UrlLoadPendingEvent.Listener {

	public static final long CAPTURE_THUMBNAIL_DELAY = 1000;

	public static final int MOST_VISITED_THUMBNAIL_COUNT = 20;

	/**
	 * Evaluates to 604,800,000 ms, which still fits in int arithmetic because it stays below
	 * 2,147,483,647.
	 */
	public static final long THUMBNAIL_MINIMUM_TIME_TO_UPDATE = 1000 * 60 * 60 * 24 * 7; // One week

	private static final Logger log = LoggerFactory.getLogger(HistoryUpdater.class);

	private static final int CAPTURE_THUMBNAIL_MESSAGE = 1;

	private static final String ABOUT_PREFIX = "about:";

	private final Handler handler;

	private final boolean isPrivate;

	private final Tab tab;

	private final BrowserProviderClient client;

	private final Executor executor;

	public HistoryUpdater(final Tab tab, final Executor executor, final boolean isPrivate) {
		// Bound to the main looper, so delayed thumbnail captures and bitmap recycling run on the
		// main thread whichever thread calls into this class.
		this.handler = new Handler(Looper.getMainLooper());
		this.tab = tab;
		this.isPrivate = isPrivate;
		this.client = BrowserProviderClient.getInstance();
		this.tab.getEventManager().register(this);
		this.executor = executor;
	}

	// Track page ids from the database.
	private long pageId = -1;

	/**
	 * Holds a row id only when the visited url differs from its original url (a redirect), and
	 * otherwise -1. Like pageId, -1 means no row is known, and onNewPage resets both to -1.
	 */
	private long originalPageId = -1;

	// Track the title and favicon of the current page.
	@CheckForNull
	private String title = null;

	@CheckForNull
	private Bitmap favicon = null;

	/**
	 * Set by ReceivedErrorEvent and cleared by UrlLoadPendingEvent and PageFinishedEvent. While it
	 * is set, history items, titles and favicons are not recorded.
	 */
	private boolean errorOnLoad = false;

	/**
	 * True between PageFinishedEvent and the next StartProvisionalLoadForMainFrameEvent. It
	 * decides whether a new history item also triggers a thumbnail capture.
	 */
	private boolean afterPageFinished = false;

	@Override
	public void handle(final StartProvisionalLoadForMainFrameEvent event) {
		// Cleared on the calling thread straight away, while the id and title reset is deferred
		// through the same executor as the persist tasks.
		afterPageFinished = false;
		defer(new TracingRunnable("HistoryUpdater#handle(StartProvisionalLoadForMainFrameEvent):onNewPage") {
			@Override
			protected void runWithoutTracing() {
				onNewPage();
			}
		});
	}

	@Override
	public void handle(final ReceivedErrorEvent event) {
		errorOnLoad = true;
	}

	@Override
	public void handle(final UrlLoadPendingEvent event) {
		errorOnLoad = false;
	}

	@Override
	public void handle(final NewHistoryItemEvent event) {
		if (!errorOnLoad) {
			final String url = event.getItem().getUrl();
			final String originalUrl = event.getItem().getOriginalUrl();
			if (shouldPersistUrls(url)) {
				// Copied into a final local because the field can change before the deferred task
				// runs. The task acts on the state at the moment the event arrived.
				final boolean wasAfterPageFinished = afterPageFinished;
				defer(new TracingRunnable("HistoryUpdater#handle(NewHistoryItemEvent):persistUrls") {
					@Override
					protected void runWithoutTracing() {
						// Visits with isReload false. If the page had already finished loading, a
						// thumbnail capture is also scheduled.
						persistUrls(url, originalUrl, false);
						if (wasAfterPageFinished) {
							captureThumbnail(event.getWebView(), url, originalUrl);
						}
					}
				});
			}
		}
	}

	/**
	 * Returns whether url should be persisted
	 */
	private boolean shouldPersistUrls(final String url) {
		boolean result = false;
		// Any one check is enough to skip recording. Their order only affects which reason is
		// logged.
		if (!BrowserPlatformFeatures.ENABLE_HISTORY) {
			log.debug("Not recording history since cloud9_enable_history is false");
		} else if (isPrivate) {
			log.debug("Not recording history since the page is private");
		} else if (url.startsWith(ABOUT_PREFIX)) {
			log.debug("Not recording history since the page is an about: page");
		} else if (Urls.isSavedPageUri(url)) {
			log.debug("Not recording history since the page is a saved page");
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void handle(final TitleChangeEvent event) {
		if (!errorOnLoad) {
			if (!BrowserPlatformFeatures.ENABLE_HISTORY) {
				log.debug("Not recording history since cloud9_enable_history is false");
			} else if (isPrivate) {
				log.debug("Not recording history since the page is private");
			} else {
				final String url = event.getTab().getUrl();
				// A null tab url is still recorded; only about: pages are skipped.
				if (url == null || !url.startsWith(ABOUT_PREFIX)) {
					defer(new TracingRunnable("HistoryUpdater#handle(TitleChangeEvent):persistTitle") {
						@Override
						protected void runWithoutTracing() {
							// The title is stored even while pageId is -1. persistTitle then
							// writes nothing, and persistUrls writes it once the page has an id.
							title = event.getTitle();
							persistTitle();
						}
					});
				}
			}
		}
	}

	@Override
	public void handle(final FaviconChangeEvent event) {
		if (!errorOnLoad) {
			if (!BrowserPlatformFeatures.ENABLE_HISTORY) {
				log.debug("Not recording history since cloud9_enable_history is false");
			} else if (isPrivate) {
				log.debug("Not recording history since the page is private");
			} else {
				defer(new TracingRunnable("HistoryUpdater#handle(FaviconChangeEvent):persistFavicon") {
					@Override
					protected void runWithoutTracing() {
						// The favicon is kept for later in the same way as the title, for when no
						// page id is known yet.
						favicon = event.getFavicon();
						persistFavicon();
					}
				});
			}
		}
	}

	@Override
	public void handle(final ReceivedTouchIconUrlEvent event) {
		// Unlike the title and favicon handlers, no flags are checked here. persistTouchIconUrl
		// writes only when pageId is already known.
		defer(new TracingRunnable("HistoryUpdater#handle(ReceivedTouchIconUrlEvent):persistTouchIconUrl") {
			@Override
			protected void runWithoutTracing() {
				persistTouchIconUrl(event.getTouchIconUrl());
			}
		});
	}

	@Override
	public void handle(final PageFinishedEvent event) {
		afterPageFinished = true;
		// errorOnLoad is cleared on both branches, so the next load starts without the error flag.
		if (errorOnLoad) {
			// Pages that failed to load are not recorded.
			errorOnLoad = false;
		} else {
			errorOnLoad = false;

			final AmazonWebView view = event.getWebView();
			final String url = view.getUrl();
			final String originalUrl = view.getOriginalUrl();
			if (url != null && shouldPersistUrls(url)) {
				defer(new TracingRunnable("HistoryUpdater#handle(PageFinishedEvent):persistUrls") {
					@Override
					protected void runWithoutTracing() {
						// pageId is still -1 when no NewHistoryItemEvent visit has run for this
						// page. In that case the page is visited here with isReload true before
						// its thumbnail is considered.
						if (pageId == -1) {
							persistUrls(url, originalUrl, true);
						}
						captureThumbnail(view, url, originalUrl);
					}
				});
			}
		}
	}

	/**
	 * Update the thumbnail of the url right away with the current webview.
	 */
	public void updateThumbnail(final String url) {
		if (!BrowserPlatformFeatures.ENABLE_HISTORY) {
			log.debug("Not recording history since cloud9_enable_history is false");
		} else if (isPrivate) {
			log.debug("Not capturing thumbnail since the page is private");
		} else if (url != null && !url.startsWith(ABOUT_PREFIX) &&
				BrowserPlatformFeatures.ENABLE_THUMBNAILS) {
			// Runs right away on the caller's thread with the current ids. It skips the one-second
			// delay and the shouldCaptureThumbnail check.
			final Runnable captureThumbnail = new ThumbnailCapturer(tab.getWebView(), originalPageId, pageId);
			captureThumbnail.run();
		}
	}

	private void captureThumbnail(final AmazonWebView view, final String url, final String originalUrl) {
		if (BrowserPlatformFeatures.ENABLE_THUMBNAILS) {
			// The pre-redirect row is preferred for the last-update lookup. Example:
			// originalPageId 12 and pageId 15 looks up 12; with originalPageId -1 it looks up 15.
			final long lookupPageId = originalPageId != -1 ? originalPageId : pageId;
			final String[] urlsArray = {url, originalUrl};

			// These checks are to avoid taking too many thumbnails
			if (shouldCaptureThumbnail(lookupPageId, urlsArray)) {
				// Removes any pending capture first, so at most one delayed capture is queued and
				// it uses the latest view and ids.
				handler.removeMessages(CAPTURE_THUMBNAIL_MESSAGE);
				final Message msg = Message.obtain(handler, new ThumbnailCapturer(view, originalPageId, pageId));
				msg.what = CAPTURE_THUMBNAIL_MESSAGE;
				handler.sendMessageDelayed(msg, CAPTURE_THUMBNAIL_DELAY);
			}
		}
	}

	@VisibleForTesting
	public boolean shouldCaptureThumbnail(final long pageId, final String[] urls) {
		final long now = System.currentTimeMillis();
		final long lastUpdate = client.getLastThumbnailUpdate(pageId);
		// Example: a thumbnail last updated three days ago gives 259,200,000 ms, which is not
		// above 604,800,000, so it returns false even for a bookmarked url.
		return now - lastUpdate > THUMBNAIL_MINIMUM_TIME_TO_UPDATE &&
				(client.isBookmarkedOrFavorited(urls) || client.isMostVisited(urls,
						MOST_VISITED_THUMBNAIL_COUNT));
	}

	private void onNewPage() {
		// Cancels a thumbnail still queued for the previous page so it cannot be taken after
		// navigation.
		handler.removeMessages(CAPTURE_THUMBNAIL_MESSAGE);
		pageId = -1;
		originalPageId = -1;
		title = null;
		favicon = null;
	}

	private void persistUrls(final String url, final String originalUrl, final boolean isReload) {
		// When a redirect happened, both urls get a visit. The second visitPage's flags depend on
		// whether the original url got a row.
		if (!url.equals(originalUrl)) {
			// Record both the original url and the url it ended up on.
			originalPageId = client.visitPage(originalUrl, isReload, false);
			final boolean isOriginalPageMissing = originalPageId == -1;
			pageId = client.visitPage(url, isReload || !isOriginalPageMissing, isOriginalPageMissing);
			// Fall back to the original page if visiting the url failed.
			if (pageId == -1) {
				// If visiting the final url returns -1, the original row becomes the main one.
				// Example: ids 12 then -1 end as pageId 12 and originalPageId -1.
				pageId = originalPageId;
				originalPageId = -1;
			}
		} else {
			originalPageId = -1;
			pageId = client.visitPage(url, isReload);
		}
		// Writes any title and favicon that arrived before the page had an id.
		persistTitle();
		persistFavicon();
	}

	private void persistTitle() {
		if (pageId != -1 && title != null) {
			if (log.isDebugEnabled()) {
				log.debug("Updating title for " + pageId + " with " + title);
			}
			client.updatePageTitle(pageId, title);
			if (originalPageId != -1) {
				client.updatePageTitle(originalPageId, title);
			}
		}
	}

	private void persistFavicon() {
		if (pageId != -1 && favicon != null) {
			if (log.isDebugEnabled()) {
				log.debug("Updating favicon for " + pageId);
			}
			client.updatePageFavicon(pageId, favicon);
			if (originalPageId != -1) {
				client.updatePageFavicon(originalPageId, favicon);
			}
		}
	}

	private void persistTouchIconUrl(final String touchIconUrl) {
		if (pageId != -1 && touchIconUrl != null) {
			if (log.isDebugEnabled()) {
				log.debug("Updating touch icon url for " + pageId + " with " + touchIconUrl);
			}
			client.updatePageTouchIconUrl(pageId, touchIconUrl);
			if (originalPageId != -1) {
				client.updatePageTouchIconUrl(originalPageId, touchIconUrl);
			}
		}
	}

	/**
	 * The trace section is ended in finally, so it closes even when execute throws
	 * RejectedExecutionException.
	 */
	private void defer(final Runnable runnable) {
		try {
			TraceEvents.begin("HistoryUpdater#defer");
			// The executor may already be shut down; rejected updates are ignored.
			try {
				executor.execute(runnable);
			} finally {
				TraceEvents.end();
			}
		} catch (RejectedExecutionException e) {
			log.warn("Ignoring rejected history update.");
		}
	}

	private void cancelCaptureThumbnail() {
		handler.removeMessages(CAPTURE_THUMBNAIL_MESSAGE);
	}

	public void onDestroyWebView() {
		cancelCaptureThumbnail();
	}

	/**
	 * Only pending delayed captures are cancelled; tasks already handed to the executor still run.
	 */
	public void onDestroy() {
		cancelCaptureThumbnail();
	}

	/**
	 * Update the thumbnail on the db, but only for pages that are still the
	 * current ones, then recycle the bitmap on the UI thread.
	 */
	private final class ThumbnailSaver implements Runnable {


		private final long thumbnailPageId;

		private final long thumbnailOriginalPageId;

		private final BitmapPromise thumbnail;

		private ThumbnailSaver(final long thumbnailPageId, final long thumbnailOriginalPageId, final BitmapPromise thumbnail) {
			this.thumbnailPageId = thumbnailPageId;
			this.thumbnailOriginalPageId = thumbnailOriginalPageId;
			this.thumbnail = thumbnail;
		}

		@Override
		public void run() {
			TraceEvents.begin("ThumbnailSaver#run");
			try {
				final Bitmap bitmap = thumbnail.getBitmap();
				// The ids captured at scheduling time are compared with the current ones. If
				// onNewPage has run or the page changed, the thumbnail is not written to the new
				// page's row.
				if (thumbnailPageId != -1 && thumbnailPageId == pageId) {
					client.updatePageThumbnail(pageId, bitmap);
				}

				if (thumbnailOriginalPageId != -1 && thumbnailOriginalPageId == originalPageId) {
					client.updatePageThumbnail(originalPageId, bitmap);
				}

				// The bitmap is recycled on the main looper only after both provider writes have
				// used it.
				handler.post(new Runnable() {
					@Override
					public void run() {
						bitmap.recycle();
					}
				});
			} finally {
				TraceEvents.end();
			}
		}
	}

	/**
	 * Capture the thumbnail for the webview on the android UI thread and return
	 * it to a background thread to update the db and not block the UI thread
	 */
	private final class ThumbnailCapturer implements Runnable {

		private final AmazonWebView view;

		private final long thumbnailOriginalPageId;

		private final long thumbnailPageId;

		private ThumbnailCapturer(final AmazonWebView view, final long thumbnailOriginalPageId, final long thumbnailPageId) {
			this.view = view;
			this.thumbnailOriginalPageId = thumbnailOriginalPageId;
			this.thumbnailPageId = thumbnailPageId;
		}

		@Override
		public void run() {
			// Only work on the webview if it belongs to one associated to this history updater.
			if (!tab.isWebViewNull() && tab.getWebView() == view) {
				// When capture is turned off, a placeholder thumbnail built from the view's url
				// and title is saved in place of a real capture.
				if (!BrowserPlatformFeatures.ENABLE_THUMBNAIL_CAPTURE) {
					log.warn("capture picture is turned off");
					final BitmapPromise thumbnail =
							new PlaceholderThumbnailRequest(view.getUrl(), view.getTitle()).post(tab.getEventManager());
					defer(new ThumbnailSaver(thumbnailPageId, thumbnailOriginalPageId, thumbnail));
				} else {
					final AsyncFuture<BitmapPromise> future =
							new WebViewThumbnailRequest(view).post(tab.getEventManager());
					// The save is deferred only on success. If the capture request fails, nothing
					// is saved.
					future.addListener(new AsyncFuture.AbstractListener<BitmapPromise>() {
						@Override
						public void onSuccess(final BitmapPromise thumbnail) {
							defer(new ThumbnailSaver(thumbnailPageId, thumbnailOriginalPageId, thumbnail));
						}
					});
				}
			}
		}
	}
}
