/*
 * Runs a full-screen session in which a remote endpoint renders a web page and streams it back as
 * video and audio frames, while local taps, scrolls, zooms and resizes are sent back as client
 * events. Start-up is a chain: the texture surface becomes available, the endpoint is looked up,
 * the activity connects, sends a LOAD_URL event once connected, and on the first received data
 * hides the splash, starts audio and begins one-second playback status reports. Incoming frames
 * are put into two bounded queues that the render threads drain. Failed connections are retried
 * with randomized exponential backoff until data has arrived, and a handler of delayed messages
 * drives chrome hiding, splash hiding, retries and the inactivity shutdown.
 */
package com.amazon.cloud9.silkscreen;

import amazon.dialog.AmazonNoWifiDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;

import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.LeakProofHandler;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.animation.Animations;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFuture.AbstractListener;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.proxy.server.Cloud9LocalProxyServer;
import com.amazon.cloud9.security.Cloud9SSLContext;
import com.amazon.cloud9.silkscreen.SilkScreenConnection.Listener;
import com.amazon.cloud9.silkscreen.SilkScreenTypes.ClientEvent;
import com.amazon.cloud9.silkscreen.SilkScreenTypes.ClientEvent.EventType;
import com.amazon.cloud9.silkscreen.SilkScreenTypes.ClientEvent.LoadUrl;
import com.amazon.cloud9.silkscreen.SilkScreenTypes.ClientEvent.PlaybackStatus;
import com.amazon.cloud9.silkscreen.SilkScreenTypes.ServerEvent;
import com.amazon.cloud9.silkscreen.SilkScreenTypes.ServerEvent.Audio;
import com.amazon.cloud9.silkscreen.SilkScreenTypes.ServerEvent.Video;
import com.amazon.cloud9.softkeys.SoftkeyConfiguration;
import com.amazon.cloud9.softkeys.SoftkeyManager;
import com.google.protobuf.ByteString;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SilkScreen activity. Connects to a SilkScreen endpoint, displays the incoming video on a
 * {@link TextureView}, and relays client events over the connection.
 */
public class SilkScreenActivity extends Activity {
    private static final Logger log = LoggerFactory.getLogger(SilkScreenActivity.class);

    /**
     * What codes for delayedUiTaskCallback; each code selects one switch case there.
     */
    private static final int HIDE_CHROME_MESSAGE = 1;
    private static final int HIDE_SPLASH_MESSAGE = 2;
    private static final int INACTIVITY_DISCONNECT_MESSAGE = 3;
    private static final int CONNECT_RETRY_MESSAGE = 4;

    /**
     * Retry cap checked in onNoConnection; onDataReceived also sets retryAttemptsMade to this
     * value so that no retry follows a loss of connection once streaming has started.
     */
    private static final int MAX_RETRIES = 4;
    /**
     * Base unit of the backoff: after the n-th failure the delay is drawn uniformly from 0 to (2^n
     * - 1) * 500 ms.
     */
    private static final int INITIAL_RETRY_INTERVAL_MILLIS = 500;

    /**
     * Added to the video queue length when estimating how long until a tap's effect appears on
     * screen; see onSingleTapUp.
     */
    private static final int AD_HOC_COMPENSATION_FRAMES = 3;
    private static final int TOUCH_ANIMATION_PER_FRAME_DELAY_MILLIS = 50;

    /**
     * Three minutes, or 180000 ms, after onStop the activity finishes itself unless onRestart
     * cancels the message first.
     */
    private static final long INACTIVITY_DISCONNECT_TIME_MILLIS = TimeUnit.MILLISECONDS.convert(3, TimeUnit.MINUTES);

    /**
     * Intent extra keys written by openView and read back in onEndpointReady.
     */
    private static final String EXTRA_TARGET_ELEMENT_JSON = "com.amazon.cloud9.silkscreen.targetElementJson";
    private static final String EXTRA_USER_AGENT = "com.amazon.cloud9.silkscreen.userAgent";

    /**
     * The status reporter logs averaged buffer sizes once every this many one-second updates.
     */
    private static final int STATUS_UPDATES_PER_LOG = 10;

    private static final String WAKELOCK_TAG = "SilkScreen";

    /**
     * Held so onDestroy can cancel an endpoint lookup that is still pending.
     */
    private AsyncFuture<SilkScreenEndpoint> endpointFuture;

    private View splashView;
    private View chromeView;
    /**
     * Failed connection attempts so far; reset in onCreate and compared with MAX_RETRIES in
     * onNoConnection.
     */
    private int retryAttemptsMade;

    /**
     * True while the chrome is shown without status bar and softkey padding; the softkey manager
     * updates it, and onWindowFocusChanged reads it to restore fullscreen.
     */
    private boolean isFullscreen;

    private AudioPlaybackThread audioRenderThread;

    /**
     * Single-thread scheduler that sends PLAYBACK_STATUS events; scheduled in onDataReceived and
     * shut down in onDestroy.
     */
    private ScheduledExecutorService playbackStatusReporter;

    /**
     * Volatile because the retry path replaces it on the main thread while listener callbacks and
     * the status reporter read it from other threads.
     */
    private volatile SilkScreenConnection connection;

    /**
     * Created along with the activity, so runnables posted here from connection callbacks run on
     * the activity's main thread.
     */
    private final Handler mainHandler = new Handler();
    private final Random random = new Random();

    /**
     * Bounded frame buffers of 60 video and 50 audio frames. The connection listener fills them
     * and the render threads drain them; when one is full it is emptied instead of blocking the
     * receiver.
     */
    private final BlockingQueue<Frame> videoQueue = new ArrayBlockingQueue<Frame>(60);
    private final BlockingQueue<Frame> audioQueue = new ArrayBlockingQueue<Frame>(50);

    private VideoRenderThread videoRenderThread;

    /**
     * Local gesture coordinates pass through this object before they are sent, and the video
     * thread shares it; onEnterFullscreen and onCreate reset it to defaults.
     */
    private final ClientWindowOffset clientWindowOffset = new ClientWindowOffset();
    /**
     * Reused two-element output arrays, x at index 0 and y at index 1, filled by
     * clientWindowOffset so that no array is allocated per gesture.
     */
    private final float[] translatedScrollDistance = new float[2];
    private final float[] translatedTouchCoordinate = new float[2];

    /**
     * Per-interval counters. The video thread is given framesDisplayed, the listener increments
     * framesReceived, and each status report reads both and resets them to zero.
     */
    private final AtomicLong framesDisplayed = new AtomicLong(0l);
    private final AtomicLong framesReceived = new AtomicLong(0l);

    /**
     * Connection callbacks post these to mainHandler so the matching activity methods run on the
     * main thread.
     */
    private final Runnable onNoConnectionRunnable = new Runnable() {
        @Override
        public void run() {
            onNoConnection();
        }
    };

    private final Runnable onConnectedRunnable = new Runnable() {
        @Override
        public void run() {
            onConnected();
        }
    };

    private final Runnable onDataReceivedRunnable = new Runnable() {
        @Override
        public void run() {
            onDataReceived();
        }
    };

    /**
     * Handles the four delayed message codes on the main thread and returns false for any other
     * code so the message is not treated as consumed.
     */
    private final Handler.Callback delayedUiTaskCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean handled = true;

            switch (msg.what) {
                case HIDE_CHROME_MESSAGE:
                    chromeView.clearAnimation();
                    Animations.fadeOut(chromeView, View.GONE);
                    break;

                // Runs 1 s after the first data. The splash fades out, the chrome is shown for 5
                // s, and HIDE_CHROME_MESSAGE then fades it away unless a touch or the softkey
                // manager removes that message first.
                case HIDE_SPLASH_MESSAGE:
                    Animations.fadeOut(splashView, View.GONE);
                    chromeView.clearAnimation();

                    // Padding is cleared only in fullscreen; outside fullscreen the softkey
                    // manager keeps bar-sized padding set.
                    if (isFullscreen) {
                        chromeView.setPadding(0, 0, 0, 0);
                    }

                    chromeView.setVisibility(View.VISIBLE);

                    delayedUiTaskHandler.sendEmptyMessageDelayed(HIDE_CHROME_MESSAGE,
                            5000L);
                    break;

                case INACTIVITY_DISCONNECT_MESSAGE:
                    finish();
                    break;

                // Retries throw away the old connection and build a fresh one before a new
                // endpoint lookup, so each attempt starts from a new connection object that uses
                // the same listener.
                case CONNECT_RETRY_MESSAGE:
                    connection.onDestroy();
                    resetConnection();
                    requestEndpoint();
                    break;
            default:
                handled = false;
                break;

            }

            return handled;
        }
    };

    /**
     * All delayed UI messages go through this handler so onDestroy can drop every pending one with
     * a single call.
     */
    private final Handler delayedUiTaskHandler = new LeakProofHandler(delayedUiTaskCallback);

    /**
     * Written by the receiving thread and read by the status reporter and tap handling, hence
     * volatile; the clear counts only grow and are reported as totals.
     */
    private volatile long videoBufferClearCount = 0;
    private volatile long roundTripTimeNanos = 0;
    private volatile long audioBufferClearCount = 0;

    /**
     * Checked by callbacks that can still arrive after onDestroy, such as posted runnables and the
     * endpoint future, so that no connection or UI work starts once the activity is torn down.
     */
    private boolean isDestroyed = false;

    private SilkScreenSoftkeyManager silkScreenSoftkeyManager;

    private TextureView textureView;
    private SilkScreenClickView clickView;
    /**
     * loadUrlEvent is built in onEndpointReady before connect is called and is sent in
     * onConnected, so it must be set before the connection reports success.
     */
    private ClientEvent resizeEvent;
    private ClientEvent loadUrlEvent;

    /**
     * Set on the first touch only and never cleared, so the chrome is hidden on that first touch
     * alone.
     */
    private boolean isTextureViewTouched = false;

    private GestureDetector textureViewGestureDetector;
    private ScaleGestureDetector textureViewScaleGestureDetector;

    private WakeLock screenWakeLock;

    private SilkScreenMetricsManager metricsManager;

    /**
     * Receives server events from the connection. VIDEO and AUDIO frames are copied into the
     * queues, and the other event types lead to navigation, shutdown, closing the connection or a
     * round-trip time measurement.
     */
    private final Listener connectionListener = new Listener() {
        // One instance is shared by every connection that resetConnection creates, so the
        // first-data signal fires at most once per activity, even across retries.
        private boolean isDataReceived = false;

        @Override
        public void onReceivedEvent(
                ServerEvent event) {
            try {
                switch (event.getType()) {
                    case VIDEO:
                        onDataReceived();
                        // A frame's timestamp is the server's when present and otherwise the local
                        // nanoTime at arrival.
                        framesReceived.getAndIncrement();

                        final Frame f = new Frame();
                        Video video = event.getVideo();
                        f.bytes = video.getBytes().toByteArray();
                        f.timeStampNanos = video.hasTimeStampNanos() ? video.getTimeStampNanos() : System.nanoTime();

                        // A full queue is cleared and the new frame queued alone: the newest frame
                        // is kept, up to 60 older ones are dropped, and the clear is counted for
                        // the status reports. put can throw InterruptedException, which is handled
                        // below.
                        if (!videoQueue.offer(f)) {
                            log.error("Force cleared the video queue");

                            videoBufferClearCount += 1;
                            videoQueue.clear();
                            videoQueue.put(f);
                        }

                        break;

                    case AUDIO:
                        onDataReceived();
                    	Frame af = new Frame();
                    	Audio audio = event.getAudio();
                        af.bytes = audio.getBytes().toByteArray();

                        af.timeStampNanos = audio
                                .hasTimeStampNanos() ? audio.getTimeStampNanos() : System
                                .nanoTime();

                        // Same overflow rule as for video, with a capacity of 50 frames.
                        if (!audioQueue.offer(af)) {
                            log.error("Force cleared the audio queue");

                            audioBufferClearCount += 1;
                            audioQueue.clear();
                            audioQueue.put(af);
                        }

                        break;

                    case GO_AWAY:
                        onGoAway(event.getGoAway());
                        break;

                    case LOAD_URL:
                        onLoadUrl(event.getLoadUrl());
                        break;

                    // Round-trip time is the current nanoTime minus the timestamp carried by the
                    // acknowledgement; tap feedback delays and later status reports use it.
                    case ACK_PLAYBACK_STATUS:
                        roundTripTimeNanos = System.nanoTime()
                                - event.getAckRenderStatus().getRenderTimeStampNanos();

                        break;

                    default:
                        log.warn("Unknown server event");

                        break;

                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the calling thread can still see that it was
                // interrupted.
                log.warn("interrupted receive event");
                Thread.currentThread().interrupt();
            }
        }

        // Opens the URL in the regular browser and finishes this activity, but only for http or
        // https URLs; other URLs are ignored. Both steps are posted to the UI thread because this
        // runs on the connection's callback thread.
        private void onLoadUrl(
                com.amazon.cloud9.silkscreen.SilkScreenTypes.ServerEvent.LoadUrl loadUrl) {
            final String url = loadUrl.getUrl();

            if (Urls.isUrlHttpOrHttps(url)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(BrowserIntent.open(SilkScreenActivity.this, url));
                        finish();
                    }
                });
            }
        }

        // Reports the reason to metrics first. Closing the connection in the default branch ends
        // in onConnectionClosed, which leads to the retry logic in onNoConnection.
        private void onGoAway(
                com.amazon.cloud9.silkscreen.SilkScreenTypes.ServerEvent.GoAway goAway) {
            log.info("GoAway with reason=" + goAway.getReason());
            metricsManager.onGoAway(goAway.getReason());

            // Reason 200 ends the session; any other reason closes the connection.
            switch (goAway.getReason()) {
                case 200:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });

                    break;

                default:
                    connection.close();

                    break;
            }
        }

        @Override
        public void onConnected() {
            mainHandler.post(onConnectedRunnable);
        }

        @Override
        public void onConnectionClosed() {
            mainHandler.post(onNoConnectionRunnable);
        }

        // Only the first call posts; later frames just see the flag already set.
        public void onDataReceived() {
            if (!isDataReceived) {
                isDataReceived = true;

                mainHandler.post(onDataReceivedRunnable);
            }
        }
    };

    /**
     * The surface's lifecycle drives rendering and start-up: the video thread starts once the
     * texture exists, and the endpoint request begins only after that, so there is a surface
     * before any frame arrives.
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface,
                int width, int height) {
            if (log.isDebugEnabled()) {
                log.debug("onSurfaceTextureAvailable(" + surface + "," + width + ", " + height
                        + ")");
            }

            // The texture size must be recorded before the video thread starts, so coordinate
            // translation uses the real dimensions.
            clientWindowOffset.setTextureDimensions(width, height);

            videoRenderThread.setSurface(surface);
            // start is reached only from this callback; stopping happens through the interrupt
            // when the surface is destroyed.
            videoRenderThread.start();
            onTextureViewReady();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            log.debug("SurfaceTextureDestroyed");
            videoRenderThread.interrupt();

            // Returning false tells TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                int height) {
            if (log.isDebugEnabled()) {
                log.debug("onSurfaceTextureSizeChanged(" + surface + "," + width + ", "
                        + height + ")");
            }

            // The render thread learns the new size first, and then the remote side gets a RESIZE
            // event with the same width and height; the event is also kept in resizeEvent.
            videoRenderThread.adjustViewSize(width, height);

            resizeEvent = newResizeEvent(width, height);
            connection.send(resizeEvent);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        private ClientEvent newResizeEvent(int width, int height) {
            return ClientEvent.newBuilder()
                    .setType(EventType.RESIZE)
                    .setResize(ClientEvent.Resize.newBuilder()
                            .setX(width)
                            .setY(height))
                    .build();
        }
    };

    private final GestureDetector.SimpleOnGestureListener textureViewGestureListener =
            new GestureDetector.SimpleOnGestureListener() {

        // A tap is translated through clientWindowOffset, sent as a TAP event, and given local
        // click feedback delayed by the expected time until the remote response is visible.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            clientWindowOffset.processTouchEvent(e.getX(), e.getY(), translatedTouchCoordinate);

            connection.send(ClientEvent.newBuilder()
                    .setType(EventType.TAP)
                    .setTap(ClientEvent.Tap.newBuilder()
                            .setX(translatedTouchCoordinate[0])
                            .setY(translatedTouchCoordinate[1])).build());

            // Delay = (queued video frames + 3) * 50 ms + last round trip. With 5 frames queued
            // and a 120 ms round trip: (5 + 3) * 50 + 120 = 520 ms.
            clickView.handleTouch(e,
                    (int) ((videoQueue.size() + AD_HOC_COMPENSATION_FRAMES)
                            * TOUCH_ANIMATION_PER_FRAME_DELAY_MILLIS + TimeUnit.NANOSECONDS
                            .toMillis(roundTripTimeNanos)));

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            clientWindowOffset.processScrollEvent(distanceX, distanceY, translatedScrollDistance);

            // No SCROLL event is sent when translation leaves both components at zero.
            if (translatedScrollDistance[0] != 0 || translatedScrollDistance[1] != 0) {
                connection.send(ClientEvent
                        .newBuilder()
                        .setType(EventType.SCROLL)
                        .setScroll(ClientEvent.Scroll.newBuilder().setX(translatedScrollDistance[0])
                                .setY(translatedScrollDistance[1]))
                        .build());
            }

            // Returns false so the scroll is not reported as consumed; the touch listener ignores
            // the detectors' results in any case.
            return false;
        }
    };

    private final ScaleGestureDetector.SimpleOnScaleGestureListener textureViewScaleGestureListener =
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // The local window offset is updated with the same scale factor and focus point before
            // the ZOOM event carries them to the server.
            float scaleFactor = detector.getScaleFactor();

            if (log.isDebugEnabled()) {
                log.debug("onScale, sending zoom event with scaleFactor of {}", scaleFactor);
                log.debug("onScale, sending zoom event with focus-x of {}", detector.getFocusX());
                log.debug("onScale, sending zoom event with focus-y of {}", detector.getFocusY());
            }

            clientWindowOffset.processZoomEvent(scaleFactor, detector.getFocusX(), detector
                    .getFocusY());

            connection.send(ClientEvent
                    .newBuilder()
                    .setType(EventType.ZOOM)
                    .setZoom(ClientEvent.Zoom.newBuilder().setScaleFactor(scaleFactor)
                            .setFocusX(detector.getFocusX()).setFocusY(detector.getFocusY())
                            .build()).build());

            return true;
        }
    };

    /**
     * Builds the launch intent: ACTION_VIEW with the URL as data, which onEndpointReady requires,
     * plus the optional target element JSON and the browser's user agent for that URL.
     */
    public static void openView(BrowserActivity browserActivity,
            String url, @CheckForNull String targetElementJson) {
        Intent intent = new Intent(browserActivity, SilkScreenActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.putExtra(EXTRA_TARGET_ELEMENT_JSON, targetElementJson);
        intent.putExtra(EXTRA_USER_AGENT, browserActivity.getUserAgentString(url));
        browserActivity.startActivity(intent);
    }

    /** Activity Lifecycle */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        log.debug("onCreate");

        // Builds the view tree, gesture detectors, render threads and scheduler, but connects
        // nothing; the connection chain starts only once the texture surface is available.
        super.onCreate(savedInstanceState);

        isDestroyed = false;

        retryAttemptsMade = 0;

        isFullscreen = true;

        metricsManager = new SilkScreenMetricsManager(BrowserApplication.fromAndroidContext(this)
                .getMetricsFactory());

        final LayoutInflater inflater = LayoutInflater.from(this);
        final View root = inflater.inflate(R.layout.silkscreen_activity, null);
        setContentView(root);

        final AccessibilityManager accessibilityManager =
                (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        // Only with touch exploration enabled is the nub made visible; otherwise it keeps its
        // layout visibility.
        if (accessibilityManager.isTouchExplorationEnabled()) {
            // With touch exploration on, show a nub widget that exits SilkScreen mode.
            final Button fullscreenAccessibilityNub = (Button) root.findViewById(R.id.accessible_nub);
            fullscreenAccessibilityNub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            fullscreenAccessibilityNub.setVisibility(View.VISIBLE);
        }

        // Creates the connection before any gesture or surface callback can use it.
        resetConnection();

        textureView = (TextureView) root.findViewById(R.id.web_view);

        textureViewGestureDetector = new GestureDetector(this, textureViewGestureListener);
        textureViewScaleGestureDetector =
                new ScaleGestureDetector(this, textureViewScaleGestureListener);

        // Get the texture to draw on
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        // Every event goes to both detectors so taps, scrolls and pinches are all recognized. The
        // listener always returns true, so the view consumes every touch.
        textureView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                textureViewGestureDetector.onTouchEvent(event);
                textureViewScaleGestureDetector.onTouchEvent(event);

                if (!isTextureViewTouched) {
                    delayedUiTaskHandler.removeMessages(HIDE_CHROME_MESSAGE);
                    chromeView.clearAnimation();

                    Animations.fadeOut(chromeView, View.GONE);
                    isTextureViewTouched = true;

                }

                return true;
            }
        });

        splashView = root.findViewById(R.id.splash);
        chromeView = root.findViewById(R.id.chrome);
        clickView = (SilkScreenClickView) root.findViewById(R.id.silkscreen_click_view);

        // Both render threads get the same time latch, which links audio and video playback.
        final TimeLatch audioTimeLatch = new TimeLatch();
        audioRenderThread = new AudioPlaybackThread(this, audioQueue, audioTimeLatch);
        videoRenderThread =
                new VideoRenderThread(videoQueue, audioTimeLatch, framesDisplayed,
                        clientWindowOffset);

        playbackStatusReporter = Executors
                .newSingleThreadScheduledExecutor(new LoggingNamedThreadFactory("RenderStatus",
                        log));

        silkScreenSoftkeyManager = new SilkScreenSoftkeyManager();
        silkScreenSoftkeyManager.setSoftkeyConfig(SoftkeyConfiguration.EXIT_ONLY);

        // Acquired in onResume and released in onPause, so the lock is held only while the
        // activity is in the foreground. ON_AFTER_RELEASE lets the screen stay on briefly after
        // release.
        screenWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, WAKELOCK_TAG);

        clientWindowOffset.restoreDefaults();
    }

    private void onTextureViewReady() {
        log.debug("onTextureViewReady");

        requestEndpoint();
    }

    /**
     * Called from the endpoint future's listener. It checks the intent and the URL allow-list,
     * builds the LOAD_URL event with the endpoint's auth token, the current texture size, a random
     * request id, the WebView cookies and the optional extras, and then starts the connection.
     */
    private void onEndpointReady(SilkScreenEndpoint endpoint) {
        log.debug("onEndpointReady");

        metricsManager.onDiscoverySuccess();

        // The lookup can finish after onDestroy; without this guard a new connection would open
        // for a dead activity.
        if (!isDestroyed) {
            final Intent intent = getIntent();
            if (intent == null) {
                log.error("Created without an intent");

                finish();
            } else if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
                log.error("Unrecognized intent: " + intent);

                finish();
            } else {
                String url = intent.getDataString();

                // A URL that fails isEnabled gets an error dialog; cancelling it or pressing OK
                // finishes the activity.
                if (!SilkScreenContext.getInstance().isEnabled(url)) {
                    log.error("Tried to load a non-whitelisted url");

                    new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setMessage(R.string.silkscreen_error_dialog_message)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
                } else {
                    final String targetElementJson = intent.getStringExtra(EXTRA_TARGET_ELEMENT_JSON);
                    final String userAgent = intent.getStringExtra(EXTRA_USER_AGENT);

                    final String requestId = UUID.randomUUID().toString();
                    // Width and height are read from the view at this moment, so a later size
                    // change reaches the server only through the RESIZE event.
                    LoadUrl.Builder loadUrlBuilder = LoadUrl.newBuilder().setUrl(url)
                            .setAuthToken(endpoint.getAuthToken())
                            .setX(textureView.getWidth())
                            .setY(textureView.getHeight())
                            .setRequestId(requestId);

                    log.info("Load Url request id: {}", requestId);

                    // Pass along the WebView's cookies for this url.
                    final String cookies = AmazonWebKitFactories.getDefaultFactory()
                            .getCookieManager()
                            .getCookie(url);

                    // Cookie, target element and user agent fields are set only when present; a
                    // null from the intent or the cookie manager leaves the field out.
                    if (cookies != null) {
                        loadUrlBuilder.setCookies(cookies);
                    }

                    if (targetElementJson != null) {
                        loadUrlBuilder.setTargetElementJson(ByteString.copyFromUtf8(targetElementJson));
                    }

                    if (userAgent != null) {
                        loadUrlBuilder.setUserAgent(userAgent);
                    }

                    loadUrlEvent = ClientEvent
                            .newBuilder()
                            .setType(EventType.LOAD_URL)
                            .setLoadUrl(loadUrlBuilder).build();

                    metricsManager.onConnectStart();
                    log.info("Connecting to: " + endpoint.getAddress());
                    // Success comes back through connectionListener.onConnected, which sends the
                    // prepared loadUrlEvent.
                    connection.connect(endpoint.getAddress(), endpoint.isSecure());
                }
            }
        }
    }

    /**
     * Runs after a closed connection or a failed endpoint lookup. With no network,
     * checkConnectivity has already shown a dialog; otherwise it schedules a backoff retry or,
     * once retries are used up, shows a dialog that finishes the activity.
     */
    private void onNoConnection() {
        log.debug("onNoConnection");

        if (!isDestroyed && !isFinishing()) {
            if (!checkConnectivity()) {
                log.info("Connection failed because network is down.");
            } else {
                final boolean shouldRetry = (retryAttemptsMade < MAX_RETRIES);

                metricsManager.onNoConnection(shouldRetry);
                // Cached endpoints are invalidated so the next lookup does not return the same
                // endpoint.
                SilkScreenContext.getInstance().invalidateEndpoints();

                if (shouldRetry) {
                    ++retryAttemptsMade;
                    // Random jitter: after the first failure the delay is 0 to 500 ms, because
                    // nextInt(1 * 500 + 1) excludes 501; after the fourth it is 0 to 7500 ms, from
                    // (16 - 1) * 500 + 1 = 7501.
                    final int delayMillis = random.nextInt(((1 << retryAttemptsMade) - 1)
                            * INITIAL_RETRY_INTERVAL_MILLIS + 1);

                    log.info("Connection failed, retry attempt #" + retryAttemptsMade
                            + " will occur after " + delayMillis + " ms.");
                    delayedUiTaskHandler.sendEmptyMessageDelayed(CONNECT_RETRY_MESSAGE, delayMillis);
                } else {
                    log.warn("Connection failed, unable to retry.");

                    metricsManager.onUserFailureDialog();

                    new AlertDialog.Builder(this)
                            .setCancelable(true)
                            .setMessage(R.string.silkscreen_error_dialog_message)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    finish();
                                }
                            })
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                }
            }
        }
    }

    /**
     * The status is sent only while the activity is alive; a connection made after onDestroy gets
     * no LOAD_URL.
     */
    private void onConnected() {
        log.debug("onConnected");

        metricsManager.onConnectSuccess();

        if (!isDestroyed) {
            connection.send(loadUrlEvent);
        }
    }

    /**
     * Runs once per activity on the first video or audio event; it starts the audio thread and the
     * periodic status reports.
     */
    private void onDataReceived() {
        log.debug("onDataReceived");

        metricsManager.onDataReceived();

        if (!isDestroyed) {
            delayedUiTaskHandler.sendEmptyMessageDelayed(HIDE_SPLASH_MESSAGE, 1000L);
            audioRenderThread.start();

            // Sends a status report right away and then one second after each report ends. The
            // counters below live in this runnable and are touched only by the reporter thread.
            playbackStatusReporter.scheduleWithFixedDelay(new Runnable() {
                private int updatesSentSinceLastLog = 0;
                private int numVideoFramesDisplayedSinceLastLog = 0;
                private int numVideoFramesReceivedSinceLastLog = 0;
                private int videoQueueSizeTotal = 0;
                private int audioQueueSizeTotal = 0;

                @Override
                public void run() {
                    // getAndSet(0) makes each report carry the frames counted since the previous
                    // one.
                    final long framesDisplayedNow = framesDisplayed.getAndSet(0L);
                    final long framesRecievedNow = framesReceived.getAndSet(0L);

                    connection
                            .send(ClientEvent
                                    .newBuilder()
                                    .setType(EventType.PLAYBACK_STATUS)
                                    .setPlaybackStatus(
                                            PlaybackStatus
                                            .newBuilder()
                                            .setVideoBufferCurrentSize(
                                                    videoQueue.size())
                                            .setVideoBufferClearCount(
                                                    videoBufferClearCount)
                                            .setTimeStampNanos(
                                                    System.nanoTime())
                                            .setLastRoundTripTimeNanos(
                                                    roundTripTimeNanos)
                                            .setAudioBufferClearCount(
                                                    audioBufferClearCount)
                                            .setAudioBufferCurrentSize(
                                                    audioQueue.size())
                                                    .setVideoFramesDisplayed(framesDisplayedNow)
                                                    .setVideoFramesReceived(framesRecievedNow)
                                                    .build())
                                                    .build());

                    ++updatesSentSinceLastLog;
                    videoQueueSizeTotal += videoQueue.size();
                    audioQueueSizeTotal += audioQueue.size();
                    numVideoFramesDisplayedSinceLastLog += framesDisplayedNow;
                    numVideoFramesReceivedSinceLastLog += framesRecievedNow;

                    // Every 10 reports the sums of the sampled queue sizes are divided by 10.0 to
                    // give the average occupancy, then every accumulator is reset.
                    if (updatesSentSinceLastLog == STATUS_UPDATES_PER_LOG) {
                        log.info("videobuffer=" + (videoQueueSizeTotal / 10.0) + "/"
                                + videoBufferClearCount + " audioBuffer="
                                + (audioQueueSizeTotal / 10.0) + "/" + audioBufferClearCount
                                + " frames: (" + numVideoFramesDisplayedSinceLastLog + " d/"
                                + numVideoFramesReceivedSinceLastLog + " r)");

                        videoQueueSizeTotal = 0;
                        audioQueueSizeTotal = 0;
                        numVideoFramesDisplayedSinceLastLog = 0;
                        numVideoFramesReceivedSinceLastLog = 0;
                        updatesSentSinceLastLog = 0;
                    }
                }
            }, 0, 1, TimeUnit.SECONDS);

            // Using up the retry budget here means a connection lost during streaming leads to the
            // error dialog and not to a reconnect.
            retryAttemptsMade = MAX_RETRIES;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (log.isDebugEnabled()) {
            log.debug("onWindowFocusChanged, hasFocus={}", hasFocus);
        }

        super.onWindowFocusChanged(hasFocus);

        // If focus returns while the chrome is padded for the system bars, fullscreen is restored.
        if (hasFocus && !isFullscreen) {
            silkScreenSoftkeyManager.onEnterFullscreen();
        }
    }

    @Override
    protected void onRestart() {
        log.debug("onRestart");

        super.onRestart();

        metricsManager.onRestart();

        // Returning in time cancels the pending inactivity shutdown scheduled by onStop.
        delayedUiTaskHandler.removeMessages(INACTIVITY_DISCONNECT_MESSAGE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        screenWakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();

        screenWakeLock.release();
    }

    /**
     * Audio pauses and, unless the activity is already finishing, a fresh 3-minute shutdown timer
     * replaces any earlier one.
     */
    @Override
    protected void onStop() {
        log.debug("onStop");

        super.onStop();
        audioRenderThread.onStop();
        metricsManager.onStop();

        if (!isFinishing()) {
            delayedUiTaskHandler.removeMessages(INACTIVITY_DISCONNECT_MESSAGE);
            delayedUiTaskHandler.sendEmptyMessageDelayed(INACTIVITY_DISCONNECT_MESSAGE,
                    INACTIVITY_DISCONNECT_TIME_MILLIS);
        }

    }

    @Override
    protected void onStart() {
        log.debug("onStart");

        super.onStart();
        audioRenderThread.onStart();
    }

    /**
     * Teardown order: cancel the endpoint lookup, drop every delayed message so no retry or timer
     * fires, set isDestroyed so posted callbacks turn into no-ops, and then stop the reporter, the
     * audio thread, the queues and the connection.
     */
    @Override
    protected void onDestroy() {
        log.debug("onDestroy");

        if (endpointFuture != null) {
            endpointFuture.cancel();
        }

        metricsManager.onDestroy();

        // A null token removes every callback and message on this handler, including any pending
        // CONNECT_RETRY_MESSAGE.
        delayedUiTaskHandler.removeCallbacksAndMessages(null);
        isDestroyed = true;

        playbackStatusReporter.shutdown();

        audioRenderThread.interrupt();

        audioQueue.clear();
        videoQueue.clear();

        connection.onDestroy();

        super.onDestroy();
    }

    /** Connection and Endpoint Handling */
    private void resetConnection() {
        // Every connection gets the same listener, SSL context and hostname verifier; only the
        // connection object is new, so state kept in the listener lasts across retries.
        connection = new SilkScreenConnection(Cloud9SSLContext.getInstance(this), connectionListener,
                Cloud9LocalProxyServer.BROWSER_COMPAT_HOSTNAME_VERIFIER);
    }

    /**
     * Does nothing if checkConnectivity fails, because that method has already finished the
     * activity or shown a dialog. A failed lookup takes the same path as a closed connection.
     */
    private void requestEndpoint() {
        if (checkConnectivity()) {
            metricsManager.onDiscoveryStart();

            endpointFuture = SilkScreenContext.getInstance().getCurrentEndpoint();
            endpointFuture.addListener(new AbstractListener<SilkScreenEndpoint>() {
                @Override
                public void onSuccess(SilkScreenEndpoint endpoint) {
                    onEndpointReady(endpoint);
                }

                @Override
                public void onFailure(Throwable t) {
                    log.warn("Failed getting SilkScreen endpoint", t);

                    onNoConnection();
                }
            });
        }
    }

    /**
     * Returns true only when the screen is on and the network is connected. Otherwise it finishes
     * the activity at once (screen off) or after the no-network dialog is dismissed, and records a
     * no-retry connection failure.
     */
    private boolean checkConnectivity() {
        // If we are sleeping, don't retry; just bail out.
        if (!((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) {
            finish();
        } else {
            // Otherwise, if the device has no network, show the dialog.
            if (NetworkInfoCache.getInstance().isConnected()) {
                return true;
            } else {
                final Dialog dialog = new AmazonNoWifiDialog(this);
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog.show();
            }
        }

        metricsManager.onNoConnection(false);

        return false;
    }

    /** SoftKey Handling */
    private final class SilkScreenSoftkeyManager extends SoftkeyManager {
        /**
         * Maps softkey fullscreen changes onto the chrome overlay and the isFullscreen flag.
         */
        public SilkScreenSoftkeyManager() {
            super(SilkScreenActivity.this);
        }

        /**
         * Leaving fullscreen cancels the pending hide and keeps the chrome shown, padded by the
         * status bar height on top and the softkey bar width on the right.
         */
        @Override
        protected void onExitFullscreen() {
            delayedUiTaskHandler.removeMessages(HIDE_CHROME_MESSAGE);
            chromeView.clearAnimation();
            chromeView.setPadding(0, SilkScreenActivity.this.getResources().getDimensionPixelSize(R.dimen.acos_status_bar_height),
                    SilkScreenActivity.this.getResources().getDimensionPixelSize(R.dimen.softkey_bar_width), 0);
            chromeView.setVisibility(View.VISIBLE);

            isFullscreen = false;
        }

        @Override
        protected void onEnterFullscreen() {
            // Entering fullscreen also resets the window offset, so any local pan or zoom
            // translation starts over.
            clientWindowOffset.restoreDefaults();
            delayedUiTaskHandler.removeMessages(HIDE_CHROME_MESSAGE);
            chromeView.clearAnimation();
            Animations.fadeOut(chromeView, View.GONE);
            isFullscreen = true;
        }
    }
}
