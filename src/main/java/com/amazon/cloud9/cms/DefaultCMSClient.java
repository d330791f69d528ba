/*
 * Keeps the CMS's copy of the browser's pages, favorites, carousel entry and thumbnails in step
 * with local data read through BrowserProviderClient. One worker thread binds to CMS and then
 * loops: it waits on the dirtyState latch, re-arms it, and runs update. Update diffs the cached
 * CMSState against a fresh snapshot and pushes only the differences, retrying with backoff after
 * communication failures. Settings changes, favorite events, onStart, resetCarousel and CMS sync
 * requests all wake the worker through setDirty, sometimes after setting an atomic flag that the
 * worker clears with getAndSet. The server field is swapped by the connection callbacks, and CMS
 * verbs arrive through serverCallback.
 */
package com.amazon.cloud9.cms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.CountUpDownLatch;
import com.amazon.cloud9.concurrency.RuntimeInterruptedException;
import com.amazon.cloud9.event.DeviceFavoriteChangedEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.eventbus.EventListenerRegistration;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.coral.metrics.Metrics;
import com.amazon.kindle.cms.api.AppItem;
import com.amazon.kindle.cms.api.CMSApi;
import com.amazon.kindle.cms.api.CMSServer;
import com.amazon.kindle.cms.api.Callback;
import com.amazon.kindle.cms.api.CommunicationException;
import com.amazon.kindle.cms.api.ItemSimilarities;
import com.amazon.kindle.cms.api.Update;
import com.amazon.kindle.cms.api.WebItem;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.CheckForNull;
import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class manages Cloud 9's interactions with the CMS service.
 * <p>
 * This class uses a worker thread and a latch to detect changes to the
 * database and automatically publish those changes to CMS.
 */
public class DefaultCMSClient extends CMSClient {
    /**
     * Value of the Source property on each web item click metric.
     */
    private static final String METRICS_SOURCE = "HOME_SCREEN_CAROUSEL";
    private static final Logger log = LoggerFactory.getLogger(CMSClient.class);

    /**
     * Update makes one first attempt plus up to five retries, so at most six attempts per pass.
     */
    private static final int MAX_RETRIES = 5;
    private static final long BASE_RETRY_INTERVAL_MILLIS = 200;

    /**
     * Null when favorites are disabled, which is why onDestroy checks it before closing.
     */
    @CheckForNull
    private final EventListenerRegistration favoriteChangedListenerRegistration;
    /**
     * Set from any thread and cleared by the worker with getAndSet. A request made while an update
     * is running is therefore kept for the next pass instead of lost.
     */
    private AtomicBoolean requestFullSync = new AtomicBoolean(false);
    private AtomicBoolean forceCarouselAdd = new AtomicBoolean(false);
    /**
     * Read and written only on the worker thread, inside update.
     */
    private boolean firstRun = true;
    private AtomicBoolean forceCarouselReset = new AtomicBoolean(false);
    private final BrowserProviderClient provider;
    private final CMSUpdateListener updateListener;
    private final CMSApi api;
    private final Context context;
    private final WebViewSettings settings;
    /**
     * Count is 1 while a connect is pending and 0 otherwise. Update waits on it for up to 5
     * seconds before using the server, and bind starts a new connect only when it is 0.
     */
    private final CountUpDownLatch bindingLatch = new CountUpDownLatch(0);
    /**
     * Starts at 1 so the worker sleeps until the first setDirty counts it down to 0.
     */
    private final CountUpDownLatch dirtyState = new CountUpDownLatch(1);
    /**
     * Counted up once for each blocked CMS sync request and down once for each completed full
     * sync.
     */
    private final CountUpDownLatch syncLatch = new CountUpDownLatch(0);
    private final Thread worker;
    /**
     * Volatile because connection callbacks write it on other threads while the worker reads it.
     */
    private volatile Cloud9CMSServer server;
    private final DeviceFavoriteChangedEvent.Listener favoritesChangedListener = new DeviceFavoriteChangedEvent.Listener() {
        @Override public void handle(final DeviceFavoriteChangedEvent e) {
            setDirty();
        }
    };
    /**
     * The state the worker believes CMS currently holds. A full sync replaces it with an empty
     * CMSState so the diff reports every item as new.
     */
    private CMSState cachedCMSState;

    @VisibleForTesting
    DefaultCMSClient(final Context context,
                     final BrowserProviderClient provider,
                     final AccountRegistrationManager accounts,
                     final WebViewSettings settings,
                     final CMSUpdateListener updateListener,
                     final EventManager eventManager) {
        this.context = context;
        this.settings = settings;
        // Until onConnect runs, every server call goes to DisconnectedCloud9CMSServer.INSTANCE.
        this.server = DisconnectedCloud9CMSServer.INSTANCE;
        this.api = CMSApi.instance(context);
        this.provider = provider;
        this.updateListener = updateListener;

        this.worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // The first snapshot becomes the baseline, so a non-full update publishes only
                // later changes; onStart requests a full sync to cover the rest.
                cachedCMSState = getAppState();

                bind(connectionCallback);

                while (true) {
                    try {
                        dirtyState.await();
                        // Re-arm the latch so the next change wakes the worker again
                        dirtyState.countUp();
                        // Each flag is read and cleared in the same step. If a new request arrives
                        // during update, it sets the flag again and its setDirty wakes another
                        // pass.
                        update(requestFullSync.getAndSet(false),
                               forceCarouselAdd.getAndSet(false),
                               forceCarouselReset.getAndSet(false));
                        onAfterChangesPublished();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        log.info("Halting CMS worker due to interrupt.");
                        return;
                    } catch (Exception e) {
                        log.error("General error in CMSClient", e);
                    }
                }
            }
        });

        favoriteChangedListenerRegistration = CMSClient.isFavoritesEnabled()
                ? EventListenerRegistration.register(eventManager, favoritesChangedListener)
                : null;

        settings.addObserver(settingsObserver);

        // Registers serverCallback under CLOUD9_SOURCE_URI so verbs and sync requests for this
        // source reach this client.
        registerCallback(serverCallback);
    }

    /**
     * Starts the worker thread if needed and requests a full sync.
     */
    @Override
    public void onStart() {
        // Starts the worker only when it is not already running.
        if (!worker.isAlive()) {
            worker.start();
        }
        // The flag is set before setDirty, so the worker sees it when it wakes.
        requestFullSync.set(true);
        setDirty();
    }

    @VisibleForTesting
    public void onDestroy() {
        // Event, settings and worker sources are shut down before the join, so nothing new marks
        // the state dirty while the worker exits.
        if (favoriteChangedListenerRegistration != null) {
            favoriteChangedListenerRegistration.close();
        }
        settings.deleteObserver(settingsObserver);
        worker.interrupt();
        try {
            worker.join();
        } catch (InterruptedException e) {
            // If the calling thread is interrupted while waiting, the interrupt is rethrown as a
            // RuntimeInterruptedException.
            RuntimeInterruptedException.rethrow(e);
        }
    }

    /**
     * This is a hook for use by unit tests. It is called after changes are
     * published to the CMS.
     */
    @VisibleForTesting
    protected void onAfterChangesPublished() {}

    /**
     * Handles verbs and sync requests sent by the CMS for web and trending items.
     */
    private final Callback serverCallback = new Callback() {
        @Override
        public Callback.Result execute(
                final CMSServer server, final Uri verbUri, final Uri requestLibraryUri,
                final String requestContentId, final String verb) {
            // Only web item and trending (ItemSimilarities) requests are handled; any other
            // library gets NotImplemented.
            if (!WebItem.getLibraryUri().equals(requestLibraryUri) &&
                !ItemSimilarities.getLibraryUri().equals(requestLibraryUri)) {
                return Callback.Result.NotImplemented;
            }

            log.info("CMS {} received for item {}", verb, requestContentId);

            // Exceptions here become Failure. setIsFavorite does its work asynchronously, so its
            // later errors do not change the result returned.
            try {
                if ("open".equals(verb)) {
                    openWebItem(requestContentId, requestLibraryUri);
                } else if ("notify:favorites_add".equals(verb)) {
                    setIsFavorite(requestContentId, true);
                } else if ("notify:favorites_remove".equals(verb)) {
                    setIsFavorite(requestContentId, false);
                } else {
                    return Callback.Result.NotImplemented;
                }
            } catch (Exception e) {
                log.error("Unable to execute verb: " + verb + " for item id: " + requestContentId, e);
                return Callback.Result.Failure;
            }

            return Callback.Result.Success;
        }

        private void setIsFavorite(final String requestContentId, final boolean isFavorite) {
            // Runs on AsyncTask's shared background executor so the provider is not queried on the
            // CMS callback thread.
            AsyncTask.execute(new Runnable() {
               @Override
                public void run() {
                    final CMSState appState = getAppState();
                    final CMSItem carouselItem = appState.getCarouselItem();

                    // A favorite verb that names the current carousel item is ignored, and the
                    // provider is left unchanged.
                    if (carouselItem != null && carouselItem.getId().equals(requestContentId)) {
                            log.debug("Favorite {} is the carousel icon; this is a no-op",
                                      isFavorite ? "added" : "removed");
                            return;
                    }
                    // The CMS item id is parsed as the page's numeric id. If the provider has no
                    // matching page, the request is skipped.
                    final String pageUrl = provider.findPageUrlById(Long.valueOf(requestContentId));
                    if (pageUrl != null) {
                        provider.setFavorite(pageUrl, isFavorite);
                    }
                }
            });
        }

        @Override
        public void sync(final CMSServer server, final Uri uri) {
            log.info("sync requested");
            // Blocks the CMS callback thread until the worker finishes a full sync through endSync
            // and counts this latch down.
            syncLatch.countUp();
            requestFullSync.set(true);
            setDirty();
            try {
                syncLatch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                log.info("Sync latch was interrupted", e);
            }
        }
    };

    private final CMSApi.ConnectionCallback connectionCallback = new CMSApi.ConnectionCallback() {
        @Override public void onDisconnect() {
            log.debug("CMSApi.ConnectionCallback.onDisconnect");
            // After a disconnect, later calls go to the disconnected server until the next
            // onConnect.
            setServer(DisconnectedCloud9CMSServer.INSTANCE);
        }
        @Override public void onConnectException(final Throwable t) throws RuntimeException {
            log.debug("CMSApi.ConnectionCallback.onConnectException");
            // Releases the binding latch so update does not wait the full 5 seconds after a failed
            // connect.
            bindingLatch.countDown();
        }
        @Override public void onConnect(final CMSServer connectedCMSServer) {
            log.debug("CMSApi.ConnectionCallback.onConnect");
            // The server is set before the latch is released, so update sees the new connection
            // when its await returns.
            setServer(new ConnectedCloud9CMSServer(connectedCMSServer));
            bindingLatch.countDown();
        }
    };

    private final Observer settingsObserver = new Observer() {
        @Override public void update(final Observable observable, final Object data) {
            setDirty();
        }
    };

    /**
     * Most inputs require an update, which we represent via this latching mechanism.
     * This lets us sleep in between checks for updates.
     */
    private void setDirty() {
        // The test hook runs first; counting the latch down then releases the worker's await.
        onBeforeChangesPublished();
        dirtyState.countDown();
    }

    /**
     * This is a hook for use by tests. It is called before changes are
     * published to the CMS.
     */
    @VisibleForTesting
    protected void onBeforeChangesPublished() {}

    /**
     * Execute an update operation. This is our modification operator - we diff our tables against
     * our cached state and apply the differences as compact changes to the CMS.
     * @throws InterruptedException if the worker is interrupted
     */
    private void update(final boolean fullSync, final boolean forceCarouselAdd,
                        final boolean forceCarouselReset) throws InterruptedException {
        int attempt;
        for (attempt = 0; attempt <= MAX_RETRIES; attempt++) {
            try {
                log.debug("update requestFullSync:{} forceCarouselAdd:{}", fullSync, forceCarouselAdd);
                if (attempt > 0) {
                    log.info("Retrying failed CMS call ({} of {})", attempt, MAX_RETRIES);
                    // The pause is 200 ms times 3 raised to (attempt - 1 + random), cut to a whole
                    // number before multiplying. The first retry waits 200 or 400 ms; the fifth
                    // waits between 16200 and 48400 ms.
                    delay(BASE_RETRY_INTERVAL_MILLIS * (long) Math.pow(3, attempt - 1 + Math.random()));
                }
                // If connect has not called back within 5 seconds, the count is forced down so a
                // later bind can start a new connect.
                final boolean calledBackInTime = bindingLatch.await(5, TimeUnit.SECONDS);
                if (!calledBackInTime) {
                    bindingLatch.countDown();
                }
                // onFirstRun fires once, on the first attempt that reaches this point, with
                // whatever server is current.
                if (firstRun) {
                    updateListener.onFirstRun(server);
                    firstRun = false;
                }

                if (fullSync) {
                    // Clearing the cache after beginSync makes the diff below republish every
                    // current item.
                    server.beginSync(CLOUD9_SOURCE_URI);
                    this.cachedCMSState = new CMSState();
                }

                final CMSState appState = getAppState();
                final CMSItemChanges changes = cachedCMSState.diff(appState);
                // The reset is applied first in applyChangesToCMS, before any carousel additions.
                if (forceCarouselReset) {
                    changes.removeAllFromCarousel();
                }
                // See if we have a carousel item that we need to add.
                final CMSItem carouselItem = appState.getCarouselItem();

                // The diff does not report an unchanged carousel item, so it is added explicitly
                // on a forced add or a full sync.
                if ((forceCarouselAdd || fullSync) && carouselItem != null) {
                    changes.addToCarousel(carouselItem);
                }

                if (changes.isEmpty()) {
                    log.info("No changes", changes);
                } else {
                    log.info("Committing {}", changes);
                    applyChangesToCMS(changes);
                }
                // The cache is replaced only after a successful apply. A CommunicationException
                // skips this line, so the retry computes the same diff again.
                this.cachedCMSState = appState;

                if (fullSync) {
                    server.endSync(CLOUD9_SOURCE_URI);
                    // Releases one sync caller blocked in serverCallback.sync.
                    syncLatch.countDown();
                }
            } catch (CommunicationException e) {
                // A NoConnection error triggers a rebind before the retry; other codes simply
                // retry.
                if (e.getCode() == CommunicationException.Code.NoConnection) {
                    bind(connectionCallback);
                }
                log.warn("failed to contact CMS, retrying", e);
                continue;
            } catch (final InterruptedException e) {
                // Passed up so the worker loop can stop.
                throw e;
            } catch (final Exception e) {
                // Other errors are logged and not retried; because the cache was not updated, the
                // next pass recomputes the same changes.
                log.error("update failed", e);
            }
            break;
        }
        // Attempt reaches 6 only when every attempt ended with a CommunicationException.
        if (attempt > MAX_RETRIES) {
            log.error("Maximum retries exceeded for CMS call");
        }
    }

    protected CMSState getAppState() {
        return CMSState.getAppState(context, provider);
    }

    protected void registerCallback(final Callback serverCallback) {
        this.api.registerCallback(CLOUD9_SOURCE_URI, serverCallback);
    }


    protected void delay(final long millis) throws InterruptedException {
        Thread.sleep(millis);
    }

    protected void bind(final CMSApi.ConnectionCallback connectionCallback) {
        log.debug("bind");
        // Counting up before connect makes overlapping bind calls no-ops until the callback or a
        // failure counts the latch back down.
        if (bindingLatch.getCount() == 0) {
            bindingLatch.countUp();
            try {
                api.connect(connectionCallback);
            } catch (CommunicationException e) {
                bindingLatch.countDown();
                log.error("Unable to bind to CMS", e);
            }
        }
    }

    protected void setServer(final Cloud9CMSServer connectedServer) {
        this.server = connectedServer;
    }

    /**
     * Carousel removals run first, then carousel additions, favorites and thumbnails, and finally
     * the item update session. Carousel additions use the AppItem library URI; the other calls use
     * the WebItem library URI.
     */
    private void applyChangesToCMS(final CMSItemChanges changes) throws CommunicationException {
        final Uri libUri = WebItem.getLibraryUri();
        if (changes.hasRemovedAllFromCarousel()) {
            server.removeFromCarousel("-", libUri);
        }
        for (final CMSItem i : changes.getAddedToCarousel()) {
            server.addToCarousel("-", AppItem.getLibraryUri(), i.getId(), true);
        }
        for (final CMSItem i : changes.getAddedToFavorites()) {
            server.addFavorite("-", libUri, i.getId(), -1, true);
        }
        for (final CMSItem i : changes.getRemovedFromFavorites()) {
            server.removeFavorite("-", libUri, i.getId(), true);
        }
        for (final CMSItem i : changes.getUpdatedThumbnails()) {
            server.notifyThumbnailChange(libUri, i.getId());
        }

        // The session is always closed in the finally block, and onAfterUpdate always runs, even
        // if an item update throws.
        final Update update = server.beginUpdate(CLOUD9_SOURCE_URI);
        updateListener.onBeforeUpdate(this.server);
        try {
            // A union of sets, so an item that is both changed and newly added is updated only
            // once.
            final Set<CMSItem> updateables =
                    Sets.union(changes.getChangedItems(),
                            Sets.union(changes.getAddedToFavorites(), changes.getAddedToCarousel()));

            if (!updateables.isEmpty()) {
                log.info("Updating {}", updateables);
            }

            for (final CMSItem i : updateables) {
                update.updateItem(i.getItem());
                updateListener.onItemUpdated(update, this.server, i);
            }
            for (final CMSItem i : changes.getDeletedItems()) {
                update.deleteItem("-", libUri, i.getId());
            }
        } finally {
            update.close();
            updateListener.onAfterUpdate(this.server);
        }
    }

    private void openWebItem(final String itemId, final Uri requestLibraryUri) {
        // Trending items are looked up in the trending pages table and other items in the regular
        // pages table.
        final String url = provider.getCMSPageUrl(
                itemId,
                ItemSimilarities.getLibraryUri().equals(requestLibraryUri)
                        ? BrowserProviderClient.TRENDING_PAGES_URI
                        : BrowserProviderClient.PAGES_URI);

        final Intent intent;
        if (url == null) {
            // There is no data about the page the CMS item represents: open a new tab
            intent = BrowserIntent.openNewEmptyTab(context);
        } else {
            // We have data about this item already: open it directly, with the
            // trending Referer if it's "trending", otherwise without Referer.
            intent = BrowserIntent.open(context, url)
                                  .reuseTab()
                                  .dontExitOnBack()
                                  .setHttpHeader("Referer", ItemSimilarities.getLibraryUri().equals(requestLibraryUri)
                                         ? "chrome://silk/trending-now" : null);
        }
        // The click metric is recorded only once the application's initialization future
        // completes.
        BrowserApplication.fromAndroidContext(context).getInitializationCompleteFuture()
                          .addListener(new WebItemClickMetricsReporter(url));
        // Needed because startActivity is called with a Context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    private class WebItemClickMetricsReporter extends AsyncFuture.CompletionListener<Void> {
        @CheckForNull
        final String url;

        public WebItemClickMetricsReporter(final @CheckForNull String url) {
            this.url = url;
        }

        @Override
        protected void onCompletion() {
            // Records one HomeWebItemClick count, with the URL only when one was found, then ends
            // the unit of work and closes the metrics.
            final Metrics metrics = BrowserApplication.fromAndroidContext(context).getMetricsFactory().newMetrics();
            metrics.addProperty("Operation", MetricsConstants.Operation.HomeWebItemClick.name());
            metrics.addProperty("Source", METRICS_SOURCE);
            if (url != null) { metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), url); }
            metrics.addCount(MetricsConstants.CountKey.HomeWebItemClick.name(), 1.0, Unit.ONE);
            MetricsUtil.endUnitOfWork(metrics, 0L);
            metrics.close();
        }
    }

    @VisibleForTesting
    public Set<String> getCMSFavoriteItemIds() throws CommunicationException {
        final Set<String> favorites = new HashSet<String>();
        try {
            server.readFavorites(new Cloud9FavoriteContentReader() {
                @Override public void processItem(final Uri providerUri, final String id, final int position) {
                    if (WebItem.getLibraryUri().equals(providerUri)) {
                        favorites.add(id);
                    }
                }
            });
        } catch (CommunicationException e) {
            // A failed read is passed on to the caller.
            throw e;
        }
        return favorites;
    }

    @CheckForNull
    @VisibleForTesting
    public String getCMSCarouselItemId() throws CommunicationException {
        final Set<String> webItemIds = new HashSet<String>(1);
        server.readCarousel(new Cloud9CarouselContentReader() {
            @Override
            public void processItem(Uri providerUri, String id) {
                if (WebItem.getLibraryUri().equals(providerUri)) {
                    webItemIds.add(id);
                }
            }
        });
        // Returns null when the carousel has no web item; if it has several, any one of them is
        // returned.
        return webItemIds.isEmpty() ? null : webItemIds.iterator().next();
    }

    @VisibleForTesting
    public Set<String> getCMSCarouselItemIds() throws CommunicationException {

        final Set<String> webItemIds = new HashSet<String>();
        server.readCarousel(new Cloud9CarouselContentReader() {
            @Override
            public void processItem(Uri providerUri, String id) {
                if (WebItem.getLibraryUri().equals(providerUri)) {
                    webItemIds.add(id);
                }
            }
        });


        return webItemIds;
    }

    @Override
    public void resetCarousel() {
        // On the next pass the worker removes every web carousel entry before adding the current
        // carousel item again.
        forceCarouselReset.set(true);
        setDirty();
    }
}
