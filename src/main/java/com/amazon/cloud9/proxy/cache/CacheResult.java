/*
 * Holds one cached response as plain fields with getters and setters. CacheDatabase keeps one per
 * request URI. Its getCache copies every field except file and channel, so a copy starts with
 * neither.
 */
package com.amazon.cloud9.proxy.cache;

import java.io.File;
import java.nio.channels.FileChannel;

/**
 * One cached response: what FileCache parsed from its headers, where its body lives under the
 * cache directory, and, while it is being read or written, the open channel of that file.
 */
public class CacheResult {

    private String requestUri;
    private int httpStatusCode;
    private String location;
    /**
     * Stays -1 until a value is set; getCache carries it over to copies as it is.
     */
    private long expires = -1;
    private String expiresString;
    private String contentDisposition;
    private String crossDomain;
    private String lastModified;
    private String etag;
    private boolean mustRevalidate;
    /**
     * CacheDatabase adds this up for the total cache size and counts it as bytes freed when
     * trimming. Those figures match disk use only as far as this matches the stored body.
     */
    private long contentLength;
    /**
     * getAllCacheFileNames returns this value for every entry, and getCache copies it.
     */
    private String localPath;
    /**
     * This and channel are never copied by getCache, so an entry looked up again has neither until
     * they are set on it.
     */
    private File file;
    private FileChannel channel;

    public String getRequestUri() {
        return requestUri;
    }

    public void setRequestUri(String requestUri) {
        this.requestUri = requestUri;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public String getExpiresString() {
        return expiresString;
    }

    public void setExpiresString(String expiresString) {
        this.expiresString = expiresString;
    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    public void setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    public String getCrossDomain() {
        return crossDomain;
    }

    public void setCrossDomain(String crossDomain) {
        this.crossDomain = crossDomain;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public boolean getMustRevalidate() {
        return mustRevalidate;
    }

    public void setMustRevalidate(boolean mustRevalidate) {
        this.mustRevalidate = mustRevalidate;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public FileChannel getChannel() {
        return channel;
    }

    public void setChannel(FileChannel channel) {
        this.channel = channel;
    }
}
