/*
 * Consumer whose accept ignores its argument, for callers that require a Consumer.
 */
package com.amazon.slate.echo;

import java.util.function.Consumer;

public final class EchoRootUiCoordinator$NoOpConsumer
        implements Consumer {
    @Override // java.util.function.Consumer
    public final void accept(Object obj) {}
}
