/*
 * Builds one process-wide SSLContext for client connections the first time getInstance is called.
 * initialize loads the bundled BKS trust store through createTrustSource and passes it to
 * SSLContextFactory to get a context with trust managers only. It then stores the context in the
 * volatile static field and installs its socket factory as the default for HttpsURLConnection.
 * getInstance reads the field without locking and enters the synchronized initialize only while it
 * is still null.
 */
package com.amazon.cloud9.security;

import android.content.Context;

import com.amazon.cloud9.R;
import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

@NonnullByDefault
public class Cloud9SSLContext {

    private static volatile SSLContext sslContext;

    private static synchronized void initialize(final Context context) {

        // Checked again under the class lock because several threads can pass the unlocked null
        // check in getInstance at the same time, and only the first may build the context.
        if (sslContext == null) {
            final KeySource trustSource = createTrustSource(context);

            try {
                sslContext = SSLContextFactory.createClientContext(trustSource);
            } catch (final GeneralSecurityException e) {
                throw new AssertionError(e);
            } catch (final IOException e) {
                throw new AssertionError(e);
            }

            // make the context's socket factory the default for HttpsURLConnection
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }
    }

    /**
     * Fetch the singleton instance, creating it on first use.
     * 
     * @param context used to load the trust store resource
     * @return {@link SSLContext}
     */
    public static SSLContext getInstance(final Context context) {
        if (sslContext == null) {
            initialize(context);
        }
        return sslContext;
    }

    private static KeySource createTrustSource(final Context context) {
        final InputStream trustStoreIn = context.getResources().openRawResource(R.raw.default_client_truststore);
        final String algorithm = TrustManagerFactory.getDefaultAlgorithm();
        // A null password is passed, so the bundled BKS store is loaded without one and only its
        // trusted certificates feed the trust managers.
        return new KeySource(trustStoreIn, KeySource.Type.BKS, algorithm, null);
    }
}
