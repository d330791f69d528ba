/*
 * Callbacks reporting binder death, binder exceptions, and signature/library version mismatches.
 */
package com.amazon.android.webkit;

public interface AmazonWebKitErrorListener {

    void onBinderDeath();

    void onBinderError(Exception e);

    void onLibraryMismatch(int signatureVersion,
                           int libraryVersion);


}
