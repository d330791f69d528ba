/*
 * Keeps a suggested-pages list fresh from a remote web data service. initialize creates the
 * persisted expiration, installs a placeholder client and subscribes to config updates. Each
 * config that has suggested-pages settings swaps in a client for the configured host and port,
 * then calls freshen. runInternal fetches pages and writes them only when the response changed. It
 * stores now plus the response TTL as the next expiry and calls freshen so an alarm fires then.
 */
package com.amazon.cloud9.webdata;

import android.content.Context;

import com.amazon.cloud9.AbstractConfigUpdateListener;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.ConfigUpdateService;
import com.amazon.cloud9.PersistentValue;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.SuggestedPagesConfig;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.webdata.model.GetSuggestedPagesRequest;
import com.amazon.cloud9.webdata.model.GetSuggestedPagesResponse;
import com.amazon.cloud9.webdata.model.Site;
import com.amazon.cloud9.webdata.model.SuggestedPage;
import com.amazon.coral.metrics.Metrics;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SilkSuggestsService extends AbstractWebDataService {
    private static final Logger log = LoggerFactory.getLogger(SilkSuggestsService.class);
    /**
     * Single thread, so config updates and the background work that freshen submits run one at a
     * time and in order.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(
            new LoggingNamedThreadFactory(SilkSuggestsService.class.getName(), log));

    private static PersistentValue<Long> expirationTime;
    
    /**
     * Stays null until a config with suggested-pages settings arrives; runInternal does nothing
     * while it is null.
     */
    private static SuggestedPagesConfig config = null;
    
    private static WebDataServiceClient client;
    
    /**
     * Last applied response, held only in memory, so after a process restart the first non-null
     * response is always written even if the pages are unchanged.
     */
    private static GetSuggestedPagesResponse lastValue = null;

    public SilkSuggestsService() {
        super(EXECUTOR);
    }
    
    /**
     * Initialize the suggested pages service
     * 
     * @param ctx The application context
     */
    public static void initialize(final Context ctx) {
        // The null client only holds the place until a config update supplies a real host and
        // port.
        initialize(ctx, new NullWebDataServiceClient());
    }
    
    /**
     * Initialize the suggested pages service using a given web data service client
     * 
     * @param ctx The application context
     * @param wdsClient A {@link WebDataServiceClient} to use to retrieve suggested pages
     */
    public static void initialize(final Context ctx, WebDataServiceClient wdsClient) {
        // expirationTime stays null until this line runs, so freshen or reset must not be called
        // earlier.
        expirationTime = new PersistentValue<Long>(ctx, Long.class, "suggested-pages-refresh-expiration");
        client = wdsClient;

        new AbstractConfigUpdateListener(ConfigUpdateService.getPublisher()) {

            @Override
            public void onUpdate(ClientConfig cfg) {
                final SuggestedPagesConfig suggestedPagesConfig = cfg.getSuggestedPagesConfig();
                if (suggestedPagesConfig != null) {
                    EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Handle the config update on the single-threaded executor
                            // to avoid multi-threaded access to the static state here.
                            config = suggestedPagesConfig;
                            client = new DefaultWebDataServiceClient(new InetSocketAddress(config.getHost(), config.getPort()));
                            freshen(ctx);
                        }
                    });
                }
            }
        };
    }

    public static void freshen(Context ctx) {
        freshen(ctx, SilkSuggestsService.class, expirationTime, EXECUTOR);
    }
    
    public static void reset() {
        // With the expiry removed, the next freshen starts the service at once rather than waiting
        // for an alarm.
        expirationTime.unset();
        BrowserProviderClient.getInstance().replaceSuggestedPages();
    }

    @Override
    protected void runInternal() {
        try {
            if (config == null) {
                log.info("Skipping suggested pages update because it appears to be disabled");
                return;
            }
            Context ctx = getApplicationContext();
            GetSuggestedPagesResponse oldValue = lastValue;
            log.info("Updating suggested pages");
            GetSuggestedPagesResponse response = retrieveSuggestedPages(ctx);
            if (response == null) {
                log.info("No suggested pages returned");
                return;
            }
            // Pages are rewritten only on a changed response, but the expiry below is renewed
            // either way.
            if (!response.equals(oldValue)) {
                updateSuggestedPages(response.getSuggestedPages());
                lastValue = response;
            }
            log.info("suggested pages update complete");
            // For example, a TTL of 3600000 added to the current millis puts the next refresh an
            // hour ahead. The freshen call then sees a future expiry and schedules the alarm for
            // it.
            expirationTime.set(System.currentTimeMillis() + response.getTtl());

            freshen(ctx);

        } catch (Exception e) {
            // Any failure here is logged and swallowed, and the stored expiry is left as it was.
            log.warn("Error refresing suggested pages", e);
        }
    }

    private void updateSuggestedPages(List<SuggestedPage> pages) throws Exception {
        List<Site> sites = new ArrayList<Site>(pages.size());
        for (SuggestedPage p : pages) {
            sites.add(p.getSite());
        }

        WebDataPagesUpdater updater = new WebDataPagesUpdater.Builder()
                .withContext(this)
                .withPagesUri(BrowserProviderClient.SILK_SUGGESTS_URI)
                .withThumbnailsUri(BrowserProviderClient.SILK_SUGGESTS_THUMBNAIL_URI)
                .withPagesTitleColumn("name")
                .withPagesUrlColumn("url")
                .withPagesThumbnailColumn("thumbnail")
                .withUsageTag(UsageTag.SUGGESTED_PAGES).build();

        Metrics metrics = BrowserApplication.fromAndroidContext(this).getMetricsFactory().newMetrics();
        // Closed in finally so the metrics are released even when updatePages throws; that
        // exception still reaches runInternal's catch.
        try {
            updater.updatePages(sites, config.getMinSuggestedPages(), config.getMaxSuggestedPages(), metrics);
        } finally {
            metrics.close();
        }
    }

    private GetSuggestedPagesResponse retrieveSuggestedPages(Context ctx) throws Exception {
        GetSuggestedPagesRequest request = new GetSuggestedPagesRequest();

        // Locale.toString gives a form such as "en_US".
        request.setLocale(Locale.getDefault().toString());
        populateDeviceDetails(request, ctx);

        return client.getSuggestedPages(request).getResult();
    }

    public static final int DEFAULT_MIN_SUGGESTED_PAGES = 10;
    public static final int DEFAULT_MAX_SUGGESTED_PAGES = 20;
}
