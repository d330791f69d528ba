// Stand-in for the device registration service's client library (not rebuilt): one blocking
// HTTP exchange with the service. A device without credentials is refused before anything is
// sent; the credentials travel as the x-adp-token header and an HMAC-SHA256 of the body keyed
// with the private key (x-adp-signature).
package com.AmazonDevice.Authentication;

import com.AmazonDevice.Common.WebRequest;
import com.AmazonDevice.Common.WebResponseHeaders;
import com.AmazonDevice.Common.WebResponseParser;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AmazonWebserviceCall {
    private final ITokenAuthProvider mTokenAuthProvider;
    private final WebRequest mRequest;
    private final WebResponseParser mParser;
    private final IAmazonWebserviceCallListener mListener;

    AmazonWebserviceCall(ITokenAuthProvider tokenAuthProvider, WebRequest request, WebResponseParser parser,
            IAmazonWebserviceCallListener listener) {
        mTokenAuthProvider = tokenAuthProvider;
        mRequest = request;
        mParser = parser;
        mListener = listener;
    }

    public void call() {
        final String token = mTokenAuthProvider.getToken();
        final String privateKey = mTokenAuthProvider.getPrivateKey();
        if (token == null || privateKey == null) {
            mListener.onAuthenticationFailed();
            return;
        }
        final WebResponseHeaders headers = new WebResponseHeaders();
        final byte[] body;
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(mRequest.getUrl()).openConnection();
            connection.setRequestMethod(mRequest.getVerbAsString());
            for (int i = 0; i < mRequest.getNumHeaders(); i++) {
                connection.setRequestProperty(mRequest.getHeaderName(i), mRequest.getHeaderValue(i));
            }
            connection.setRequestProperty("x-adp-token", token);
            connection.setRequestProperty("x-adp-signature", sign(privateKey, mRequest.getBodyBytes()));
            if (mRequest.getBodyBytes().length > 0) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(mRequest.getBodyBytes());
                }
            }
            headers.setStatusCode(connection.getResponseCode());
            if (headers.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED || headers.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                mListener.onAuthenticationFailed();
                return;
            }
            final InputStream in = headers.getStatusCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = in == null ? new byte[0] : readAll(in);
        } catch (IOException | RuntimeException e) {
            mListener.onNetworkFailure();
            return;
        }
        mParser.beginParse(headers);
        mParser.parseBodyChunk(body, body.length);
        mParser.endParse();
        if (mParser.getParseError() != null) {
            mListener.onParseError(mParser.getParseError());
        } else {
            mListener.onResponseComplete(mParser.getParsedObject());
        }
    }

    private static String sign(String privateKey, byte[] body) throws IOException {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(privateKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(body), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
