package com.amazon.cloud9.proxy.server;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.channel.ChannelEvent;

/**
 * Determine if a given channel event should be handled by a pipeline responsible for HTTP,
 * HTTPS or SPDY. This class allows an event to determine if a pipeline reconfiguration event
 * has modified whether or not the event should be handled or not.
 */
public class PipelineReconfigurationHelper {
    private final PipelineReconfigurationEvent.ReconfigurationInstruction enablingInstruction;
    private final AtomicBoolean enablingSwitch;

    public PipelineReconfigurationHelper(PipelineReconfigurationEvent.ReconfigurationInstruction enablingInstruction) {
        this.enablingInstruction = enablingInstruction;
        // Starts enabled, so every helper handles events until the first reconfiguration event
        // arrives.
        enablingSwitch = new AtomicBoolean(true);
    }

    /**
     * A reconfiguration event updates the switch before the check. The event itself is handled
     * only where it enables handling, and the new state sticks for later events.
     */
    public boolean shouldHandle(final ChannelEvent e) {
        if (e instanceof PipelineReconfigurationEvent) {
            ((PipelineReconfigurationEvent) e).reconfigure(enablingSwitch, enablingInstruction);
        }

        return enablingSwitch.get();
    }
}
