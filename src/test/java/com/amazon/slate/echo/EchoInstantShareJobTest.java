/*
 * Plays the phone's side of a share and of pairing over loopback sockets. share() opens a server
 * socket for the phone, sends the share through the launcher, and reads the service port the
 * display reports when it connects back. startPairing() asks that service for a pairing port, and
 * pair() runs a JPAKE PIN exchange against that port. started() picks up each activity the display
 * starts from the application shadow's queue, which hands out each intent only once. tearDown
 * turns the pairing switch back on and resets the display's state, because the first test turns
 * the switch off.
 */
package com.amazon.slate.echo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.amazon.cloud9.instantshare.client.ServiceEndpointInfo;
import com.amazon.cloud9.instantshare.client.requests.CancelPairingRequest;
import com.amazon.cloud9.instantshare.client.requests.CancelPairingRequest$1;
import com.amazon.cloud9.instantshare.client.requests.LoadUrlRequest;
import com.amazon.cloud9.instantshare.client.requests.PinExchangeRequest;
import com.amazon.cloud9.instantshare.common.metrics.MetricsFactory;
import com.amazon.cloud9.instantshare.common.security.JPAKEHelper;
import com.amazon.cloud9.instantshare.common.security.SecurityHelper;
import com.amazon.cloud9.instantshare.common.utils.Base64Helper;
import com.amazon.components.instant_share.InstantShareIntentRouterActivity;
import com.amazon.components.instant_share.PINDisplayActivity;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.SlateHost;
import com.amazon.slate.browser.InstantShareClientManager$3;
import com.amazon.slate.echo.settings.EchoSlateSettingsActivity;

import gen.base_module.R;

import org.bouncycastle.crypto.agreement.jpake.JPAKEParticipant;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A phone's share (DIAL parameters) shows the smart display's PIN screen, which stays
 * while it is touched; once the phone has paired with that PIN its next share opens the page directly;
 * with "Paired devices" off a share is not taken.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EchoSlateApplication.class, qualifiers = SlateHost.TABLET)
public class EchoInstantShareJobTest {
    /**
     * Every request uses this id, so the display's pairing record and the later page request refer
     * to the same phone.
     */
    private static final String PHONE = "phone-uuid-1";

    @After
    public void tearDown() {
        // Writes the same key that the settings switch turns off, so later tests start with
        // pairing allowed.
        KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean("instant_share_pairing_switch", true);
        SlateHost.resetEcho();
    }

    @Test
    public void phonePairsByPinThenItsShareOpensThePage() throws Exception {
        // The phone's key store, with its fields set directly. getKey() stays null until an
        // exchange succeeds, and the assertions rely on that.
        SecurityHelper phoneKeys = new SecurityHelper();
        phoneKeys.mContext = RuntimeEnvironment.getApplication();
        phoneKeys.mPairedDeviceId = "echo-show";
        MetricsFactory metrics = new MetricsFactory(null);

        // The first share asks to pair: the PIN screen shows for the phone and stays while it is touched.
        ServiceEndpointInfo display = share();
        // The display answers startPairing with the port of this pairing. PIN exchanges must go to
        // that port, not to the service port.
        int pairingPort = startPairing(display);
        Intent shown = started();
        assertEquals(PINDisplayActivity.class.getName(), shown.getComponent().getClassName());
        PINDisplayActivity pinScreen = Robolectric.buildActivity(PINDisplayActivity.class, shown).setup().get();
        // The PIN shown on the screen is the only one that a correct exchange can use.
        String pin = ((TextView) pinScreen.findViewById(R.id.instant_share_pin)).getText().toString();
        // The title carries the deviceName that shareIntent puts in the DIAL parameters.
        assertTrue(((TextView) pinScreen.findViewById(R.id.instant_share_pin_title)).getText().toString().contains("Pixel"));
        // In the other test an untouched screen closes after 300 seconds. Here 400 seconds pass in
        // total, so only the touch at the 200-second mark keeps it open.
        ShadowLooper.idleMainLooper(200, TimeUnit.SECONDS);
        long now = SystemClock.uptimeMillis();
        pinScreen.findViewById(R.id.instant_share_pin_display).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.SECONDS);
        assertFalse(pinScreen.isFinishing());

        // A wrong PIN pairs nothing; the PIN shown does, and the screen closes.
        pair(display, pairingPort, pin.equals("0000") ? "1111" : "0000", phoneKeys, metrics);
        // No key was stored, so the failed exchange paired nothing.
        assertNull(phoneKeys.getKey());
        assertFalse(pinScreen.isFinishing());
        pair(display, pairingPort, pin, phoneKeys, metrics);
        // The screen closes on the display's side after the exchange, so this waits for it.
        SlateHost.await(pinScreen::isFinishing);
        assertTrue(pinScreen.isFinishing());

        // The paired phone's next share opens its page, with no PIN.
        LoadUrlRequest load = new LoadUrlRequest(PHONE, share(), Runnable::run, metrics, phoneKeys, new Base64Helper());
        // With Runnable::run as its executor, run() finishes the whole request on this thread, so
        // started() afterwards finds the display's answer.
        load.mUrl = "https://news.example.com/story";
        load.mSecurityHelper = phoneKeys;
        load.run();
        Intent page = started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page intent the display posted is delivered to a real activity, to check the URL
        // loaded in its tab.
        SlateEchoActivity activity = SlateHost.launchEcho(page).get();
        assertEquals("https://news.example.com/story", activity.getActivityTab().getUrl().getSpec());

        // "Paired devices" off in the settings: a share is not taken.
        EchoJobTest.item(EchoJobTest.openMenuPanel(activity), activity.getString(R.string.menu_settings)).performClick();
        // Built from the intent that the menu's settings item started.
        EchoSlateSettingsActivity settings = Robolectric.buildActivity(EchoSlateSettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        SlateHost.idle();
        SwitchPreferenceCompat pairing = ((PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("instant_share_pairing");
        // Checked here because tearDown and the defaults leave the switch on.
        assertTrue(pairing.isChecked());
        // Clicking a checked switch turns it off. The share dispatched next must then start
        // nothing.
        pairing.performClick();
        assertNull(SlateHost.dispatch(EchoLauncherActivity.class, shareIntent(1)));
    }

    /** A PIN screen that times out ends its pairing; the phone's cancel closes the next one and is answered. */
    @Test
    public void pinScreenClosesOnTimeOutAndOnThePhonesCancel() throws Exception {
        ServiceEndpointInfo display = share();
        int pairingPort = startPairing(display);
        PINDisplayActivity pinScreen = Robolectric.buildActivity(PINDisplayActivity.class, started()).setup().get();
        // No touch at all this time: after 300 seconds the screen has closed itself.
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        assertTrue(pinScreen.isFinishing());
        // Copied into a final local because pairingPort is assigned again, and the lambda can only
        // capture an effectively final variable.
        int closed = pairingPort;
        // Polled until the port refuses connections, because the socket is closed a short while
        // after the screen finishes.
        SlateHost.await(() -> refused(display.mServiceUrl, closed));
        assertTrue(refused(display.mServiceUrl, closed));

        pairingPort = startPairing(display);
        pinScreen = Robolectric.buildActivity(PINDisplayActivity.class, started()).setup().get();
        // The request hands its answers to this list instead of running them, so the answer can be
        // inspected.
        List<Runnable> answers = new ArrayList<>();
        CancelPairingRequest cancel = new CancelPairingRequest(PHONE, display, answers::add, new MetricsFactory(null));
        cancel.mCallback = new InstantShareClientManager$3();
        cancel.run();
        // The first answer posted is cast to its class to read its kind field. It is read, not
        // run.
        assertEquals(0, ((CancelPairingRequest$1) answers.get(0)).kind);
        SlateHost.await(pinScreen::isFinishing);
        assertTrue(pinScreen.isFinishing());
        // Captured again for the lambda, for the same reason as before.
        int cancelled = pairingPort;
        SlateHost.await(() -> refused(display.mServiceUrl, cancelled));
        assertTrue(refused(display.mServiceUrl, cancelled));

        // A PIN mistyped three times ends the pairing: the PIN screen closes.
        pairingPort = startPairing(display);
        pinScreen = Robolectric.buildActivity(PINDisplayActivity.class, started()).setup().get();
        // The wrong PIN is picked the same way as in the first test, so it never equals the shown
        // PIN.
        String wrong = ((TextView) pinScreen.findViewById(R.id.instant_share_pin)).getText().toString().equals("0000") ? "1111" : "0000";
        SecurityHelper phoneKeys = new SecurityHelper();
        phoneKeys.mContext = RuntimeEnvironment.getApplication();
        phoneKeys.mPairedDeviceId = "echo-show";
        // Three exchanges with the same wrong PIN. The shared key store lets the final assertion
        // check that none of them stored a key.
        for (int i = 0; i < 3; i++) pair(display, pairingPort, wrong, phoneKeys, new MetricsFactory(null));
        SlateHost.await(pinScreen::isFinishing);
        assertTrue(pinScreen.isFinishing());
        assertNull(phoneKeys.getKey());
    }

    /** Whether the port takes no connection (a closed port lets go of its socket a moment later). */
    private static boolean refused(String host, int port) {
        // try-with-resources closes a socket that did connect. Any IOException counts as refused,
        // not only a refused connection.
        try (Socket socket = new Socket(host, port)) {
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    /** The phone asks the display to pair; the display's pairing port. */
    private static int startPairing(ServiceEndpointInfo display) throws Exception {
        // One line of JSON goes out and one comes back. The PrintWriter flushes on println, so the
        // request is sent before readLine waits for the answer.
        try (Socket socket = new Socket(display.mServiceUrl, display.mServicePort);
                PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                BufferedReader in = reader(socket)) {
            out.println(new JSONObject().put("operation", "startPairing"));
            return new JSONObject(in.readLine()).getInt("jpakePort");
        }
    }

    /**
     * The DIAL parameters are a JSON string: the address and port the display should connect back
     * to, and the phone's name shown on the PIN screen.
     */
    private static Intent shareIntent(int port) throws Exception {
        return new Intent("com.amazon.cloud9.action.share").putExtra("com.amazon.extra.DIAL_PARAM",
                new JSONObject().put("clientAddress", "127.0.0.1").put("clientPort", port).put("deviceName", "Pixel")
                        .toString());
    }

    /** A share from the phone, as the launcher gets it; the display connects back and names its service. */
    private static ServiceEndpointInfo share() throws Exception {
        // Port 0 with a backlog of 1 on loopback. The 20-second timeout makes accept() throw
        // instead of hanging if the display never connects back.
        try (ServerSocket phone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            phone.setSoTimeout(20000);
            Intent router = SlateHost.dispatch(EchoLauncherActivity.class, shareIntent(phone.getLocalPort()));
            assertEquals(InstantShareIntentRouterActivity.class.getName(), router.getComponent().getClassName());
            // Setting up the router activity is what makes the display connect back to the phone's
            // socket.
            Robolectric.buildActivity(InstantShareIntentRouterActivity.class, router).setup();
            try (Socket socket = phone.accept(); BufferedReader in = reader(socket)) {
                // The display's first line names its service port. The address is fixed to
                // loopback because everything runs locally.
                return new ServiceEndpointInfo("127.0.0.1", new JSONObject(in.readLine()).getInt("servicePort"));
            }
        }
    }

    private static void pair(ServiceEndpointInfo display, int port, String pin, SecurityHelper keys,
            MetricsFactory metrics) {
        // The exchange targets the given pairing port on the display's host, not the service port
        // from the share.
        PinExchangeRequest exchange = new PinExchangeRequest(PHONE,
                new ServiceEndpointInfo(display.mServiceUrl, port), Runnable::run, metrics);
        exchange.mJPAKEHelper = new JPAKEHelper();
        // The participant is built from the phone's id and the PIN's characters. The exchange
        // yields a shared key only when this PIN matches the display's.
        exchange.mJPAKEHelper.mParticipant = new JPAKEParticipant(PHONE, pin.toCharArray());
        exchange.mSecurityHelper = keys;
        // Runs to the end on this thread because of the Runnable::run executor.
        exchange.run();
    }

    /** The next activity the display started (what its service posts back). */
    private static Intent started() throws InterruptedException {
        // A one-element array, because the lambda cannot assign to a local variable but can write
        // into an array element.
        Intent[] next = new Intent[1];
        // Each call takes the next queued intent, so polling ends at the first activity started
        // after the previous read.
        SlateHost.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static BufferedReader reader(Socket socket) throws Exception {
        return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    }
}
