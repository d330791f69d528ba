/*
 * Writes every stored SharedPreferences entry to the diagnostic logger as a "key: value" line. If
 * nothing is stored, it writes one note instead. An exception is logged and then rethrown to the
 * caller.
 */
package com.amazon.cloud9.diagnostic;

import android.content.SharedPreferences;

import com.amazon.cloud9.concurrency.AsyncFuture;

import java.util.Map;

/**
 * Gets user's current Cloud9 browser preferences settings.
 * See {@link SharedPreferences}.
 *
 */
public class PreferencesDiagnosticTask implements DiagnosticTask {

    /** SharedPreferences for the settings. */
    private final SharedPreferences prefs;

    public PreferencesDiagnosticTask(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void execute(DiagnosticTaskLogger diagnosticLogger, AsyncFuture<Void> onTaskSuiteCompleteFuture)
            throws Exception {
        try {
            // With no stored entries, the loop below logs nothing, so this line is the only
            // output.
            if (0 == prefs.getAll().size()) {
                diagnosticLogger.info("The browser is set to default settings.");
            }
            for (Map.Entry<String, ?> pref: prefs.getAll().entrySet()) {
                diagnosticLogger.info(pref.getKey() + ": " + pref.getValue());
            }
        }
        catch (Exception e) {
            diagnosticLogger.error("An error occurred while executing task: "
                + getClass(), e);
            throw e;
        }
    }

}
