/*
 * Fetches the regions document over HTTP(S) and checks its signature against one certificate built
 * into the class. The constructor puts that certificate into a CertificateStore, both under a key
 * id and as the store default, and then wraps the store in a SignedWebResourceLoader. loadURL
 * passes each request to that loader. main runs one fetch by hand and prints the result.
 */
package com.amazon.cloud9.proxy.endpoint;

import com.amazon.cloud9.security.CertificateStore;
import com.amazon.cloud9.security.SignedWebResourceLoader;

import java.io.IOException;
import java.net.URL;
import java.security.SignatureException;

/**
 * This class encapsulates fetching of the regions document from S3. We
 * want to make sure that the regions document is signed. This class
 * uses {@link com.amazon.cloud9.security.CertificateStore} to store the known certificates and
 * {@link SignedWebResourceLoader} is used
 * to fetch the content from the server.
 */
public class SignedRegionsFileLoader {
    /**
     * Encoded signing certificate, given as text to the CertificateStore and not parsed in this
     * class.
     */
    private static final String REGIONS_SIGNING_CERTIFICATE_STRING = "MIIDUjCCAjoCCQDm3p4JEAHUIzANBgkqhkiG9w0BAQUFADBrMQswCQYDVQQGEwJVUzELMAkGA1UECAwCV0ExEDAOBgNVBAcMB1NlYXR0bGUxIDAeBgNVBAoMF0FtYXpvbiBXZWIgU2VydmljZXMgTExDMRswGQYDVQQDDBJ3d3cuYW1hem9uc2lsay5jb20wHhcNMTExMDE5MTc0OTAwWhcNMjExMDE2MTc0OTAwWjBrMQswCQYDVQQGEwJVUzELMAkGA1UECAwCV0ExEDAOBgNVBAcMB1NlYXR0bGUxIDAeBgNVBAoMF0FtYXpvbiBXZWIgU2VydmljZXMgTExDMRswGQYDVQQDDBJ3d3cuYW1hem9uc2lsay5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDmd3kG0wPcIPnY2MRRM/cwvC3v3YQ+B0iRkXDVH2ea90BGy0/ItZMfvJPspU9/48AoD7uv9LyNIx+mmMu88+aMGoAb8Dk4/GtYHwfHbwBeI2OGYKax4oP9Bg5df1gnRlPGJ0O2aV9hxiU0rgexDUxYtzbGzFXVwXCeqSwXSLhoOCaDa2SWtnihOr53Cw0wQk3SjdFH2JcnAu252yFvG1Iu9thduNN5oADvBix7ydepq4daySHeUikokXZYJvoyuritKdqBBLbzYoyCTtQ8L+uoEVsqb5d9+zoar32l8T+QjqPLg9V7vFkukmC1TsAUF81T6Ln5ju1/0RYOFxxlDAmDAgMBAAEwDQYJKoZIhvcNAQEFBQADggEBAEsveMRGNkyLM+uMrxP/PegWG8QoOcCbY17Fc+HTTLX3vgxhV3f2OPo00p1nQW5scE3TW+SpJJ+UXgir5+ld7rf16ryK2ztQ/YcsdYhAaMFiDQiWTcu11U1xGqMw6JatPKi4mLk+mncjjSf3tVHC/iPDXlctkDEUhWn9xBSNGox6p9g7CYFO2xland0ix6dyifgntFQXDSr1p0ZqqdzfhsyCma6zk42fMxiSypYNDBj0ijIFCmShzRC+9ctiyuNX9VZBO+/Y+XNW0P7oIZeFZYc0aUZJPqAZjHKERouBIo7oJ2XjIeUdR45fpQgHpvnJ8D3sRpjbcmdvCR+qprAcd44=";

    /**
     * The id under which the certificate is added to the store.
     */
    private final static String REGIONS_SIGNING_KEY_ID = "regions-2011-10-21";

    private final SignedWebResourceLoader signedWebResourceLoader;

    public SignedRegionsFileLoader() throws SignatureException {
        try {
            CertificateStore certificateStore = new CertificateStore();
            // The same certificate is added both under the key id and as the store default, so the
            // store holds no other certificate.
            certificateStore.add(REGIONS_SIGNING_KEY_ID, REGIONS_SIGNING_CERTIFICATE_STRING);
            certificateStore.addDefault(REGIONS_SIGNING_CERTIFICATE_STRING);
            
            signedWebResourceLoader = new SignedWebResourceLoader(certificateStore);
        } catch (Exception e) {
            // Any failure while building the store or the loader, checked or unchecked, comes out
            // as a SignatureException, so callers handle one type and no half-built instance
            // exists.
            throw new SignatureException("unable to create certificate store", e);
        }
    }

    /**
     * Passes the timeouts and lastETag on unchanged; main passes 5000 for both timeouts and null
     * for lastETag.
     */
    public SignedWebResourceLoader.ConditionalWebResourceResponse loadURL(URL url, int connectTimeout, int readTimeout, String lastETag) throws SignatureException, IOException {
        return signedWebResourceLoader.loadURL(url, connectTimeout, readTimeout, lastETag);
    }

    /**
     * Builds a loader, fetches one file and throws the response away. Any exception, including one
     * from the constructor, prints its message and stack trace instead of ending the program.
     */
    public static void main(String[] args) {
        try {
            SignedRegionsFileLoader regionsFileLoader = new SignedRegionsFileLoader();
            regionsFileLoader.loadURL(new URL("https://cloud9-region.s3.amazonaws.com/experimental-regions.json"), 5000, 5000, null);
            System.out.println("everything worked");
        } catch (Exception ex) {
            System.out.println("badness: " + ex.getMessage());
            ex.printStackTrace();
        }
    }


}
