/*
 * Stand-in for the device image cache service (SICS): a working in-process replacement that keeps
 * decoded images of files, scaled to the cache's size, while they are wanted.
 */
package com.amazon.sics;

public final class FileIdentifiers {

    private FileIdentifiers() {
    }

    public static IFileIdentifier valueOf(final String path, final long lastModified) {
        return new IFileIdentifier() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public long getLastModified() {
                return lastModified;
            }

            @Override
            public boolean equals(final Object other) {
                return other instanceof IFileIdentifier && path.equals(((IFileIdentifier) other).getPath())
                        && lastModified == ((IFileIdentifier) other).getLastModified();
            }

            @Override
            public int hashCode() {
                return path.hashCode() * 31 + (int) lastModified;
            }
        };
    }
}
