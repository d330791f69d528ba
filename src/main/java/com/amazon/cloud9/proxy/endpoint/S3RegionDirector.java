/*
 * Supplies endpoint directors and discovery settings from a signed remote regions file, keeping
 * the parsed result in static state shared by every instance. The constructor schedules a one-time
 * initialization on the given executor that prepares the disk cache, preloads any cached copy,
 * checks that the URL is HTTPS and builds the signature-verifying loader. Both public getters wait
 * for that initialization, then take the class lock and may fetch the file again with the stored
 * ETag, so unchanged files are not downloaded twice. Each accepted download is parsed, remembered
 * by ETag and written to the cache directory for the next start.
 */
package com.amazon.cloud9.proxy.endpoint;

import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.concurrency.RuntimeExecutionException;
import com.amazon.cloud9.concurrency.RuntimeInterruptedException;
import com.amazon.cloud9.concurrency.SynchronizingExecutor;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.security.SignedWebResourceLoader;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.coral.metrics.NullMetricsFactory;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.SignatureException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.measure.unit.Unit;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An implementation of the {@link RegionDirector} that loads a region's
 * settings from a remote URL.  The remote data must be appropriately
 * signed (see {@link SignedRegionsFileLoader}).  The
 * chosen endpoint directors and discovery settings can be configured on a per-region
 * basis via this file.
 * <p/>
 * The URL to be used defaults to {@value #DEFAULT_URL} but can be overridden using
 * the <i>cloud9_custom_backend</i> knob.
 * <p/>
 * In order to avoid downloading the region file each time, this class uses the ETAG header
 * field in HTTP to ensure that the file should only be downloaded when it has been modified.
 * Once the file has been downloaded and the signature has been verified, this class
 * will cache this data on disk (in plain-text) so that region file re-downloads can be
 * avoided upon restart.
 */
public class S3RegionDirector implements RegionDirector {
    /**
     * Settings, directors and currentEtag are read and written only while holding the
     * S3RegionDirector class lock.
     */
    private static final Logger log = LoggerFactory.getLogger(S3RegionDirector.class);

    /**
     * settings, directors and currentEtag are static, so every instance shares them. Access
     * to them is guarded by the class lock.
     */
    private static S3RegionDirector.DiscoverySettings settings;

    private static final String METRIC_SOURCE = "S3RegionDirector";
    private static final String LOAD_CONFIG_OPERATION = "loadConfigFromUrl";
    private static final String DEFAULT_URL = "https://region-config.example/regions.json";
    /**
     * Read once when the class loads, so changing the knob later has no effect on a running
     * process.
     */
    private static final String REMOTE_RESOURCE_URL = Knobs.get("cloud9_custom_backend", DEFAULT_URL);
    /**
     * Default connect and read timeout in milliseconds
     */
    private static final int S3_CONNECT_TIMEOUT_MILLIS = 10000;
    /**
     * Both timeouts are passed to every conditional download of the regions file.
     */
    private static final int S3_READ_TIMEOUT_MILLIS = 10000;

    /**
     * Factory to create metrics
     */
    private final MetricsFactory metricsFactory;

    /**
     * Set only by a successful initialization, which requires the https scheme.
     */
    private URL url;
    /**
     * Both cache files stay null when no cache directory is given, which disables every disk
     * write.
     */
    private File cachedRegionsFile;
    private File cachedEtagFile;
    private static final Charset CHARSET = Charsets.UTF_8;

    @VisibleForTesting
    static final String CACHED_REGIONS_FILE_NAME = "regions-cache";
    @VisibleForTesting
    static final String CACHED_ETAG_FILE_NAME = "regions-etag";

    /**
     * Loader that downloads and verifies the signed regions file.
     */
    private SignedRegionsFileLoader fileLoader;

    /**
     * Returns null until initialization has created the loader.
     */
    @VisibleForTesting
    SignedRegionsFileLoader getFileLoader() {
        return fileLoader;
    }

    private static List<EndpointDirectorInfo> directors;
    /**
     * Null makes the next download unconditional; it is replaced only after a downloaded file has
     * parsed.
     */
    private static String currentEtag = null;

    /**
     * Holds the outcome of initialization; a failure is kept and rethrown on every later wait.
     */
    private final FutureTask<Void> initializationCompleteFuture;
    
    /**
     * Construct using the given metrics factory and cache directory.
     *
     * @param cacheDirectory used to cache region information between runs.  If
     * <code>null</code>, then no cache will be used.
     * @param metricsFactory factory used to collection statistics
     */
    public S3RegionDirector(File cacheDirectory, MetricsFactory metricsFactory) {
        // Uses a SynchronizingExecutor to run the initialization task.
        this(cacheDirectory, metricsFactory, new SynchronizingExecutor());
    }

    /**
     * Construct using the given metrics factory and cache directory.
     *
     * @param cacheDirectory used to cache region information between runs. If
     * <code>null</code>, then no cache will be used.
     * @param metricsFactory factory used to collection statistics
     * @param executor executor for the initialization step, blocking methods
     * such as {@link #getDiscoverySettings()} or
     * {@link #getAvailableEndpointDirectors()} will block until initialization is
     * complete, other methods may return before initialization.
     */
    public S3RegionDirector(final File cacheDirectory, MetricsFactory metricsFactory, Executor executor) {
        Preconditions.checkNotNull(metricsFactory, "Metrics factory cannot be null");
        this.metricsFactory = metricsFactory;
        // Runs on the executor, so the constructor itself may return before any cache or URL work
        // happens.
        initializationCompleteFuture = new FutureTask<>(new Callable<Void>() {
            public Void call() throws Exception {
                if (cacheDirectory != null) {
                    if (!cacheDirectory.isDirectory())
                        throw new IllegalArgumentException("Cache location must be a directory");
                    // The cache file names are fixed, so two directors sharing one directory also
                    // share one cache.
                    cachedEtagFile = new File(cacheDirectory, CACHED_ETAG_FILE_NAME);
                    log.debug("Caching regions etag to {}", cachedEtagFile.getAbsolutePath());
                    cachedRegionsFile = new File(cacheDirectory, CACHED_REGIONS_FILE_NAME);
                    log.debug("Caching regions file to {}", cachedRegionsFile.getAbsolutePath());
                    // The class lock is needed because loadFromCache writes the shared static
                    // fields.
                    synchronized (S3RegionDirector.class) {
                        loadFromCache();
                    }
                } else {
                    log.debug("No cache directory passed.  Disabling disk caching");
                    cachedEtagFile = null;
                    cachedRegionsFile = null;
                }
                log.debug("Region Resource URL: " + REMOTE_RESOURCE_URL);
                try {
                    URL url = new URL(REMOTE_RESOURCE_URL);
                    // An http URL fails initialization here rather than fetching the file without
                    // TLS.
                    if (!"https".equalsIgnoreCase(url.getProtocol())) {
                        throw new EndpointException("Unable to fetch resources over insecure channels");
                    }
                    S3RegionDirector.this.url = url;
                } catch (MalformedURLException mue) {
                    throw new EndpointException(mue);
                }
                try {
                    fileLoader = new SignedRegionsFileLoader();
                } catch (SignatureException e) {
                    throw new EndpointException(e);
                }
                return null;
            }
        });
        // Every getter waits on this task, so work done here is visible to callers once get
        // returns.
        executor.execute(initializationCompleteFuture);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized DiscoverySettings getDiscoverySettings() throws EndpointException {
        // Takes the instance lock first and the class lock second; later code must keep that order
        // to avoid deadlock.
        awaitInitialization();
        synchronized (S3RegionDirector.class) {
            // Settings from the cache or an earlier call are returned without a network check;
            // only when nothing is loaded does this download.
            if (settings == null) {
                loadConfigFromUrl();
            }
            return settings;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized List<EndpointDirectorInfo> getAvailableEndpointDirectors() throws EndpointException {
        awaitInitialization();
        synchronized (S3RegionDirector.class) {
            // Unlike getDiscoverySettings, this always asks the server, relying on the ETag to
            // skip unchanged files.
            loadConfigFromUrl();
            // May return null if the file was never loaded and the server reports it unmodified.
            return directors;
        }
    }

    private void awaitInitialization() throws EndpointException {
        try {
            initializationCompleteFuture.get();
        } catch (InterruptedException e) {
            RuntimeInterruptedException.rethrow(e);
        } catch (ExecutionException e) {
            // EndpointException from initialization reaches the caller as is; other causes, such
            // as the cache directory check, go through RuntimeExecutionException.rethrow.
            if (e.getCause() instanceof EndpointException) {
                throw (EndpointException)e.getCause();
            } else {
                throw RuntimeExecutionException.rethrow(e);
            }
        }
    }


    /**
     * Wraps one load attempt in a metrics unit of work, recording latency on every outcome and an
     * error count plus WARN priority on failure.
     */
    private void loadConfigFromUrl() throws EndpointException {
        Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Source", METRIC_SOURCE);
        metrics.addProperty("Operation", LOAD_CONFIG_OPERATION);
        long start = System.nanoTime();
        try {
            loadConfigFromUrlWithMetrics(metrics);
        } catch (EndpointException e) {
            metrics.addProperty("Priority", MetricsConstants.Priority.WARN.name());
            metrics.addCount("error", 1.0, Unit.ONE);
            throw e;
        } finally {
            // Latency is measured with nanoTime, so a 2 ms load is recorded as 2,000,000
            // nanoseconds.
            long latency = System.nanoTime() - start;
            metrics.addTime("latency", latency, MetricsConstants.NANOSECONDS);
            MetricsUtil.endUnitOfWork(metrics, latency);

            // Closed in the finally block so failed loads are still reported.
            metrics.close();
        }
    }

    /**
     * Maps each failure kind to its own count and turns it into an EndpointException.
     */
    private void loadConfigFromUrlWithMetrics(Metrics metrics) throws EndpointException {
        try {
            loadConfigFromUrlWithoutMetrics();
        } catch (SocketTimeoutException e) {
            metrics.addCount(MetricsConstants.CountKey.S3RegionSocketTimeoutError.name(), 1.0, Unit.ONE);
            throw new EndpointException("SocketTimeout reading regions file", e);
        } catch (IOException e) {
            Throwable rootCause = Throwables.getRootCause(e);
            metrics.addProperty(MetricsConstants.PropertyKey.ExceptionType.name(), rootCause.getClass().getSimpleName());
            metrics.addCount(MetricsConstants.CountKey.S3RegionIOError.name(), 1.0, Unit.ONE);
            throw new EndpointException("I/O exception reading regions file", e);
        } catch (SignatureException e) {
            metrics.addCount(MetricsConstants.CountKey.S3RegionSignatureError.name(), 1.0, Unit.ONE);
            throw new EndpointException("unable to verify regions file signature", e);
        } catch (Exception e) {
            Throwable rootCause = Throwables.getRootCause(e);
            metrics.addProperty(MetricsConstants.PropertyKey.ExceptionType.name(), rootCause.getClass().getSimpleName());
            metrics.addCount(MetricsConstants.CountKey.S3RegionUnknownError.name(), 1.0, Unit.ONE);
            throw new EndpointException("General failure", e);
        }
    }

    private void loadConfigFromUrlWithoutMetrics() throws IOException, SignatureException {
        SignedWebResourceLoader.ConditionalWebResourceResponse response =
                getFileLoader().loadURL(url, S3_CONNECT_TIMEOUT_MILLIS, S3_READ_TIMEOUT_MILLIS, currentEtag);
        // When unmodified, the directors and settings already in memory stay in use.
        if (!response.wasModified()) {
            log.debug("regions file was unchanged");
        } else {
            log.debug("regions file updated.  new etag: {}", response.getEtag());
            // Parsing comes before storing the ETag, so if it throws, the old ETag is kept and the
            // next call downloads again.
            loadConfigFromBytes(response.getData());
            currentEtag = response.getEtag();
            // Disk caching happens last, so a failed cache write never undoes the in-memory
            // update.
            updateCache(response.getEtag(), response.getData());
        }
    }

    /**
     * Replaces both shared fields together so directors and settings always come from the same
     * file.
     */
    private void loadConfigFromBytes(byte[] regionsBytes) {
        EndpointDirectorDiscoveryConfig edConfig = EndpointDirectorDiscoveryConfig.parse(regionsBytes);
        directors = edConfig.getAddresses();
        settings = new DiscoverySettings(edConfig);
        // With no directors the settings TTL drops to one minute; for example a file with TTL 30
        // and an empty list yields 1.0.
        if (directors.isEmpty()) {
            // Shorten the config TTL to one minute when no endpoint directors are listed.
            settings.config.setConfigTTLMinutes(1.0);
        }
    }

    /**
     * Called only when a cache directory exists, so both file fields are non-null here.
     */
    private void loadFromCache() {
        // Exactly one file present means a half-written cache, so both are removed rather than
        // pairing data with the wrong ETag.
        if (cachedEtagFile.exists() ^ cachedRegionsFile.exists()) {
            log.warn("File missing from cache.  Clearing cache");
            clearCache();
        } else if (!cachedEtagFile.exists()) {
            log.debug("Nothing is cached");
        } else {
            try {
                loadConfigFromBytes(Files.toByteArray(cachedRegionsFile));

                // The ETag is set only after the cached bytes parse, so a read failure leaves
                // currentEtag untouched.
                currentEtag = Files.toString(cachedEtagFile, CHARSET);
                log.debug("Loaded regions file from cache");
            } catch (IOException ioe) {
                log.warn("Could not read cached regions file.  Clearing cache");
                clearCache();
            }
        }
    }

    private void updateEtagCache(String etag) {
        if (cachedEtagFile == null) {
            log.debug("No cache configured.  Not caching regions etag");
            return;
        }

        // On failure the regions file is removed too, so loadFromCache never finds data without
        // its ETag.
        if (!writeFile(cachedEtagFile, etag.getBytes(CHARSET))) {
            log.debug("Could not update etag file.  Clearing cache...");
            clearCache();
        }
    }

    private void updateCache(String etag, byte[] newData) {
        if (cachedRegionsFile == null) {
            log.debug("No cache configured.  Not caching regions file");
        } else {
            // Removing the old pair first means a failed regions write leaves no cache instead of
            // stale data under a new ETag.
            clearCache();
            // The ETag file is written only after the regions file, so a cached ETag implies its
            // data is on disk.
            if (writeFile(cachedRegionsFile, newData)) {
                updateEtagCache(etag);
            }
        }
    }

    private void clearCache() {
        // deleteQuietly does not throw, so a cache clear can log warnings but never fails the
        // load.
        if (!FileUtils.deleteQuietly(cachedRegionsFile)) {
            log.warn("Could not delete cached regions file");
        }

        if (!FileUtils.deleteQuietly(cachedEtagFile)) {
            log.warn("Could not delete etag file");
        }
    }

    /**
     * Writes to a sibling .tmp file and renames it, so regions-cache is replaced only by fully
     * written data; returns true only when the rename succeeds.
     */
    private boolean writeFile(File outFile, byte[] data) {
        File f = new File(outFile + ".tmp");
        try {
            Files.write(data, f);
            if (!f.renameTo(outFile)) {
                log.warn("Could not rename {} to {}", f, outFile);
            } else {
                log.debug("File {} successfully updated", outFile);
                return true;
            }
        } catch (IOException e) {
            log.warn("Could not update " + outFile, e);
        } finally {
            // Removes the temporary file after a failed write or rename; after a successful rename
            // it no longer exists.
            FileUtils.deleteQuietly(f);
        }
        return false;
    }

    @VisibleForTesting
    static void clearEtag() {
        // Forces the next load to download the full file regardless of what the server has.
        S3RegionDirector.currentEtag = null;
    }

    /**
     * Runs without a disk cache and with no-op metrics, printing each director; the finally block
     * shuts the executor down so the JVM can exit.
     */
    public static void main(String[] args) throws EndpointException {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            S3RegionDirector ercdr = new S3RegionDirector(null, new NullMetricsFactory(), executor);
            for (EndpointDirectorInfo rcd : ercdr.getAvailableEndpointDirectors()) {
                System.out.println(rcd);
            }
        } finally {
            executor.shutdown();
        }
    }

    /**
     * Exposes a parsed discovery config as {@link RegionDirector.DiscoverySettings}.
     */
    private static class DiscoverySettings implements RegionDirector.DiscoverySettings {
        /**
         * Package-visible so loadConfigFromBytes can shorten the TTL after wrapping.
         */
        EndpointDirectorDiscoveryConfig config;

        /**
         * Each getter reads straight from this config, so later changes to it show through.
         */
        public DiscoverySettings(EndpointDirectorDiscoveryConfig config) {
            this.config = config;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getMinCandidates() {
            return config.getMinCandidates();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getMaxDeviance() {
            return config.getMaxDeviance();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getMinPings() {
            return config.getMinPings();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getPingTimeout() {
            return config.getPingTimeout();
        }

        @Override
        public double getConfigTTLMinutes() {
            return config.getConfigTTLMinutes();
        }

        @Override
        public double getWeightsTTLMinutes() {
            return config.getWeightsTTLMinutes();
        }

        @Override
        public double getPercentThrottled() {
            return config.getPercentThrottled();
        }

        @Override
        public double getThrottleBucketOffset() {
            return config.getThrottleBucketOffset();
        }
    }

}
