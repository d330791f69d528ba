/*
 * Turns the marker tasks of one proxied round trip into elapsed-time metrics. Each task passes
 * through handleTask, which stores marker tasks by name, derives timings from pairs of markers,
 * and then lets the task record itself. Timings are differences of System.nanoTime values taken
 * when each task was built, e.g. RequestInStream at 5,000 ns minus RequestReceived at 2,000 ns
 * gives RequestProcessingTime of 3,000 ns. Time spent forwarding response data is summed into
 * responseProcessingTime and written once by close.
 */
package com.amazon.cloud9.metrics;

import static javax.measure.unit.SI.NANO;
import static javax.measure.unit.SI.SECOND;

import com.amazon.cloud9.metrics.MetricsConstants.MarkerKey;

import java.util.HashMap;

public class LocalProxyRoundTripMetrics implements RoundTripMetrics {

    private ThreadSafeMetrics metrics;
    /**
     * Latest marker task per marker name; a repeated name replaces the earlier entry, so later
     * timings use the most recent occurrence.
     */
    private HashMap<String, RecordMarkerTask> markers;

    /**
     * Running total in nanoseconds of time between receiving and forwarding response data; it is
     * reported only in close.
     */
    long responseProcessingTime;
    /**
     * nanoTime of the most recent ResponseChunkReceived marker, used as the start of the next
     * chunk-forwarded interval; it stays 0 until such a marker arrives.
     */
    long lastChunkReceived;

    public LocalProxyRoundTripMetrics(final ThreadSafeMetrics metrics) {
        this.metrics = metrics;
        this.markers = new HashMap<String, RecordMarkerTask>();
        this.responseProcessingTime = 0;
    }

    @Override
    public void handleEvent(final RecordMetricsEvent event) {
        RecordMetricsTask task = event.getTask();
        this.handleTask(task);
        // Completes the event's future after the task has been recorded.
        event.setSuccess();
    }

    @Override
    public void handleTask(final RecordMetricsTask task) {
        if (task instanceof RecordMarkerTask) {
            RecordMarkerTask task1 = (RecordMarkerTask) task;
            // Stored before processMarker runs; the branches there only look up other, earlier
            // marker names, so the current marker is not paired with itself.
            markers.put(task1.getMarker(), task1);

            processMarker(task1);
        }

        // Every task, marker or not, records itself into the metrics after any derived timing.
        task.recordTo(metrics);
    }

    private void processMarker(final RecordMarkerTask markerTask) {
        String marker = markerTask.getMarker();

        // Each branch names the earlier marker that opens the interval this marker closes; the
        // Chunked prefix comes from request and response tasks built for chunked messages.
        if (MarkerKey.RequestInStream.name().equals(marker)) {
            addTimeSince(MarkerKey.RequestReceived.name(), markerTask, "RequestProcessingTime");
        } else if (MarkerKey.RequestForwarded.name().equals(marker)) {
            addTimeSince(MarkerKey.RequestInStream.name(), markerTask, "RequestWrittenWaitTime");
        } else if (MarkerKey.ResponseReceived.name().equals(marker)
                || ("Chunked" + MarkerKey.ResponseReceived.name()).equals(marker)) {
            addTimeSince(MarkerKey.RequestForwarded.name(), markerTask, "ResponseWaitTime");
        } else if (marker.startsWith(MarkerKey.Responseforwarded.name())
                || ("Chunked" + MarkerKey.Responseforwarded.name()).equals(marker)
                || marker.startsWith(MarkerKey.ResponseChunkForwarded.name())) {
            // startsWith also matches names carrying chunk suffixes, such as
            // ResponseChunkForwarded1 or ResponseChunkForwardedLast.
            aggregateProcessingTime(markerTask);
        } else if (MarkerKey.RequestChannelClosed.name().equals(marker)) {
            addTimeSince(MarkerKey.ResponseReceived.name(), markerTask, "TotalResponseTime");
            // addTimeSince skips a start marker that was never stored, so whichever of plain or
            // chunked ResponseReceived exists yields TotalResponseTime, and if both exist both are
            // recorded.
            addTimeSince("Chunked" + MarkerKey.ResponseReceived.name(), markerTask, "TotalResponseTime");
        }

        if (marker.startsWith(MarkerKey.ResponseChunkReceived.name())) {
            // Remembered so the next chunk-forwarded marker measures from it; e.g. a chunk
            // received at 1,000 ns and forwarded at 1,400 ns adds 400 ns to the total.
            this.lastChunkReceived = markerTask.getTime();
        }
    }

    private void aggregateProcessingTime(final RecordMarkerTask markerTask) {
        String marker = markerTask.getMarker();
        // Whole responses pair with the matching plain or chunked ResponseReceived marker, while
        // forwarded chunks pair with lastChunkReceived.
        if (MarkerKey.Responseforwarded.name().equals(marker)) {
            RecordMarkerTask prev = markers.get(MarkerKey.ResponseReceived.name());
            this.responseProcessingTime += markerTask.getTime() - prev.getTime();
        } else if (("Chunked" + MarkerKey.Responseforwarded.name()).equals(marker)) {
            RecordMarkerTask prev = markers.get("Chunked" + MarkerKey.ResponseReceived.name());
            this.responseProcessingTime += markerTask.getTime() - prev.getTime();
        } else if (marker.startsWith(MarkerKey.ResponseChunkForwarded.name())) {
            this.responseProcessingTime += markerTask.getTime() - this.lastChunkReceived;
        }
    }

    private void addTimeSince(final String prevMarkerKey, final RecordMarkerTask currentMarker,
            final String timingKey) {
        RecordMarkerTask prev = markers.get(prevMarkerKey);
        // A missing start marker means the interval is skipped rather than recorded as zero.
        if (prev != null) {
            metrics.addTime(timingKey, currentMarker.getTime() - prev.getTime(), NANO(SECOND));
        }
    }

    @Override
    public void close(final int closeDelay) {
        // The summed processing time is written once here, before the underlying metrics are
        // closed with the given delay.
        metrics.addTime("ResponseProcessingTime", this.responseProcessingTime, NANO(SECOND));
        metrics.close(closeDelay);
    }
}
