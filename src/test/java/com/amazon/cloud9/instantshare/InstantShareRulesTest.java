/*
 * Checks three groups of rules directly on the classes beneath sending a page, setting their
 * fields instead of going through a running browser. The J-PAKE test wraps bouncycastle
 * participants in JPAKEHelper parties, drives their three rounds through exchange and compares the
 * keying material each side ends with. The paired-key test writes a key into the PairedKeys
 * preferences, reads it back through SecurityHelper and checks hashAndSalt against changes of key
 * and salt. The DIAL test feeds raw search answers into a Cloud9DIALClient whose executor only
 * records work, then feeds app states into a device description callback.
 */
package com.amazon.cloud9.instantshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.amazon.cloud9.dial.Cloud9DIALClient;
import com.amazon.cloud9.dial.DeviceDescriptionCallback;
import com.amazon.cloud9.dial.DiscoveryHandler;
import com.amazon.cloud9.dial.discovery.DIALDiscoveryProvider;
import com.amazon.cloud9.dial.discovery.DatagramReceiverDelegate;
import com.amazon.cloud9.dial.discovery.DiscoveryResponseHandler;
import com.amazon.cloud9.dial.metrics.MetricsFactory;
import com.amazon.cloud9.dial.requests.DIALAppInfoRequest;
import com.amazon.cloud9.dial.requests.DeviceDescriptionRequest;
import com.amazon.cloud9.dial.server.AppInfo;
import com.amazon.cloud9.instantshare.common.security.JPAKEException;
import com.amazon.cloud9.instantshare.common.security.JPAKEHelper;
import com.amazon.cloud9.instantshare.common.security.SecurityHelper;
import com.amazon.slate.browser.DIALDeviceDiscoveryService;

import org.bouncycastle.crypto.agreement.jpake.JPAKEParticipant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The rules that sending a page rests on: the J-PAKE PIN exchange, the paired key and its salted
 * hash, and which DIAL answers name a device that can take a page.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantShareRulesTest {

    /**
     * Puts a participant with the given id and PIN into a fresh helper; the two sides use
     * different ids, and the rounds agree only on the same PIN.
     */
    private static JPAKEHelper party(String id, String pin) {
        final JPAKEHelper helper = new JPAKEHelper();
        helper.mParticipant = new JPAKEParticipant(id, pin.toCharArray());
        return helper;
    }

    /** Runs the three rounds as the phone (a) and the TV (b) exchange them. */
    private static void exchange(JPAKEHelper a, JPAKEHelper b) throws Exception {
        // Within each round both payloads are created before either is validated, so neither
        // side's payload is made after it has seen the peer's.
        final String a1 = new String(a.createRound1Payload());
        final String b1 = new String(b.createRound1Payload());
        a.validateReceiverRound1Payload(b1);
        b.validateReceiverRound1Payload(a1);
        final String a2 = new String(a.createRound2Payload());
        final String b2 = new String(b.createRound2Payload());
        a.validateReceiverRound2Payload(b2);
        b.validateReceiverRound2Payload(a2);
        final String a3 = new String(a.createRound3Payload());
        final String b3 = new String(b.createRound3Payload());
        // In round three the TV validates the phone's payload before the phone validates the TV's.
        b.validateReceiverRound3Payload(a3);
        a.validateReceiverRound3Payload(b3);
    }

    @Test
    public void onePinGivesBothSidesOneKeyAndAnotherPinIsRefused() throws Exception {
        final JPAKEHelper phone = party("phone", "4711");
        final JPAKEHelper tv = party("tv", "4711");
        exchange(phone, tv);
        assertEquals(phone.mKeyingMaterial, tv.mKeyingMaterial);

        final JPAKEHelper guess = party("phone", "1234");
        final JPAKEHelper other = party("tv", "4711");
        try {
            exchange(guess, other);
            // Reached only if every round passed, which fails the test.
            throw new AssertionError("a wrong PIN pairs");
        } catch (JPAKEException e) {
            // The refused exchange leaves the TV side with no keying material.
            assertNull(other.mKeyingMaterial);
        }

        // A round that the peer did not make is refused before any key exists.
        final JPAKEHelper copy = party("tv", "4711");
        // The TV's own round one, fed back to it as if from the peer, carries its own id and must
        // be refused.
        final String ownRound1 = new String(copy.createRound1Payload());
        try {
            copy.validateReceiverRound1Payload(ownRound1);
            throw new AssertionError("a reflected round is accepted");
        } catch (JPAKEException e) {
            assertNull(copy.mKeyingMaterial);
        }
    }

    @Test
    public void pairedKeyIsKeptPerDeviceAndProvedBySaltedHash() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final byte[] key = new byte[32];
        // Only the first byte is set, so the later change to the last byte makes a second,
        // distinct key.
        key[0] = 7;
        context.getSharedPreferences("PairedKeys", Context.MODE_PRIVATE).edit()
                .putString("uuid:living-room-tv", Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        final SecurityHelper tv = new SecurityHelper();
        tv.mContext = context;
        tv.mPairedDeviceId = "uuid:living-room-tv";
        final SecurityHelper other = new SecurityHelper();
        other.mContext = context;
        other.mPairedDeviceId = "uuid:kitchen-tv";
        assertArrayEquals(key, tv.getKey());
        assertNull(other.getKey());

        final byte[] salt = "salt-salt-salt-salt-salt".getBytes(StandardCharsets.UTF_8);
        // The 24-byte salt and the 32-byte key give a 32-byte hash.
        final byte[] hash = tv.hashAndSalt(key, salt);
        assertEquals(32, hash.length);
        // Clones give an equal result, so the hash depends on the bytes and not on which arrays
        // are passed.
        assertTrue(SecurityHelper.compareBytes(hash, tv.hashAndSalt(key.clone(), salt.clone())));
        assertFalse(SecurityHelper.compareBytes(hash, tv.hashAndSalt(key, "other-salt".getBytes(StandardCharsets.UTF_8))));
        // Changing only the last byte of the key changes the hash.
        key[31] = 1;
        assertFalse(SecurityHelper.compareBytes(hash, tv.hashAndSalt(key, salt)));
        // compareBytes returns false rather than throwing when one side is null.
        assertFalse(SecurityHelper.compareBytes(hash, null));
    }

    @Test
    public void onlyDialAnswersForItsServiceAndAppsThatCanRunNameADevice() throws Exception {
        // parseAppState is case-sensitive on the installable prefix: the lower-case form gives 3
        // and the upper-case form gives 5.
        assertEquals(1, DIALAppInfoRequest.parseAppState("Running"));
        assertEquals(3, DIALAppInfoRequest.parseAppState("installable=https://store.example.com/app"));
        assertEquals(5, DIALAppInfoRequest.parseAppState("INSTALLABLE=https://store.example.com/app"));
        // A service element with a state but no name gives no app info.
        assertNull(DIALAppInfoRequest.parseAppInfo(new ByteArrayInputStream(
                "<service><state>running</state></service>".getBytes(StandardCharsets.UTF_8))));

        // Answers to a search: only one for the DIAL service with a location and a name is fetched.
        final List<Runnable> fetched = new ArrayList<Runnable>();
        final Cloud9DIALClient client = new Cloud9DIALClient();
        // The executor only collects the commands it is given and never runs them, so each fetch
        // the client would start can be inspected without any network.
        client.mNetworkExecutor = new AbstractExecutorService() {
            @Override
            public void execute(Runnable command) {
                fetched.add(command);
            }

            @Override
            public void shutdown() {
            }

            @Override
            public List<Runnable> shutdownNow() {
                return fetched;
            }

            @Override
            public boolean isShutdown() {
                return false;
            }

            @Override
            public boolean isTerminated() {
                return false;
            }

            @Override
            public boolean awaitTermination(long timeout, TimeUnit unit) {
                return true;
            }
        };
        client.mMetricsFactory = new MetricsFactory();
        client.mDIALServers = new ConcurrentHashMap();
        final DIALDiscoveryProvider provider = new DIALDiscoveryProvider();
        provider.mMetricsFactory = client.mMetricsFactory;
        provider.mDiscoveryHandler = new DiscoveryHandler(client);
        final DatagramReceiverDelegate delegate = new DatagramReceiverDelegate(provider);
        // Right location and USN, but a MediaRenderer search target rather than the DIAL service:
        // no fetch.
        new DiscoveryResponseHandler(delegate, "HTTP/1.1 200 OK\r\nLOCATION: http://tv/dd.xml\r\n"
                + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\nUSN: uuid:tv\r\n").run();
        // The DIAL service with a location but no USN: no fetch either.
        new DiscoveryResponseHandler(delegate, "HTTP/1.1 200 OK\r\nLOCATION: http://tv/dd.xml\r\n"
                + "ST: urn:dial-multiscreen-org:service:dial:1\r\n").run();
        assertTrue(fetched.isEmpty());
        new DiscoveryResponseHandler(delegate, "HTTP/1.1 200 OK\r\nLOCATION: http://tv/dd.xml\r\n"
                + "ST: urn:dial-multiscreen-org:service:dial:1\r\nUSN: uuid:tv\r\n").run();
        // The third answer has all three headers, so one device description request for its
        // location is queued.
        assertEquals("http://tv/dd.xml", ((DeviceDescriptionRequest) fetched.get(0)).mDeviceLocation);

        // An app that can only be installed, or whose state is unknown, names no device.
        final DIALDeviceDiscoveryService service = new DIALDeviceDiscoveryService();
        client.mDiscoveryListener = service;
        final List<String> found = new ArrayList<String>();
        service.mListeners.add(device -> found.add(device.mFriendlyName + " " + device.mServiceUrl));
        final DeviceDescriptionCallback described = new DeviceDescriptionCallback(
                new DeviceDescriptionCallback(client, "http://tv/dd.xml", "uuid:tv"), "TV", "http://tv/apps/");
        // Three app infos for the same app, in states 3, 5 and 2, where 3 is the installable state
        // parsed above and 5 is the upper-case one.
        for (int state : new int[] {3, 5, 2}) {
            final AppInfo app = new AppInfo();
            app.mName = "com.amazon.cloud9";
            app.mState = state;
            described.onFoundAppInfo(app);
        }
        // Exactly one of the three states reaches the listener, naming the device once.
        assertEquals(List.of("TV http://tv/apps/"), found);
    }
}
