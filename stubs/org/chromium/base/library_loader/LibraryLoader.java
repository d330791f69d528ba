// Stand-in for the Chromium engine's org.chromium.base.library_loader.LibraryLoader: the native library is
// not rebuilt; "initialized" marks that the browser's native start-up step has run.
package org.chromium.base.library_loader;

public class LibraryLoader {
    public static LibraryLoader sInstance = new LibraryLoader();

    public boolean mInitialized;
    public int mLibraryProcessType;

    public static LibraryLoader getInstance() {
        return sInstance;
    }

    public void setLibraryProcessType(int type) {
        mLibraryProcessType = type;
    }

    public void ensureInitialized() {
        mInitialized = true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }
}
