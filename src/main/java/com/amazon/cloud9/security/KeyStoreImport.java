/*
 * Command-line tool that puts an RSA private key and its certificate chain into a JKS key store
 * file under one alias. main takes five arguments: key file, certificate file, password, alias and
 * key store path. A store file that does not exist is first written out empty. The file is then
 * loaded, the PKCS#8 key and X.509 certificates are parsed and set as one key entry, and the whole
 * store is written back to the same path. The one password protects both the store and the key
 * entry.
 */
package com.amazon.cloud9.security;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collection;

/**
 * Tool for creating a Java keystore for an SSL server
 */
public class KeyStoreImport
{
    /**
     * @param fname
     * @return byte[]
     * @throws IOException
     */
    private static byte[] fullStream(final String fname) throws IOException {
        // The buffer is sized once from available() and filled by readFully, which throws
        // EOFException if the stream ends first; the stream is closed on every path.
        final DataInputStream dis = new DataInputStream(new FileInputStream(fname));

        try {
            final byte[] bytes = new byte[dis.available()];
            dis.readFully(bytes);
            return bytes;
        } finally {
            dis.close();
        }
    }

    /**
     * @param args
     * @throws Exception
     */
    public static void main(final String[] args) throws Exception {

        /*
         * Create the keystore, passing the name and password as arguments.
         */
        String keyfile = "";
        String certfile = "";
        String keypass = "";
        String defaultalias = "";
        String keystorename = "";

        // Exactly five arguments are required; any other count prints the usage line and exits
        // with status 0 without touching a file.
        if(args.length != 5) {
            System.out.println("Usage: java KeyStoreCreator keyfile certfile password alias keystoreFile");
            System.exit(0);
        } else {
            keyfile = args[0];
            certfile = args[1];
            keypass = args[2];
            defaultalias = args[3];
            keystorename = args[4];
        }

        // The JKS type is requested from the SUN provider by name, so this throws if that provider
        // is not installed.
        final KeyStore ks = KeyStore.getInstance("JKS", "SUN");

        final File keyStoreFile = new File(keystorename);
        System.out.println("Using keystore-file : " + keystorename);
        if(!keyStoreFile.exists()) {
            // Writing an empty store first lets the single load below read from the file whether
            // or not it existed before.
            ks.load(null, keypass.toCharArray());
            final FileOutputStream fais =  new FileOutputStream(keyStoreFile);
            try {
                ks.store(fais, keypass.toCharArray());
            } finally {
                fais.close();
            }
        }

        final FileInputStream fis =  new FileInputStream(keyStoreFile);
        try {
            ks.load(fis, keypass.toCharArray());
        } finally {
            fis.close();
        }

        /*
         * Now add the keys to the keystore. Start by getting the key and cert files as
         * byte arrays.
         */

        final byte[] key = fullStream(keyfile);
        final KeyFactory kf = KeyFactory.getInstance("RSA");
        // The key file must hold an unencrypted PKCS#8 key in binary DER form, and it is parsed as
        // an RSA key.
        final PKCS8EncodedKeySpec keysp = new PKCS8EncodedKeySpec (key);
        final PrivateKey pk = kf.generatePrivate(keysp);
        final CertificateFactory cf = CertificateFactory.getInstance("X.509");
        final byte[] bCerts = fullStream(certfile);
        // Several certificates can be read from one file, in file order; that order becomes the
        // chain, and setKeyEntry expects the certificate for the key to come first.
        final Collection<? extends Certificate> c =
                cf.generateCertificates(new ByteArrayInputStream(bCerts));
        Certificate[] certs = new Certificate[c.size()];
        if(c.size() == 1) {
            System.out.println("One certificate, no chain.");
        }
        else {
            System.out.println("Certificate chain length: "+ c.size());
        }

        certs = c.toArray(certs);
        // An existing entry under the same alias is replaced by this one.
        ks.setKeyEntry(defaultalias, pk, keypass.toCharArray(), certs);
        System.out.println("Key and certificate stored." );
        System.out.println("Alias:"+ defaultalias);

        /*
         * Save the new keystore contents
         */
        final FileOutputStream keyStoreOut = new FileOutputStream(keyStoreFile);
        try {
            ks.store(keyStoreOut, keypass.toCharArray() );
        } finally {
            keyStoreOut.close();
        }
    }
}
