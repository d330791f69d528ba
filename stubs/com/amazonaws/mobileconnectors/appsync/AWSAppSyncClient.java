// Stand-in for the cloud SDK's GraphQL client (not on Maven Central): a client of one GraphQL
// endpoint whose calls are signed (signature version 4, service "appsync") with the credentials
// of its provider, over the bundled Apollo client.
package com.amazonaws.mobileconnectors.appsync;

import android.content.Context;

import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.regions.Regions;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.internal.HttpCallFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executors;

public class AWSAppSyncClient {
    public final ApolloClient mApolloClient;

    private AWSAppSyncClient(ApolloClient apolloClient) {
        mApolloClient = apolloClient;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Regions mRegion = Regions.US_EAST_1;
        private AWSCredentialsProvider mCredentialsProvider;
        private String mServerUrl;

        /**
         * The context is ignored in this stub, whereas the SDK's builder keeps it and needs it to
         * build the client.
         */
        public Builder context(Context context) {
            return this;
        }

        public Builder region(Regions region) {
            mRegion = region;
            return this;
        }

        public Builder credentialsProvider(AWSCredentialsProvider credentialsProvider) {
            mCredentialsProvider = credentialsProvider;
            return this;
        }

        public Builder serverUrl(String serverUrl) {
            mServerUrl = serverUrl;
            return this;
        }

        public AWSAppSyncClient build() {
            final Regions region = mRegion;
            final AWSCredentialsProvider credentials = mCredentialsProvider;
            return new AWSAppSyncClient(new ApolloClient(mServerUrl, new HttpCallFactory() {
                @Override
                public Result post(String url, byte[] body) throws IOException {
                    final URI uri;
                    try {
                        uri = new URI(url);
                    } catch (URISyntaxException e) {
                        throw new IOException(e);
                    }
                    final DefaultRequest<Void> request = new DefaultRequest<Void>("appsync");
                    request.setEndpoint(URI.create(uri.getScheme() + "://" + uri.getRawAuthority()));
                    request.setResourcePath(uri.getRawPath());
                    request.setHttpMethod(HttpMethodName.POST);
                    request.setContent(new ByteArrayInputStream(body));
                    request.addHeader("Content-Type", "application/json");
                    final AWS4Signer signer = new AWS4Signer();
                    signer.setRegionName(region.getName());
                    signer.setServiceName("appsync");
                    signer.sign(request, credentials.getCredentials());
                    final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    final int code = connection.getResponseCode();
                    final InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    final ByteArrayOutputStream response = new ByteArrayOutputStream();
                    if (in != null) {
                        try (InputStream input = in) {
                            input.transferTo(response);
                        }
                    }
                    return new Result(code, response.toByteArray());
                }
            }, Executors.newCachedThreadPool()));
        }
    }
}
