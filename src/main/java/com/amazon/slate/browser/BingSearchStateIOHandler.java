package com.amazon.slate.browser;

import android.util.SparseIntArray;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The Bing search states file: a version, then the normal tabs' and the incognito tabs' states,
 * each as a count followed by (tab id, searches since the last entry point) pairs.
 */
public class BingSearchStateIOHandler {
    public static final int VERSION = 1;

    public static byte[] serializeBingSearchStates(SparseIntArray normal, SparseIntArray incognito) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(VERSION);
        write(out, normal);
        write(out, incognito);
        out.flush();
        return bytes.toByteArray();
    }

    private static void write(DataOutputStream out, SparseIntArray states) throws IOException {
        out.writeInt(states.size());
        for (int i = 0; i < states.size(); i++) {
            out.writeInt(states.keyAt(i));
            out.writeInt(states.valueAt(i));
        }
    }

    /**
     * Reads the states into the two maps; the incognito states are kept only when asked for (they
     * are read past otherwise).
     */
    public static void deserializeBingSearchStates(SparseIntArray normal, SparseIntArray incognito,
            DataInputStream in, boolean keepIncognito) throws IOException {
        int version = in.readInt();
        if (version != VERSION) throw new IOException("Unknown Bing search states version " + version);
        read(in, normal);
        SparseIntArray incognitoStates = new SparseIntArray();
        read(in, incognitoStates);
        if (keepIncognito) {
            for (int i = 0; i < incognitoStates.size(); i++) incognito.put(incognitoStates.keyAt(i), incognitoStates.valueAt(i));
        }
    }

    private static void read(DataInputStream in, SparseIntArray states) throws IOException {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            int tabId = in.readInt();
            states.put(tabId, in.readInt());
        }
    }
}
