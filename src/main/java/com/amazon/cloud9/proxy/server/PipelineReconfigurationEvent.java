/*
 * Upstream event that carries a protocol instruction for a channel's pipeline. reconfigure sets
 * the given switch true only when the event's instruction equals the enabling one. For example, a
 * UseHttp event against a UseSpdy switch sets it false.
 */
package com.amazon.cloud9.proxy.server;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.channel.Channel;

public class PipelineReconfigurationEvent extends AbstractChannelEvent {
    public static enum ReconfigurationInstruction {
        UseSpdy, UseHttp, UseHttps;
    }

    private final ReconfigurationInstruction instruction;

    public PipelineReconfigurationEvent(Channel channel, ReconfigurationInstruction instruction) {
        super(channel);
        this.instruction = instruction;
    }

    public void reconfigure(AtomicBoolean enablingSwitch,
            ReconfigurationInstruction enablingInstruction) {
        if (enablingInstruction == instruction) {
            enablingSwitch.set(true);
        } else {
            enablingSwitch.set(false);
        }
    }
}
