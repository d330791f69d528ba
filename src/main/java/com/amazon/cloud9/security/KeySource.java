package com.amazon.cloud9.security;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.apache.commons.io.IOUtils;

/**
 * Source of keys and certificates for SSLContext creation.
 */
public class KeySource {

  /**
   * The default data source of keys and certificates used for
   * SSL connections.
   */
  private final InputStream stream;

  /**
   * The data type of the keys and certificates used for SSL connections.
   */
  private final Type type;

  /**
   * The algorithm to be used when creating new trust managers for
   * the SSLContext system.
   */
  private final String algorithm;

  /**
   * The password for the trust store
   */
  private final char[] password;

  /**
   * Initialize with a object type and algorithm.
   *
   * @param type the data source type
   * @param algorithm the ssl algorithm
   */
  public KeySource(final Type type, final String algorithm) {
      // With no stream, toKeyStore yields an empty keystore of the given type.
      this(null, type, algorithm, null);
  }

  /**
   * Initialize from a file, an algorithm and a password.
   *
   * @param source the key store file
   * @param algorithm the ssl algorithm
   * @param password the key store password
   * @throws IOException
   * @throws MalformedURLException
   */
  public KeySource(final File source, final String algorithm, final String password)
          throws MalformedURLException, IOException {
      // The file is turned into a URL so that the keystore type is taken from its extension.
      this(source.toURI().toURL(), algorithm, password);
  }

  /**
   * Initialize from a URL, an algorithm and a password.
   *
   * @param source the key store location
   * @param algorithm the ssl algorithm
   * @param password the key store password
   * @throws IOException
   */
  public KeySource(final URL source, final String algorithm, final String password)
          throws IOException {
    // The source is read at once, so a missing source fails here rather than in toKeyStore.
    this(readFully(source), Type.valueOf(source), algorithm, password);
  }

  /**
   * All arg constructor. An {@link InputStream} is provided an is free to be
   * either a resource, file or URL.
   *
   * @param source {@link InputStream}
   * @param type {@link Type}
   * @param algorithm Java trust manage algorithm (e.g., X509)
   * @param password the key store password, may be null
   */
  public KeySource(final InputStream source, final Type type, final String algorithm, final String password) {
    this.stream = source;
    this.type = type;
    this.algorithm = algorithm;
    // A null password stays null, which makes KeyStore.load skip the integrity check.
    this.password = (password != null ? password.toCharArray() : null);
  }

  /**
   * Load a key store.
   *
   * @return KeyStore
   * @throws KeyStoreException
   * @throws NoSuchAlgorithmException
   * @throws CertificateException
   * @throws IOException
   */
  public KeyStore toKeyStore() throws KeyStoreException,
          NoSuchAlgorithmException, CertificateException, IOException {
      // The enum name is used as the KeyStore type, so a type such as BKS needs a provider that
      // offers it.
      final KeyStore keyStore = KeyStore.getInstance(type.name());
      keyStore.load(stream, password);
      return keyStore;
  }

  /**
   * Get the algorithm.
   *
   * @return String
   */
  public String getAlgorithm() {
    return algorithm;
  }

  public char[] getPassword() {
      if (password == null) {
          return null;
      }
      // A copy is returned so that callers cannot change the stored password.
      return copyOf(password, password.length);
  }

  /**
   * Copy array.
   *
   * @param original array to copy
   * @param newLength length
   * @return the copy
   */
  private static char[] copyOf(final char[] original, final int newLength) {
      final char[] copy = new char[newLength];
      for (int i = 0; i < newLength; i += 1) {
          copy[i] = original[i];
      }

      return copy;
  }

  private static InputStream readFully(final URL source) throws IOException {
      final InputStream in = source.openStream();
      try {
          return new ByteArrayInputStream(IOUtils.toByteArray(in));
      } finally {
          in.close();
      }
  }

  public enum Type {
      JKS, BKS, PKCS12;

      /**
       * @param file
       * @return Type
       */
      public static Type valueOf(final URL file) {

          // A path with no dot falls back to the platform default type name.
          String extension = KeyStore.getDefaultType();
          final String filename = file.getFile();
          final int index = filename.lastIndexOf('.');
          // The last dot in the whole path is used. For example, "keys.bks" gives "bks", while
          // "/a.b/store" gives "b/store".
          if (index != -1) {
              extension = filename.substring(index + 1);
          }

          Type type;
          try {
              // Matching ignores case. Any unknown extension becomes JKS, for example "store.p12"
              // gives "p12", which matches no constant.
              type = valueOf(extension.toUpperCase());
          } catch (final IllegalArgumentException e) {
              type = JKS;
          }

          return type;
      }
  }
}
