/*
 * Returns a device metadata string for the "firstRadioConnection" key. A non-empty value stored in
 * app-private SharedPreferences is returned directly; otherwise the value is fetched through
 * ServiceClient and stored for later calls. Any failure, including an empty reply, reaches callers
 * as a DeviceMetadataClientException wrapping the cause. A fetch blocks on network I/O, hence the
 * worker-thread requirement.
 */
package com.amazon.device.metadata.library.clients;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.amazon.device.metadata.library.exceptions.DeviceMetadataClientException;

public final class DefaultDeviceMetadataClient extends DeviceMetadataClient {
    // The class name part is capped so the whole tag stays within 23 characters.
    public static final String TAG = "DML."
            + ("DeviceMetadataClient".length() > 19 ? "DeviceMetadataClient".substring(0, 19) : "DeviceMetadataClient");

    /**
     * Holds the cached value under "firstRadioConnection"; getDeviceMetadata both reads and writes
     * it.
     */
    @NonNull
    public final SharedPreferences sharedPreferences;

    @NonNull
    public final ServiceClient serviceClient;

    @NonNull
    public final WorkerThreadDelegateImpl workerThreadDelegate;

    public DefaultDeviceMetadataClient(@NonNull final Context context) {
        super();
        this.serviceClient = new ServiceClient(context);
        this.workerThreadDelegate = new WorkerThreadDelegateImpl();
        // MODE_PRIVATE keeps the file readable only by this app.
        this.sharedPreferences = context.getSharedPreferences("device_metadata_pref", Context.MODE_PRIVATE);
    }

    @WorkerThread
    public String getDeviceMetadata() throws DeviceMetadataClientException {
        try {
            final SharedPreferences sharedPreferences = this.sharedPreferences;
            final String customerMetadataKey = "firstRadioConnection";
            String metadataValue = sharedPreferences.getString(customerMetadataKey, null);
            // isEmpty treats both a missing entry (null) and a stored "" as uncached, so either
            // triggers a fresh fetch.
            if (!TextUtils.isEmpty(metadataValue)) {
                Log.i(TAG, "Returning Device Metadata Value from SharedPreferences corresponding to key:"+customerMetadataKey);
                return metadataValue;
            }
            Log.i(TAG, "Fetching Metadata Value from service corresponding to key:"+customerMetadataKey);
            metadataValue = this.serviceClient.getDeviceMetaData();
            if (TextUtils.isEmpty(metadataValue)) {
                // Thrown only so the catch below wraps it; an empty reply is therefore never
                // cached.
                throw new NullPointerException("getting empty/null metadataValue from service");
            }
            final SharedPreferences sharedPreferences2 = this.sharedPreferences;
            final String customerMetadataKey2 = "firstRadioConnection";
            String s = metadataValue;
            final SharedPreferences.Editor edit = sharedPreferences2.edit();
            edit.putString(customerMetadataKey2, s);
            // apply writes to disk asynchronously, but the in-memory value is visible to the next
            // getString at once, so the next call skips the network.
            edit.apply();
            return metadataValue;
        }
        catch (Exception ex) {
            Log.e(TAG, "Error occurred while performing getDeviceMetadata() operation", ex);
            // Catches every exception type, including checked ones ServiceClient throws
            // undeclared, so callers handle one checked exception.
            throw new DeviceMetadataClientException(ex);
        }
    }

    public static final class WorkerThreadDelegateImpl {
    }

}
