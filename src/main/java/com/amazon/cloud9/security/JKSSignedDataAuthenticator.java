/*
 * Signs and verifies data with keys held in a JKS key store file that is opened once, at
 * construction. The constructor loads the store through getKeyStore and keeps the password, which
 * is then used both to open the store and to recover private keys by alias. generateSignature
 * finds the private key for an alias and delegates to the inherited SHA256withRSA signing.
 * verifySignature takes the public key from the certificate stored under the alias and delegates
 * to the inherited verification. Key lookups report failure as UnrecoverableKeyException, and
 * signing wraps every failure in SignatureException.
 */
package com.amazon.cloud9.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

/**
 * Implementation of SignedDataAuthenticator that uses a JKS file and password
 */
public class JKSSignedDataAuthenticator extends SignedDataAuthenticator {
    /**
     * The key store loaded from the JKS file
     */
    private final KeyStore keyStore;

    /**
     * The password to the keyStore
     */
    private final String keyStorePassword;

    /**
     * @param keyStorePath
     * @param keyStorePassword
     */
    JKSSignedDataAuthenticator(final String keyStorePath, final String keyStorePassword) {
        try {
            // Any failure opening or loading the store, such as a missing file or a wrong
            // password, becomes an unchecked RuntimeException naming the path, so no instance
            // exists without a loaded store.
            this.keyStore = getKeyStore(keyStorePath, keyStorePassword);
        }
        catch (final Exception e) {
            throw new RuntimeException("unable to open key store:" + keyStorePath, e);
        }

        this.keyStorePassword = keyStorePassword;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "REC_CATCH_EXCEPTION",
                        justification = "This method intentionally converts RuntimeException to SignatureException")
    public String generateSignature(final byte[] data, final String keyAlias) throws SignatureException {
        if (this.keyStore == null) {
            throw new SignatureException("invalid method invocation: don't have a keystore");
        }

        try {
            // The store password doubles as the key password, so only entries protected by that
            // same password can be recovered.
            final PrivateKey privateKey = getPrivateKey(keyAlias, this.keyStorePassword);
            return generateSignature(data, privateKey);
        } catch (final Exception e) {
            throw new SignatureException(e);
        }
    }

    public boolean verifySignature(final byte[] data, final String signature, final String keyAlias)
            throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, InvalidKeyException,
            CertificateException, SignatureException {
        if (this.keyStore == null) {
            throw new SignatureException("invalid method invocation: don't have a keystore");
        }

        // Unlike generateSignature, nothing here is rewrapped: a lookup failure arrives as
        // UnrecoverableKeyException and verification errors keep their own types.
        final PublicKey publicKey = getPublicKey(keyAlias, this.keyStorePassword);
        return verifySignature(data, signature, publicKey);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "REC_CATCH_EXCEPTION",
                        justification = "This method intentionally converts RuntimeException to UnrecoverableKeyException")
    private PrivateKey getPrivateKey(final String keyAlias, final String password) throws UnrecoverableKeyException {
        try {
            if (this.keyStore == null) {
                throw new KeyStoreException("null keystore");
            }

            // An unknown alias gives null here; that path still ends in the catch below, so
            // callers only see UnrecoverableKeyException carrying the alias.
            final Key key = this.keyStore.getKey(keyAlias, password.toCharArray());

            if (!(key instanceof PrivateKey)) {
                throw new UnrecoverableKeyException("wrong key type " + key.getClass().toString());
            }

            return (PrivateKey)key;
        }
        catch (final Exception e) {
            throw new UnrecoverableKeyException("unable to get private key " + keyAlias);
        }
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "REC_CATCH_EXCEPTION",
                        justification = "This method intentionally converts RuntimeException to UnrecoverableKeyException")
    private PublicKey getPublicKey(final String keyAlias, final String password) throws UnrecoverableKeyException {
        try {
            if (this.keyStore == null) {
                throw new KeyStoreException("null keystore");
            }

            // The public key comes from the certificate entry under the alias, so a
            // trusted-certificate entry is enough to verify; an unknown alias also ends in the
            // catch below.
            final Key key = this.keyStore.getCertificate(keyAlias).getPublicKey();

            if (!(key instanceof PublicKey)) {
                throw new UnrecoverableKeyException("wrong key type " + key.getClass().toString());
            }

            return (PublicKey)key;
        }
        catch (final Exception e) {
            throw new UnrecoverableKeyException("unable to get private key " + keyAlias);
        }
    }

    private KeyStore getKeyStore(final String keyStorePath, final String keyStorePassword) throws KeyStoreException,
            NoSuchAlgorithmException, CertificateException, IOException {
        final KeyStore ks = KeyStore.getInstance("jks");
        // The stream is opened before the try, so a missing file throws FileNotFoundException to
        // the constructor; once open it is closed on every path, and a close failure is ignored so
        // it cannot replace a load failure.
        final InputStream kfil = new FileInputStream(new File(keyStorePath));

        try {
            ks.load(kfil, keyStorePassword.toCharArray());
        } finally {
            try {
                kfil.close();
            } catch (final Exception e) {
                // ignore
            }
        }

        return ks;
    }
}
