// Stand-in for the engine's native half of the project's com.amazon.slate.download.DownloadsBridge: the engine's
// download records of a profile (the regular one and the incognito one), kept plainly in memory; the device
// (Robolectric) runs these in place of the class's native methods (robolectric.properties lists them). Each change
// is told to every bridge of that profile, as the engine tells its observers. The engine's network stack is not
// rebuilt: a download the page starts (startDownload) reaches its host only where the engine's host-resolver-rules
// map it (R13sRequestClient.open), speaks plain HTTP to it and writes the file to the device's downloads folder;
// any answer but 200 leaves the download interrupted.
package J;

import com.amazon.slate.download.DownloadItem;
import com.amazon.slate.download.DownloadsBridge;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.chromium.chrome.browser.profiles.Profile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Implements(className = "com.amazon.slate.download.DownloadsBridge", isInAndroidSdk = false)
public class DownloadsBridgeNatives {
    private static final long REGULAR = 1;
    private static final long INCOGNITO = 2;

    /** One download as the engine keeps it. */
    static final class Record {
        long mId;
        long mTimeStarted;
        long mTimeEnded;
        String mPath;
        String mMimeType;
        String mUrl;
        long mTotalBytes;
        String mState;
        long mReceivedBytes;
    }

    /** The records of each profile by id, in the order they came. */
    private static final Map<Long, Map<Long, Record>> sRecords = new LinkedHashMap<>();
    private static final List<DownloadsBridgeNatives> sBridges = new ArrayList<>();
    private static final ExecutorService sNetwork = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "DownloadsBridgeNatives");
        thread.setDaemon(true);
        return thread;
    });
    private static long sLastId;

    @RealObject private DownloadsBridge mBridge;
    private long mProfile;

    private static Map<Long, Record> records(long profile) {
        return sRecords.computeIfAbsent(profile, p -> new LinkedHashMap<>());
    }

    /** Calls the bridge's own (native-called) method of that name, as the engine does through JNI. */
    private static Object call(DownloadsBridge bridge, String name, Object... args) {
        try {
            for (Method method : DownloadsBridge.class.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    return method.invoke(bridge, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private DownloadItem item(Record r) {
        int percent = r.mTotalBytes > 0 ? (int) (100 * r.mReceivedBytes / r.mTotalBytes) : -1;
        return (DownloadItem) call(mBridge, "createDownloadItem", r.mId, r.mTimeStarted, r.mTimeEnded, -1L,
                r.mPath, r.mMimeType, new File(r.mPath).getName(), r.mUrl, null, r.mTotalBytes, r.mState,
                percent, r.mReceivedBytes);
    }

    /** Tells every bridge of the profile, through its own callback, of a created, updated or removed record. */
    private static void tell(long profile, String callback, Record r) {
        for (DownloadsBridgeNatives natives : new ArrayList<>(sBridges)) {
            if (natives.mProfile != profile) continue;
            call(natives.mBridge, callback, natives.item(r));
        }
    }

    @Implementation
    protected long nativeInit(Profile profile) {
        mProfile = profile.isOffTheRecord() ? INCOGNITO : REGULAR;
        sBridges.add(this);
        return mProfile;
    }

    @Implementation
    protected void nativeDestroy(long bridge) {
        sBridges.remove(this);
    }

    @Implementation
    protected void nativeGetDownloads(long bridge, List<?> downloads) {
        for (Record r : records(bridge).values()) {
            call(null, "addToList", downloads, item(r));
        }
    }

    private static void add(long bridge, long id, long timeStarted, String path, String url, String mimeType,
            long size, String state, long received) {
        Record r = new Record();
        r.mId = id;
        r.mTimeStarted = timeStarted;
        r.mTimeEnded = state.equals("COMPLETE") ? timeStarted : 0;
        r.mPath = path;
        r.mUrl = url;
        r.mMimeType = mimeType;
        r.mTotalBytes = size;
        r.mState = state;
        r.mReceivedBytes = received;
        records(bridge).put(id, r);
        tell(bridge, "onDownloadCreated", r);
    }

    @Implementation
    protected void nativeAddCompletedDownload(long bridge, long id, long timeStarted, String filePath, String url,
            String mimeType, long sizeInBytes) {
        add(bridge, id, timeStarted, filePath, url, mimeType, sizeInBytes, "COMPLETE", sizeInBytes);
    }

    /** A download the engine did not finish: it stands interrupted, with nothing received. */
    @Implementation
    protected void nativeAddIncompleteDownload(long bridge, long id, long timeStarted, String filePath, String url,
            String mimeType, long sizeInBytes) {
        add(bridge, id, timeStarted, filePath, url, mimeType, sizeInBytes, "INTERRUPTED", 0);
    }

    private static void setState(long bridge, long id, String from, String to) {
        Record r = records(bridge).get(id);
        if (r == null || !r.mState.equals(from)) return;
        r.mState = to;
        tell(bridge, "onDownloadUpdated", r);
    }

    @Implementation
    protected void nativeCancelDownload(long bridge, long id) {
        setState(bridge, id, "IN_PROGRESS", "CANCELLED");
    }

    @Implementation
    protected void nativeResumeDownload(long bridge, long id) {
        setState(bridge, id, "INTERRUPTED", "IN_PROGRESS");
    }

    @Implementation
    protected void nativeRemoveDownload(long bridge, long id) {
        Record r = records(bridge).remove(id);
        if (r != null) tell(bridge, "onDownloadRemoved", r);
    }

    @Implementation
    protected void nativeClearDownloads(long bridge) {
        records(bridge).clear();
    }

    /**
     * The engine downloads the URL for the regular or the incognito profile: the record stands in progress at
     * once, and is complete (with the answer's type and size) or interrupted once the host has answered.
     */
    public static void startDownload(String url, boolean incognito) {
        long profile = incognito ? INCOGNITO : REGULAR;
        for (Map<Long, Record> records : sRecords.values()) {
            for (long id : records.keySet()) sLastId = Math.max(sLastId, id);
        }
        long id = ++sLastId;
        String name = new File(URI.create(url).getPath()).getName();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir, name.isEmpty() ? "download" : name);
        add(profile, id, System.currentTimeMillis(), file.getPath(), url, "application/octet-stream", -1,
                "IN_PROGRESS", 0);
        sNetwork.execute(() -> {
            String type = null;
            long size = -1;
            try {
                HttpURLConnection connection = R13sRequestClient.open(url);
                if (connection != null) {
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        dir.mkdirs();
                        try (InputStream in = connection.getInputStream();
                                FileOutputStream out = new FileOutputStream(file)) {
                            size = in.transferTo(out);
                        }
                        type = connection.getContentType() == null ? "application/octet-stream"
                                : connection.getContentType().split(";")[0].trim();
                    }
                }
            } catch (Exception e) {
                // The engine reports a download that no answer completed as interrupted.
            }
            final String doneType = type;
            final long doneSize = size;
            new Handler(Looper.getMainLooper()).post(() -> {
                Record r = records(profile).get(id);
                if (r == null || !r.mState.equals("IN_PROGRESS")) {
                    file.delete();
                    return;
                }
                if (doneType != null) {
                    r.mMimeType = doneType;
                    r.mTotalBytes = doneSize;
                    r.mReceivedBytes = doneSize;
                    r.mTimeEnded = System.currentTimeMillis();
                }
                r.mState = doneType != null ? "COMPLETE" : "INTERRUPTED";
                tell(profile, "onDownloadUpdated", r);
            });
        });
    }
}
