// Stand-in for the Chromium engine's org.chromium.base.library_loader.LibraryLoader: the engine's
// native library is not rebuilt, so nothing is loaded; the host (Robolectric) answers the native
// methods. For the old engine, ensureInitialized refuses when no library was named; for the new one,
// the instance's "initialized" marks that the browser's native start-up step has run.
package org.chromium.base.library_loader;

public class LibraryLoader {
    private static String sLibrary;

    public static LibraryLoader sInstance = new LibraryLoader();

    public boolean mInitialized;
    public int mLibraryProcessType;

    public static void setLibraryToLoad(String library) {
        sLibrary = library;
    }

    /** Refuses when no library was named. */
    public static void ensureInitialized() throws ProcessInitException {
        if (sLibrary == null) {
            throw new ProcessInitException(1);
        }
    }

    public static LibraryLoader getInstance() {
        return sInstance;
    }

    /** The old engine's loader for a process type. */
    public static LibraryLoader get(int libraryProcessType) {
        return sInstance;
    }

    /** The old engine's load in the given context: refuses when no library was named. */
    public void ensureInitialized(android.content.Context context) throws ProcessInitException {
        ensureInitialized();
    }

    /** Nothing is loaded, so there is nothing to read ahead into memory. */
    public void asyncPrefetchLibrariesToMemory() {}

    public void setLibraryProcessType(int type) {
        mLibraryProcessType = type;
    }

    public boolean isInitialized() {
        return mInitialized;
    }
}
