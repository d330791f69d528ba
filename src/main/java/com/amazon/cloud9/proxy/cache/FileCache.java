/*
 * Keeps HTTP GET responses as files in a "proxyCache" directory under the app cache dir, with
 * their metadata held in CacheDatabase and keyed by request URI. Reads go through getCacheFile,
 * which returns a stored file, turns the request into a conditional one, or reports a miss. Writes
 * open a file through createCacheFile and then end with saveCacheFile or cleanupCacheFile once the
 * body is written. Database updates, trimming and clearing run as tasks on one shared executor,
 * while file deletions run on separate threads. initialize must run before getInstance.
 */
package com.amazon.cloud9.proxy.cache;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileCache {

    /**
     * Largest body in bytes that is cached. parseHeaders rejects larger declared lengths, and the
     * chunk writer in FileProxyCacheManager drops entries that grow past it.
     */
    public static final long CACHE_MAX_SIZE = 2097152; // 2MB

    /**
     * When the database reports a total above this, trimCacheIfNeeded asks it to free
     * CACHE_TRIM_AMOUNT.
     */
    private static final long CACHE_THRESHOLD = 20 * 1024 * 1024; // 20MB

    private static final long CACHE_TRIM_AMOUNT = 2 * 1024 * 1024; // 2MB

    /**
     * Responses of this content type are never cached.
     */
    private static final String MANIFEST_MIME_TYPE = "text/cache-manifest";

    /**
     * Set by initialize. getInstance checks it only with a Java assert, so when assertions are
     * disabled a missing initialize yields null.
     */
    private static FileCache instance;

    private static final Logger log = LoggerFactory.getLogger(FileCache.class);

    /** Single thread on which cache database and file updates run. */
    private final ExecutorService cacheExecutor = Executors.newSingleThreadExecutor(
            new LoggingNamedThreadFactory("Cache-Insertion-Thread-", log, true));

    private CacheDatabase database;

    /**
     * Directory holding one file per cached entry, named by setupFiles.
     */
    private File baseDir;

    public static void initialize(Context context) {
        instance = new FileCache(context);
    }

    public static FileCache getInstance() {
        assert instance != null;

        return instance;
    }

    /**
     * Files left on disk while the database has no cache are deleted first. The directory is then
     * created if missing, and a trim is queued. Deletion and trimming both run asynchronously, so
     * the constructor returns before they finish.
     */
    private FileCache(Context context) {

        database = CacheDatabase.getInstance();

        baseDir = new File(context.getCacheDir(), "proxyCache");

        if (!database.hasCache() && baseDir.exists()) {
            removeAllFiles();
        }

        maybeCreateCacheDirectory();

        trimCacheIfNeeded();
    }

    /**
     * Returns true only when this call created the directory; an existing directory yields false,
     * which createCacheFile treats as a reason not to retry. A fresh directory holds no files, so
     * the database is cleared on the cache executor to match it.
     */
    private boolean maybeCreateCacheDirectory() {
        boolean didCreateDirectory = false;
        if (!baseDir.exists()) {
            if (!baseDir.mkdirs()) {
                log.warn("Unable to create proxyCache directory");
            } else {
                Runnable r = new Runnable() {
                    public void run() {
                        database.clearCache();
                    }
                };
                cacheExecutor.execute(r);
                didCreateDirectory = true;
            }
        }
        return didCreateDirectory;
    }

    /**
     * Clears all entries from the cache.
     *
     * @return true to indicate that an attempt to clear the cache was made. You
     * can not assume that the cache was cleared synchronously.
     */
    public boolean clearCache() {
        // Both steps run on the cache executor behind any queued tasks, so entries written by
        // earlier tasks are cleared too. The file deletion itself is then handed to a separate
        // thread.
        Runnable r = new Runnable() {
            public void run() {
                database.clearCache();
                removeAllFiles();
            }
        };
        cacheExecutor.execute(r);
        return true;
    }

    private void removeAllFiles() {
        // list returns null when the directory is missing or unreadable, and deleteFiles treats
        // that as nothing to do.
        final String[] pathList = baseDir.list();
        deleteFiles(pathList);
    }

    /**
     * Names are resolved against baseDir, so they must be plain names as returned by
     * baseDir.list(). Deletion runs on a new thread, so neither the caller nor the cache executor
     * waits on disk I/O. Each failed delete is logged, and a SecurityException ends the loop
     * without logging.
     */
    private void deleteFiles(final String[] pathList) {

        if(pathList == null || pathList.length == 0) {
            return;
        }

        Runnable r = new Runnable() {

            public void run() {
                try {
                    for (String path : pathList) {
                        File child = new File(baseDir, path);
                        if (!child.delete()) {
                            log.error(child.getPath() + " delete failed.");
                        }
                    }
                } catch (SecurityException e) {
                }
            }

        };
        new Thread(r).start();
    }

    /**
     * Runs on the cache executor. Example: a reported total of 21 MB exceeds the 20 MB threshold,
     * so the database is asked to trim 2 MB of entries. Then every file in baseDir whose name is
     * not among the remaining database file names is deleted.
     */
    public void trimCacheIfNeeded() {
        Runnable r = new Runnable() {
            public void run() {
                long size = database.getCacheTotalSize();
                if (size > CACHE_THRESHOLD) {
                    database.trimCache(CACHE_TRIM_AMOUNT);
                    final List<String> fileList = database.getAllCacheFileNames();
                    if (fileList != null) {
                        String[] toDelete = baseDir
                                .list(new FilenameFilter() {

                                    public boolean accept(File dir, String filename) {
                                        return !fileList.contains(filename);
                                    }
                                });
                        deleteFiles(toDelete);
                    }
                }
            }
        };
        cacheExecutor.execute(r);
    }

    /**
     * Tasks run one at a time in submission order on the single cache thread.
     * FileProxyCacheManager relies on this, so the chunk writes and the cleanup for one exchange
     * never overlap.
     */
    public Future<String> submitOnCacheWriter(Callable<String> cacheWriterTask) {

        Future<String> future = cacheExecutor.submit(cacheWriterTask);
        return future;
    }


    /**
     * Reads for cached result.
     */
    public CacheResult getCacheFile(HttpRequest httpRequest) {

        // The key is the raw request URI including any query string; the same key also names the
        // file through setupFiles.
        String databaseKey = getDatabaseKey(httpRequest);

        // Only GET is served from cache; other methods return null without touching the database.
        if (!httpRequest.getMethod().equals(HttpMethod.GET)) {
            return null;
        }

        CacheResult cacheResult = database.getCache(databaseKey);

        if(cacheResult == null) {
            // On a miss the client's own validators are stripped, so the origin sends a full body
            // that createCacheFile can store rather than a 304 with nothing to cache.
            httpRequest.removeHeader(HttpHeaders.Names.IF_MODIFIED_SINCE);
            httpRequest.removeHeader(HttpHeaders.Names.IF_NONE_MATCH);
            return null;
        }

        if (!canUseCachedFile(httpRequest)) {
            if (!makeValidatingRequest(httpRequest, cacheResult)) {
                return null;
            }
        }

        // Only redirects may have an empty body, so a zero-length entry with any other status is
        // dropped.
        if (cacheResult.getContentLength() == 0
                && !checkCacheRedirect(cacheResult.getHttpStatusCode())) {
            // this should not happen,
            database.removeCache(databaseKey);
            return null;
        }

        // An expiry of 0 or any past time forces revalidation, and -1 counts as never expiring.
        // Example: an Expires header parsed to one second ago makes the request conditional and
        // sets mustRevalidate. If the check at the top already revalidated, this call only
        // rewrites the same headers.
        if (cacheResult.getExpires() >= 0
                && cacheResult.getExpires() <= System.currentTimeMillis()) {
            if (!makeValidatingRequest(httpRequest, cacheResult)) {
                return null;
            }
        }

        // The channel is opened even for entries marked mustRevalidate. The caller either writes
        // it after a 304 or closes it through cleanupCacheFile.
        File src = new File(baseDir, cacheResult.getLocalPath());
        cacheResult.setFile(src);

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(src);
            cacheResult.setChannel(inputStream.getChannel());
        } catch (FileNotFoundException e) {
            // Something has gone wrong with the
            // file on disk, get rid of the
            // database entry so we don't try it
            // again
            database.removeCache(databaseKey);
            return null;
        }
        return cacheResult;
    }

    /**
     * Only presence matters: any value of these four headers, even a max-age, rules out a direct
     * hit.
     */
    private boolean canUseCachedFile(HttpRequest httpRequest) {
        String headerValue = httpRequest.getHeader(HttpHeaders.Names.CACHE_CONTROL);
        if (headerValue != null) {
            return false;
        }

        headerValue = httpRequest.getHeader(HttpHeaders.Names.PRAGMA);
        if (headerValue != null) {
            return false;
        }

        headerValue = httpRequest.getHeader(HttpHeaders.Names.IF_MODIFIED_SINCE);
        if (headerValue != null) {
            return false;
        }

        headerValue = httpRequest.getHeader(HttpHeaders.Names.IF_NONE_MATCH);
        if (headerValue != null) {
            return false;
        }

        return true;
    }

    private boolean makeValidatingRequest(HttpRequest httpRequest, CacheResult cacheRet) {
        List<String> headervalue = httpRequest.getHeaders(HttpHeaders.Names.CACHE_CONTROL);
        if (headervalue.contains(HttpHeaders.Values.NO_CACHE)) {
            return false;
        }

        headervalue = httpRequest.getHeaders(HttpHeaders.Names.PRAGMA);
        if (headervalue.contains(HttpHeaders.Values.NO_CACHE)) {
            return false;
        }

        // Replace any conditional headers with the cached validators.
        if((cacheRet.getLastModified() != null) || (cacheRet.getEtag() != null)) {
            httpRequest.removeHeader(HttpHeaders.Names.IF_MODIFIED_SINCE);
            httpRequest.removeHeader(HttpHeaders.Names.IF_NONE_MATCH);

            if (cacheRet.getEtag() != null) {
                httpRequest.setHeader(HttpHeaders.Names.IF_NONE_MATCH,
                        cacheRet.getEtag());
            }

            if (cacheRet.getLastModified() != null) {
                httpRequest.addHeader(HttpHeaders.Names.IF_MODIFIED_SINCE,
                        cacheRet.getLastModified());
            }

            cacheRet.setMustRevalidate(true);
            return true;
        }

        return false;
    }


    /**
     * Creates the cache file for the response and opens a channel to write it.
     *
     * @return the cache result, or null if the response can not be cached
     */
    public CacheResult createCacheFile(HttpRequest httpRequest, HttpResponse httpResponse) {

        String databaseKey = getDatabaseKey(httpRequest);

        // pass through HTTP status codes we can't handle
        HttpResponseStatus status = httpResponse.getStatus();
        // Only 200, 301, 302 and 307 can be cached. Anything else returns null and leaves any
        // stored entry as it is.
        if (!status.equals(HttpResponseStatus.OK)
                && !status.equals(HttpResponseStatus.FOUND)
                && !status.equals(HttpResponseStatus.MOVED_PERMANENTLY)
                && !status.equals(HttpResponseStatus.TEMPORARY_REDIRECT)) {
            return null;
        }

        if (!httpRequest.getMethod().equals(HttpMethod.GET)) {
            return null;
        }

        // A redirect carrying Set-Cookie or Set-Cookie2 drops any stored entry and is not
        // cached.
        if (checkCacheRedirect(status.getCode())) {
            if (!httpResponse.getHeaders(HttpHeaders.Names.SET_COOKIE).isEmpty()
                    || !httpResponse.getHeaders(HttpHeaders.Names.SET_COOKIE2).isEmpty()) {
                // remove the cached redirect in case the cookie is updated
                database.removeCache(databaseKey);
                return null;
            }
        }

        // A null here means the response is too large, is a manifest, or says no-store, so any
        // older stored entry for the same URI is removed too.
        CacheResult cacheRet = parseHeaders(httpRequest, httpResponse);
        if(cacheRet == null) {
            database.removeCache(databaseKey);
            return null;
        }

        // The file name comes from the key, so a new response for the same URI reuses the old
        // file.
        setupFiles(databaseKey, cacheRet);

        FileOutputStream outputStream = null;
        try {
            // Opening without append truncates any file of that name.
            outputStream = new FileOutputStream(cacheRet.getFile());
            cacheRet.setChannel(outputStream.getChannel());
        } catch (FileNotFoundException e) {
            // The cache directory may be missing; recreate it and retry
            if (!maybeCreateCacheDirectory()) {
                return null;
            }
            try {
                outputStream = new FileOutputStream(cacheRet.getFile());
                cacheRet.setChannel(outputStream.getChannel());
            } catch (FileNotFoundException e2) {
                return null;
            }
        }

        return cacheRet;
    }


    /**
     * The entry is recorded only when the channel closes, the file exists and its size equals the
     * counted contentLength. Example: if 1000 bytes were counted but 900 are on disk, the file is
     * deleted and no row is added.
     */
    public void saveCacheFile(HttpRequest httpRequest, CacheResult cacheRet) {
        boolean saved = false;
        try {
            cacheRet.getChannel().close();
            saved = true;
        } catch (IOException e) {
            log.error("Failed to save file: " + e);
        }

        if (!saved || !cacheRet.getFile().exists()) {
            return;
        }

        // For redirects the body is discarded: the length becomes 0 and the local path empty, so
        // the length check below passes only if the file is also empty.
        boolean redirectable = checkCacheRedirect(cacheRet.getHttpStatusCode());
        if (redirectable) {
            cacheRet.setContentLength(0);
            cacheRet.setLocalPath("");
        }
        if(cacheRet.getContentLength() != cacheRet.getFile().length()) {
            log.error("Unexpected file length");
            log.debug("Unexpected file length for {}", cacheRet.getRequestUri());
            cacheRet.getFile().delete();
            return;
        }
        if ((redirectable || (cacheRet.getContentLength() == 0))
                && !cacheRet.getFile().delete()) {
            log.error(cacheRet.getFile().getPath() + " delete failed");
        }
        // Zero-length results, including every redirect that reaches this point, return here
        // without a database row.
        if (cacheRet.getContentLength() == 0) {
            return;
        }

        String databaseKey = getDatabaseKey(httpRequest);
        // addCache runs on the caller's thread, which is the cache executor when called from
        // FileProxyCacheManager's tasks.
        database.addCache(databaseKey, cacheRet);

    }

    /**
     * Returns true only when the channel closed and the file was deleted. An IOException on close
     * leaves the file on disk and returns false.
     */
    public boolean cleanupCacheFile(CacheResult ret) {
        boolean result = false;
        try {
            ret.getChannel().close();
            result = ret.getFile().delete();
        } catch (IOException e) {
            // ignore
        }
        return result;
    }

    /**
     * The name is the hex form of the MD5 digest of the URI's UTF-8 bytes, so the same key always
     * maps to the same file. If either exception is thrown, it is dropped and cacheRet is left
     * without a file.
     */
    private void setupFiles(String url, CacheResult cacheRet) {

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] message = digest.digest(url.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < message.length; i++) {
                sb.append(Integer.toHexString(0xFF & message[i]));
            }
            String newPath = sb.toString();
            File newFile = new File(baseDir, newPath);
            cacheRet.setLocalPath(newPath);
            cacheRet.setFile(newFile);
        } catch (NoSuchAlgorithmException e) {

        } catch (UnsupportedEncodingException e) {

        }
    }

    /**
     * The single place the key is derived; both lookups and writes, and through setupFiles the
     * file names, depend on it.
     */
    private String getDatabaseKey(HttpRequest httpRequest) {
        return httpRequest.getUri();
    }

    /**
     * Only 301, 302 and 307 count here; other 3xx codes are not treated as redirects.
     */
    private boolean checkCacheRedirect(int statusCode) {
        return ((statusCode == HttpResponseStatus.MOVED_PERMANENTLY.getCode())
                || (statusCode == HttpResponseStatus.FOUND.getCode())
                || (statusCode == HttpResponseStatus.TEMPORARY_REDIRECT.getCode()));
    }


    /**
     * Returns null for uncacheable responses. Otherwise it returns a CacheResult with status,
     * Location, validators and an absolute expiry in epoch milliseconds, where 0 means already
     * expired and Long.MAX_VALUE means never.
     */
    private CacheResult parseHeaders(HttpRequest httpRequest, HttpResponse httpResponse) {

        CacheResult cacheRet = null;

        long contentLength = HttpHeaders.getContentLength(httpResponse);

        // Uses the declared Content-Length. Chunked bodies are bounded later by
        // FileProxyCacheManager as they are written.
        if (contentLength > CACHE_MAX_SIZE) {
            return null;
        }

        String mimeType = HttpHeaders.getHeader(httpResponse, HttpHeaders.Names.CONTENT_TYPE);

        if (MANIFEST_MIME_TYPE.equals(mimeType)) {
            return null;
        }

        cacheRet = new CacheResult();
        cacheRet.setRequestUri(httpRequest.getUri());

        HttpResponseStatus status = httpResponse.getStatus();
        if (status != null) {
            cacheRet.setHttpStatusCode(status.getCode());
        }

        String location = HttpHeaders.getHeader(httpResponse, HttpHeaders.Names.LOCATION);
        if (location != null) {
            cacheRet.setLocation(location);
        }

        // -1 marks no explicit expiry until the fallback rules at the end replace it.
        long expires = -1;

        String expiresString = HttpHeaders.getHeader(httpResponse, HttpHeaders.Names.EXPIRES);

        // When there is an expires header, it must be a HTTP Date.
        // So, we convert it to a time (long)
        if (expiresString != null) {
            try {
                expires = AndroidHttpClient.parseDate(expiresString);
            } catch (IllegalArgumentException ex) {
                // if we fail to parse the date here, it will
                // be because the server has specified
                // -1 or 0, both of which indicate that the
                // content has already expired. Those aren't
                // valid values according to the RFC2616 spec
                // but if we do encounter them for robustness
                // sake we should treat those as if they have
                // already expired instead of trying to do
                // anything else with them.
                if (expiresString.equals("-1")
                        || expiresString.equals("0")) {
                    expires = 0;
                } else {
                    // Any other unparsable value is logged and leaves expires at -1, so the
                    // fallback rules below apply.
                    log.error("illegal expires: "
                            + expiresString);
                }
            }
        }

        cacheRet.setExpires(expires);
        cacheRet.setExpiresString(expiresString);

        String contentDisposition = HttpHeaders.getHeader(httpResponse, "Content-Disposition");
        if(contentDisposition != null) {
            cacheRet.setContentDisposition(contentDisposition);
        }

        String crossDomain = HttpHeaders.getHeader(httpResponse, "X-Permitted-Cross-Domain-Policies");
        if(crossDomain != null) {
            cacheRet.setCrossDomain(crossDomain);
        }

        String lastModified = HttpHeaders.getHeader(httpResponse, HttpHeaders.Names.LAST_MODIFIED);
        if(lastModified != null && lastModified.length() > 0) {
            cacheRet.setLastModified(lastModified);
        }

        String etag = HttpHeaders.getHeader(httpResponse, HttpHeaders.Names.ETAG);
        if(etag != null && etag.length() > 0) {
            cacheRet.setEtag(etag);
        }

        // Values are scanned in order. no-store rejects the response. no-cache sets the expiry to
        // 0, overwriting an earlier max-age, and makes any later max-age ignored.
        List<String> cache_controls = httpResponse.getHeaders(HttpHeaders.Names.CACHE_CONTROL);

        if (!cache_controls.isEmpty()) {
            boolean noCache = false;
            for (String control : cache_controls) {
                if (control.contains(HttpHeaders.Values.NO_STORE)) {
                    return null;
                } else if (control.contains(HttpHeaders.Values.NO_CACHE)) {
                    cacheRet.setExpires(0);
                    noCache = true;
                    continue;
                }

                // max-age accepts "=" or ":" as separator. Example: "max-age=60" gives now plus
                // 60000 ms, a negative value is ignored, and "1d" means one day.
                if (control.startsWith("max-age") && (!noCache)) {
                    final char separator = '=';
                    int equalSign = control.indexOf(separator);
                    if(equalSign < 0) {
                        equalSign = control.indexOf(':');
                    }
                    if(equalSign > 0) {
                        String maxAge = control.substring(equalSign+1);
                        try {
                            long maxAgeVal = Long.parseLong(maxAge);
                            if(maxAgeVal >= 0) {
                                cacheRet.setExpires(System.currentTimeMillis() + 1000 * maxAgeVal);
                            }
                        } catch(NumberFormatException e) {
                            if("1d".equals(maxAge)) {
                                cacheRet.setExpires(System.currentTimeMillis() + 1000L * 60 * 60 * 24);
                            } else {
                                log.error("exception in parseHeaders for max-age:" + control.substring(equalSign+1));
                                cacheRet.setExpires(0);
                            }
                        }

                    }
                }
            }
        }

        String pragma = HttpHeaders.getHeader(httpResponse, HttpHeaders.Names.PRAGMA);
        if(HttpHeaders.Values.NO_CACHE.equals(pragma)) {
            cacheRet.setExpires(0);
        }

        // No explicit expiry: derive one from the status code, the
        // Last-Modified header and the content type.
        if (cacheRet.getExpires() == -1) {
            // 301 never expires. 302 and 307 are stored already expired, so they are always
            // revalidated. Other statuses fall back to Last-Modified or the content type.
            if(cacheRet.getHttpStatusCode() == HttpResponseStatus.MOVED_PERMANENTLY.getCode()) {
                // set the expiration time to better than zero since this will be treated later as expired
                cacheRet.setExpires(Long.MAX_VALUE);
            } else if((cacheRet.getHttpStatusCode() == HttpResponseStatus.FOUND.getCode())
                    || (cacheRet.getHttpStatusCode() == HttpResponseStatus.TEMPORARY_REDIRECT.getCode())) {
                cacheRet.setExpires(0);
            } else {
                if(cacheRet.getLastModified() == null) {
                    // Without Last-Modified, non-HTML content with a known type lives one day,
                    // while HTML or a missing type is stored already expired.
                    if (mimeType != null && !mimeType.startsWith("text/html")) {
                        cacheRet.setExpires(System.currentTimeMillis() + 1000L * 60 * 60 * 24); // expire in one day
                    } else {
                        // don't cache
                        cacheRet.setExpires(0);
                    }
                } else {
                    // If parsing fails this default stays: now plus 86400 ms, so the difference
                    // below is negative and the entry expires about 86 seconds from now.
                    long lastmod = System.currentTimeMillis() + 86400;
                    try {
                        lastmod = AndroidHttpClient.parseDate(cacheRet.getLastModified());
                    } catch (IllegalArgumentException ex) {
                        log.error("illegal lastModified: "
                                + cacheRet.getLastModified());
                    }
                    // The entry lives one fifth of its age. Example: last modified 10 days ago
                    // gives an expiry 2 days from now.
                    long difference = System.currentTimeMillis() - lastmod;
                    if (difference > 0) {
                        cacheRet.setExpires(System.currentTimeMillis() + (difference / 5));
                    } else {
                        // last modified in the future?
                        cacheRet.setExpires(lastmod);
                    }
                }
            }
        }

        return cacheRet;
    }

}
