/*
 * Creates Timers on one shared Clock, each already started when returned.
 */
package com.amazon.cloud9.prerender;

import com.amazon.cloud9.concurrency.Clock;

public class TimerFactory {

    private final Clock clock;

    public TimerFactory(Clock clock) {
        this.clock = clock;
    }

    public Timer createAndStart() {
        return new Timer(clock);
    }
}
