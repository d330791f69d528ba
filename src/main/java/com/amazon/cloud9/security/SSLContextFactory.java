package com.amazon.cloud9.security;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Each call builds a new SSLContext and consumes the streams of the KeySources it is given.
 */
public class SSLContextFactory {

    /**
     * Create an {@link SSLContext} for an SSL client
     *
     * @param trustSource {@link KeySource}
     * @return {@link SSLContext}
     * @throws GeneralSecurityException
     * @throws IOException
     */
    public static SSLContext createClientContext(final KeySource trustSource) throws GeneralSecurityException, IOException {
        // With no key managers, the client presents no certificate of its own.
        return createContext(null, trustSource);
    }

    /**
     * Create an {@link SSLContext} for an SSL server
     *
     * @param keySource {@link KeySource}
     * @return {@link SSLContext}
     *
     * @throws GeneralSecurityException
     * @throws IOException
     */
    public static SSLContext createServerContext(final KeySource keySource) throws GeneralSecurityException, IOException {
        // With no trust source, the platform's default trust managers decide which peers are
        // accepted.
        return createContext(keySource, null);
    }

    /**
     * Create an {@link SSLContext}
     *
     * @param keySource {@link KeySource}
     * @param trustSource {@link KeySource}
     * @return {@link SSLContext}
     * @throws GeneralSecurityException
     * @throws IOException
     */
    private static SSLContext createContext(final KeySource keySource, final KeySource trustSource)
          throws GeneralSecurityException, IOException {

        final KeyManager[]  keyManagers = createKeyManagers(keySource);
        final TrustManager[] trustManagers = createTrustManagers(trustSource);
        final SSLContext context = SSLContext.getInstance("SSL");
        // Null manager arrays make init use the installed defaults, and a null SecureRandom
        // selects the default source.
        context.init(keyManagers, trustManagers, null);

        return context;
    }

    /**
     * @param keySource {@link KeySource}
     * @return {@link KeyManager}[]
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws IOException
     * @throws UnrecoverableKeyException
     */
    private static KeyManager[] createKeyManagers(final KeySource keySource)
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, UnrecoverableKeyException {

        final KeyManager[] managers;
        if (keySource == null) {
            managers = null;
        }
        else {
            final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(keySource.getAlgorithm());
            // The keystore password is also used to recover each private key. A key stored under a
            // different password fails here with UnrecoverableKeyException.
            keyManagerFactory.init(keySource.toKeyStore(), keySource.getPassword());
            managers = keyManagerFactory.getKeyManagers();
        }

        return managers;
    }

    /**
     * @param trustSource
     * @return TrustManager[]
     * @throws NoSuchAlgorithmException
     * @throws KeyStoreException
     * @throws CertificateException
     * @throws IOException
     */
    private static TrustManager[] createTrustManagers(final KeySource trustSource)
            throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException  {

        final TrustManager[] managers;
        if (trustSource == null) {
            managers = null;
        }
        else {
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(trustSource.getAlgorithm());
            // Every certificate entry in the trust store becomes a trust anchor.
            trustManagerFactory.init(trustSource.toKeyStore());
            managers = trustManagerFactory.getTrustManagers();
        }

        return managers;
    }
}
