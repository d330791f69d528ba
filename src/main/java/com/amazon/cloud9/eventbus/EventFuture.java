package com.amazon.cloud9.eventbus;

import com.amazon.cloud9.concurrency.FutureValue;

import java.io.Closeable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Allows listening for a single instance of a certain event class.
 * <p/>
 * EventFuture.forClass(...) creates the future and registers it as a generic listener on the event bus. The first
 * posted event of the given class becomes the value, after which the listener unregisters itself.
 * <p/>
 * If closed or cancelled the listener is unregistered.
 *
 * @see com.amazon.cloud9.concurrency.FutureValue
 */
public class EventFuture<E extends Event<?>> implements Closeable, Future<E> {
    private final FutureValue<E> futureValue;
    private final EventBus events;
    private final Class<E> eventClass;
    /**
     * Registered as a generic listener, so it sees every event and filters by class. Subclasses of
     * eventClass also match.
     */
    private final GenericEventListener listener = new GenericEventListener() {
        @Override
        public <L extends EventListener> void post(Event<L> event) {
            if (eventClass.isAssignableFrom(event.getClass())) {
                // Unregisters only when setValue reports it took the value.
                if (futureValue.setValue((E) event)) {
                    unregister();
                }
            }
        }
    };

    private EventFuture(EventBus events, Class<E> eventClass) {
        this.futureValue = new FutureValue<>();
        this.events = events;
        this.eventClass = eventClass;
    }

    public static <E extends Event<?>> EventFuture<E> forClass(EventBus events, Class<E> eventClass) {
        EventFuture<E> future = new EventFuture<>(events, eventClass);
        // Registered after construction, so futureValue is set before the listener can run.
        // Registration replays sticky events, which can complete the future before forClass
        // returns.
        future.register();
        return future;
    }

    private void register() {
        events.register(GenericEventListener.class, listener);
    }

    private void unregister() {
        events.unregister(GenericEventListener.class, listener);
    }

    /**
     * Closing means cancelling, so try-with-resources unregisters a future that never got its
     * event.
     */
    @Override
    public void close() {
        cancel(true);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // No unregister if the cancel fails; in the value case the listener already unregistered
        // itself.
        if (futureValue.cancel(mayInterruptIfRunning)) {
            unregister();
            return true;
        }
        return false;
    }

    @Override
    public E get() throws InterruptedException, ExecutionException {
        return futureValue.get();
    }

    @Override
    public E get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return futureValue.get(timeout, unit);
    }

    @Override
    public boolean isDone() {
        return futureValue.isDone();
    }

    @Override
    public boolean isCancelled() {
        return futureValue.isCancelled();
    }
}
