/*
 * Runs a fixed suite of diagnostic tasks on a background thread and mirrors their progress on
 * screen. startTests swaps to the run layout and builds four tasks: Wi-Fi status, browser
 * settings, and two page-load tasks, each given its own .cap file in the files directory. It then
 * starts a DiagnosticTaskRunner thread that is also given a report uploader. The runner reports
 * each finished task to onTaskCompleteListener and completes a future watched by
 * onTaskSuiteCompleteListener, and both post screen changes with runOnUiThread. currentState is
 * shared between the UI thread and the runner thread, and the listeners skip their updates once it
 * is StoppedTests.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.diagnostic.BrowserSettingsDiagnosticTask;
import com.amazon.cloud9.diagnostic.DiagnosticTask;
import com.amazon.cloud9.diagnostic.DiagnosticTaskRunner;
import com.amazon.cloud9.diagnostic.LoadWebpageDiagnosticTask;
import com.amazon.cloud9.diagnostic.S3ReportUploader;
import com.amazon.cloud9.diagnostic.WifiStatusDiagnosticTask;
import com.amazon.cloud9.sso.AccountRegistrationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagnosticActivity extends Activity {
    private static final Logger log = LoggerFactory.getLogger(DiagnosticActivity.class);

    private static final String ACCESS_KEY_ID = "YOUR_ACCESS_KEY_ID";
    private static final String ACCESS_KEY = "YOUR_SECRET_ACCESS_KEY";
    private static final String BUCKET = "cloud9-diagnostic-report";
    private static final String UNREGISTERED_DEVICE_TYPE = "UnregisteredKindle";
    private static final String SERIAL_NUMBER_PROPERTY = "ro.serialno";
    private static final String UNKNOWN_DEVICE = "Unknown";

    /**
     * Volatile because listener code on the runner side reads it while the UI thread writes it.
     */
    private volatile DiagnosticAcivityState currentState;
    /**
     * The one-based number of the task now running; the runner side advances it, and stopTests
     * shows it as the task that was interrupted.
     */
    private volatile int currentTaskNumber;
    /**
     * Rebuilt on every startTests and handed to the runner; the listeners read its size for the "x
     * of n" text.
     */
    private final List<DiagnosticTask> tasks = new ArrayList<DiagnosticTask>();
    private DiagnosticTaskRunner runner;

    private final AsyncFuture.AbstractListener<Void> onTaskSuiteCompleteListener = new AsyncFuture.AbstractListener<Void>() {
        @Override
        public void onSuccess(final Void result) {
            // stopTests sets StoppedTests before cancelling, so a success that arrives after a
            // stop does not overwrite the stopped screen.
            if (!currentState.equals(DiagnosticAcivityState.StoppedTests)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The state change happens inside the posted runnable, on the UI thread,
                        // together with the screen changes it describes.
                        currentState = DiagnosticAcivityState.CompletedTests;
                        findViewById(R.id.diagnostic_check_mark).setVisibility(View.VISIBLE);
                        final TextView currentEvent = (TextView)findViewById(R.id.diagnostic_current_event);
                        currentEvent.setText(getString(R.string.diagnostic_current_event_complete));

                        final TextView statusTitle = (TextView)findViewById(R.id.diagnostic_test_suite_state);
                        statusTitle.setText(getString(R.string.diagnostic_test_suite_complete));
                        final TextView statusSubtitle = (TextView)findViewById(R.id.diagnostic_test_suite_state_subtitle);
                        statusSubtitle.setText(getString(R.string.diagnostic_test_suite_subtitle_complete));

                        final View spinner = findViewById(R.id.diagnostic_title_bar_spinner);
                        spinner.clearAnimation();
                        spinner.setVisibility(View.GONE);

                        findViewById(R.id.diagnostic_stop_button).setVisibility(View.GONE);
                        findViewById(R.id.diagnostic_exit_button).setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        public void onFailure(final Throwable t) {
            super.onFailure(t);
            log.error("An error occurred while executing the diagnostic tests!", t);
            // Passes null because stopTests never reads its View. It acts only while the state is
            // RunningTests, so a failure after completion or after a stop changes nothing.
            stopTests(null);
        }

        @Override
        public void onCancellation() {
            super.onCancellation();
            log.info("Diagnostic tests were canceled!");
        }
    };

    private final DiagnosticTaskRunner.TaskListener onTaskCompleteListener = new DiagnosticTaskRunner.TaskListener() {
        @Override
        public void onTaskComplete(final int taskNumber) {
            log.info("Marking task complete: " + taskNumber);

            // If taskNumber counts from one, finishing task 1 of 4 sets currentTaskNumber to 2,
            // shows running 2 of 4 and prepends the completion line for task 1.
            currentTaskNumber = taskNumber + 1;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked when the runnable runs rather than when it is posted, so a stop that
                    // lands in between suppresses the update.
                    if (!currentState.equals(DiagnosticAcivityState.StoppedTests)) {
                        final Formatter suiteTitleFormatter = new Formatter(new StringBuilder());
                        suiteTitleFormatter.format(getString(R.string.diagnostic_test_suite_running), taskNumber + 1, tasks.size());

                        final TextView statusTitle = (TextView)findViewById(R.id.diagnostic_test_suite_state);
                        statusTitle.setText(suiteTitleFormatter.toString());

                        final Formatter progressFormat = new Formatter(new StringBuilder());
                        progressFormat.format(getString(R.string.diagnostic_past_event_complete), taskNumber);

                        final TextView pastEvents = (TextView)findViewById(R.id.diagnostic_past_events);
                        // Prepending keeps the newest event at the top of the past-events text.
                        pastEvents.setText(progressFormat.toString() + pastEvents.getText());

                        final Formatter eventFormatter = new Formatter(new StringBuilder());
                        eventFormatter.format(getString(R.string.diagnostic_current_event_running), taskNumber + 1, tasks.size());

                        final TextView currentEvent = (TextView)findViewById(R.id.diagnostic_current_event);
                        currentEvent.setText(eventFormatter.toString());
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NOSENSOR makes the screen ignore the orientation sensor, so turning the device does not
        // rotate the screen during a run.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.diagnostic_activity_start_page);
        currentState = DiagnosticAcivityState.StartScreen;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops a running suite; in any other state stopTests does nothing.
        stopTests(null);
    }

    public void startTests(final View view) {
        setContentView(R.layout.diagnostic_activity_run_tests);
        // Clearing first means a restart begins with a fresh list of four tasks instead of
        // appending to the previous run.
        tasks.clear();
        tasks.add(new WifiStatusDiagnosticTask(this));
        tasks.add(new BrowserSettingsDiagnosticTask(PreferenceManager.getDefaultSharedPreferences(this)));
        tasks.add(new LoadWebpageDiagnosticTask(new File(getFilesDir(), "off-cloud.cap"), this,
                WebViewSettings.getInstance(), LoadWebpageDiagnosticTask.CloudStatus.OffCloud, null));
        tasks.add(new LoadWebpageDiagnosticTask(new File(getFilesDir(), "on-cloud.cap"), this,
                WebViewSettings.getInstance(), LoadWebpageDiagnosticTask.CloudStatus.OnCloudNoSSL, null));
        runner = new DiagnosticTaskRunner(getFilesDir(), onTaskCompleteListener, tasks,
                new S3ReportUploader(ACCESS_KEY_ID, ACCESS_KEY, BUCKET, getDeviceType(), getDeviceSerialNumber()));
        // The listener is attached before the runner thread is started below, so it is in place
        // before any task runs.
        runner.getTaskSuiteCompleteFuture().addListener(onTaskSuiteCompleteListener);

        findViewById(R.id.diagnostic_check_mark).setVisibility(View.GONE);
        findViewById(R.id.diagnostic_warn).setVisibility(View.GONE);
        findViewById(R.id.diagnostic_restart_button).setVisibility(View.GONE);
        findViewById(R.id.diagnostic_exit_button).setVisibility(View.GONE);
        final View spinner = findViewById(R.id.diagnostic_title_bar_spinner);
        spinner.startAnimation(AnimationUtils.loadAnimation(this, R.anim.spin_diagnostic_spinner));
        spinner.setVisibility(View.VISIBLE);

        final Formatter suiteTitleFormatter = new Formatter(new StringBuilder());
        // Progress text is one-based, so the first screen shows 1 of 4.
        currentTaskNumber = 1;
        suiteTitleFormatter.format(getString(R.string.diagnostic_test_suite_running), currentTaskNumber, tasks.size());

        final TextView statusTitle = (TextView)findViewById(R.id.diagnostic_test_suite_state);
        statusTitle.setText(suiteTitleFormatter.toString());
        final TextView statusSubtitle = (TextView)findViewById(R.id.diagnostic_test_suite_state_subtitle);
        statusSubtitle.setText(R.string.diagnostic_test_suite_subtitle_running);

        final Formatter progressFormat = new Formatter(new StringBuilder());
        progressFormat.format(getString(R.string.diagnostic_current_event_running), currentTaskNumber, tasks.size());

        final TextView currentEvent = (TextView)findViewById(R.id.diagnostic_current_event);
        currentEvent.setText(progressFormat.toString());

        final TextView pastEvents = (TextView)findViewById(R.id.diagnostic_past_events);
        pastEvents.setText("");

        log.info("Executing diagnostic test suite!");

        // Set just before the thread starts, so listener callbacks and stopTests see RunningTests
        // from the first task on.
        currentState = DiagnosticAcivityState.RunningTests;
        new Thread(runner).start();
    }

    public void stopTests(final View view) {
        // Only a running suite can be stopped; a second call, or a call after completion, finds
        // another state and returns.
        if (currentState.equals(DiagnosticAcivityState.RunningTests)) {
            currentState = DiagnosticAcivityState.StoppedTests;
            if (runner != null) {
                runner.getTaskSuiteCompleteFuture().cancel();
            }
            // Dropping the reference means the next startTests builds a new runner instead of
            // reusing this one.
            runner = null;

            // Posted to the UI thread because stopTests is also reached from onFailure, which is
            // not necessarily called on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final TextView currentEvent = (TextView)findViewById(R.id.diagnostic_current_event);
                    currentEvent.setText(R.string.diagnostic_current_event_stopped);

                    final TextView statusTitle = (TextView)findViewById(R.id.diagnostic_test_suite_state);
                    statusTitle.setText(R.string.diagnostic_test_suite_stopped);
                    final TextView statusSubtitle = (TextView)findViewById(R.id.diagnostic_test_suite_state_subtitle);
                    statusSubtitle.setText(R.string.diagnostic_test_suite_subtitle_stopped);

                    final Formatter progressFormat = new Formatter(new StringBuilder());
                    // Reports the task in progress at the moment of stopping; for example,
                    // stopping during the third task reports task 3.
                    progressFormat.format(getString(R.string.diagnostic_past_event_stopped), currentTaskNumber);

                    final TextView pastEvents = (TextView)findViewById(R.id.diagnostic_past_events);
                    pastEvents.setText(progressFormat.toString() + pastEvents.getText());

                    findViewById(R.id.diagnostic_warn).setVisibility(View.VISIBLE);

                    final View spinner = findViewById(R.id.diagnostic_title_bar_spinner);
                    spinner.clearAnimation();
                    spinner.setVisibility(View.GONE);

                    findViewById(R.id.diagnostic_restart_button).setVisibility(View.VISIBLE);
                    findViewById(R.id.diagnostic_exit_button).setVisibility(View.VISIBLE);
                    findViewById(R.id.diagnostic_stop_button).setVisibility(View.GONE);
                }
            });
        }
    }

    public void exitDiagnosticActivity(final View view) {
        this.finish();
    }

    private static String getDeviceSerialNumber() {
        // Reads the ro.serialno system property and falls back to UNKNOWN_DEVICE when the property
        // is not set.
        return SystemProperties.get(SERIAL_NUMBER_PROPERTY, UNKNOWN_DEVICE);
    }
    private static String getDeviceType() {
        String deviceType = AccountRegistrationManager.getInstance().getDeviceType();
        // A null device type from the registration manager is replaced by
        // UNREGISTERED_DEVICE_TYPE, so the uploader always gets a non-null type.
        if (deviceType == null) {
            deviceType = UNREGISTERED_DEVICE_TYPE;
        }
        return deviceType;
    }

    /**
     * RunningTests ends in StoppedTests or CompletedTests, and startTests can move any state back
     * to RunningTests.
     */
    private enum DiagnosticAcivityState {
        StartScreen, RunningTests, StoppedTests, CompletedTests
    }
}
