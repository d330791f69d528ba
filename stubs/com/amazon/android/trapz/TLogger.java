/*
 * Stand-in for the device trace logger: gives each trace name an id and writes the traces it is
 * asked for to the log.
 */
package com.amazon.android.trapz;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TLogger {

    private final String name;
    private final List<String> traceNames = new ArrayList<String>();
    private boolean logEnabled;

    TLogger(final String name) {
        this.name = name;
    }

    public TLogger enableLog(final boolean enabled) {
        logEnabled = enabled;
        return this;
    }

    public TLogger enableTrapz(final boolean enabled) {
        return this;
    }

    public synchronized int getTraceId(final String traceName) {
        int id = traceNames.indexOf(traceName);
        if (id < 0) {
            traceNames.add(traceName);
            id = traceNames.size() - 1;
        }
        return id;
    }

    public synchronized void l(final int traceId) {
        if (logEnabled && traceId >= 0 && traceId < traceNames.size()) {
            Log.i(name, traceNames.get(traceId));
        }
    }
}
