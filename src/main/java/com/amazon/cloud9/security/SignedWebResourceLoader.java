package com.amazon.cloud9.security;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.util.Iterator;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Load webresource which is signed with the header "x-amz-meta-signature". Then verify the web resource based on
 * the signature of the resource(image/js/css/etc), if correct, return it, otherwise, reject it.
 *
 * This implementation uses android HttpURLConnection.
 */
public class SignedWebResourceLoader {

    private final static String SIGNATURE_HEADER = "x-amz-meta-signature";
    private final static String ETAG_HEADER = "ETag";
    private final static String IF_NONE_MATCH_HEADER = "If-None-Match";
    private final static Logger log = LoggerFactory.getLogger(SignedWebResourceLoader.class);
    private final SignedDataAuthenticator authenticator = new SignedDataAuthenticator();

    private final CertificateStore certificateStore;

    public SignedWebResourceLoader(final CertificateStore certificateStore) {
        this.certificateStore = certificateStore;
    }

    /**
     * Load the URL, with timeout and etag
     *
     * @param url  the url for loading
     * @param connectTimeoutMillis timeout in ms for connect
     * @param readTimeoutMillis timeout in ms for read
     * @param etag etag of previously downloaded url
     * @return contents of the url
     * @throws IOException
     * @throws SignatureException
     */
    public ConditionalWebResourceResponse loadURL(final URL url, final int connectTimeoutMillis, final int readTimeoutMillis,
                                                  final String etag) throws IOException, SignatureException {
        if (connectTimeoutMillis < 0) {
            throw new IllegalArgumentException("negative connectTimeoutMillis:" + connectTimeoutMillis);
        }

        if (readTimeoutMillis < 0) {
            throw new IllegalArgumentException("negative readTimeoutMillis:" + readTimeoutMillis);
        }

        HttpURLConnection connection = openConnection(url);
        connection.setConnectTimeout(connectTimeoutMillis);
        connection.setReadTimeout(readTimeoutMillis);
        if (etag != null) {
            connection.setRequestProperty(IF_NONE_MATCH_HEADER, etag);
        }

        connection.connect();

        InputStream urlStream = null;
        try {
            String newEtag = connection.getHeaderField(ETAG_HEADER);

            urlStream = connection.getInputStream();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return new ConditionalWebResourceResponse(null /* data */, false /* not modified */, newEtag);
            } else {
                byte[] data = IOUtils.toByteArray(urlStream);

                String headerString = connection.getHeaderField(SIGNATURE_HEADER);
                if (headerString == null) {
                    throw new SignatureException("signature header field " + SIGNATURE_HEADER + " not found for " + url.toString());
                }

                SignatureHeader header = SignatureHeader.parse(connection.getHeaderField(SIGNATURE_HEADER));
                boolean isValidSignature = false;

                // Only the first signature in the header is checked
                Iterator<SignatureHeader.Signature> signatures = header.getSignatures().iterator();
                if (signatures.hasNext()) {
                    SignatureHeader.Signature signature = signatures.next();
                    try {
                        final Certificate publicKey = certificateStore.get(signature.getKeyId());
                        if (publicKey != null) {
                            if (authenticator.verifySignature(data, signature.getValue(), publicKey)) {
                                isValidSignature = true;
                            } else {
                                log.error("failed to verify signature using " + signature.getKeyId());
                            }
                        }
                    } catch (Exception e) {
                        log.error("exception verifying signature " + e.getMessage());
                    }
                }

                if (!isValidSignature) {
                    throw new SignatureException("invalid signature");
                }

                return new ConditionalWebResourceResponse(data, true /* modified */, newEtag);
            }
        } finally {
            connection.disconnect();
            if (urlStream != null) urlStream.close();
        }
    }

    /**
     * open the connection.
     * @param url the url for loading
     * @return the connection for the url
     * @throws IOException
     */
    protected HttpURLConnection openConnection(final URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Conditional response. An instance of this class is either a response with data or a response that was not
     * modified.
     */
    public static class ConditionalWebResourceResponse {
        private final byte[] data;
        private final boolean wasModified;
        private final String etag;

        /**
         * Creates a new response object.
         *
         * @param data the data of the URL. May be null if not modified.
         * @param wasModified a boolean indicating whether the url was modified or not
         * @param etag an etag for the returned data
         */
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("EI_EXPOSE_REP2")
        public ConditionalWebResourceResponse(final byte[] data, final boolean wasModified, final String etag) {
            this.data = data;
            this.wasModified = wasModified;
            this.etag = etag;
        }

        /**
         * Get back the data of the URL
         *
         * @return may be null if not modified
         */
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("EI_EXPOSE_REP")
        public byte[] getData() {
            return data;
        }

        /**
         * @return true of the data was modified, false otherwise
         */
        public boolean wasModified() {
            return wasModified;
        }

        public String getEtag() {
            return etag;
        }
    }
}
