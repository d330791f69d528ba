/*
 * Implements RC4. reset runs the key schedule over the 256-entry state, and crypt advances i and j
 * once per byte, XORing each input byte with the keystream. The state persists between
 * engineUpdate calls, so input fed in pieces continues one stream. doFinal handles the last piece
 * and then runs the key schedule again. opmode is ignored, so encrypting and decrypting do the
 * same thing.
 */
package com.amazon.cloud9.security.provider;

import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.CipherSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * The ARC4 stream cipher that {@link Cloud9Provider} registers: the key alone sets it up (no mode,
 * padding, IV or parameters), and encrypting and decrypting are the same XOR with its key stream.
 * After doFinal it starts over from the key, as a Cipher does.
 */
public class C9DummyRC4CipherSpi extends CipherSpi {
	/**
	 * Always a permutation of 0 to 255; i and j index into it and are kept in that range by
	 * masking with 0xff.
	 */
	private final int[] state = new int[256];
	/**
	 * Kept so reset can rerun the key schedule after each doFinal; it is null until init, and
	 * crypt refuses to run without it.
	 */
	private byte[] key;
	private int i;
	private int j;

	@Override
	protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
		if (!"ECB".equalsIgnoreCase(mode) && !"NONE".equalsIgnoreCase(mode)) {
			throw new NoSuchAlgorithmException("ARC4 has no mode " + mode);
		}
	}

	@Override
	protected void engineSetPadding(String padding) throws NoSuchPaddingException {
		if (!"NoPadding".equalsIgnoreCase(padding)) {
			throw new NoSuchPaddingException("ARC4 has no padding " + padding);
		}
	}

	@Override
	protected int engineGetBlockSize() {
		// A block size of 0 marks a stream cipher, and with no padding the output is exactly as
		// long as the input.
		return 0;
	}

	@Override
	protected int engineGetOutputSize(int inputLen) {
		return inputLen;
	}

	@Override
	protected byte[] engineGetIV() {
		return null;
	}

	@Override
	protected AlgorithmParameters engineGetParameters() {
		return null;
	}

	@Override
	protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		final byte[] encoded = key == null ? null : key.getEncoded();
		// Accepts 1 to 256 bytes. The schedule reuses the key cyclically, so a 5-byte key supplies
		// bytes 0 to 4 and then starts again from byte 0 at n = 5.
		if (encoded == null || encoded.length == 0 || encoded.length > 256) {
			throw new InvalidKeyException("An ARC4 key has 1 to 256 bytes");
		}
		this.key = encoded;
		reset();
	}

	@Override
	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException {
		// Parameters are ignored because the key alone sets the cipher up.
		engineInit(opmode, key, random);
	}

	@Override
	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
			throws InvalidKeyException {
		engineInit(opmode, key, random);
	}

	@Override
	protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
		final byte[] output = new byte[inputLen];
		crypt(input, inputOffset, inputLen, output, 0);
		return output;
	}

	@Override
	protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException {
		// Checked before crypt runs, so a failure leaves the keystream where it was: output length
		// 10, offset 4 and 8 input bytes give 6 < 8, which throws.
		if (output.length - outputOffset < inputLen) {
			throw new ShortBufferException("Output buffer too short for " + inputLen + " bytes");
		}
		crypt(input, inputOffset, inputLen, output, outputOffset);
		return inputLen;
	}

	@Override
	protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) {
		final byte[] output = engineUpdate(input, inputOffset, inputLen);
		// Restarting from the key means the next operation begins a fresh stream, as Cipher
		// requires after doFinal.
		reset();
		return output;
	}

	@Override
	protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException {
		final int written = engineUpdate(input, inputOffset, inputLen, output, outputOffset);
		reset();
		return written;
	}

	/** Sets the state from the key (the key-scheduling step). */
	private void reset() {
		for (int n = 0; n < 256; n++) {
			state[n] = n;
		}
		for (int n = 0, m = 0; n < 256; n++) {
			// Masking makes the key byte unsigned (-1 becomes 255) and keeps m within 0 to 255.
			m = (m + state[n] + (key[n % key.length] & 0xff)) & 0xff;
			swap(n, m);
		}
		i = 0;
		j = 0;
	}

	private void crypt(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
		if (key == null) {
			throw new IllegalStateException("ARC4 cipher not initialized");
		}
		for (int n = 0; n < inputLen; n++) {
			// Each input byte is read before its output slot is written, so the input and output
			// may be the same array at the same offset.
			i = (i + 1) & 0xff;
			j = (j + state[i]) & 0xff;
			swap(i, j);
			output[outputOffset + n] = (byte) (input[inputOffset + n] ^ state[(state[i] + state[j]) & 0xff]);
		}
	}

	private void swap(int a, int b) {
		final int t = state[a];
		state[a] = state[b];
		state[b] = t;
	}
}
