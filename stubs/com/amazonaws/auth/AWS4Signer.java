// Stand-in for the cloud SDK's request signer (not rebuilt): signs a request with signature
// version 4 (HMAC-SHA256 over the canonical request, with a key derived from the secret key,
// date, region and service), adding X-Amz-Date, the session token and the Authorization header.
// A payload hash header that asks for it ("required") gets the hash of the content. Anonymous
// credentials leave the request unsigned.
package com.amazonaws.auth;

import com.amazonaws.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AWS4Signer {
    /**
     * An unset region stays us-east-1 in this stub, whereas the SDK's signer works the region out
     * from the endpoint's host name when none is set.
     */
    private String mRegionName = "us-east-1";
    private String mServiceName;

    public void setRegionName(String regionName) {
        mRegionName = regionName;
    }

    public void setServiceName(String serviceName) {
        mServiceName = serviceName;
    }

    public void sign(Request<?> request, AWSCredentials credentials) {
        if (credentials == null || credentials.getAWSAccessKeyId() == null) {
            return;
        }
        final String service = mServiceName != null ? mServiceName : request.getServiceName();
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String dateTime = format.format(new Date());
        final String date = dateTime.substring(0, 8);
        final URI endpoint = request.getEndpoint();
        final int port = endpoint.getPort();
        request.addHeader("Host", endpoint.getHost() + (port == -1 ? "" : ":" + port));
        request.addHeader("X-Amz-Date", dateTime);
        if (credentials instanceof AWSSessionCredentials) {
            request.addHeader("x-amz-security-token", ((AWSSessionCredentials) credentials).getSessionToken());
        }
        final String payloadHash = hex(sha256(readContent(request)));
        if (request.getHeaders().containsKey("x-amz-content-sha256")) {
            request.addHeader("x-amz-content-sha256", payloadHash);
        }

        final TreeMap<String, String> headers = new TreeMap<String, String>();
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            headers.put(header.getKey().toLowerCase(Locale.US), header.getValue().trim());
        }
        final StringBuilder canonicalHeaders = new StringBuilder();
        final StringBuilder signedHeaders = new StringBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            canonicalHeaders.append(header.getKey()).append(':').append(header.getValue()).append('\n');
            signedHeaders.append(signedHeaders.length() == 0 ? "" : ";").append(header.getKey());
        }
        // For a POST that has parameters but no content, the SDK's signer hashes the encoded
        // parameters as the payload and signs an empty query string; this stub always signs the
        // parameters as the query string and hashes only the content.
        final TreeMap<String, String> parameters = new TreeMap<String, String>();
        for (Map.Entry<String, String> parameter : request.getParameters().entrySet()) {
            parameters.put(encode(parameter.getKey()), encode(parameter.getValue()));
        }
        final StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(parameter.getKey()).append('=').append(parameter.getValue());
        }
        // The SDK's signer joins the endpoint's own path in front of the resource path; this stub
        // ignores the endpoint's path.
        String path = request.getResourcePath() == null ? "" : request.getResourcePath();
        path = path.startsWith("/") ? path : "/" + path;
        final String canonicalRequest = request.getHttpMethod().name() + '\n'
                + encode(path).replace("%2F", "/") + '\n'
                + query + '\n'
                + canonicalHeaders + '\n'
                + signedHeaders + '\n'
                + payloadHash;

        final String scope = date + "/" + mRegionName + "/" + service + "/aws4_request";
        final String stringToSign = "AWS4-HMAC-SHA256\n" + dateTime + "\n" + scope + "\n"
                + hex(sha256(canonicalRequest.getBytes(StandardCharsets.UTF_8)));
        byte[] key = ("AWS4" + credentials.getAWSSecretKey()).getBytes(StandardCharsets.UTF_8);
        for (String part : new String[] {date, mRegionName, service, "aws4_request"}) {
            key = hmac(key, part);
        }
        request.addHeader("Authorization", "AWS4-HMAC-SHA256 Credential=" + credentials.getAWSAccessKeyId() + "/"
                + scope + ", SignedHeaders=" + signedHeaders + ", Signature=" + hex(hmac(key, stringToSign)));
    }

    private static byte[] readContent(Request<?> request) {
        final InputStream content = request.getContent();
        if (content == null) {
            return new byte[0];
        }
        try {
            content.mark(Integer.MAX_VALUE);
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = content.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            content.reset();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read the request content", e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(byte[] key, String data) {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        final StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
