// Stand-in for the Chromium engine's org.chromium.base.CommandLine: the engine's switches, kept in
// Java (the engine reads them natively). It is set up once, from a file of switches (the first token
// of the file, like args[0] of the constructor, is the program name and is dropped).
package org.chromium.base;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

public class CommandLine {
    public static CommandLine sInstance;

    /** The switches and arguments in order; switches added later go in at mArgsBegin. */
    public ArrayList<String> mArgs = new ArrayList<String>();
    public HashMap<String, String> mSwitches = new HashMap<String, String>();
    public int mArgsBegin;

    public CommandLine() {}

    /** From a command line whose first element is the program name. */
    public CommandLine(String[] args) {
        if (args == null) {
            return;
        }
        for (int i = 1; i < args.length; i++) {
            add(args[i]);
        }
    }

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
        return mSwitches != null && mSwitches.containsKey(name);
    }

    public String getSwitchValue(String name) {
        return mSwitches == null ? null : mSwitches.get(name);
    }

    public void appendSwitch(String name) {
        appendSwitchWithValue(name, null);
    }

    /** Adds "--name" or "--name=value" before the plain arguments. */
    public void appendSwitchWithValue(String name, String value) {
        if (mSwitches == null) {
            mSwitches = new HashMap<>();
        }
        if (mArgs == null) {
            mArgs = new ArrayList<>();
            mArgsBegin = 0;
        }
        mSwitches.put(name, value == null ? "" : value);
        mArgs.add(mArgsBegin++, value == null ? "--" + name : "--" + name + "=" + value);
    }

    private void add(String arg) {
        if (arg.startsWith("--")) {
            int eq = arg.indexOf('=');
            mSwitches.put(eq < 0 ? arg.substring(2) : arg.substring(2, eq), eq < 0 ? "" : arg.substring(eq + 1));
            mArgs.add(mArgsBegin++, arg);
        } else {
            mArgs.add(arg);
        }
    }
}
