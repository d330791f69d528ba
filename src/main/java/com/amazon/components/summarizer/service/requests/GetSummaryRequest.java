/*
 * Sends extracted page content to the summarization service over HTTP and reports the outcome back
 * as a posted task. run builds a JSON body, opens a POST connection, writes the body, reads the
 * status code and, on 200, reads the body and takes its summary field. Every return point in run
 * first posts one result runnable, GetSummaryRequest$SummarySuccessRunnable or
 * GetSummaryRequest$SummaryErrorRunnable, and both read mCallback to reach the handler. Error code
 * 1 marks a body that could not be built, 2 an I/O failure, 3 an unparsable response, and any
 * other code comes from the HTTP status.
 */
package com.amazon.components.summarizer.service.requests;

import android.util.Log;

import com.amazon.components.summarizer.SummarizationDriver$1;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.chromium.base.CommandLine;
import org.chromium.base.StreamUtil;
import org.chromium.base.task.PostTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to the summarization service endpoint.
 */
public final class GetSummaryRequest implements Runnable {
    /**
     * Extracted text sent as the "content" field of the request body.
     */
    public final String mPageContent;
    /**
     * Page URL sent as the "url" field of the request body.
     */
    public final String mUrl;
    /**
     * Request state read by the result runnables to notify the handler and compute timings.
     */
    public final SummarizationDriver$1 mCallback;

    /**
     * Constructs a new GetSummaryRequest object.
     *
     * @param pageContent {@link String} extracted text content of the page.
     * @param url {@link String} of the page.
     * @param callback {@link SummarizationDriver$1} callback function for the
     * summarization request.
     */
    public GetSummaryRequest(
            String pageContent, String url, SummarizationDriver$1 callback) {
        mPageContent = pageContent;
        mUrl = url;
        mCallback = callback;
    }

    /**
     * Produces a body such as {"content":"...","url":"...","deviceContext":{"locale":"en_US"}},
     * with the locale taken from the device default at call time.
     */
    public final String createRequestBody() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("content", mPageContent);
        json.put("url", mUrl);
        JSONObject jsonDeviceContext = new JSONObject();
        jsonDeviceContext.put("locale", Locale.getDefault().toString());
        json.put("deviceContext", jsonDeviceContext);
        return json.toString();
    }

    /**
     * Uses the address from the command-line switch when present, otherwise the built-in default.
     * Opening the connection only configures it; nothing is sent until the body is written or the
     * status is read. Connect and read each time out after 25000 ms, that is 25 seconds.
     */
    public static HttpURLConnection createConnection() throws IOException {
        // The "summarization-service-url" switch points the requests at another service address.
        String address = CommandLine.getInstance().getSwitchValue("summarization-service-url");
        URL url = new URL(address != null ? address
                : "https://api.example/getsummary");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(25000);
        connection.setReadTimeout(25000);
        connection.setRequestMethod("POST");
        // Set |setDoOutput| to true in order to send a request body with POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("content-type", "application/json; charset=UTF-8");
        connection.setRequestProperty("content-encoding", "amz-1.0");
        return connection;
    }

    /**
     * Joins the body's lines without the line breaks between them. The reader is closed in the
     * finally block even when reading fails, and the IOException still reaches the caller.
     */
    public static String readResponseFromServer(HttpURLConnection connection) throws IOException {
        StringBuilder response = new StringBuilder();
        InputStreamReader inputStream = new InputStreamReader(connection.getInputStream());
        BufferedReader in = new BufferedReader(inputStream);
        try {
            String line;
            while ((line = in.readLine()) != null) {
                response.append(line);
            }
        } finally {
            StreamUtil.closeQuietly(in);
        }
        return response.toString();
    }

    @Override
    public final void run() {
        Log.i("cr_GetSummaryRequest", "Initiating request to the summarization service");
        String output;
        try {
            // Create the body of the request, which contains the page content and deviceContext.
            output = createRequestBody();
        } catch (JSONException jsonException) {
            Log.e("cr_GetSummaryRequest", "Failed to create request body", jsonException);
            // No response exists yet, so the request id is empty and the metric leaves it out.
            PostTask.postTask(2,
                    new GetSummaryRequest$SummaryErrorRunnable(
                            this, "", 1));
            return;
        }

        HttpURLConnection connection;
        try {
            // Create a connection to the service.
            connection = createConnection();
        } catch (IOException e) {
            Log.e("cr_GetSummaryRequest", "Failed to create connection", e);
            PostTask.postTask(2,
                    new GetSummaryRequest$SummaryErrorRunnable(this, "",
                            2));
            return;
        }

        try {
            // Attempt to write request to output stream.
            BufferedOutputStream outputStream =
                    new BufferedOutputStream(connection.getOutputStream());
            OutputStreamWriter writer = new OutputStreamWriter(outputStream);
            // Closing the writer flushes its buffer and the underlying BufferedOutputStream, which
            // sends the body.
            writer.write(output, 0, output.length());
            StreamUtil.closeQuietly(writer);
        } catch (IOException e) {
            Log.e("cr_GetSummaryRequest", "Failed to write request to server", e);
            // Once the connection is open, each failure disconnects it before posting the error.
            connection.disconnect();
            PostTask.postTask(2,
                    new GetSummaryRequest$SummaryErrorRunnable(this, "",
                            2));
            return;
        }

        int responseCode;
        try {
            // Initiate connection to server, retrieving the response code.
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            Log.e("cr_GetSummaryRequest", "Failed to read response code from server", e);
            connection.disconnect();
            PostTask.postTask(2,
                    new GetSummaryRequest$SummaryErrorRunnable(this, "",
                            2));
            return;
        }

        // Retrieve requestId, so the failure or success callback can use it in
        // its logging.
        String requestId = connection.getHeaderField("x-amzn-requestid");
        // A missing header becomes an empty id, which the metric then leaves out.
        if (requestId == null) requestId = "";
        Log.i("cr_GetSummaryRequest",
                "Received response from summarization service with ID: " + requestId);

        // Successful summary case.
        if (responseCode == HttpURLConnection.HTTP_OK) { //  200
            String responseBody = "";
            try {
                // Read the response body.
                responseBody = readResponseFromServer(connection);
            } catch (IOException e) {
                Log.e("cr_GetSummaryRequest", "Failed when reading response body", e);
                PostTask.postTask(2,
                        new GetSummaryRequest$SummaryErrorRunnable(
                                this, requestId, 2));
                return;
            } finally {
                // Disconnecting in finally covers both the read failure and the path that goes on
                // to parse the body.
                connection.disconnect();
            }

            String summary;
            try {
                // Convert responseBody into a JSON object and extract the summary.
                JSONObject json = new JSONObject(responseBody);
                // A missing summary key throws JSONException, which is reported as code 3.
                summary = json.getString("summary");
            } catch (JSONException e) {
                Log.e("cr_GetSummaryRequest", "Failed to parse response body", e);
                PostTask.postTask(2,
                        new GetSummaryRequest$SummaryErrorRunnable(
                                this, requestId, 3));
                return;
            }
            Log.i("cr_GetSummaryRequest", "Received summary from the summarization service");
            // The summary goes back as a posted task rather than a direct call, in the same way as
            // every error path.
            PostTask.postTask(2,
                    new GetSummaryRequest$SummarySuccessRunnable(this, requestId, summary));
            return;
        }

        Log.e("cr_GetSummaryRequest",
                "Received HTTP error code " + responseCode + ", aborting");
        connection.disconnect();

        // Codes 429 and 434-438 are passed on as the error code; any other code maps to 9.
        int errorCode;
        // For example, a 503 reaches the handler as 9 while a 436 reaches it unchanged, and the
        // response's request id is kept either way.
        switch (responseCode) {
            case 429:
            case 434:
            case 435:
            case 436:
            case 437:
            case 438:
                errorCode = responseCode;
                break;
            default:
                errorCode = 9;
                break;
        }

        PostTask.postTask(2,
                new GetSummaryRequest$SummaryErrorRunnable(this, requestId, errorCode));
    }
}
