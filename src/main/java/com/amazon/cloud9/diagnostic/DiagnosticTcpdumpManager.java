/*
 * Runs the silk-pcap capture binary on a background thread and lets callers block until it starts
 * or stops capturing. start launches DiagnosticTcpdumpJob, which reads the process's merged stdout
 * and stderr line by line. The first line is parsed as the process id, a line with the start
 * string releases the start latch, and a line with the termination string attaches the capture
 * file to the report. stop sends SIGTERM to the recorded pid and waits on the stop latch, which
 * the job releases only at its end. Any outcome of the task-suite future also cancels the job.
 */
package com.amazon.cloud9.diagnostic;

import com.amazon.cloud9.concurrency.AsyncFuture;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.IOUtils;

public class DiagnosticTcpdumpManager {
    static final String TCPDUMP_START_CAPTURE_STRING = "listening on";
    static final String TCPDUMP_TERMINATION_STRING = "tcpdump complete";
    private static final String TCPDUMP_COMMAND = "/system/xbin/silk-pcap";
    private static final String TCPDUMP_COMMAND_PARAMETERS = "-s 0 -i any -w";
    static final String TCPDUMP_ERROR_LOG_MESSAGE = "An exception occurred while running tcpdump ";
    static final String TCPDUMP_TERMINATED_LOG_MESSAGE = "Tcpdump was succesfully closed!";
    private static final String TCPDUMP_LOG_PREFIX = "TCP_DUMP_STD_OUT:";
    private static final int DEFAULT_TCPDUMP_TIMEOUT_SECONDS = 5;
    /**
     * Holds -1 until the job parses the first output line; while it is -1, sendKillSignalToTcpDump
     * sends nothing. It is volatile because the job thread writes it and the thread calling stop
     * reads it.
     */
    private volatile int processId = -1;
    /**
     * Three elements in order: the binary, the option string as one argument, and the absolute
     * output path.
     */
    private final List<String> tcpdumpCommandParameters = new LinkedList<String>();
    private final CountDownLatch tcpdumpStartCountDownLatch;
    private final CountDownLatch tcpdumpStopCountDownLatch;
    /**
     * Only the job thread sets this, and it does so before counting down the start latch, so start
     * reads true only after the capture line has been seen.
     */
    private volatile boolean tcpdumpStartedCapturing = false;
    private final DiagnosticTcpdumpJob tcpdumpJob;
    private final DiagnosticTaskReport taskReport;
    private final File tcpdumpOutputFile;

    /**
     * A null tcpdumpOutputFile fails at getAbsolutePath. The future must be non-null because the
     * job registers a listener on it at construction.
     */
    public DiagnosticTcpdumpManager(DiagnosticTaskReport taskReport, AsyncFuture<Void> taskSuiteCompleteFuture, File tcpdumpOutputFile) throws Exception {
        if (taskReport == null) {
            throw new NullPointerException("Please specify a valid DiagnosticTaskReport. "
                    + "The report can't be null. ");
        }
        tcpdumpCommandParameters.add(TCPDUMP_COMMAND);
        tcpdumpCommandParameters.add(TCPDUMP_COMMAND_PARAMETERS);
        tcpdumpCommandParameters.add(tcpdumpOutputFile.getAbsolutePath());
        tcpdumpStartCountDownLatch = new CountDownLatch(1);
        tcpdumpStopCountDownLatch = new CountDownLatch(1);
        this.taskReport = taskReport;
        this.tcpdumpJob = new DiagnosticTcpdumpJob(taskSuiteCompleteFuture);
        this.tcpdumpOutputFile = tcpdumpOutputFile;
    }

    Process startTcpDumpProcess() throws IOException {
        taskReport.appendToLog("Executing: " + tcpdumpCommandParameters);
        ProcessBuilder pb = new ProcessBuilder(tcpdumpCommandParameters);
        //silk-pcap will log info into the stdError, so lets combine it with stdOut 
        pb.redirectErrorStream(true);
        return pb.start();
    }

    /**
     * Does nothing here; it is the last call in the job's finally block, after both latches are
     * released.
     */
    void tcpdumpTerminated() {
    }

    /**
     * Start tcpdumping. The default tcpdump timeout is used to wait for it to start capturing
     *
     * @return true if it started capturing, false otherwise
     */
    public boolean start() {
        return start(DEFAULT_TCPDUMP_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Call this method to wait for tcpdump to begin capturing. Tcpdump will count as having started capturing when the
     * string {@link #TCPDUMP_START_CAPTURE_STRING} has been printed in it's stdout.
     *
     * @param timeout   waiting for tcpdump to start timeout (in units)
     * @param timeUnit  time unit for the timeout
     * @return          true if tcpdump capturing started. false otherwise
     */
    public boolean start(int timeout, TimeUnit timeUnit) {
        // Each call starts a new thread, while this thread only waits on the latch.
        new Thread(tcpdumpJob).start();
        try {
            taskReport.appendToLog("Waiting for tcpdump to start..");
            // The await result is ignored and the flag decides the outcome. If the process exits
            // without the capture line, the job's finally still counts the latch down, so the flag
            // stays false and the call is reported as a timeout.
            tcpdumpStartCountDownLatch.await(timeout, timeUnit);
            if (tcpdumpStartedCapturing) {
                taskReport.appendToLog("Tcpdump started and capturing!");
            } else {
                taskReport.appendToLog("Timed out while trying to start tcpdump!");
                // Cancelling closes the reader, which ends the job's blocking read.
                tcpdumpJob.cancel();
            }
        } catch (InterruptedException e) {
            taskReport.appendToLog("Interrupted while waiting for tcpdump to start!", e);
            tcpdumpJob.cancel();
        }
        return tcpdumpStartedCapturing;
    }

    /**
     * Kills the tcpdump process with the default tcpdump timeout
     */
    public void stop() {
        stop(DEFAULT_TCPDUMP_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Stops tcpdump.
     *
     * @param timeout   tcpdump stop timeout
     * @param timeUnit  time unit for the timeout
     */
    public void stop(int timeout, TimeUnit timeUnit) {
        try {
            sendKillSignalToTcpDump();
            taskReport.appendToLog("Waiting for tcpdump to stop");
            // This latch is released only after the job has destroyed the process, so returning
            // true means the capture process is gone.
            if (!tcpdumpStopCountDownLatch.await(timeout, timeUnit)) {
                taskReport.appendToLog("Timed out while trying to stop tcpdump!");
                tcpdumpJob.cancel();
            } else {
                taskReport.appendToLog("Tcpdump stopped!");
            }
        } catch (InterruptedException e) {
            taskReport.appendToLog("Interrupted while while waiting for tcpdump to stop!", e);
            tcpdumpJob.cancel();
        }
    }

    /**
     * Sends nothing until the pid has been read, so a stop issued too early just waits out its
     * timeout and then cancels.
     */
    void sendKillSignalToTcpDump() {
        if (processId != -1) {
            // 15 is SIGTERM
            android.os.Process.sendSignal(processId, 15);
        }
    }

    private class DiagnosticTcpdumpJob implements Runnable {
        private volatile BufferedReader tcpdumpStdOut;
        private final AtomicBoolean isCanceled = new AtomicBoolean(false);
        private final AsyncFuture<Void> taskSuiteCompleteFuture;

        public DiagnosticTcpdumpJob(AsyncFuture<Void> taskSuiteCompleteFuture) {
            this.taskSuiteCompleteFuture = taskSuiteCompleteFuture;
            // Success, failure or cancellation of the suite all cancel the job, so a capture never
            // outlives its suite.
            this.taskSuiteCompleteFuture.addListener(new AsyncFuture.Listener<Void>() {

                @Override
                public void onSuccess(Void value) {
                    DiagnosticTcpdumpJob.this.cancel();
                }

                @Override
                public void onFailure(Throwable exception) {
                    taskReport.appendToLog("Canceling tcpdump for task suite failed!");
                    //Cancel tcpdump
                    DiagnosticTcpdumpJob.this.cancel();
                }

                @Override
                public void onCancellation() {
                    taskReport.appendToLog("Canceling tcpdump for task suite is canceled!");
                    //Cancel tcpdump
                    DiagnosticTcpdumpJob.this.cancel();
                }
            });
        }

        @Override
        public void run() {
            taskReport.appendToLog("Starting tcpdump.. ");
            Process tcpdumpProcess = null;
            try {
                tcpdumpProcess = startTcpDumpProcess();
                tcpdumpStdOut = new BufferedReader(new InputStreamReader(tcpdumpProcess.getInputStream(), Charset
                        .forName("UTF-8")));
                String stdOutLine = "";
                boolean firstLine = true;
                // cancel may set the reader to null from another thread, hence the null test. A
                // read on a reader cancel has closed throws, and the catch below then cleans up.
                while (tcpdumpStdOut != null && (stdOutLine = tcpdumpStdOut.readLine()) != null) {
                    // Cancellation is checked only when a line arrives, so a job waiting on a
                    // quiet process stops only when its reader is closed.
                    if (taskSuiteCompleteFuture.isCanceled()) {
                        return;
                    }
                    if (isCanceled.get()) {
                        return;
                    }
                    taskReport.appendToLog(DiagnosticTcpdumpManager.TCPDUMP_LOG_PREFIX + stdOutLine);
                    if (firstLine) {
                        // the first line printed is the process id
                        processId = Integer.parseInt(stdOutLine);
                        firstLine = false;
                    } else if (stdOutLine.contains(TCPDUMP_TERMINATION_STRING)) {
                        taskReport.addFile(tcpdumpOutputFile);
                        return;
                    } else if (stdOutLine.contains(TCPDUMP_START_CAPTURE_STRING)) {
                        // The flag is set before countDown so that a thread waking in start sees
                        // true.
                        tcpdumpStartedCapturing = true;
                        tcpdumpStartCountDownLatch.countDown();
                    }
                }
            } catch (Exception e) {
                taskReport.appendToLog(TCPDUMP_ERROR_LOG_MESSAGE, e);
            } finally {
                //releasing tcpdumpStartCountDownLatch to ensure that no one is waiting on it
                tcpdumpStartCountDownLatch.countDown();
                IOUtils.closeQuietly(tcpdumpStdOut);
                if (tcpdumpProcess != null) {
                    // The process is destroyed before the stop latch is released, so stop never
                    // returns while the process is still known to be alive.
                    tcpdumpProcess.destroy();
                }
                tcpdumpStopCountDownLatch.countDown();
                taskReport.appendToLog(TCPDUMP_TERMINATED_LOG_MESSAGE);
                tcpdumpTerminated();
            }
        }

        /**
         * Canceling tcpdump job. This will close the stdOut input stream. Which will cause
         * the jobs thread to wake up, throw an exception and clean itself up.
         */
        public void cancel() {
            // Clearing the field makes the run loop's null test fail on its next pass. isCanceled
            // covers the case where run has not yet assigned the reader.
            if (tcpdumpStdOut != null) {
                IOUtils.closeQuietly(tcpdumpStdOut);
                tcpdumpStdOut = null;
            }
            isCanceled.set(true);
        }
    }
}
