package org.chromium.base.library_loader;

import J.N;

import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.base.CommandLine;
import org.chromium.base.ContextUtils$Holder;
import org.chromium.base.TraceEvent;
import org.chromium.base.task.PostTask;

/** Java API for pre-fetching native libraries into memory. */
public abstract class LibraryPrefetcher {
    // Set on the first call, so that the prefetch is attempted only once.
    public static final AtomicBoolean sPrefetchLibraryHasBeenCalled = new AtomicBoolean();

    /**
     * Prefetches the native libraries into memory from a posted task, unless this was called
     * before. When the "log-native-library-residency" switch is set on the first call, a thread
     * logging the library residency is started instead.
     */
    public static void asyncPrefetchLibrariesToMemory() {
        N.MOXOasS5();

        // True for exactly one caller, even under concurrent calls; every later call sees false.
        final boolean coldStart =
                sPrefetchLibraryHasBeenCalled.compareAndSet(false, true);

        if (coldStart) {
            if (CommandLine.sInstance.hasSwitch("log-native-library-residency")) {
                new Thread(() -> {
                    N.MLXZo1U6();
                }).start();

                // Returning here skips the posted task, so the first call neither prefetches nor
                // clears the preference.
                return;
            }
        }

        // Later calls still post this task, but with coldStart false they only trace and clear the
        // preference.
        PostTask.postTask(4, () -> {
            int percentage = N.MdFgVRJJ();
            try (TraceEvent e =
                            TraceEvent.scoped("LibraryPrefetcher.asyncPrefetchLibrariesToMemory",
                                    Integer.toString(percentage))) {
                // Prefetch only on the first call and when less than 90 percent is resident.
                if (coldStart && percentage < 90) {
                    N.MUjpxN8d();
                }
            }
            // Runs after every posted task, whether or not the prefetch ran.
            ContextUtils$Holder.sSharedPreferences
                    .edit()
                    .remove("dont_prefetch_libraries")
                    .apply();
        });
    }
}
