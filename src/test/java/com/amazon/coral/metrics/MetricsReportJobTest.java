/*
 * Checks metrics records from DefaultMetricsFactory. The query log reporter writes into an
 * in-memory stream, so the exact text can be asserted. The first test sums counts and times, and
 * the outer record closing writes exactly one record. The second test shows that a reporter
 * throwing on addCount does not stop the query log reporter. It also shows that a closed record
 * rejects data unless a closure-tolerant wrapper absorbs it.
 */
package com.amazon.coral.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.coral.metrics.helper.ClosureTolerantMetricsContainer;
import com.amazon.coral.metrics.reporter.NullReporter;
import com.amazon.coral.metrics.reporter.QuerylogReporterFactory;
import com.amazon.coral.metrics.reporter.ReporterFactory;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import org.junit.Test;

public class MetricsReportJobTest {

    /** A record from the factory: counts and times added, closed, and the query log record written. */
    @Test
    public void recordsCountsAndTimesAndWritesOneQuerylogRecordOnClose() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        MetricsFactory factory = new DefaultMetricsFactory(new QuerylogReporterFactory(log));

        Metrics metrics = factory.newMetrics();
        metrics.addProperty("Operation", "GetPage");
        metrics.addCount("Hits", 2, Unit.ONE);
        // Counts with the same name add up: 2 + 1 gives Hits=3.
        metrics.addCount("Hits", 1, Unit.ONE);
        metrics.addCount("Bytes", 512, NonSI.BYTE);
        // The two times are converted and summed: 2,500,000 ns is 2.5 ms, plus 1.5 ms gives 4 ms
        // over 2 samples, written as Fetch:4 ms/2.
        metrics.addTime("Fetch", 2500000, SI.NANO(SI.SECOND));
        metrics.addTime("Fetch", 1.5, SI.MILLI(SI.SECOND));
        Metrics child = metrics.newMetrics();
        child.addLevel("Queue", 4, Unit.ONE);
        child.close();
        assertEquals("nothing is written before the outer record closes", 0, log.size());
        metrics.close();

        String record = new String(log.toByteArray(), StandardCharsets.UTF_8);
        String[] lines = record.split("\n");
        assertEquals("------------------------------------------------------------------------", lines[0]);
        assertEquals("Operation=GetPage", lines[1]);
        // Counter order is not fixed, so the entries are compared sorted; the byte count keeps its
        // unit as "512 B".
        assertEquals(sorted("Hits=3", "Bytes=512 B"), sorted(lines[2].substring("Counters=".length()).split(",")));
        assertEquals("Timing=Fetch:4 ms/2", lines[3]);
        assertEquals("Levels=Queue=4", lines[4]);
        assertEquals("EOE", lines[5]);
        assertEquals(6, lines.length);
    }

    /**
     * A closed record refuses more data, unless wrapped to tolerate it; a reporter that throws
     * keeps neither the record nor the other reporters from working.
     */
    @Test
    public void closedRecordsAndFailingReportersAreContained() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Each reporter built by this factory throws on every addCount.
        ReporterFactory throwing = () -> new NullReporter() {
            @Override
            public void addCount(Group group, String name, double value, Unit<?> units, int c) {
                throw new IllegalStateException("full");
            }
        };
        // The throwing reporter comes first, yet the query log still records Hits=1 after close.
        Metrics metrics = new DefaultMetricsFactory(throwing, new QuerylogReporterFactory(log)).newMetrics();
        metrics.addCount("Hits", 1, Unit.ONE);
        metrics.close();
        assertTrue(new String(log.toByteArray(), StandardCharsets.UTF_8).contains("Counters=Hits=1\n"));
        try {
            metrics.addCount("Late", 1, Unit.ONE);
            fail("a closed record took a count");
        } catch (IllegalStateException expected) {
        }

        // The log is shared with the first record, so the final check covers both records. A
        // second close and a late add must neither throw nor write Late.
        Metrics tolerant = new ClosureTolerantMetricsContainer(new DefaultMetricsFactory(new QuerylogReporterFactory(log)).newMetrics());
        tolerant.close();
        tolerant.addCount("Late", 1, Unit.ONE);
        tolerant.close();
        assertFalse(new String(log.toByteArray(), StandardCharsets.UTF_8).contains("Late"));
    }

    /**
     * Returns a sorted list so that two entry orders compare equal with assertEquals.
     */
    private static List<String> sorted(String... entries) {
        List<String> list = new ArrayList<>(Arrays.asList(entries));
        Collections.sort(list);
        return list;
    }
}
