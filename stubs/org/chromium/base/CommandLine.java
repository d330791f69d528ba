// Stand-in for the Chromium engine's org.chromium.base.CommandLine: the engine's switches, kept in
// Java (the engine reads them natively). It is set up once, from a file of switches.
package org.chromium.base;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommandLine {
    private static CommandLine sInstance;

    private final List<String> mArgs = new ArrayList<String>();
    private final HashMap<String, String> mSwitches = new HashMap<String, String>();

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static CommandLine getInstance() {
        return sInstance;
    }

    /** Reads the switches from a file of blank-separated tokens; a missing file gives none. */
    public static void initFromFile(String file) {
        sInstance = new CommandLine();
        File f = new File(file);
        if (f.isFile()) {
            try {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
                String[] tokens = text.isEmpty() ? new String[0] : text.split("\\s+");
                // The first token is the program name.
                for (int i = 1; i < tokens.length; i++) {
                    sInstance.add(tokens[i]);
                }
            } catch (IOException e) {
                // An unreadable file gives no switches.
            }
        }
    }

    /** The switches and arguments in the order given, or null before initialization. */
    public static String[] getJavaSwitchesOrNull() {
        return sInstance == null ? null : sInstance.mArgs.toArray(new String[0]);
    }

    public void appendSwitchesAndArguments(String[] array) {
        for (String arg : array) {
            add(arg);
        }
    }

    public boolean hasSwitch(String name) {
        return mSwitches.containsKey(name);
    }

    private void add(String arg) {
        mArgs.add(arg);
        if (arg.startsWith("--")) {
            int eq = arg.indexOf('=');
            mSwitches.put(eq < 0 ? arg.substring(2) : arg.substring(2, eq), eq < 0 ? "" : arg.substring(eq + 1));
        }
    }
}
