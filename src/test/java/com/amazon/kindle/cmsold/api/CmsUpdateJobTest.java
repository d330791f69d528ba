package com.amazon.kindle.cmsold.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.amazon.kindle.cms.ipc.BulkEntryWithUser;
import com.amazon.kindle.cms.ipc.Pipeable;
import com.amazon.kindle.cms.ipc.QueryRow;
import com.amazon.kindle.cms.ipc.SortableNamePacker;
import com.amazon.kindle.cms.ipc.UpdateInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An item update reaches the CMS service through a compressed pipe as a bulk entry; favourites
 * come back from it as query rows, and a row whose field has the wrong type is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CmsUpdateJobTest {
    private final List<String> sources = new ArrayList<>();
    private ParcelFileDescriptor received;

    /** The CMS service of the test: like a binder call, it keeps its own copy of the pipe. */
    private final InternalCMSServer server = () -> (source, pipe) -> {
        sources.add(source);
        try {
            received = pipe.dup();
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        }
    };

    private static byte[] pipeForm(Pipeable entry) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        entry.writeToPipe(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    @Test
    public void anItemUpdateReachesTheServiceAsABulkEntry() throws Exception {
        AbstractItem<Void> item = new AbstractItem<Void>("page-17", "web", "user-1") {};
        SortableNamePacker name = SortableNamePacker.pack("Zoë's Garden", "ZOES GARDEN", null);
        item.getUpdateInfo().setField(1, name.getDisplayName());
        item.getUpdateInfo().setField(2, name.getStorageSortValue());
        item.getUpdateInfo().setField(3, 42);
        item.getUpdateInfo().setField(new Date(1_000_000L));

        Update update = new Update(new BulkUpdate(server, "com.amazon.cloud9"));
        update.updateItem(item);
        update.close();

        assertEquals(List.of("com.amazon.cloud9"), sources);
        DataInputStream in = new DataInputStream(new InflaterInputStream(new ParcelFileDescriptor.AutoCloseInputStream(received)));
        assertEquals("the entry carries its user", 2, in.readByte());
        BulkEntryWithUser back = new BulkEntryWithUser(null, null, null, null);
        back.readFromPipe(in);
        assertEquals("one entry, then the end", -1, in.read());
        in.close();
        assertArrayEquals(pipeForm(new BulkEntryWithUser("user-1", "web", "page-17", item.getUpdateInfo())), pipeForm(back));
        assertTrue(name.getStorageSortValue().startsWith("ZOES GARDEN\u0001"));
    }

    private static QueryRow row(Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(fields.length);
        for (Object field : fields) {
            if (field instanceof String) {
                out.writeByte(1);
                out.writeUTF((String) field);
            } else {
                out.writeByte(2);
                out.writeInt((Integer) field);
            }
        }
        return new QueryRow(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void favouriteRowsAreReadBackAndAWronglyTypedOneIsRefused() throws Exception {
        File pipe = File.createTempFile("cms", ".pipe");
        PipeWriter writer = new PipeWriter(new FileOutputStream(pipe));
        writer.put(row("position", "key", "type"));
        writer.put(row(0, "page-17", "cms://library/web"));
        writer.put(row("1", "page-18", "cms://library/web"));
        writer.close();

        PipeReader reader = new PipeReader(new FileInputStream(pipe));
        FavoriteEntry.Extractor extractor = new FavoriteEntry.Extractor(reader.get());
        extractor.extract(reader.get());
        QueryRow wrong = reader.get();
        try {
            extractor.extract(wrong);
            fail("a position that is no number was taken");
        } catch (IOException expected) {
            assertEquals("field has wrong type", expected.getMessage());
        }
        assertEquals(null, reader.get());
        reader.close();
    }
}
