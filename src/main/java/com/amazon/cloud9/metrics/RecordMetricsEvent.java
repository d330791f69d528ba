/*
 * Netty channel event that carries one metrics task through a channel pipeline, with its own
 * future that can be completed once the task has been handled. send injects it at the pipeline
 * head going upstream, where a handler such as RoundTripMetricsHandler can pick it up.
 */
package com.amazon.cloud9.metrics;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.DefaultChannelFuture;

public class RecordMetricsEvent implements ChannelEvent {

    private Channel channel;
    private RecordMetricsTask task;
    private ChannelFuture future;

    public RecordMetricsEvent(final Channel channel, final RecordMetricsTask task) {
        this.channel = channel;
        this.task = task;
        // An uncancellable future belonging to this event alone.
        this.future = new DefaultChannelFuture(channel, false);
    }

    @Deprecated
    public void recordTo(final ThreadSafeMetrics metrics) {
        // Records the task and completes the future in one step.
        this.task.recordTo(metrics);
        this.future.setSuccess();
    }

    public void setSuccess() {
        this.future.setSuccess();
    }

    public RecordMetricsTask getTask() {
        return this.task;
    }

    @Override
    public Channel getChannel() {
        return this.channel;
    }

    @Override
    public ChannelFuture getFuture() {
        return this.future;
    }

    public void send() {
        // Starts at the head of the pipeline going upstream, so every upstream handler gets a
        // chance to consume it.
        this.channel.getPipeline().sendUpstream(this);
    }

}
