/*
 * Netty pipeline that carries an arbitrary context object alongside its handlers; the context is
 * volatile, so it can be set and read from different threads.
 */
package com.amazon.cloud9.metrics;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.util.internal.ConversionUtil;

public class ContextAwareChannelPipeline extends DefaultChannelPipeline {

    private volatile Object context;

    /**
     * Constructs a new pipeline from the specified {@link ChannelHandler}s.
     */
    public ContextAwareChannelPipeline(Object context, ChannelHandler... handlers) {
        this.context = context;
        for (int i = 0; i < handlers.length; i++) {
            // Handlers are added in argument order and named by index: "0", "1" and so on.
            addLast(ConversionUtil.toString(i), handlers[i]);
        }
    }

    public Object getContext() {
        return this.context;
    }

    public void setContext(Object context) {
        this.context = context;
    }

}
