package com.amazon.webruntime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.amazon.android.webkit.AmazonWebKitUpdateHandler;
import com.amazon.android.webkit.AmazonWebKitUpdateReadyListener;
import com.amazon.android.webkit.chromium.ChromiumWebKitFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chromium backend binds the web runtime's service and has it update the engine. */
@RunWith(RobolectricTestRunner.class)
public class WebRuntimeUpdateJobTest {
    private static final String ACTION = "com.amazon.webruntime.WebRuntimeControlService";

    private Application app;
    private final List<String> heard = new ArrayList<>();
    private ChromiumWebKitFactory factory;
    private AmazonWebKitUpdateHandler handler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo runtime = new PackageInfo();
        runtime.packageName = "com.amazon.webruntime";
        runtime.versionName = "2.0";
        runtime.applicationInfo = new ApplicationInfo();
        runtime.applicationInfo.packageName = runtime.packageName;
        runtime.applicationInfo.dataDir = new File(app.getCacheDir(), "webruntime").getPath();
        shadowOf(app.getPackageManager()).installPackage(runtime);
        factory = new ChromiumWebKitFactory();
        handler = factory.getUpdateHandler();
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
    }

    /** Runs the UI thread until the listener hears something or the time is up. */
    private void waitForListener(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!heard.contains("success") && !heard.contains("failure") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void boundRuntimeUpdatesAndTheListenerHearsIt() throws InterruptedException {
        Intent intent = new Intent(ACTION).setPackage("com.amazon.webruntime");
        WebRuntimeControlService service = Robolectric.setupService(WebRuntimeControlService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.amazon.webruntime", WebRuntimeControlService.class.getName()),
                service.onBind(intent));
        assertTrue(handler.isUpdateRequired(app));

        factory.initialize(app);
        handler.startUpdate();
        waitForListener(20000);

        assertEquals(Arrays.asList("success"), heard);
        assertFalse(handler.isUpdateRequired(app));
    }

    @Test
    public void aFailedBindSendsNoUpdate() throws InterruptedException {
        shadowOf(app).declareActionUnbindable(ACTION);

        factory.initialize(app);
        handler.startUpdate();
        waitForListener(1500);

        assertEquals(new ArrayList<String>(), heard);
        assertTrue(handler.isUpdateRequired(app));
    }
}
