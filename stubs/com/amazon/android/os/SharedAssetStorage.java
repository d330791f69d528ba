/*
 * Stand-in for the device shared asset storage: the secured directory is a private directory of
 * the application.
 */
package com.amazon.android.os;

import android.content.Context;

import java.io.File;

public class SharedAssetStorage {

    private SharedAssetStorage() {
    }

    public static File getSecuredStorageDirectory(final Context context) {
        return context.getDir("secured_storage", Context.MODE_PRIVATE);
    }
}
