package com.amazon.cloud9.webkit;

/**
 * open takes a file path; close and removeAllIcons act on the opened database.
 */
public abstract class AmazonWebIconDatabase {

    /**
     * Opens the icon database.
     *
     * @param path  The path of the file to open as the database.
     */
    public abstract void open(String path);

    /**
     * Closes the icon database.
     */
    public abstract void close();

    /**
     * Removes all the icons stored in the database.
     */
    public abstract void removeAllIcons();
}
