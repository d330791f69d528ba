/*
 * Downloads an HTML home page bundle named by the client config's HtmlHomePage experiment and
 * unpacks it into app storage, keyed by version. The constructor subscribes to config updates.
 * Each update whose treatment is ON and that carries all four parameters hands an HtmlHomeConfig
 * to fetchHomeHtml. On the serial AsyncTask executor, fetchHomeHtml downloads the bundle to a
 * cache temp file, checks its checksum, unzips it into a per-version directory, and only then
 * records the version in default shared preferences. getLatestHtmlHomeUrl reads that same
 * preference to build the entry file URI, so a version is reported only after its extraction
 * succeeded.
 */
package com.amazon.cloud9.home;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.Files;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomePageDownloadManager {
    private static final Logger log = LoggerFactory.getLogger(HomePageDownloadManager.class);

    /**
     * Used both as the temp-file prefix and as the start of each per-version directory name,
     * swift-<version>.
     */
    private static final String HTML_HOME_PREFIX = "swift";
    // The entry point of the bundle
    private static final String HTML_HOME_ENTRY_FILE = File.separator + "home.html";

    /**
     * Holds the version of the last bundle that was downloaded, verified and extracted. It is read
     * both to skip repeat downloads and to build the home URL.
     */
    private static final String PREFERENCE_HTML_HOME_VERSION = "cloud9-html-home-version";

    // Experiment parameter keys for the HTML home bundle download from S3
    private static final String HTML_HOME_S3_KEY_KEY = "s3bucket";
    private static final String HTML_HOME_S3_BUCKET_KEY = "s3bucket";
    private static final String HTML_HOME_CHECKSUM_KEY = "checksum";
    private static final String HTML_HOME_VERSION_KEY = "version";

    //S3 transfer manager
    private TransferManager transferManager;
    // the guard for the lazily initialized transferManager.
    private final Object transferManagerGuard = new Object();

    private final BrowserApplication context;

    private final SharedPreferences preference;

    HomePageDownloadManager(final BrowserApplication context) {
        this.context = context;

        preference = PreferenceManager.getDefaultSharedPreferences(context);

        // Config updates reach onClientConfigUpdate on whatever thread the event manager delivers
        // them on; fetchHomeHtml moves the network and file work onto the serial executor.
        context.getEventManager().register(ClientConfigPublisher.Listener.class, new ClientConfigPublisher.Listener() {
            @Override
            public void onUpdate(@Nonnull final ClientConfig config) {
                onClientConfigUpdate(config);
            }
        });
    }

    /**
     * Returns silently at each missing piece: no experiments, no HtmlHomePage experiment, a
     * treatment other than ON, or empty params. Only a partial parameter set is logged as an
     * error.
     */
    private void onClientConfigUpdate(@Nonnull final ClientConfig config) {
        final Map<String, Experiment> experiments = config.getExperiments();
        if (experiments == null) {
            return;
        }

        final Experiment experiment = experiments.get(HomePageManager.EXPERIMENT_NAME);
        if (experiment == null) {
            return;
        }

        if (experiment.getTreatment() == null || !"ON".equals(experiment.getTreatment())) {
            return;
        }

        final Map<String, String> params = experiment.getParams();
        if (params == null || params.size() <= 0) {
            return;
        }

        final String version = params.get(HTML_HOME_VERSION_KEY);
        final String s3Bucket = params.get(HTML_HOME_S3_BUCKET_KEY);
        final String s3Key = params.get(HTML_HOME_S3_KEY_KEY);
        final String checksum = params.get(HTML_HOME_CHECKSUM_KEY);
        // All four values are required because each feeds a later step: version names the
        // directory and the preference, bucket and key locate the object, and checksum validates
        // it.
        if (version == null ||  s3Bucket == null || s3Key == null || checksum == null) {
            log.error("Incomplete experiment configuration for html home page: "
                    + version + ", " + s3Bucket + ", " + s3Key + ", " + checksum);
            return;
        }

        fetchHomeHtml(new HtmlHomeConfig(version, s3Bucket, s3Key, checksum));
    }

    /**
     * Value holder that passes the four experiment parameters from the config listener to the
     * background task.
     */
    private static class HtmlHomeConfig {
        public String version;
        public String s3Bucket;
        public String s3Key;
        public String checksum;

        public HtmlHomeConfig(final String version, final String s3Bucket,
                final String s3Key, final String checksum) {
            this.version = version;
            this.s3Bucket = s3Bucket;
            this.s3Key = s3Key;
            this.checksum = checksum;
        }
    }

    @SuppressWarnings("PMD.SignatureDeclareThrowsException")
    private void fetchHomeHtml(final HtmlHomeConfig config) {
        final Runnable runner = new Runnable() {
            @Override
            public void run() {
                final String version = config.version;
                // The stored version is compared before any I/O, so a repeated config push with
                // the same version does nothing. Any different version, including an older one, is
                // fetched again.
                final String oldVersion = preference.getString(PREFERENCE_HTML_HOME_VERSION, null);
                if (oldVersion != null && oldVersion.equals(version)) {
                    // we will use the old download
                    return;
                }

                File outputFile = null;
                try {
                    // The temp file lives in the cache directory and is removed in the finally
                    // block whether the steps succeed or fail; only the extracted copy under the
                    // files directory is kept.
                    outputFile = File.createTempFile(HTML_HOME_PREFIX, "",
                            context.getCacheDir());
                    downloadFromS3(config.s3Bucket, config.s3Key, outputFile);

                    // Each failing step returns before the preference is written, so
                    // getLatestHtmlHomeUrl keeps pointing at the previously recorded version.
                    if (!validateDownload(outputFile, config.checksum)) {
                        log.error("downloaded html bundle does not have expected checksum");
                        return;
                    }

                    if (!extractDownloadedFile(outputFile, version)) {
                        log.error("unable to extract downloaded html bundle");
                        return;
                    }

                    // commit() writes synchronously on this background thread and returns whether
                    // the write succeeded.
                    if (!preference.edit().putString(PREFERENCE_HTML_HOME_VERSION, version).commit()) {
                        log.error("Unable to commit new home version to shared preferences");
                    }
                } catch (final IOException e) {
                    log.error("Failed to perform IO operation: " + version, e);
                } catch (final AmazonClientException e) {
                    log.error("Failed to download new home html file: " + version, e);
                }  catch (final InterruptedException e) {
                    log.error("Interrupted during HTML home page download: " + version, e);
                } finally {
                    if (outputFile != null && !outputFile.delete()) {
                        log.error("Unable to remove the downloaded HTML bundle: " +
                                    outputFile.getPath());
                    }
                }
            }
        };

        // schedule to run  in a serial thread
        AsyncTask.SERIAL_EXECUTOR.execute(runner);
    }

    /**
     * Blocks the calling thread until the transfer finishes. waitForCompletion throws
     * AmazonClientException if the transfer fails and InterruptedException if the wait is
     * interrupted.
     */
    private void downloadFromS3(final String s3bucket, final String s3key, final File file)
            throws AmazonClientException, InterruptedException {
        lazyInitTransferManager();
        transferManager.download(s3bucket, s3key, file).waitForCompletion();
    }

    /**
     * Creates the TransferManager on first use with anonymous credentials, so the object must be
     * readable without signing. The guard makes the null check and the assignment atomic when two
     * threads arrive together.
     */
    private void lazyInitTransferManager() {
        synchronized(transferManagerGuard) {
            if (transferManager == null) {
                transferManager = new TransferManager(new AnonymousAWSCredentials());
            }
        }
    }

    @SuppressWarnings("PMD.SignatureDeclareThrowsException")
    private boolean validateDownload(final File file, final String checksum)
        throws IOException {
        try {
            // Plain string equality with the result of Files.generateChecksum, so the case and
            // format of the expected value must match exactly. Errors from either exception are
            // logged and reported as false rather than thrown.
            return checksum.equals(Files.generateChecksum(file));
        } catch (final NoSuchAlgorithmException e) {
            log.error("Unable to compute checksum of downloaded file", e);
        } catch (final IOException e) {
            log.error("Unable to read file while computing check sum", e);
        }
        return false;
    }


    /**
     * @return the entry point url of the html home page. If no version has been stored, null is returned.
     */
    @CheckForNull
    public String getLatestHtmlHomeUrl() {
        final String version = preference.getString(PREFERENCE_HTML_HOME_VERSION, null);

        if (version == null) {
            return null;
        }

        // Example: stored version 3 gives filesDir/swift-3//home.html. java.io.File collapses the
        // doubled separator, and the result is returned as a file: URI string.
        return new File(context.getFilesDir(), getDirectoryName(version) + HTML_HOME_ENTRY_FILE)
                .toURI().toString();
    }

    /**
     * The trailing separator lets callers append a path that itself begins with a separator.
     */
    private String getDirectoryName(final String version) {
        return HTML_HOME_PREFIX + "-" + version + File.separator;
    }

    @SuppressWarnings("PMD.SignatureDeclareThrowsException")
    private boolean extractDownloadedFile(final File file, final String version) throws IOException {
        final File filesDir = context.getFilesDir();
        final File directory = new File(filesDir.getPath(), getDirectoryName(version));

        // Example: version 1/../../x resolves canonically to a sibling of the files directory and
        // is rejected before anything is created.
        if (!isInsideDirectory(filesDir, directory)) {
            log.error("html bundle directory is outside of the files directory: " + directory);
            return false;
        }

        // mkdir also returns false when the directory already exists. In that case the method
        // returns false, and a version whose directory remains from an earlier attempt is not
        // recorded.
        if (!directory.mkdir()) {
            log.error("unable to create the container directory for " + directory);
            return false;
        }

        // The unzip result becomes this method's result, so a false from it stops the version from
        // being recorded.
        return Files.unzipFile(file, directory);
    }

    /**
     * Canonical paths resolve .. and symbolic links before the comparison. The appended separator
     * stops a sibling such as files2 from matching files, and the base directory itself does not
     * match either.
     */
    private static boolean isInsideDirectory(final File base, final File file) throws IOException {
        final String basePath = base.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }
}
