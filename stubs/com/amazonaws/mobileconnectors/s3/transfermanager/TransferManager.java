// Stand-in for the cloud SDK's storage transfers (not rebuilt): downloads an object of the
// storage service, found at <s3.url>/<bucket>/<key> (the "s3.url" system property points at the
// service), into a file, each on its own thread.
package com.amazonaws.mobileconnectors.s3.transfermanager;

import com.amazonaws.auth.AWSCredentials;

import java.io.File;

public class TransferManager {
    public TransferManager(AWSCredentials credentials) {
    }

    public Download download(String bucketName, String key, File file) {
        return new Download(System.getProperty("s3.url", "") + "/" + bucketName + "/" + key, file);
    }
}
