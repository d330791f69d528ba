/*
 * Checks DataSerializer digests of UpdateInfo fields against the JDK MD5 of a hand-built byte
 * stream: each key followed by its value, in ascending key order. The checks also cover resuming a
 * digest from persisted state, a message whose padding needs an extra block, parcel round trips
 * and rejected field types.
 */
package com.amazon.kindle.cms.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Parcel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An update's digest is the MD5 of its fields in key order, and survives being persisted. */
@RunWith(RobolectricTestRunner.class)
public class CmsPayloadRulesTest {
    /**
     * Five copies make the title long enough to span several 64-byte MD5 blocks.
     */
    private static final String LONG_TITLE = "A title long enough to cross the serializer's buffer and several MD5 blocks. ".repeat(5);

    /**
     * Fields are set out of key order, with 7 before 2; the date goes under key 5, as the expected
     * bytes show.
     */
    private static UpdateInfo update() {
        UpdateInfo info = new UpdateInfo();
        info.setField(7, LONG_TITLE);
        info.setField(2, -5);
        info.setField(new Date(1_234_567_890_123L));
        return info;
    }

    /**
     * Builds the expected input: key 2 and -5, key 5 and the date's milliseconds as a long, then
     * key 7 and the title's UTF-8 bytes. The digest is printed as upper-case hex, two digits per
     * byte.
     */
    private static String md5OfFieldsInKeyOrder() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(2);
        out.writeInt(-5);
        out.writeInt(5);
        out.writeLong(1_234_567_890_123L);
        out.writeInt(7);
        out.write(LONG_TITLE.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes.toByteArray())) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    @Test
    public void theDigestIsTheMd5OfTheFieldsInKeyOrderAndGoesOnAfterPersisting() throws Exception {
        DataSerializer whole = new DataSerializer();
        update().digest(whole);
        assertEquals(md5OfFieldsInKeyOrder(), whole.currentValue());

        DataSerializer first = new DataSerializer();
        first.add(2);
        first.add(-5);
        first.add(5);
        // Reading the value midway must not end the running digest, because persisting and the
        // later adds continue it.
        first.currentValue();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        first.persist(new DataOutputStream(saved));
        // The restored serializer continues from the saved state, so adding the rest must yield
        // the digest of the whole stream.
        DataSerializer restored = new DataSerializer(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
        restored.add(1_234_567_890_123L);
        restored.add(7);
        restored.add(LONG_TITLE);
        assertEquals(md5OfFieldsInKeyOrder(), restored.currentValue());
    }

    @Test
    public void aMessageEndingLateInItsBlockIsDigested() throws Exception {
        // 57 bytes leave no room for the length in the block, so the padding runs into a second one.
        String title = "x".repeat(57);
        // A lone string adds only its UTF-8 bytes, with no key or length, since the expected value
        // is the plain MD5 of the title.
        DataSerializer serializer = new DataSerializer();
        serializer.add(title);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(title.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        assertEquals(hex.toString(), serializer.currentValue());
    }

    @Test
    public void anUpdateTravelsInAParcelAsItsPipeForm() {
        Parcel parcel = Parcel.obtain();
        update().writeToParcel(parcel, 0);
        // Rewinds so that the read starts at the written data; both sides are compared by digest.
        parcel.setDataPosition(0);
        DataSerializer back = new DataSerializer();
        UpdateInfo.CREATOR.createFromParcel(parcel).digest(back);
        parcel.recycle();
        DataSerializer sent = new DataSerializer();
        update().digest(sent);
        assertEquals(sent.currentValue(), back.currentValue());
    }

    @Test
    public void unknownFieldTypesAreRefusedBothWays() throws IOException {
        try {
            // A Double is not a supported field type.
            DataSerializer.writeObject(1.5, new DataOutputStream(new ByteArrayOutputStream()));
            fail("a double was written");
        } catch (IOException expected) {
            assertEquals("unsupported object type", expected.getMessage());
        }
        try {
            // The leading byte is a tag with no field type, so reading fails before the trailing
            // bytes are used.
            DataSerializer.readObject(new DataInputStream(new ByteArrayInputStream(new byte[] {9, 0, 0})));
            fail("an unknown tag was read");
        } catch (IOException expected) {
            assertEquals("invalid field type", expected.getMessage());
        }
    }
}
