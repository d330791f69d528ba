/*
 * Writes each stored preference to the task logger as one "key: value" line, or a single
 * default-settings line when the preferences hold no entries. Any exception is logged as an error
 * naming this class and then rethrown, so the caller still sees the failure.
 */
package com.amazon.cloud9.diagnostic;

import android.content.SharedPreferences;

import com.amazon.cloud9.concurrency.AsyncFuture;

import java.util.Map;

/**
 *
 * This task will log the current fire browser 'Shared Preference'
 */
public class BrowserSettingsDiagnosticTask implements DiagnosticTask {

    private final SharedPreferences prefs;

    public BrowserSettingsDiagnosticTask(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void execute(DiagnosticTaskLogger taskReport, AsyncFuture<Void> onTaskSuiteCompleteFuture) throws Exception {
        try {
            // With an empty map the default-settings line is the only output, because the loop
            // below then runs zero times.
            if (prefs.getAll().size() == 0) {
                taskReport.info("The browser is set to default settings.");
            }
            for (Map.Entry<String, ?> pref : prefs.getAll().entrySet()) {
                taskReport.info(pref.getKey() + ": " + pref.getValue());
            }
        } catch (Exception e) {
            taskReport.error("An error occurred while executing task: "
                    + this.getClass(), e);
            throw e;
        }
    }
}
