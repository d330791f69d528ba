package com.amazon.slate.migration.downloads;

/**
 * Exception indicating that a Platform Download Manager operation
 * could not happen because the service is not running.
 */
public class PlatformDownloadManagerUnavailableException extends Exception {

    /**
     * Thrown when the download manager query returns a null cursor.
     */
    public PlatformDownloadManagerUnavailableException() {
        super("Platform Download Manager not running!");
    }
}
