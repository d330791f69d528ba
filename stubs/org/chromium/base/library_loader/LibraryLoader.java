// Stand-in for the old Chromium engine's org.chromium.base.library_loader.LibraryLoader: the
// engine's native library is not rebuilt, so nothing is loaded; the host (Robolectric) answers the
// native methods.
package org.chromium.base.library_loader;

public class LibraryLoader {
    private static String sLibrary;

    public static void setLibraryToLoad(String library) {
        sLibrary = library;
    }

    /** Refuses when no library was named. */
    public static void ensureInitialized() throws ProcessInitException {
        if (sLibrary == null) {
            throw new ProcessInitException(1);
        }
    }
}
