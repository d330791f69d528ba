/*
 * Runnable that POSTs mPayload as UTF-8 JSON, with mAtnaToken as an access token header, and hands
 * the outcome to a response runnable. Creating the connection, writing the body, and reading the
 * reply each have their own failure path. Every failure is logged and, when mCallback is set,
 * posted as an Exception with callback type 1, while a 2xx body is posted as a String with type 0.
 * All posting goes through mCallbackExecutor, so result handling runs there rather than on the
 * thread that runs run(). mCallback, mCallbackExecutor, mAtnaToken, mPayload and mCollectablePage
 * must be set before run, as they are read with no defaults.
 */
package com.amazon.components.collections.category;

import android.util.Log;

import com.amazon.components.collections.model.CollectablePage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.net.NetworkTrafficAnnotationTag;

/** Get domain categories request for silk. */
public final class GetDomainCategoryRequest implements Runnable {
    /**
     * When null, no result is posted at all, and outcomes only reach the log and histograms.
     */
    public CategoryRequestHandler mCallback;
    public Executor mCallbackExecutor;

    public String mAtnaToken;
    public CollectablePage mCollectablePage;
    public String mPayload;

    static {
        new NetworkTrafficAnnotationTag("silk_get_domain_category");
    }

    /**
     * Buckets an HTTP status into count histograms. A 400 or 401 records its own bucket and also
     * ClientError, any other 4xx records only ClientError, 5xx records ServiceError, and every
     * other code outside 2xx, such as 302 or 150, records Other.
     */
    public static void recordResponseCode(int responseCode) {
        if (responseCode >= 200 && responseCode < 300) {
            RecordHistogram.recordCount100Histogram(1, "Collections.GetDomainCategoryRequest.ServiceResponseCode.Success");
        } else if (responseCode >= 400 && responseCode < 500) {
            if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                RecordHistogram.recordCount100Histogram(1, "Collections.GetDomainCategoryRequest.ServiceResponseCode.BadRequest");
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                RecordHistogram.recordCount100Histogram(1, "Collections.GetDomainCategoryRequest.ServiceResponseCode.UnAuthorized");
            }
            RecordHistogram.recordCount100Histogram(1, "Collections.GetDomainCategoryRequest.ServiceResponseCode.ClientError");
        } else if (responseCode < 500 || responseCode >= 600) {
            RecordHistogram.recordCount100Histogram(1, "Collections.GetDomainCategoryRequest.ServiceResponseCode.Other");
        } else {
            RecordHistogram.recordCount100Histogram(1, "Collections.GetDomainCategoryRequest.ServiceResponseCode.ServiceError");
        }
    }

    @Override
    public final void run() {
        HttpURLConnection httpURLConnection;
        try {
            // Each timeout is 15000 ms, so a stalled connect or read fails after 15 seconds and
            // reaches a catch below.
            httpURLConnection = (HttpURLConnection) new URL("https://category-service.example").openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setReadTimeout(15000);
        } catch (Exception e) {
            Log.e("cr_GetDomainCategoryRequest", "Error when creating HTTP connection for domain category request.", e);
            // This path records no histogram and has no connection to disconnect.
            if (this.mCallback != null) {
                this.mCallbackExecutor.execute(new GetDomainCategoryResponseRunnable(this, e, 1));
            }
            return;
        }
        httpURLConnection.setRequestProperty("x-amz-access-token", this.mAtnaToken);
        httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        httpURLConnection.setRequestProperty("Content-Encoding", "amz-1.0");
        httpURLConnection.setRequestProperty("X-Amz-Target", "com.amazon.cloud9domaincategorizationservice.Cloud9DomainCategorizationService.GetDomainCategory");
        // try-with-resources closes the output stream; the whole payload is encoded as UTF-8 and
        // written at once.
        try (OutputStream outputStream = httpURLConnection.getOutputStream()) {
            byte[] bytes = this.mPayload.getBytes("utf-8");
            outputStream.write(bytes, 0, bytes.length);
        } catch (Exception e) {
            Log.e("cr_GetDomainCategoryRequest", "Error when getting response stream from domain category request.", e);
            if (this.mCallback != null) {
                this.mCallbackExecutor.execute(new GetDomainCategoryResponseRunnable(this, e, 1));
            }
            RecordHistogram.recordCount100Histogram(1, "Collections.GetDomainCategoryRequest.ExceptionParsingResponse");
            // This early return skips the finally block further down, so the connection has to be
            // released here.
            httpURLConnection.disconnect();
            return;
        }
        try {
            int responseCode = httpURLConnection.getResponseCode();
            // The status is recorded before the body is read, so a body read that later fails
            // still counts under its response code.
            recordResponseCode(responseCode);
            if (responseCode >= 200 && responseCode < 300) {
                try (InputStream inputStream = httpURLConnection.getInputStream();
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                    // Reads 8192-byte chunks until read returns -1, collecting the full body
                    // before decoding it as UTF-8.
                    byte[] buffer = new byte[8192];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                    String response = byteArrayOutputStream.toString("utf-8");
                    if (this.mCallback != null) {
                        this.mCallbackExecutor.execute(new GetDomainCategoryResponseRunnable(this, response, 0));
                    }
                }
            } else {
                // For a non-2xx status the error body is read and folded into an IOException,
                // which the catch below turns into a type 1 callback. So a 503 is counted both as
                // ServiceError and as ExceptionParsingResponse.
                try (InputStream errorStream = httpURLConnection.getErrorStream();
                        ByteArrayOutputStream errorBody = new ByteArrayOutputStream()) {
                    byte[] buffer = new byte[8192];
                    while (true) {
                        int read = errorStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        errorBody.write(buffer, 0, read);
                    }
                    throw new IOException("Server returned HTTP response code: " + responseCode + " with body: " + errorBody.toString("utf-8"));
                }
            }
        } catch (Exception e) {
            Log.e("cr_GetDomainCategoryRequest", "Error when reading response payload from domain category request.", e);
            if (this.mCallback != null) {
                this.mCallbackExecutor.execute(new GetDomainCategoryResponseRunnable(this, e, 1));
            }
            RecordHistogram.recordCount100Histogram(1, "Collections.GetDomainCategoryRequest.ExceptionParsingResponse");
        } finally {
            // Runs after both the success path and the catch, so the connection is released in
            // each outcome of this last try.
            httpURLConnection.disconnect();
        }
    }
}
