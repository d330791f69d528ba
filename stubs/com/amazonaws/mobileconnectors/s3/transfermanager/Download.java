// Stand-in for the cloud SDK's storage transfers (not rebuilt): one object downloaded into a file.
// An object that cannot be fetched fails the transfer, and a partly written file is removed.
package com.amazonaws.mobileconnectors.s3.transfermanager;

import com.amazonaws.AmazonClientException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Download {
    private final Thread mTransfer;
    private volatile AmazonClientException mFailure;

    Download(final String url, final File file) {
        mTransfer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This stub fetches the object with a plain unsigned GET, whereas the SDK
                    // fetches it through its signed storage client.
                    final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        in.transferTo(out);
                    }
                } catch (IOException | RuntimeException e) {
                    file.delete();
                    mFailure = new AmazonClientException("Unable to download " + url, e);
                }
            }
        }, "S3Download");
        mTransfer.start();
    }

    public void waitForCompletion() throws AmazonClientException, InterruptedException {
        mTransfer.join();
        if (mFailure != null) {
            throw mFailure;
        }
    }
}
