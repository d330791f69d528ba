/*
 * Drives a screen that runs a suite of diagnostic tasks on a background thread and shows progress,
 * completion or a stopped state. startTests builds a DiagnosticTaskRunner, registers a per-task
 * listener and a suite-completion listener, and starts the runner on a new thread. The listeners
 * and stopTests share currentState and runner, and each UI change is posted through runOnUiThread.
 * stopTests and the completion path both check currentState, so whichever reaches its state change
 * first decides which end screen is shown.
 */
package com.amazon.cloud9.diagnostic;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.app.LifecycleTrackingActivity;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.softkeys.SoftkeyConfiguration;
import com.amazon.cloud9.softkeys.SoftkeyManager;

import java.util.Formatter;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NonnullByDefault
public class DiagnosticActivity extends LifecycleTrackingActivity {
    private static final Logger log = LoggerFactory.getLogger(DiagnosticActivity.class);

    /**
     * Lifecycle of the screen: StartScreen after onCreate, RunningTests once startTests launches
     * the runner, then either StoppedTests or CompletedTests.
     */
    private enum DiagnosticActivityState {
        StartScreen,
        RunningTests,
        StoppedTests,
        CompletedTests
    }
    /**
     * Volatile because the runner thread and the future's listeners read this field while the UI
     * thread writes it.
     */
    private volatile DiagnosticActivityState currentState;
    private volatile int currentTaskNumber;
    /**
     * Set only after startTests has finished its UI setup, and cleared by stopTests, so it is null
     * before the first run and after a stop.
     */
    @CheckForNull @Nullable private DiagnosticTaskRunner runner;

    /**
     * Reacts to the end of the whole suite: success shows the completed screen, failure logs the
     * error and falls back to the stopped screen.
     */
    private final AsyncFuture.AbstractListener<Void> onTaskSuiteCompleteListener = new AsyncFuture.AbstractListener<Void>() {
        @Override
        public void onSuccess(final Void result) {
            // A suite stopped by the user keeps its stopped screen even if success is still
            // reported.
            if (currentState.equals(DiagnosticActivityState.StoppedTests)) {
                return;
            }
            // Success may be reported off the UI thread, so the view changes are posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentState = DiagnosticActivityState.CompletedTests;
                    findViewById(R.id.diagnostic_check_mark).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.diagnostic_test_suite_state)).setText(getString(R.string.diagnostic_test_suite_complete));
                    ((TextView) findViewById(R.id.diagnostic_test_suite_state_subtitle)).setText(getString(R.string.diagnostic_test_suite_subtitle_complete));

                    final View progressSpinner = findViewById(R.id.diagnostic_title_bar_spinner);
                    progressSpinner.clearAnimation();
                    progressSpinner.setVisibility(View.GONE);

                    findViewById(R.id.diagnostic_stop_button).setVisibility(View.GONE);
                    findViewById(R.id.diagnostic_exit_button).setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onFailure(final Throwable exception) {
            super.onFailure(exception);

            log.error("An error occurred while executing the diagnostic tests!", exception);
            // Reuses the stop path so the user sees the stopped screen and the restart and exit
            // buttons; stopTests ignores this unless tests are running.
            stopTests(null);
        }

        @Override
        public void onCancellation() {
            super.onCancellation();

            log.info("Diagnostic tests were canceled!");
        }
    };
    /**
     * Called on the runner thread after each task with the 1-based count of tasks done, and
     * updates the "running n of total" text.
     */
    private final DiagnosticTaskRunner.TaskListener onTaskCompleteListener = new DiagnosticTaskRunner.TaskListener() {
        @Override
        public void onTaskComplete(final int numTasksComplete) {
            log.info("Marking task complete: " + numTasksComplete);
            // Shifts to the number of the next task: after the first of 14 tasks this stores 2.
            currentTaskNumber = numTasksComplete + 1;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The state is checked before runner is read, because stopTests marks the
                    // state stopped and then clears that field.
                    if (currentState.equals(DiagnosticActivityState.StoppedTests)) {
                        return;
                    }

                    final Formatter runningFormatter = new Formatter(new StringBuilder());

                    try {
                        runningFormatter.format(getString(R.string.diagnostic_test_suite_running), (numTasksComplete + 1), runner.getTasksCount());
                        ((TextView) findViewById(R.id.diagnostic_test_suite_state)).setText(runningFormatter.toString());
                    } finally {
                        runningFormatter.close();
                    }
                }
            });
        }
    };

    /**
     * Starts as a logcat-backed logger; it is handed to each runner when startTests builds it.
     */
    private DiagnosticTaskLogger logger = new DiagnosticLogcatLogger();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen orientation fixed while the diagnostics run.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.diagnostic_activity_start_page);
        currentState = DiagnosticActivityState.StartScreen;
        new SoftkeyManager(this).setSoftkeyConfig(SoftkeyConfiguration.EXIT_ONLY);
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// Leaving the screen stops any running suite; stopTests does nothing in the other states.
    	stopTests(null);
    }

    /**
     * Affects only runners built by later startTests calls, since the logger is passed in at
     * construction.
     */
    public void overrideDiagnosticLogger(final DiagnosticTaskLogger newLogger) {
        logger = newLogger;
    }

    /**
     * Runs the default diagnostic tests
     */
    public void startTests(final View view) {
        setContentView(R.layout.diagnostic_activity_run_tests);

        // The local runner shadows the field; the field is assigned only after the state becomes
        // RunningTests, just before the thread starts.
        final DiagnosticTaskRunner runner = new DiagnosticTaskRunner(this, onTaskCompleteListener, logger);
        runner.getTaskSuiteCompleteFuture().addListener(onTaskSuiteCompleteListener);

        // The run layout has just been set, so these indicators are hidden to start a run with
        // only the spinner and running text.
        findViewById(R.id.diagnostic_check_mark).setVisibility(View.GONE);
        findViewById(R.id.diagnostic_warn).setVisibility(View.GONE);
        findViewById(R.id.diagnostic_restart_button).setVisibility(View.GONE);
        findViewById(R.id.diagnostic_exit_button).setVisibility(View.GONE);

        final View progressSpinner = findViewById(R.id.diagnostic_title_bar_spinner);
        final Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.spin_diagnostic_spinner);
        progressSpinner.startAnimation(rotateAnimation);
        progressSpinner.setVisibility(View.VISIBLE);

        final Formatter runningFormatter = new Formatter(new StringBuilder());

        try {
            // The format string takes the current task number and the total; with the default
            // runner this first shows task 1 of 14.
            currentTaskNumber = 1;
            runningFormatter.format(getString(R.string.diagnostic_test_suite_running), currentTaskNumber, runner.getTasksCount());
            ((TextView) findViewById(R.id.diagnostic_test_suite_state)).setText(runningFormatter.toString());
            ((TextView) findViewById(R.id.diagnostic_test_suite_state_subtitle)).setText(R.string.diagnostic_test_suite_subtitle_running);
        } finally {
            runningFormatter.close();
        }

        log.info("Executing diagnostic test suite!");
        currentState = DiagnosticActivityState.RunningTests;
        this.runner = runner;
        // The suite runs on its own thread; progress and completion come back through the two
        // listeners.
        new Thread(runner).start();
    }

    /**
     * Stops execution of the diagnostic tests. Note that invoking this method does not interrupt tasks that
     * are currently running, but the currently running task will be the last task that executes before
     * cancelling occurs. This method returns immediately.
     */
    public void stopTests(@CheckForNull final View view) {
        // Only a running suite can be stopped, so repeated calls from onPause, failure or the stop
        // button have no effect.
        if (!currentState.equals(DiagnosticActivityState.RunningTests)) {
            return;
        }

        // Set before cancelling so that listeners running at the same time see the stopped state
        // and skip their UI updates.
        currentState = DiagnosticActivityState.StoppedTests;

        if (runner != null) {
            // Cancelling the future makes the runner return before its next task; the task already
            // running finishes.
            runner.getTaskSuiteCompleteFuture().cancel();
        }

        runner = null;

        // Posted because this can be called from the failure listener off the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.diagnostic_test_suite_state)).setText(R.string.diagnostic_test_suite_stopped);
                ((TextView) findViewById(R.id.diagnostic_test_suite_state_subtitle)).setText(R.string.diagnostic_test_suite_subtitle_stopped);
                findViewById(R.id.diagnostic_warn).setVisibility(View.VISIBLE);

                final View progressSpinner = findViewById(R.id.diagnostic_title_bar_spinner);
                progressSpinner.clearAnimation();
                progressSpinner.setVisibility(View.GONE);

                findViewById(R.id.diagnostic_restart_button).setVisibility(View.VISIBLE);
                findViewById(R.id.diagnostic_exit_button).setVisibility(View.VISIBLE);
                findViewById(R.id.diagnostic_stop_button).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Closes this {@link DiagnosticActivity}. Calling this method will cause this {@link DiagnosticActivity}
     * to finish.
     * @param view The view that was pressed to finish this {@link DiagnosticActivity}
     */
    public void exitDiagnosticActivity(final View view) {
        finish();
    }
}
