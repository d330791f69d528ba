package com.amazon.cloud9.diagnostic;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Creates HTTP connections; passed to {@link S3ReportUploader} as a dependency.
 */
public class HttpConnectionFactory {
    
    /**
     * @param url   url from which to create an {@link HttpURLConnection}
     * @return      a connection for the given URL
     */
    public HttpURLConnection createConnection(URL url) throws IOException {
        // The cast holds for http and https URLs; this class only ever receives https URLs from
        // S3ReportUploader.
        return (HttpURLConnection) url.openConnection();
    }

}
