package com.amazon.cloud9.security;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import org.apache.commons.codec.binary.Base64;

/**
 * A CertificateStore is used to store and retrieve a set of
 *  X509Certificate
 */
public class CertificateStore {

    /**
     * This is the general base store of certs
     */
    private final KeyStore keyStore;

    /**
     * This is the default certificate for access any connections that
     *  don't have an explicit certificate in the store
     */
    private Certificate defaultCertificate;

    /**
     * Builds an empty in-memory store of the platform's default keystore type. A KeyStore must be
     * loaded before it accepts entries, so load(null) is required here, even for an empty store.
     */
    public CertificateStore() {
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
        }
        catch(Exception e) {
            // Any failure, in the type lookup or in the load, is rethrown unchecked so the
            // constructor declares no exceptions.
            throw new RuntimeException("unable to create keystore");
        }
    }

    /**
     * @param keyStore
     */
    public CertificateStore(final KeyStore keyStore) {
        // The given KeyStore must already be loaded, because this class never calls load on it.
        this.keyStore = keyStore;
    }

    /**
     * @param arnId
     * @return Certificate
     * @throws KeyStoreException
     */
    public synchronized Certificate get(final String arnId) throws KeyStoreException {
        // A null id is reserved for the default certificate, which is held outside the KeyStore.
        // Any other id reads the KeyStore, which returns null when the alias has no entry.
        if (arnId == null) {
            return this.defaultCertificate;
        }
        else {
            return this.keyStore.getCertificate(arnId);
        }
    }

    /**
     * @return Certificate
     * @throws KeyStoreException
     */
    public synchronized Certificate getDefault() throws KeyStoreException {
        return this.defaultCertificate;
    }

    /**
     * @param arnId
     * @param certificate
     * @throws KeyStoreException
     */
    public synchronized void add(final String arnId, final Certificate certificate) throws KeyStoreException {
        // A null id replaces the default, and any other id overwrites an existing certificate
        // entry under that alias.
        if (arnId == null) {
            defaultCertificate = certificate;
        }
        else {
            keyStore.setCertificateEntry(arnId, certificate);
        }
    }

    /**
     * @param arnId
     * @param encodedCertificate
     * @throws KeyStoreException
     * @throws CertificateException
     */
    public synchronized void add(final String arnId, final String encodedCertificate) throws KeyStoreException, CertificateException {
        try {
            /*
             * convert the certificate to binary
             */
            final byte[] certificate =
                    Base64.decodeBase64(encodedCertificate.getBytes("UTF-8"));
            final InputStream certificateStream = new ByteArrayInputStream(certificate);

            /*
             * convert the binary encoded cert to a certificate in the store
             */
            final CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // The text is Base64-decoded and then parsed as one X.509 certificate. If parsing
            // fails, a CertificateException is thrown and nothing is stored.
            add(arnId, factory.generateCertificate(certificateStream));
        }
        catch (final UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this branch only satisfies the
            // checked exception.
            throw new CertificateException(e);
        }
    }

    /**
     * @param certificate
     * @throws KeyStoreException
     */
    public synchronized void addDefault(final Certificate certificate) throws KeyStoreException {
        add(null, certificate);
    }

    /**
     * @param encodedCertificate
     * @throws KeyStoreException
     * @throws CertificateException
     */
    public synchronized void addDefault(final String encodedCertificate) throws KeyStoreException, CertificateException {
            add(null, encodedCertificate);
    }
}
