package com.amazon.weblab.mobile.service;

import android.net.TrafficStats;
import android.net.Uri;

import com.amazon.weblab.mobile.model.MobileWeblabException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Sends requests to the weblab service over HttpURLConnection and turns the replies into ServiceResponse objects.
 */
class ServiceClient {
    private static final Charset CHARSET_UTF_8 = Charset.forName("UTF-8");

    /**
     * Upper bound, in characters, for the full URL; invoke rejects a URL of this length or longer
     * before any connection is opened.
     */
    protected static final int MAX_REQUEST_LINE_SIZE = 8190;

    private static final String CACHE_CONTROL_HEADER = "Cache-Control";

    private static final String NO_CACHE = "no-cache";

    private static final String SCHEME = "https";

    private static final String UNKNOWN = "Unknown";

    private static final int THROTTLED_REQUEST_STATUS_CODE = 429;

    // Traffic stats tag applied to the requests made by this client.
    private static final int EXPERIMENTS_THREAD_ID = 87561;

    /**
     * Number of extra attempts after the first one, so 0 means a single attempt and 2 means up to
     * three.
     */
    private int mMaxNumOfRetries = 0;

    private String mWeblabClientIdentifier;

    /**
     * Constructor for ServiceClient.
     * 
     * @param maxNumOfRetries
     * @param weblabClientIdentifier
     */
    public ServiceClient(int maxNumOfRetries, String weblabClientIdentifier) {
        // Zero is accepted and means no retries.
        if (maxNumOfRetries < 0) {
            throw new IllegalArgumentException("maxNumOfRetries can't be less than 0.");
        }

        if (weblabClientIdentifier == null || weblabClientIdentifier.isEmpty()) {
            throw new IllegalArgumentException("weblabClientIdentifier can't be null nor empty");
        }

        this.mMaxNumOfRetries = maxNumOfRetries;
        this.mWeblabClientIdentifier = weblabClientIdentifier;
    }

    /**
     * The base path is set as the encoded authority, so it is used exactly as given (host,
     * optionally with port) and is not percent-encoded again.
     */
    private void buildBaseUrl(Uri.Builder builderUrl, String basePath) {
        builderUrl.scheme(SCHEME);
        builderUrl.encodedAuthority(basePath);
    }

    private ServiceResponse createResponse(HttpURLConnection urlConnection) throws IOException {
        String payload = readPayload(urlConnection.getInputStream());
        return new ServiceResponse(urlConnection.getHeaderFields(), payload, mWeblabClientIdentifier);
    }

    private String readPayload(InputStream inputStream) throws IOException {
        StringBuilder payloadBuilder = new StringBuilder();
        BufferedReader payloadReader = new BufferedReader(new InputStreamReader(inputStream, CHARSET_UTF_8));
        try {
            char[] buffer = new char[1024];
            // The loop ends when read returns -1 at end of stream.
            for (int numBytesRead; (numBytesRead = payloadReader.read(buffer)) > 0;) {
                payloadBuilder.append(buffer, 0, numBytesRead);
            }
        } finally {
            // Closing the reader also closes the stream passed in, so callers must not read from
            // it afterwards.
            payloadReader.close();
        }
        return payloadBuilder.toString();
    }

    /**
     * Sends the request to the service and blocks the calling thread until the response arrives. Requests failing
     * with an IOException are retried up to the configured number of retries.
     * 
     * @throws UriTooLongException
     */
    public ServiceResponse invoke(String path, ServiceRequest request) throws IOException, MobileWeblabException,
        UriTooLongException {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("basePath can't be null.");
        }

        if (request == null) {
            throw new IllegalArgumentException("request can't be null.");
        }

        Uri.Builder uriBuilder = new Uri.Builder();

        buildBaseUrl(uriBuilder, path);
        request.appendParamToUrl(uriBuilder);

        // The length includes the query parameters the request appended, so a long weblab list is
        // caught here. A URL of 8190 or more characters throws without any network call.
        int urlLength = uriBuilder.toString().length();
        if (urlLength >= MAX_REQUEST_LINE_SIZE) {
            throw new UriTooLongException("Request line too long", urlLength);
        }

        URL url = new URL(uriBuilder.toString());

        ServiceResponse response = null;

        // remember thread label
        int threadLabel = TrafficStats.getThreadStatsTag();
        // With mMaxNumOfRetries = 2 this loop makes at most three attempts.
        for (int i = 0; i <= mMaxNumOfRetries; ++i) {
            // Tags sockets opened on this thread so their traffic is counted under this tag in
            // network stats; each attempt restores the saved tag when it ends, so it is set again.
            TrafficStats.setThreadStatsTag(EXPERIMENTS_THREAD_ID);
            // A new connection is opened for every attempt because an HttpURLConnection is not
            // reused once a request has been sent.
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
                // Set before the request's own headers, so a request header with the same key
                // replaces this value.
                urlConnection.setRequestProperty(CACHE_CONTROL_HEADER, NO_CACHE);

                for (Map.Entry<String, String> entry : request.getHttpHeaders().entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }

                String postParam = request.constructPayload();

                // A non-null payload turns on output, which makes HttpURLConnection send the body
                // with POST; a null payload leaves it a GET.
                if (postParam != null) {
                    byte[] bytesPostParam = postParam.getBytes(CHARSET_UTF_8);

                    urlConnection.setDoOutput(true);
                    OutputStream outputStream = null;
                    outputStream = urlConnection.getOutputStream();
                    outputStream.write(bytesPostParam);
                }

                // getResponseCode sends the request and blocks until the status line arrives.
                int statusCode = urlConnection.getResponseCode();
                // A 204 reply has no body, so only the headers are used to build the response.
                if (statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    response =
                        new ServiceResponse(urlConnection.getHeaderFields());
                    break;
                } else if (statusCode == HttpURLConnection.HTTP_OK) {
                    response = createResponse(urlConnection);
                    break;
                } else {
                    // Stays Unknown unless an error body can be read below.
                    String status = UNKNOWN;
                    if (statusCode == HttpURLConnection.HTTP_REQ_TOO_LONG) {
                        throw new UriTooLongException("Request too long", urlLength);
                    } else if (statusCode == THROTTLED_REQUEST_STATUS_CODE) {
                        throw new ThrottledServiceCallException("Request was throttled");
                    } else if (statusCode >= 500 && statusCode <= 599) {
                        if (urlConnection.getErrorStream() != null) {
                            status = readPayload(urlConnection.getErrorStream());
                        }

                        throw new InternalServerErrorException(
                                 "Service doesn't respond OK or No Content. Response message: "
                                         + urlConnection.getResponseMessage() + ". Detail: " + status);
                    } else {
                        if (urlConnection.getErrorStream() != null) {
                            status = readPayload(urlConnection.getErrorStream());
                        }

                        // Any status not handled above becomes an IOException, which the catch
                        // below retries until the attempts run out.
                        throw new IOException(
                                "Service doesn't respond OK or No Content. Response message: "
                                        + urlConnection.getResponseMessage() + ". Detail: " + status);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // Wrap the exception so that it reaches the caller as an IOException.
                throw new IOException("OkHttp client threw an ArrayIndexOutOfBoundsException", e);

            } catch (IOException e) {
                // If we've maxed out our retries rethrow the exception, otherwise try again.
                if (i >= mMaxNumOfRetries) {
                    // On the last attempt the exception reaches the caller; on earlier attempts
                    // the loop goes on to a new connection.
                    throw e;
                }
            } finally {
                /* Close the streams to release memory explicitly. */
                if (urlConnection != null) {
                    try {
                        if (urlConnection.getOutputStream() != null) {
                            urlConnection.getOutputStream().close();
                        }
                    } catch (IOException ioe) {
                        // We can't do much more, let's at least hide the exception.
                    }
                    try {
                        if (urlConnection.getInputStream() != null) {
                            urlConnection.getInputStream().close();
                        }
                    } catch (IOException ioe) {
                        // We can't do much more, let's at least hide the exception.
                    }
                    try {
                        if (urlConnection.getErrorStream() != null) {
                            urlConnection.getErrorStream().close();
                        }
                    } catch (IOException ioe) {
                        // We can't do much more, let's at least hide the exception.
                    }
                    urlConnection.disconnect();
                }
                // restore thread label
                TrafficStats.setThreadStatsTag(threadLabel);
            }
        }

        // Reached only when the loop ends without a 200 or 204 reply.
        if (response == null) {
            throw new IOException("Exceeds max number of retries.");
        }

        return response;
    }
}
