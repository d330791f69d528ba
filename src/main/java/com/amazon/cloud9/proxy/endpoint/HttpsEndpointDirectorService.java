package com.amazon.cloud9.proxy.endpoint;

import com.amazon.coral.metrics.MetricsFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.commons.io.IOUtils;

/**
 * An EndpointDirectorService implementation that uses an {@link javax.net.ssl.SSLContext} to encrypt endpoint
 * discovery communications.
 */
public class HttpsEndpointDirectorService extends AbstractEndpointDirectorService {
    /**
     * Request header carrying the device authentication signature.
     */
    private static final String SIGNATURE_HEADER = "x-adp-signature";

    /**
     * Request header carrying the device authentication token, whose authenticity is proved by the
     * {@value SIGNATURE_HEADER} header.
     */
    private static final String TOKEN_HEADER = "x-adp-token";

    /**
     * SSL context to create the connection against
     */
    private final SSLContext sslContext;

    /**
     * Hostname verifier for the SSL connection
     */
    private final HostnameVerifier hostnameVerifier;
    
    /**
     * The signature of {@link #deviceAuthToken}.
     * This value must be kept in sync with the corresponding token value that it authenticates.
     */
    private String deviceAuthSignature;

    /**
     * The token whose authenticity must be proved by {@link #deviceAuthSignature}.
     * This value must be kept in sync with the corresponding signature value.
     */
    private String deviceAuthToken;

    /**
     * Create an HTTPS edir implementation
     * @param metricsFactory Factory to create metrics objects
     * @param sslContext SSL context to use
     * @param hostnameVerifier Verifier for the hostname
     */
    public HttpsEndpointDirectorService(MetricsFactory metricsFactory,
            SSLContext sslContext, HostnameVerifier hostnameVerifier) {
    	// With no signature or token, no authentication headers are ever sent.
    	this(metricsFactory, sslContext, hostnameVerifier, null, null);
    }

    /**
     * Create an HTTPS edir implementation
     * @param metricsFactory Factory to create metrics objects
     * @param sslContext SSL context to use
     * @param hostnameVerifier Verifier for the hostname
     * @param deviceAuthSignature The signature of {@code deviceAuthToken}; sent only together with the token.
     * @param deviceAuthToken The token whose authenticity must be proved by {@code deviceAuthSignature}.
     */
    public HttpsEndpointDirectorService(MetricsFactory metricsFactory,
            SSLContext sslContext, HostnameVerifier hostnameVerifier, String deviceAuthSignature, String deviceAuthToken) {
        super(metricsFactory);

        this.sslContext = sslContext;
        this.hostnameVerifier = hostnameVerifier;
        this.deviceAuthSignature = deviceAuthSignature;
        this.deviceAuthToken = deviceAuthToken;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected byte[] getEndpointsRaw(InetSocketAddress address)
            throws EndpointException {
        // getHostName may trigger a reverse lookup when the address was built from an IP literal.
        // The name used here is also the one checked by the hostname verifier.
        StringBuilder endpointUrl = new StringBuilder()
                .append("https://").append(address.getHostName())
                .append(":").append(address.getPort())
                .append("/endpoint");
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(endpointUrl.toString());
            conn = (HttpsURLConnection) url.openConnection();
            // Each connection uses the supplied context and verifier instead of the JVM-wide
            // HttpsURLConnection defaults.
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
            conn.setHostnameVerifier(hostnameVerifier);
            // Headers are sent only as a pair. If either value is null, neither header is sent, so
            // a token never travels without its signature.
            if (deviceAuthSignature != null && deviceAuthToken != null) {
                conn.setRequestProperty(SIGNATURE_HEADER, deviceAuthSignature);
                conn.setRequestProperty(TOKEN_HEADER, deviceAuthToken);
            }
            // The whole body is read into memory. An HTTP error status makes getInputStream throw
            // an IOException, which is reported as an EndpointException.
            InputStream in = conn.getInputStream();
            try {
                return IOUtils.toByteArray(in);
            } finally {
                in.close();
            }
        } catch (MalformedURLException mue) {
            throw new EndpointException(mue);
        } catch (IOException ioe) {
            throw new EndpointException(ioe);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
