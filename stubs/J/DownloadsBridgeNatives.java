// Stand-in for the engine's native half of the project's com.amazon.slate.download.DownloadsBridge: the engine's
// download records of a profile (the regular one and the incognito one), kept plainly in memory; the device
// (Robolectric) runs these in place of the class's native methods (robolectric.properties lists them). Each change
// is told to every bridge of that profile, as the engine tells its observers. Nothing downloads: the engine's
// network stack is not rebuilt.
package J;

import com.amazon.slate.download.DownloadItem;
import com.amazon.slate.download.DownloadsBridge;

import org.chromium.chrome.browser.profiles.Profile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
}
