package com.amazon.cloud9.diagnostic;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

/**
 * Helper class to abstract away common set up and error handling for cryptographic
 * operations.
 */
class CryptoHelper {

    /**
     * The Mac and MessageDigest keep state between calls and are shared by every call, so one
     * instance must not sign or hash on two threads at once.
     */
    private final Mac signer;
    private final MessageDigest digester;
    private final Charset encoding;

    /**
     * @param signingAlgorithm    name of signing algorithm, i.e. "HmacSHA1"
     * @param secretKey           key to use for signing
     * @param hashingAlgorithm    name of hashing algorithm, i.e. "MD5"
     * @param encoding            encoding to use for converting from string to bytes
     */
    public CryptoHelper(String signingAlgorithm,
                        String secretKey, 
                        String hashingAlgorithm, 
                        Charset encoding) throws NoSuchAlgorithmException, InvalidKeyException {
        signer = Mac.getInstance(signingAlgorithm);

        // getBytes() with no argument uses the platform default charset, not the encoding passed
        // in.
        byte[] keyBytes = secretKey.getBytes();
        signer.init(new SecretKeySpec(keyBytes, signingAlgorithm));
        
        digester = MessageDigest.getInstance(hashingAlgorithm);

        this.encoding = encoding;
    }

    /**
     * Sign the provided data
     * @param data  data to sign, must not be null
     * @return The signed input data
     * @throws IOException If there's an issue signing data
     */
    public String sign(String data) throws IOException {
        try {
            byte[] signatureBytes = signer.doFinal(data.getBytes(encoding));
            return encode(signatureBytes);
        } finally {
            // Reset in finally so a doFinal that throws leaves no partial input behind for the
            // next signature.
            signer.reset();
        }
    }

    /**
     * Creates a hash of the contents of the provided file. The hash contents are base 64 encoded
     * before returning to the caller.
     *
     * @param data   file to hash
     * @return       hash of the file contents
     */
    public String hash(File data) throws IOException {
        InputStream in = null;
        try {
            in = new DigestInputStream(new FileInputStream(data), digester);
            // Reading the stream to the end feeds every byte through the digester; the returned
            // bytes are discarded. digest() then resets the digester for the next file.
            IOUtils.toByteArray(in);
            return encode(digester.digest());
        } finally {
            IOUtils.closeQuietly(in);
            digester.reset();
        }
    }

    /**
     * Base 64 encodes the given bytes without line breaks.
     */
    private String encode(byte[] bytes) {
        // NO_WRAP keeps the value on one line, so it can be placed in an HTTP header.
        return new String(Base64.encode(bytes, Base64.NO_WRAP), encoding);
    }
}
