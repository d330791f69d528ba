// Stand-in for the Chromium engine's org.chromium.base.CommandLine: the browser's switches, kept in Java
// (the engine reads them natively).
package org.chromium.base;

import java.util.ArrayList;
import java.util.HashMap;

public class CommandLine {
    public static CommandLine sInstance = new CommandLine(null);

    public ArrayList<String> mArgs;
    public HashMap<String, String> mSwitches;
    public int mArgsBegin;

    public CommandLine(String[] args) {
        mSwitches = new HashMap<>();
        mArgs = new ArrayList<>();
        mArgs.add("");
        mArgsBegin = 1;
        if (args == null) {
            return;
        }
        for (int i = 1; i < args.length; i++) {
            String arg = args[i];
            if (arg.startsWith("--")) {
                int eq = arg.indexOf('=');
                String name = eq < 0 ? arg.substring(2) : arg.substring(2, eq);
                appendSwitchWithValue(name, eq < 0 ? null : arg.substring(eq + 1));
            } else {
                mArgs.add(arg);
            }
        }
    }

    public static CommandLine getInstance() {
        return sInstance;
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

    public void appendSwitchWithValue(String name, String value) {
        if (mSwitches == null) {
            mSwitches = new HashMap<>();
        }
        if (mArgs == null) {
            mArgs = new ArrayList<>();
            mArgs.add("");
            mArgsBegin = 1;
        }
        mSwitches.put(name, value == null ? "" : value);
        mArgs.add(mArgsBegin++, value == null ? "--" + name : "--" + name + "=" + value);
    }
}
