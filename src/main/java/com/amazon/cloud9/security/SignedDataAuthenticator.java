/*
 * Signs bytes and checks signatures with SHA256withRSA, carrying signatures as Base64 text.
 * generateSignature signs with a private key and Base64-encodes the raw result. The
 * verifySignature overloads take encoded X.509 certificate bytes, a Certificate or a public key,
 * and each reduces to the public-key form, which decodes the Base64 text and verifies it against
 * the same data. The protected helpers convert between raw signatures and Base64 text in UTF-8 for
 * subclasses.
 */
package com.amazon.cloud9.security;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.commons.codec.binary.Base64;

public class SignedDataAuthenticator {
    /**
     * Signer and verifier must both use this algorithm, or a genuine signature will not verify.
     */
    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
    private static final String UTF_8_Encoding = "UTF-8";

    /**
     * @param data
     * @param privateKey
     * @return String
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws SignatureException
     */
    public String generateSignature(final byte[] data, final PrivateKey privateKey) throws NoSuchAlgorithmException,
            InvalidKeyException, SignatureException {
        final Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(privateKey);
        signature.update(data);
        final byte[] rawSignature = signature.sign();
        // Example: a 2048-bit RSA key gives a 256-byte raw signature, which encodes to 344 Base64
        // characters.
        return encodeRawSignature(rawSignature);
    }

    /**
     * @param data
     * @param signature base64 encoded signature
     * @param encodedCertificate encoded certificate
     * @return boolean
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws SignatureException
     */
    public boolean verifySignature(final byte[] data, final String signature, final byte[] encodedCertificate) throws CertificateException,
            NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        final InputStream certificateStream = new ByteArrayInputStream(encodedCertificate);
        final CertificateFactory factory = CertificateFactory.getInstance("X.509");
        // Only the public key is taken from the certificate; its validity period and issuer play
        // no part in the result.
        final X509Certificate x509Certificate = (X509Certificate) factory.generateCertificate(certificateStream);

        return verifySignature(data, signature, x509Certificate.getPublicKey());
    }

    /**
     * @param data
     * @param signature
     * @param certificate
     * @return boolean
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws SignatureException
     */
    public boolean verifySignature(final byte[] data, final String signature, final Certificate certificate) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        return verifySignature(data, signature, certificate.getPublicKey());
    }

    /**
     * @param data
     * @param signature base64 encoded signature
     * @param publicKey
     * @return boolean
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws SignatureException
     */
    public boolean verifySignature(final byte[] data, final String signature, final PublicKey publicKey) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        final Signature signatureInstance = Signature.getInstance(SIGNATURE_ALGORITHM);
        signatureInstance.initVerify(publicKey);
        signatureInstance.update(data);
        // The Base64 decoder skips characters outside the Base64 alphabet, so stray whitespace in
        // the text does not change the decoded bytes.
        final byte[] rawSignature = Base64.decodeBase64(signature.getBytes());
        // A well-formed signature that does not match the data or key gives false; one of the
        // wrong length or format may instead throw SignatureException.
        return signatureInstance.verify(rawSignature);
    }

    /**
     * @param rawSignature
     * @return String
     */
    protected String encodeRawSignature(final byte[] rawSignature) {
        try {
            // Every Java platform must support UTF-8, so this RuntimeException is not expected in
            // practice.
            return new String(Base64.encodeBase64(rawSignature), UTF_8_Encoding);
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param signature
     * @return byte[]
     */
    protected byte[] decodeToRawSignature(final String signature) {
        try {
            // Inverse of encodeRawSignature: the 344-character text from a 2048-bit key decodes
            // back to its 256 raw bytes.
            return Base64.decodeBase64(signature.getBytes(UTF_8_Encoding));
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
