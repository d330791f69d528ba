package com.amazon.cloud9.diagnostic;

import java.io.File;
import java.io.IOException;

/**
 * Interface for uploading files.
 */
public interface ReportUploader {

    /**
     * Upload the given file
     *
     * @param report file to upload
     * @param contentType content type to use for the upload request
     */
    void upload(File report, String contentType) throws IOException;
}
