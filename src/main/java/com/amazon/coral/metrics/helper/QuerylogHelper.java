package com.amazon.coral.metrics.helper;

import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.coral.metrics.RollingFileWriter;
import com.amazon.coral.metrics.reporter.OffloadingReporterFactory;
import com.amazon.coral.metrics.reporter.QuerylogReporterFactory;
import com.amazon.coral.metrics.reporter.ReporterFactory;

import java.io.IOException;

/**
 * A {@link MetricsHelper} that writes query log records to an hourly rolled file. Set the file
 * name (and whether records are written on another thread) before the first newMetrics().
 */
public class QuerylogHelper extends MetricsHelper {

    private String filename;

    private boolean offloadEnabled;

    private boolean configured;

    /**
     * @param filename the prefix of the query log files; the hour is appended to it.
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * @param offloadEnabled true to write the records on a worker thread.
     */
    public void setOffloadEnabled(boolean offloadEnabled) {
        this.offloadEnabled = offloadEnabled;
    }

    @Override
    protected synchronized MetricsFactory getMetricsFactory() {
        if (!configured) {
            if (filename == null) {
                throw new QuerylogHelperConfigurationException("No query log filename set");
            }
            ReporterFactory factory;
            try {
                factory = new QuerylogReporterFactory(new RollingFileWriter(filename));
            } catch (IOException e) {
                throw new QuerylogHelperConfigurationException(e);
            }
            setReporters(offloadEnabled ? new OffloadingReporterFactory(factory) : factory);
            configured = true;
        }
        return super.getMetricsFactory();
    }
}
