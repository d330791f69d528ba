/*
 * Connects one proxied HTTP exchange to FileCache. returnCacheHit needs the request set and
 * streams a fresh cached file to the client, or keeps a stale one for revalidation.
 * returnCacheNotModified then needs the origin's response head and serves that kept file only on a
 * 304. cache needs the request, the response head and the current message set, and queues a write
 * of that message's bytes on FileCache's single executor. A chunked response keeps its open file
 * in requestCache across tasks until its last chunk, and cleanupCache discards it if the exchange
 * ends first.
 */
package com.amazon.cloud9.proxy.cache;

import com.amazon.cloud9.proxy.server.ProxyCacheManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.DefaultFileRegion;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds state for one proxied exchange. Cache tasks capture the request, response and current
 * message fields when they are queued, not when they run.
 */
public class FileProxyCacheManager implements ProxyCacheManager{

    private static final Logger log = LoggerFactory.getLogger(FileProxyCacheManager.class);

    /**
     * The request, the response head and the message being relayed (a response head or an
     * HttpChunk) are set by the caller and may change with each message.
     */
    private HttpRequest httpRequest;

    private HttpResponse httpResponse;

    private Object response;

    private final FileCache fileCache;

    /**
     * Open entry of a chunked response; it is only read and written inside tasks on the cache
     * executor.
     */
    private CacheResult requestCache;

    /**
     * Entry awaiting the origin's answer to a conditional request; its file channel is already
     * open for reading.
     */
    private CacheResult validatingCache;

    public FileProxyCacheManager() {
        fileCache = FileCache.getInstance();
    }

    public HttpRequest getHttpRequest() {
        return this.httpRequest;
    }

    public void setHttpRequest(HttpRequest request) {
        this.httpRequest = request;
    }


    public HttpResponse getHttpResponse() {
        return this.httpResponse;
    }


    public void setHttpResponse(HttpResponse response) {
        this.httpResponse = response;
    }


    public Object getResponse() {
        return this.response;
    }


    public void setResponse(Object response) {
        this.response = response;
    }

    /**
     * Returns true only when a fresh cached file was written to ctx. A stale entry with validators
     * is kept and false is returned, so the request goes upstream with the conditional headers
     * getCacheFile added.
     */
    public boolean returnCacheHit(ChannelHandlerContext ctx, ChannelFuture writeFuture) {
        if(httpRequest == null) {
            return false;
        }
        CacheResult cacheRet = fileCache.getCacheFile(httpRequest);

        if(cacheRet != null) {
            if(cacheRet.getMustRevalidate()) {
                validatingCache = cacheRet;
                return false;
            }
            writeCachedFile(ctx, writeFuture, cacheRet);
            log.info("Wrote cached response");
            log.debug("Wrote cached response: {}", httpRequest.getUri());
            return true;
        }
        return false;
    }

    public boolean returnCacheNotModified(ChannelHandlerContext ctx, ChannelFuture writeFuture) {
        if(validatingCache == null) {
            return false;
        }

        // Any answer other than 304 closes the stored entry's channel and deletes its file. The
        // origin's new body can then be cached again through cache.
        if(httpRequest == null || httpResponse == null || !httpResponse.getStatus().equals(HttpResponseStatus.NOT_MODIFIED)) {
            fileCache.cleanupCacheFile(validatingCache);
            validatingCache = null;
            return false;
        }

        writeCachedFile(ctx, writeFuture, validatingCache);
        validatingCache = null;

        log.info("Wrote validated cached response");
        log.debug("Wrote validated cached response: {}", httpRequest.getUri());
        return true;
    }

    /**
     * The whole file is sent as one region from offset 0. When the write completes, whether or not
     * it succeeded, the region's resources are released and the client connection is closed.
     */
    private void writeCachedFile(ChannelHandlerContext ctx, ChannelFuture writeFuture, CacheResult cacheRet) {
        final DefaultFileRegion region = new DefaultFileRegion(cacheRet.getChannel(), 0, cacheRet.getFile().length());
        Channels.write(ctx, writeFuture, region);
        writeFuture.addListener(new ChannelFutureListener() {
            public void operationComplete(ChannelFuture cf) throws Exception {
                region.releaseExternalResources();
                cf.getChannel().close();

            }
        });
    }

    /**
     * Returns null without queuing when any input is missing. Otherwise the Future completes with
     * the request URI once the task has run.
     */
    public Future<String> cache(final ChannelBuffer encoded) {
        if(httpRequest == null || httpResponse == null || response == null || encoded == null) {
            return null;
        }

        // We need to duplicate it for async processing of this chunk
        final ChannelBuffer copy = encoded.duplicate();
        final HttpRequest httpRequest = this.httpRequest;
        final HttpResponse httpResponse = this.httpResponse;
        final Object response = this.response;

        Callable<String> cacheWriterTask = new Callable<String>() {

            public String call() throws Exception {
                String uri = httpRequest.getUri();

                // A response head starts a new entry with the bytes it carries, and later chunks
                // append to the entry held in requestCache.
                if (response instanceof HttpResponse) {
                    HttpResponse hr = (HttpResponse) response;
                    CacheResult cacheRet = fileCache.createCacheFile(httpRequest, httpResponse);
                    if (cacheRet != null) {
                        log.debug("Caching response: {}", uri);
                    } else {
                        log.info("Cannot cache response");
                        log.debug("Cannot cache response: {}", uri);
                        return uri;
                    }
                    try {
                        ByteBuffer buffer = copy.toByteBuffer();
                        // A channel write may take only part of the buffer, so the loop repeats
                        // and adds each count to contentLength. saveCacheFile later compares that
                        // length with the file size.
                        while(buffer.remaining() > 0) {
                            int bytesWritten = cacheRet.getChannel().write(buffer);
                            cacheRet.setContentLength(bytesWritten + cacheRet.getContentLength());
                        }
                    } catch (IOException exp) {
                        // Ditch the cache, since we failed to
                        // write out all of its bytes
                        fileCache.cleanupCacheFile(cacheRet);
                        return uri;
                    }

                    // A chunked head keeps the file open for the chunks that follow; otherwise the
                    // full body is already written and the entry is saved now.
                    if(hr.isChunked()) {
                        requestCache = cacheRet;
                    } else {
                        fileCache.saveCacheFile(httpRequest, cacheRet);
                    }
                } else if (response instanceof HttpChunk) {
                    HttpChunk chunk = (HttpChunk) response;
                    // Chunks that arrive with no open entry, because the head was not cacheable or
                    // the entry was dropped, are ignored.
                    if (requestCache != null) {
                        // The limit is checked before this chunk is written, so the file can
                        // exceed CACHE_MAX_SIZE by up to one chunk. Example: at 2,097,000 bytes a
                        // 4,096-byte chunk is still written, and the next chunk then drops the
                        // entry.
                        if(requestCache.getContentLength() > FileCache.CACHE_MAX_SIZE) {
                            log.info("Maximum cache size exceeded");
                            log.debug("Maximum cache size exceeded for {}", uri);
                            fileCache.cleanupCacheFile(requestCache);
                            requestCache = null;
                        } else {
                            try {
                                ByteBuffer buffer = copy.toByteBuffer();
                                while(buffer.remaining() > 0) {
                                    int bytesWritten = requestCache.getChannel().write(buffer);
                                    requestCache.setContentLength(bytesWritten + requestCache.getContentLength() );
                                }
                            } catch (IOException exp) {
                                fileCache.cleanupCacheFile(requestCache);
                                requestCache = null;
                                return uri;
                            }
                            // Only the last chunk saves the entry. Until then the file stays open
                            // and unrecorded; cleanupCache drops it if the connection closes first.
                            if (chunk.isLast()) {
                                fileCache.saveCacheFile(httpRequest, requestCache);
                                requestCache = null;
                            }
                        }
                    }
                } else {
                    log.error("Unknown response type: " + response.getClass());
                }
                return uri;
            }
        };
        return fileCache.submitOnCacheWriter(cacheWriterTask);
    }

    public void cleanupCache() {
        // Queued after any chunk still to be written, so a last chunk that arrived saves first.
        fileCache.submitOnCacheWriter(new Callable<String>() {
            public String call() throws Exception {
                if (requestCache != null) {
                    fileCache.cleanupCacheFile(requestCache);
                    requestCache = null;
                }
                return null;
            }
        });
    }
}
