package com.amazon.cloud9.instantshare.common.security;

import android.content.Context;
import android.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The instant-share pairing secrets of one paired device: its key (stored Base64 in the private
 * "PairedKeys" preferences under the device id once pairing succeeds), salted key hashes and a
 * constant-time byte comparison.
 */
public class SecurityHelper {
    public static final Logger LOGGER = LoggerFactory.getLogger("SecurityHelper");
    public static final SecureRandom SECURE_RANDOM = new SecureRandom();

    public Context mContext;
    public String mPairedDeviceId;

    /** The paired device's key, or null before pairing. */
    public byte[] getKey() {
        String stored = mContext.getApplicationContext()
                .getSharedPreferences("PairedKeys", Context.MODE_PRIVATE)
                .getString(mPairedDeviceId, null);
        return stored == null ? null : Base64.decode(stored, Base64.NO_WRAP);
    }

    /** PBKDF2 (HMAC-SHA1, 1000 rounds, 256 bits) of the key with the salt. */
    public byte[] hashAndSalt(byte[] key, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        char[] chars = Base64.encodeToString(key, Base64.NO_WRAP).toCharArray();
        PBEKeySpec spec = new PBEKeySpec(chars, salt, 1000, 256);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    }

    /** Whether the two arrays hold the same bytes, compared in constant time. */
    public static boolean compareBytes(byte[] a, byte[] b) {
        return a != null && b != null && MessageDigest.isEqual(a, b);
    }
}
