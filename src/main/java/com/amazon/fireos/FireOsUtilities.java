package com.amazon.fireos;

import amazon.fluid.widget.AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.identity.auth.device.api.DeviceDataStore;
import com.amazon.identity.auth.device.api.DeviceDataStoreException;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.base.ContextUtils;
import org.chromium.base.PathUtils;
import org.chromium.base.ThreadUtils;

/**
 * Provides utility methods exposing device specific info.
 */
public final class FireOsUtilities {
    private static final String TAG = "cr_FireOsUtilities";

    private static final String DEVICE_SERIAL_NUMBER_KEY = "device_serial_number";
    private static final String LOG_MESSAGE_PLUGIN_ERROR = "Error encountered when calling MAP library";

    /**
     * Lazily filled caches; null means not computed yet.
     */
    public static String sCachedDSN;
    public static Boolean sIsFireTvDevice;
    public static Boolean sHasVp9HardwareDecodingSupport;
    public static Boolean sIsLowMemoryDevice;
    public static Boolean sIsVeryLowMemoryDevice;

    /** Gets the Fire OS device serial number, reading it from MAP only when nothing is stored yet. */
    @SuppressLint("HardwareIds")
    public static String getDeviceSerialNumber() {
        if (sCachedDSN != null) {
            return sCachedDSN;
        }

        KeyValueStoreManager persistentStore = KeyValueStoreManager$LazyHolder.INSTANCE;
        // The persisted value is read first; MAP is only asked when it is empty.
        sCachedDSN = persistentStore.readString(DEVICE_SERIAL_NUMBER_KEY, "");
        if (TextUtils.isEmpty(sCachedDSN)) {
            try {
                DeviceDataStore controller = DeviceDataStore.getInstance(ContextUtils.sApplicationContext);
                sCachedDSN = controller.getValue("Device Serial Number");
                // Persisted only after MAP returns a value. On failure the cache keeps what the
                // store returned, so later calls return it without retrying.
                persistentStore.writeString(DEVICE_SERIAL_NUMBER_KEY, sCachedDSN);
            } catch (NoClassDefFoundError | RuntimeException e) {
                Log.e(TAG, LOG_MESSAGE_PLUGIN_ERROR);
            } catch (DeviceDataStoreException e) {
                Log.wtf(TAG, "Failed to retrieve DSN from MAP");
            }
        }
        return sCachedDSN;
    }

    /**
     * Returns the version of FireOS for the current SDK level. Returns version 1 in the case this is
     * not a FireOS device.
     */
    public static int getFireOsVersion() {
        // SDK 28 maps to 5, 30 to 6, and 34 or later to 7. Any other SDK on Fire OS, such as 29 or
        // 33, throws.
        if (!isFireOs()) {
            // Non FireOS device has version 1.
            return 1;
        } else if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.P) {
            return 5;
        } else if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.R) {
            return 6;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return 7;
        }

        throw new IllegalArgumentException(
                "Unknown FireOS version matching SDK version=" + android.os.Build.VERSION.SDK_INT);
    }

    /** Whether this is a Fire OS device of exactly the given version (the unboxed FireOsVersion). */
    public static boolean isFireOsVersion(int fireOsVersionCode) {
        return isFireOs() && getFireOsVersion() == fireOsVersionCode;
    }

    /** Returns whether the Fire OS version of the device is equal to or higher than the given value. */
    public static boolean isVersionOrLater(int fireOsVersionCode) {
        // Throws like getFireOsVersion on an unmapped SDK level.
        return FireOsVersion$EnumUnboxingLocalUtility._isGreaterOrEqual(FireOsUtilities.getFireOsVersion(), fireOsVersionCode);
    }

    /** Set by the smart-display variant's application as it is made. */
    public static boolean sIsEchoApplication;

    public static boolean isEchoApplication() {
        return sIsEchoApplication;
    }

    public static boolean isTelevisionApplication() {
        return false;
    }

    /**
     * Whether we are on an Amazon device. This could be any Amazon device running fire OS or android
     * based fire OS.
     */
    public static boolean isOnAmazonDevice() {
        // The manufacturer check also covers Amazon devices that do not report a Fire OS build
        // property.
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("Amazon") || isFireOs();
    }

    /** Return true if we are on a Fire OS device. */
    public static boolean isFireOs() {
        // Checks the FireOS build property, or an Amazon device on SDK 34 and later.
        return !TextUtils.isEmpty(System.getProperty("ro.build.version.fireos"))
                || !TextUtils.isEmpty(SystemProperties.get("ro.build.version.fireos"))
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && Build.MANUFACTURER.equalsIgnoreCase("Amazon"));
    }

    /**
     * Fire OS has 2 kinds of storage, normal and shared. This method returns whether the current
     * device should use a path within the shared storage.
     */
    public static boolean shouldUseSharedStorage() {
        if (!isFireOs()) {
            return false;
        }

        int fireOSVersion = FireOsUtilities.getFireOsVersion();
        if (FireOsVersion$EnumUnboxingLocalUtility.getMValue(fireOSVersion) < 7
                || AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.equals(fireOSVersion, 5)) {
            return true;
        }

        // Past this point only non-FireTV devices on FireOS 6 use the shared storage.
        if (!isFireOs() || getFireOsVersion() != 6) {
            return false;
        }
        // Computed once from the model prefix and cached for later calls.
        if (sIsFireTvDevice == null) {
            sIsFireTvDevice = android.os.Build.MODEL.startsWith("AFT");
        }

        if (sIsFireTvDevice) {
            return false;
        }

        return true;
    }

    /**
     * Returns the shared storage directory when shared storage should be used, otherwise the app
     * data directory.
     */
    public static String getSharedPath(Context context) {
        // A UI-thread call is only reported through DCheck; execution continues.
        if (ThreadUtils.runningOnUiThread()) {
            DCheck.logException();
        }

        try {
            if (FireOsUtilities.shouldUseSharedStorage()) {
                // Looked up by reflection. If the class or method is missing, or the call fails,
                // the external storage path is returned instead.
                Class<?> securedStorageClass = Class.forName("com.amazon.android.os.SharedAssetStorage");
                Method method =
                        securedStorageClass.getMethod("getSecuredStorageDirectory", Context.class);
                // Static method, so no target object is passed.
                File ret = (File) method.invoke(null, context);
                return ret.getAbsolutePath();
            } else {
                return PathUtils.getDirectoryPath(0);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            Log.i(TAG, "Not on a FireOS device. Will not report device token.");
            return Environment.getExternalStorageDirectory().getPath();
        }
    }

    public static boolean isBingDesktopUASupported() {
        String model = Build.MODEL;
        return "KFMAWI".equals(model)
                || model.startsWith("KFTR")
                || "KFSNWI".equals(model)
                || "KFTUWI".equals(model);
    }

    private FireOsUtilities() {
        // Hide constructor.
    }

    /**
     * The device's parental controls: none before Fire OS 5 (browsing is never blocked), the
     * process-wide Fire OS 5 strategy on Fire OS 5 to 7.
     */
    public static com.amazon.fireos.parentalcontrols.ParentalControlsStrategy getParentalControlsStrategy(
            Context context) {
        int fireOsVersion = getFireOsVersion();
        int ordinal = AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(fireOsVersion);
        if (ordinal == 0 || ordinal == 1) {
            return new FireOsUtilities$1();
        }
        if (ordinal > 6) {
            throw new IllegalArgumentException(
                    "Unhandled FireOsVersion ".concat(FireOsVersion$EnumUnboxingLocalUtility.stringValueOf(fireOsVersion)));
        }
        if (com.amazon.fireos.parentalcontrols.FireOs5ParentalControlsStrategy.sInstance == null) {
            com.amazon.fireos.parentalcontrols.FireOs5ParentalControlsStrategy strategy =
                    new com.amazon.fireos.parentalcontrols.FireOs5ParentalControlsStrategy();
            strategy.mContext = context.getApplicationContext();
            try {
                com.amazon.fireos.parentalcontrols.FireOs5ParentalControlsStrategy.sDeviceBlockedKey = (String) Class
                        .forName("amazon.app.admin.AmazonDevicePolicyManager").getField("BLOCK_WEB_BROWSING").get(null);
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                Log.wtf("cr_FOS5ParentalControls", "Not a Fire OS 5 or 6 device. Can't check its parental control status.", e);
            }
            com.amazon.fireos.parentalcontrols.FireOs5ParentalControlsStrategy.sInstance = strategy;
        }
        return com.amazon.fireos.parentalcontrols.FireOs5ParentalControlsStrategy.sInstance;
    }
}
