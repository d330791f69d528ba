/*
 * Reads and writes the context object kept on a channel's pipeline, which must be a
 * ContextAwareChannelPipeline.
 */
package com.amazon.cloud9.metrics;

import org.jboss.netty.channel.Channel;

/**
 * Utility classes to find and get context for a channel.
 */
public class ChannelContextUtils {
    public static <T> T getContext(Channel channel, Class<T> type) {
        try {
            ContextAwareChannelPipeline p = (ContextAwareChannelPipeline)channel.getPipeline();
            return type.cast(p.getContext());
        } catch (Exception e) {
            throw new IllegalArgumentException("Unable to extract context", e);
        }
    }

    /**
     * The context of the channel's pipeline, whatever its type.
     */
    public static Object getContext(Channel channel) {
        // Casting to Object cannot fail, so only the pipeline's class can make this throw.
        return getContext(channel, Object.class);
    }

    public static void setContext(Channel channel, Object context) {
        try {
            ContextAwareChannelPipeline p = (ContextAwareChannelPipeline)channel.getPipeline();
            p.setContext(context);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("Unable to set context on ChannelPipeline that's not an instance of ContextAwareChannelPipeline", e);
        }
    }
}
