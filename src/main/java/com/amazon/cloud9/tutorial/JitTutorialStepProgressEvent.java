/*
 * Carries a tutorial step and its new state on the event bus; JitTutorialStep posts one when an
 * observed event matches its completion, in-progress or reset event, and getListenerClass selects
 * which listeners post then calls.
 */
package com.amazon.cloud9.tutorial;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

class JitTutorialStepProgressEvent implements Event<JitTutorialStepProgressEvent.Listener> {
    /**
     * Completion is matched first in JitTutorialStep, so an event equal to both completion and
     * reset yields STEP_COMPLETE.
     */
    enum JitTutorialStepState {
        STEP_IN_PROGRESS,
        STEP_COMPLETE,
        STEP_RESET,
    }

    public final JitTutorialStep step;
    public final JitTutorialStepState state;

    public JitTutorialStepProgressEvent(JitTutorialStep step, JitTutorialStepState state) {
        this.step = step;
        this.state = state;
    }

    @Override
    public Class<JitTutorialStepProgressEvent.Listener> getListenerClass() {
        return JitTutorialStepProgressEvent.Listener.class;
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    public interface Listener extends EventListener {
        void handle(JitTutorialStepProgressEvent event);
    }
}
