/*
 * Exercises three behaviours around the web runtime binding under Robolectric. The first test sets
 * connected tasks on a WebRuntimeController before and after the main looper delivers the bind,
 * and records the order in which the tasks and the caller's onServiceConnected run. The second
 * runs failing calls through JNIBinderExecutor and checks the default it returns and what reaches
 * the process-wide BinderErrorHandler listener. The third makes the runtime service unbindable and
 * idles the main looper for a bounded time to see that the update listener hears nothing.
 */
package com.amazon.webruntime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.amazon.android.webkit.AmazonWebKitUpdateHandler;
import com.amazon.android.webkit.AmazonWebKitUpdateReadyListener;
import com.amazon.android.webkit.chromium.ChromiumWebKitFactory;
import com.torvolor.android.webkit.BinderErrorHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the runtime binding: one queued task per connection, and where failed calls are told. */
@RunWith(RobolectricTestRunner.class)
public class WebRuntimeRulesTest {
    /**
     * The first two tests record into this list in call order. The third declares its own local
     * list, which hides this field.
     */
    private final List<String> heard = new ArrayList<>();

    private Runnable task(final String name) {
        return new Runnable() {
            @Override
            public void run() {
                heard.add(name);
            }
        };
    }

    @Test
    public void onlyTheLastTaskQueuedBeforeTheConnectionRunsAndBeforeTheCallerHears() {
        Application app = RuntimeEnvironment.getApplication();
        // Binding with this action and package yields a plain Binder under this component name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.amazon.webruntime.WebRuntimeControlService").setPackage("com.amazon.webruntime"),
                new ComponentName("com.amazon.webruntime", "WebRuntimeControlService"), new Binder());
        WebRuntimeController controller = new WebRuntimeController();
        controller.initialize(app, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                heard.add("connected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        // Both tasks are set before the looper runs, and only "second" shows up in the result, so
        // the later call replaced the earlier task.
        controller.setServiceConnectedTask(task("first"));
        controller.setServiceConnectedTask(task("second"));
        // Delivers the posted bind result, which runs the queued task and then the caller's
        // onServiceConnected.
        shadowOf(Looper.getMainLooper()).idle();
        // Set after the connection, this task runs at once, so it comes after "connected".
        controller.setServiceConnectedTask(task("after"));

        assertEquals(Arrays.asList("second", "connected", "after"), heard);
    }

    @Test
    public void failedRuntimeCallsReachTheErrorListenerAndGiveTheDefault() {
        // BinderErrorHandler is a single shared instance, so this listener stays set after the
        // test ends.
        BinderErrorHandler.getInstance().setBinderErrorListener(new BinderErrorHandler.BinderErrorListener() {
            @Override
            public void onBinderError(Exception exception) {
                // Reads getCause, because the listener is expected to receive a wrapper around
                // what the call threw.
                heard.add("error " + exception.getCause().getMessage());
            }

            @Override
            public void onLibraryMismatch(int localVersion, int remoteVersion) {
                heard.add("mismatch local " + localVersion + " remote " + remoteVersion);
            }

            @Override
            public void onBinderDeath() {
                heard.add("death");
            }
        });
        JNIBinderExecutor executor = new JNIBinderExecutor(BinderErrorHandler.getInstance());

        // Both calls return the default passed in instead of throwing.
        String failed = executor.run(new Callable<String>() {
            @Override
            public String call() {
                throw new IllegalStateException("runtime gone");
            }
        }, "default");
        String old = executor.run(new Callable<String>() {
            @Override
            public String call() throws LibraryMismatchException {
                // Constructed with 5 and then 6, yet the listener is expected to report local 6
                // and remote 5.
                throw new LibraryMismatchException("old runtime", 5, 6);
            }
        }, "default");

        assertEquals("default", failed);
        assertEquals("default", old);
        assertEquals(Arrays.asList("error runtime gone", "mismatch local 6 remote 5"), heard);
    }

    @Test
    public void aRuntimeServiceThatCannotBeBoundSendsNoUpdate() throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareActionUnbindable("com.amazon.webruntime.WebRuntimeControlService");
        final List<String> heard = new ArrayList<>();
        final ChromiumWebKitFactory factory = new ChromiumWebKitFactory();
        final AmazonWebKitUpdateHandler handler = factory.getUpdateHandler();
        handler.setReadyListener(new AmazonWebKitUpdateReadyListener() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFailure() {
                heard.add("failure");
            }
        });

        factory.initialize(app);
        handler.startUpdate();
        // The update's watcher would tell within its first second of checks.
        final long end = System.currentTimeMillis() + 1500;
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Neither onSuccess nor onFailure was called within that window.
        assertEquals(new ArrayList<String>(), heard);
    }
}
