/*
 * Keeps logo thumbnails for the user's most visited and bookmarked domains up to date, switched on
 * or off by a remote experiment. initialize registers a config listener that picks the treatment
 * and TTL cap, then points the client at the configured host and calls freshen. freshen compares
 * the persisted expiration time with now and either starts this service or schedules an hourly
 * alarm. onHandleIntent checks the treatment, registration, network and foreground state, then run
 * seeds missing domains, fetches logos in batches, stores them, and saves a new expiration. All
 * state is static, so initialize must run before freshen, run or reset, which read
 * expirationTimeMillis.
 */
package com.amazon.cloud9.domainlogo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.amazon.cloud9.AbstractPeriodicService;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.ForegroundStatus;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.PersistentValue;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.DomainLogosConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.domainlogo.model.GetDomainThumbnailRequest;
import com.amazon.cloud9.domainlogo.model.GetDomainThumbnailResponse;
import com.amazon.cloud9.domainlogo.model.ThumbnailRequest;
import com.amazon.cloud9.domainlogo.model.ThumbnailResponse;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.sso.AccountRegistrationManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The domain logo service is used for downloading logos for domains.
 */
public class DomainLogoService extends AbstractPeriodicService {
    private static final Logger logger = LoggerFactory.getLogger(DomainLogoService.class);

    /**
     * One worker thread, so listener registration, client swaps, freshen's background check and
     * explicitRun never run at the same time as each other.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(new LoggingNamedThreadFactory(DomainLogoService.class.getName(), logger));

    /**
     * Null until initialize runs; holds the wall-clock time in milliseconds before which run skips
     * updating, and unset means an update is due now.
     */
    @CheckForNull
    private static PersistentValue<Long> expirationTimeMillis = null;

    /**
     * Starts as the getNullInstance client and is replaced only when a config arrives with domain
     * logo settings and a treatment other than OFF_AND_RESET.
     */
    private static DomainLogoClient client;
    private static BrowserProviderClient browserClient;

    /**
     * Private nested enum with possible treatments for the experiment, needed for parsing the treatment name.
     */
    private enum Treatments {
        /**
         * Constant names must match the experiment's treatment string exactly, because it is
         * parsed with valueOf; any other string falls back to OFF_AND_RESET.
         */
        ON_LOW_TTL, ON_HIGH_TTL, OFF_AND_RESET
    }

    /**
     * Null until the first config update, and only OFF_AND_RESET makes onHandleIntent skip, so a
     * null treatment does not block a refresh.
     */
    private static Treatments treatment;

    private static final String EXPERIMENT_NAME = "DomainLogoService";
    private static final String TREATMENT_PARAM_TTL = "TtlHours";
    /**
     * Upper bound in hours on how far ahead a downloaded logo's TTL may be; stays 0 until a config
     * sets it, and keeps its last value when a later config has no params.
     */
    private static int ttlHours;

    /**
     * Batch size for server requests; with 12 pending domains retrieveDomainLogos sends batches of
     * 5, 5 and 2.
     */
    private static final int MAX_CONCURRENT_UPDATES = 5;

    /**
     * Constructor
     */
    public DomainLogoService() {
        super(EXECUTOR);
    }

    /**
     * Fields are static, so this singleton and the instances the system creates for each started
     * intent share the same client, treatment and expiration.
     */
    private final static DomainLogoService instance = new DomainLogoService();

    /**
     * @return The instance of this class
     */
    public static DomainLogoService getInstance() {
        return instance;
    }

    /**
     * Initializes the service
     *
     * @param context the context
     */
    public static void initialize(final Context context) {
        client = DefaultDomainLogoClient.getNullInstance();
        browserClient = BrowserProviderClient.getInstance();

        // Must be set before any freshen, run or reset call, since those read it without a null
        // check.
        expirationTimeMillis = new PersistentValue<Long>(context, Long.class, "domain-logo-refresh-expiration");

        final EventBus events = BrowserApplication.fromAndroidContext(context).getEventManager();
        // Registration is posted to the single worker so it runs in order with the other work
        // queued there.
        EXECUTOR.execute(new Runnable() {
            public void run() {
                events.register(ClientConfigPublisher.Listener.class, new ClientConfigPublisher.Listener() {
                    @Override
                    public void onUpdate(final ClientConfig config) {
                        Map<String, Experiment> experiments = config.getExperiments();
                        // A config with no experiments map turns the feature off, but reset is not
                        // called on this branch, so stored logos and the expiration stay as they
                        // were.
                        if (experiments == null) {
                            treatment = Treatments.OFF_AND_RESET;
                        } else {
                            Experiment experiment = experiments.get(EXPERIMENT_NAME);
                            if (experiment == null || experiment.getTreatment() == null) {
                                treatment = Treatments.OFF_AND_RESET;
                            } else {
                                try {
                                    // valueOf throws for an unknown name, and the catch turns that
                                    // into OFF_AND_RESET.
                                    treatment = Treatments.valueOf(experiment.getTreatment());
                                } catch (Exception e) {
                                    logger.warn("Domain Logo experiment update failed. Opting for Default", e);
                                    treatment = Treatments.OFF_AND_RESET;
                                }

                                Map<String, String> params = experiment.getParams();
                                // TTL is read only for an on treatment; parseInt throws
                                // NumberFormatException for a missing (null) or non-numeric
                                // TtlHours, which switches the feature off. For example "24" gives
                                // ttlHours 24.
                                if (treatment != Treatments.OFF_AND_RESET && params != null) {
                                    try {
                                        ttlHours = Integer.parseInt(params.get(TREATMENT_PARAM_TTL));
                                    } catch (NumberFormatException e) {
                                        treatment = Treatments.OFF_AND_RESET;
                                    }
                                }
                            }

                            // When the named experiment is missing, has no treatment, or fails to
                            // parse, the expiration is unset and the stored domain logos are
                            // cleared.
                            if (treatment == Treatments.OFF_AND_RESET) {
                                reset();
                            }
                        }

                        if (treatment != Treatments.OFF_AND_RESET) {
                            final DomainLogosConfig domainLogosConfig = config.getDomainLogosConfig();

                            // Without domain logo settings the client is left as it was and no
                            // refresh is started.
                            if (domainLogosConfig != null) {
                                EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // createUnresolved keeps the host as a name, so no DNS
                                        // lookup happens here; the client swap and freshen run on
                                        // the worker thread in that order, so freshen uses the new
                                        // client.
                                        client = DefaultDomainLogoClient.getInstance(InetSocketAddress
                                                        .createUnresolved(domainLogosConfig.getHost(),
                                                                          domainLogosConfig.getPort()
                                                        )
                                        );
                                        freshen(context);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Test connection to the server
     * @return true if the server reports healthy, false otherwise
     */
    public static boolean testConnection() {
        try {
            // Any parse, mapping or IO failure from the ping is logged and turned into false
            // rather than thrown.
            return client.clientPingRequestCall().isHealthy();
        } catch (JsonParseException e) {
            logger.error("JsonParseException when calling testConnection", e);
        } catch (JsonMappingException e) {
            logger.error("JsonMappingException when calling testConnection", e);
        } catch (IOException e) {
            logger.error("IOException when calling testConnection", e);
        }

        return false;
    }

    /**
     * Refreshes the data of this service if past the expiration time.
     *
     * @param context the context
     */
    public static void freshen(final Context context) {
        // The application context is captured so the background task holds no reference to a
        // shorter-lived context.
        final Context applicationContext = context.getApplicationContext();
        new AsyncTask<Void, Void, Void>() {
            @Override
            @CheckForNull
            protected Void doInBackground(Void... params) {
                Long lastExpirationTimeMillis = expirationTimeMillis.get();
                // Unset or past expiration starts the service now; a future one only schedules the
                // alarm to begin at that time.
                if (lastExpirationTimeMillis == null || lastExpirationTimeMillis < System.currentTimeMillis()) {
                    applicationContext.startService(new Intent(applicationContext, DomainLogoService.class));
                } else {
                    scheduleAlarm(applicationContext, lastExpirationTimeMillis);
                }
                return null;
            }
        }.executeOnExecutor(EXECUTOR);
    }

    /**
     * Schedules an alarm for updating the domain logos every hour
     * @param context the context
     * @param nextTime the next time
     */
    private static void scheduleAlarm(Context context, long nextTime) {
        Intent intent = new Intent(context, DomainLogoService.class);
        // Request code 0, flags 0 and the same intent each time make the PendingIntent match the
        // earlier one, so AlarmManager replaces the previous alarm instead of adding another.
        PendingIntent operation = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, and inexact repeating lets the system shift the hourly
        // runs; the first run is at nextTime.
        alarmManager.setInexactRepeating(AlarmManager.RTC, nextTime, AlarmManager.INTERVAL_HOUR, operation);
    }

    /**
     * Runs this service with given context.
     *
     * @param context the context
     */
    public void explicitRun(final Context context) {
        // Runs on the shared worker thread instead of the caller's thread, bypassing the
        // treatment, registration and network checks in onHandleIntent.
        EXECUTOR.execute(new Runnable() {
            public void run() {
                DomainLogoService.this.run(context);
            }
        });
    }

    /**
     * Runs this service with given context.
     *
     * @param context the context
     */
    private void run(Context context) {
        Long expirationTimeValue = expirationTimeMillis.get();
        // Still fresh means a stored expiration later than now; a null or past value falls through
        // to a full update.
        if (expirationTimeValue != null && expirationTimeValue > System.currentTimeMillis()) {
            logger.debug("Skipping domain logo update because it's still fresh");
        } else {
            logger.debug("Domain Logo Service start updating");

            // Newly seen domains are inserted first so the pending update query read next can
            // include them.
            populateDomainLogoDatabase(context);
            Context applicationContext = context.getApplicationContext();

            GetDomainThumbnailResponse response = null;
            try {
                // Exceptions are caught here so a failed fetch leaves the expiration unchanged and
                // the next alarm retries.
                response = retrieveDomainLogos(applicationContext);
            } catch (JsonParseException e) {
                logger.error("JsonParseException when updating domain logos", e);
            } catch (JsonMappingException e) {
                logger.error("JsonMappingException when updating domain logos", e);
            } catch (IOException e) {
                logger.error("IOException when updating domain logos", e);
            }

            if (response == null) {
                logger.error("Domain Logo will be updated at next scheduled run due to failure");
            } else {
                List<ThumbnailResponse> responseList = response.getResponseList();
                // A null list means a batch got no list back from the server; returning here also
                // skips setting a new expiration, so the update counts as not done.
                if (responseList == null) {
                    logger.error("Domain logo service failed to retrieve response from server");
                    return;
                }

                if (!responseList.isEmpty()) {
                    updateThumbnails(context, responseList);
                    logger.debug("Thumbnails updated.");
                }

                // The next expiration comes from the provider's stored logo TTLs, not from
                // ttlHours directly; freshen then either runs again or schedules the alarm from
                // that value.
                expirationTimeMillis.set(browserClient.getDomainLogoTtl());
                freshen(context);
            }
        }
    }

    /**
     * Updates the TTL field of given {@link ThumbnailResponse} objects to currentTime + {@code ttlHours} if the TTL
     * is greater
     *
     * @param responseList Given {@link ThumbnailResponse} to update
     * @return the input responseList with updated TTL
     */
    private List<ThumbnailResponse> updateTtl(List<ThumbnailResponse> responseList) {
        // Hours to milliseconds: 24 hours gives 24 * 3600 * 1000 = 86,400,000.
        long maxTtlInMillis = ttlHours * 60 * 60 * 1000L;
        for (ThumbnailResponse resp : responseList) {
            // The limit is taken again for each item from the current clock; with ttlHours 24, a
            // TTL two days ahead is cut to now + 86,400,000, and with ttlHours 0 every future TTL
            // is cut to now.
            long ttlLimit = System.currentTimeMillis() + maxTtlInMillis;
            if (resp.getTtl() > ttlLimit) {
                resp.setTtl(ttlLimit);
            }
        }
        return responseList;
    }

    /**
     * Populates the domain logo database with the latest domain data from the bookmark and most visit pages
     *
     * @param context the context
     */
    private void populateDomainLogoDatabase(Context context) {
        // Keyed by domain, so a domain present in both sources keeps the bookmark's URL, because
        // bookmarks are read second and overwrite it.
        Map<String, String> domainToUrlMap = new HashMap<>();

        // Retrieve the domain name from bookmarks page and most visit page
        Cursor mostVisitedCursor = browserClient.getMostVisitedPagesDomain();
        if (mostVisitedCursor != null) {
            try {
                for (mostVisitedCursor.moveToFirst(); !mostVisitedCursor.isAfterLast(); mostVisitedCursor.moveToNext()) {
                    // Column 0 is the domain and column 1 a URL on that domain.
                    domainToUrlMap.put(mostVisitedCursor.getString(0), mostVisitedCursor.getString(1));
                }
            } finally {
                mostVisitedCursor.close();
            }
        } else {
            // If either source cursor is null nothing is inserted, even when the other source had
            // rows.
            return;
        }

        Cursor bookmarksCursor = browserClient.getBookmarksDomain();
        if (bookmarksCursor != null) {
            try {
                for (bookmarksCursor.moveToFirst(); !bookmarksCursor.isAfterLast(); bookmarksCursor.moveToNext()) {
                    domainToUrlMap.put(bookmarksCursor.getString(0), bookmarksCursor.getString(1));
                }
            } finally {
                bookmarksCursor.close();
            }
        } else {
            return;
        }

        Cursor domainLogoCursor = browserClient.getDomainLogo(new String[] { "domain" });
        if (domainLogoCursor != null) {
            // Existing rows are matched by String.hashCode of the domain, so a new domain whose
            // hash equals a stored one's is treated as already present.
            Set<Integer> domainHashes = new HashSet<>(domainLogoCursor.getCount());
            try {
                for (domainLogoCursor.moveToFirst(); !domainLogoCursor.isAfterLast(); domainLogoCursor.moveToNext()) {
                    domainHashes.add(domainLogoCursor.getString(0).hashCode());
                }
            } finally {
                domainLogoCursor.close();
            }

            List<ContentValues> inserts = new ArrayList<ContentValues>();
            for (Map.Entry<String, String> entry : domainToUrlMap.entrySet()) {
                int hash = entry.getKey().hashCode();
                if (!domainHashes.contains(hash)) {
                    ContentValues values = new ContentValues(4);
                    try {
                        values.put("host", Urls.extractSchemeHost(entry.getValue()));
                    } catch (URISyntaxException e) {
                        logger.warn("URISyntaxException when extracting host. Adding manual scheme.", e);
                        // When the URL cannot be parsed as a URI, the host is extracted separately
                        // and given an http scheme.
                        values.put("host", "http://" + Urls.extractHost(entry.getValue()));
                    }
                    values.put("domain", entry.getKey());
                    // New rows start with a TTL of 0.
                    values.put("ttl", 0);
                    inserts.add(values);
                }
            }
            ContentValues[] contentValues = new ContentValues[inserts.size()];
            inserts.toArray(contentValues);
            // Runs even when the insert list is empty, with a zero-length array.
            context.getContentResolver().bulkInsert(BrowserProviderClient.DOMAIN_LOGOS_URI,
                                                    contentValues
            );
        }
    }

    /**
     * Update the thumbnails from the given list
     * @param context the context
     * @param responseList the response list
     */
    private void updateThumbnails(Context context, List<ThumbnailResponse> responseList) {
        try {
            DomainLogoDataUpdater updater = new DomainLogoDataUpdater(context);
            // TTLs are capped by ttlHours before the updater writes them.
            updater.updatePages(updateTtl(responseList));
        } catch (RemoteException e) {
            logger.error("RemoteException when calling updatingThumbnails.", e);
        } catch (OperationApplicationException e) {
            logger.error("OperationApplicationException when calling updatingThumbnails.", e);
        }
    }

    /**
     * Populates the device details
     * @param request input {@link GetDomainThumbnailRequest}
     * @param context the context
     */
    private void populateDeviceDetails(GetDomainThumbnailRequest request, Context context) {
        request.setDeviceType(AccountRegistrationManager.getInstance().getDeviceType());
        request.setBrowserAppVersion(BrowserApplication.fromAndroidContext(context).getVersionName());
    }

    /**
     * Requests logos from the server for the domains pending an update
     * @param context the context
     * @return the collected responses, or null if the pending updates could not be read
     * @throws JsonParseException
     * @throws JsonMappingException
     * @throws IOException
     */
    @CheckForNull
    private GetDomainThumbnailResponse retrieveDomainLogos(Context context)
            throws JsonParseException, JsonMappingException, IOException {
        GetDomainThumbnailRequest requestObject = new GetDomainThumbnailRequest();

        GetDomainThumbnailResponse responseObject = new GetDomainThumbnailResponse();

        // Read the pending updates from the db and send them to the service in batches

        Cursor cursor = browserClient.getDomainLogoUpdates();
        // A null cursor makes the method return null, which run treats like a failed fetch.
        if (cursor == null) {
            return null;
        }

        Queue<ThumbnailRequest> requestList;
        try {
            // All pending rows are read into memory and the cursor is closed before any network
            // call.
            requestList = cursorToThumbnailRequestList(cursor);
        } finally {
            cursor.close();
        }
        responseObject.setResponseList(new ArrayList<ThumbnailResponse>(requestList.size()));

        // Device type and app version are set once and reused for every batch; only the request
        // list changes between batches.
        populateDeviceDetails(requestObject, context);
        logger.debug("build request\ndevicetype: "
                             + requestObject.getDeviceType()
                             + "\nbrowserVer: "
                             + requestObject.getBrowserAppVersion()
                             + "\nlocale: "
                             + requestObject.getLocale()
        );

        while (requestList.size() > 0) {
            // Each pass removes at most MAX_CONCURRENT_UPDATES items, so the loop ends once the
            // queue is empty.
            List<ThumbnailRequest> tempRequest = extractQueueToList(requestList, MAX_CONCURRENT_UPDATES);
            requestObject.setRequestList(tempRequest);
            for (ThumbnailRequest req : requestObject.getRequestList()) {
                logger.debug(req.getId() + " : " + req.getUrl());
            }
            if (!requestObject.getRequestList().isEmpty()) {
                List<ThumbnailResponse> batchResponses = client.requestImagesCall(requestObject).getResponseList();
                // One batch with a null list discards the responses already collected and returns
                // a null list, which run treats as a failed update.
                if (batchResponses == null) {
                    responseObject.setResponseList(null);
                    return responseObject;
                }
                responseObject.getResponseList().addAll(batchResponses);
            }
        }

        return responseObject;
    }

    /**
     * Extract list from queue
     * @param queue the given queue
     * @param maxSize the size of list
     * @return a list with given size
     */
    private List<ThumbnailRequest> extractQueueToList(Queue<ThumbnailRequest> queue, int maxSize) {
        List<ThumbnailRequest> extractedList = new ArrayList<>(maxSize);
        while (!queue.isEmpty()) {
            // Decrementing before the check lets exactly maxSize items through: with maxSize 5 and
            // 7 queued, 5 are polled and 2 stay.
            if (--maxSize >= 0) {
                extractedList.add(queue.poll());
            } else {
                break;
            }
        }
        return extractedList;
    }

    /**
     * Converts the cursor into a queue of ThumbnailRequest objects
     * @param cursor Given cursor
     * @return a Queue of ThumbnailRequest
     */
    private final Queue<ThumbnailRequest> cursorToThumbnailRequestList(Cursor cursor) {
        Queue<ThumbnailRequest> queue = new LinkedList<ThumbnailRequest>();
        // Column 0 is the row id, column 1 the domain and column 2 the URL; rows keep cursor order
        // in the FIFO queue.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ThumbnailRequest request = new ThumbnailRequest();
            request.setId(cursor.getInt(0));
            request.setDomain(cursor.getString(1));
            request.setUrl(cursor.getString(2));
            queue.offer(request);
            cursor.moveToNext();
        }

        return queue;
    }

    /**
     * Reset domain logo
     */
    public static void reset() {
        // Unsetting the expiration means the next freshen starts the service instead of waiting
        // for the alarm.
        expirationTimeMillis.unset();
        BrowserProviderClient.getInstance().clearDomainLogos();
    }

    /**
     * Handles the intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        logger.debug("Received intent: " + intent.toString());

        // First test if the feature is turned off
        if (treatment == Treatments.OFF_AND_RESET) {
            logger.info("Skipping refresh of domain logo since it is disabled.");
        } else if (!AccountRegistrationManager.getInstance().isRegistered()) {
            logger.info("Skipping refresh of domain logo since device is not registered.");
        } else if (!NetworkInfoCache.getInstance().isConnectedWithScreenOn()) {
            logger.info("Skipping refresh of domain logo since the network is disabled or screen is off.");
        } else if (NetworkInfoCache.getInstance().isOnMobile() && !ForegroundStatus.getInstance().isForeground()) {
            logger.info("Skipping refresh of domain logo since the device is on mobile and the activity is in the background");
        } else {
            run(getApplicationContext());
        }
    }
}
