/*
 * Keeps one shared instance that does the disk work for screenshots and their image map files, all
 * named through LocalScreenshot and resolved under one folder. initialize must run before
 * getInstance returns anything other than null. Writes and deletes are wrapped in runnables and
 * queued on one background thread, so they return at once and run one after another in the order
 * they were submitted. Reading an image map is synchronous on the caller's thread. The collector
 * and the folder sit in static fields that the queued runnables read when they run.
 */
package com.amazon.cloud9.localscreenshot;

import com.amazon.cloud9.metrics.LocalScreenshotMetricsCollector;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.io.Closeables;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class executing disk operations.
 */

public class LocalScreenshotOperator {

    /**
     * Set by the constructor and shared by reads, queued deletions and read-error reporting.
     */
    private static LocalScreenshotMetricsCollector metricsCollector;
    private static final Logger LOG = LoggerFactory.getLogger(LocalScreenshotOperator.class);
    /**
     * Parent directory for every file name taken from a LocalScreenshot.
     */
    private static String screenshotFolder;
    @GuardedBy("LocalScreenshotOperator.class")
    private static boolean intialized = false;

    /**
     * Having a single worker means a write queued before a delete of the same screenshot finishes
     * before the delete starts.
     */
    private static final ExecutorService iOExecutor = Executors.newSingleThreadExecutor();

    /**
     * Volatile so the unsynchronized getInstance sees the instance published by the synchronized
     * initialize.
     */
    private static volatile LocalScreenshotOperator operatorInstance = null;

    /**
     * Only the first call builds the instance, so later calls leave the existing collector and
     * folder unchanged.
     */
    public static synchronized void initialize(LocalScreenshotMetricsCollector metricsCollector,
                                               String screenshotFolder) {
        if (operatorInstance == null) {
            operatorInstance = new LocalScreenshotOperator(metricsCollector,
                    screenshotFolder);
        }

        if (intialized) {

        }
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
    private LocalScreenshotOperator(LocalScreenshotMetricsCollector metricsCollector,
                                    String inscreenshotFolder) {
        // These assignments go to the static fields, so every user of the class shares the values
        // given to the first instance.
        this.metricsCollector = metricsCollector;
        this.screenshotFolder = inscreenshotFolder;
    }

    /**
     * Returns null until initialize or setScreenshotOperator has supplied an instance.
     */
    public static LocalScreenshotOperator getInstance() {
        return operatorInstance;
    }

    /**
     * Delete the screenshot and image map.
     * @param screenshot the screenshot to be deleted.
     */
    public void deleteScreenshot(LocalScreenshot screenshot) {
        // Returns before the files are touched, and the returned Future is dropped, so the caller
        // never sees the outcome.
        iOExecutor.submit(new DeleteScreenshotRunnable(screenshot));
    }

    /**
     * Delete a file.
     * @param file the file to be deleted.
     */
    public void deleteFile(File file) {
        iOExecutor.submit(new DeleteFileRunnable(file));
    }

    /**
     * Write an image map to disk.
     * @param screenshot the screenshot that the image map belongs to.
     * @param imageMap the image map string.
     */
    public void writeImageMap(LocalScreenshot screenshot, String imageMap) {
        // The screenshot is told about completion only if the write succeeds.
        iOExecutor.submit(new WriteImageMapRunnable(screenshot , imageMap));
    }

    /**
     * Read the image map from disk.
     * @param screenshot the screenshot to find the image map.
     * @return the string of the image map.
     */
    @CheckForNull
    public String readImageMap(LocalScreenshot screenshot) {
        // Stays null on any failure, so a null result means the file was missing or could not be
        // read.
        String mapInfoString = null;
        File mapInfoFile = new File(screenshotFolder, screenshot.getImageMapFileName());
        InputStream iS = null;
        BufferedReader bR = null;
        try {
            iS = new FileInputStream(mapInfoFile);
            bR = new BufferedReader(new InputStreamReader(iS));

            StringBuilder mapInfo = new StringBuilder();
            String mapInfoStubLine;
            // readLine strips line terminators, so lines are joined with nothing between them; a
            // file holding "a", newline, "b" is returned as "ab".
            while ((mapInfoStubLine = bR.readLine()) != null) {
                mapInfo.append(mapInfoStubLine);
            }
            // These closes cover the success path; the finally block closes again on every path.
            bR.close();
            iS.close();
            mapInfoString = mapInfo.toString();
        } catch (FileNotFoundException e) {
            // A missing file and any other read failure are both recorded against the screenshot's
            // URL and logged.
            metricsCollector.recordImageMapDiskReadError(screenshot.getUrl());
            LOG.error("Reading image map from disk failed: {}", e.getMessage());
        } catch (IOException e) {
            metricsCollector.recordImageMapDiskReadError(screenshot.getUrl());
            LOG.error("Reading image map from disk failed: {}", e.getMessage());
        } finally {
            // closeQuietly accepts a null stream left by a failed open and swallows close errors,
            // so the result is not replaced by an exception.
            Closeables.closeQuietly(iS);
            Closeables.closeQuietly(bR);
        }

        return mapInfoString;
    }

    /**
     * The runnable executing writing a screenshot image map onto disk.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC")
    private class WriteImageMapRunnable implements Runnable {

        private LocalScreenshot screenshot;
        private String imageMap;

        public WriteImageMapRunnable(LocalScreenshot inscreenshot, String inimageMap) {
            this.screenshot = inscreenshot;
            this.imageMap = inimageMap;
        }

        @Override
        public void run() {
            // The folder is read when the task runs, not when it is queued.
            File imageMapFile = new File(screenshotFolder, screenshot.getImageMapFileName());
            FileWriter fW = null;
            try {
                // With append set to false, an existing map file is overwritten.
                fW = new FileWriter(imageMapFile, false);
                fW.append(imageMap);
                fW.flush();
                fW.close();
                // Runs on the IO thread, and only after flush and close have both succeeded.
                screenshot.onWriteImageMapToDiskCompleted();
            } catch (IOException e) {
                // On failure the error is only logged: no metric is recorded and the screenshot is
                // not notified.
                LOG.error("Writing image map to disk failed for: "
                            + imageMapFile.toString()
                            + " because of this exception:" + e.toString());
            } finally {
                Closeables.closeQuietly(fW);
            }
        }
    }

    /**
     * The runnable executing file deletion.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC")
    private class DeleteFileRunnable implements Runnable {

        private File file;

        public DeleteFileRunnable(File infile) {
            file = infile;
        }

        @Override
        public void run() {
            // delete returns false both when the file is absent and when removal fails, and the
            // two cases are logged the same way.
            if (!file.delete()) {
                LOG.error("Failed to delete the file {}", file.getName());
            }
        }
    }

    /**
     * The runnable executing screenshot (including the image map file) deletion.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC")
    private class DeleteScreenshotRunnable implements Runnable {

        private LocalScreenshot screenshot;

        public DeleteScreenshotRunnable(LocalScreenshot inscreenshot) {
            screenshot = inscreenshot;
        }

        @Override
        public void run() {
            boolean screenshotIsDeleted;
            boolean imageMapIsDeleted;
            String screenshotFileName = screenshot.getScreenshotImageFileName();
            File screenshotFile = new File(screenshotFolder, screenshotFileName);
            // The two deletions are independent, so the map file is still attempted when the image
            // deletion fails.
            screenshotIsDeleted = screenshotFile.delete();

            File imageMapFile = new File(screenshotFolder, screenshot.getImageMapFileName());
            imageMapIsDeleted = imageMapFile.delete();

            // Both results are passed on, and the collector decides what to record from them.
            metricsCollector.recordScreenshotFilesNotDeleted(
                    screenshot.getUrl(), screenshotIsDeleted, imageMapIsDeleted);
        }
    }

    @VisibleForTesting
    public static void setScreenshotOperator(LocalScreenshotOperator localScreenshotOperator) {
        // Replaces the shared instance directly, without going through initialize or changing the
        // static collector and folder.
        LocalScreenshotOperator.operatorInstance = localScreenshotOperator;
    }
}
