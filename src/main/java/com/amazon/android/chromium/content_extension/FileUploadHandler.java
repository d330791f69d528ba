/*
 * Passes the file a user picked for a file input to native code, with the render process and view
 * ids that identify which page's request it answers.
 */
package com.amazon.android.chromium.content_extension;

import org.chromium.base.JNINamespace;

/**
 * Handle <input type=file> events
 */
@JNINamespace("iron")
public class FileUploadHandler {
    public void onFileSelected(
            int render_process_id,
            int render_view_id,
            String file_path) {
        nativeOnFileSelected(render_process_id, render_view_id, file_path);
    }
    private native void nativeOnFileSelected(
            int render_process_id,
            int render_view_id,
            String file_path);
}
