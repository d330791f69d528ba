/*
 * Works out a partner code string from the device model once, at construction. Models outside the
 * approved set get the fallback code. Approved models found in the legacy map get their mapped
 * code. Other approved models get a code built from two characters of the model name plus an
 * identifier from the partner code generator.
 */
package com.amazon.slate.search;

import android.os.Build;

import com.amazon.slate.browser.SlateKETPartnerCodeGenerator;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class YahooJpMonetizableUrlCreator {
    public static YahooJpMonetizableUrlCreator sInstance;
    public static final Set DEVICES_WITH_APPROVED_FR_CODES;
    public static final HashMap LEGACY_DEVICE_TO_FR_CODE_MAP;
    public final String mFrCode;

    static {
        // The set is wrapped as unmodifiable, so membership is fixed after class initialization.
        Set approvedDevices = Collections.unmodifiableSet(
                new HashSet<>(
                        Arrays.asList(
                                "KFKAWI", "KFMUWI", "KFMAWI", "KFONWI", "KFTRWI", "KFTRPWI",
                                "KFTRSWI", "KFTRPSWI", "KFTRFWI", "KFQUWI", "KFRAWI", "KFRAPWI",
                                "KFRASWI", "KFSNWI", "KFTUWI")));
        DEVICES_WITH_APPROVED_FR_CODES = approvedDevices;
        HashMap legacyCodes = new HashMap();
        // Each key here is also in the approved set; two models map to the same code.
        legacyCodes.put("KFKAWI", "as8-01");
        legacyCodes.put("KFMUWI", "as7-01");
        legacyCodes.put("KFMAWI", "as10-01");
        legacyCodes.put("KFONWI", "as8-01");
        LEGACY_DEVICE_TO_FR_CODE_MAP = legacyCodes;
    }

    public YahooJpMonetizableUrlCreator() {
        // This is the fallback when the model matches no approved rule.
        String frCodeStr = "as-OTHR";
        String deviceModel = Build.MODEL;
        if (DEVICES_WITH_APPROVED_FR_CODES.contains(deviceModel)) {
            // The legacy map is checked first, so for KFKAWI the result is as8-01 and the
            // generator is never called.
            if (LEGACY_DEVICE_TO_FR_CODE_MAP.containsKey(deviceModel)) {
                frCodeStr = (String) LEGACY_DEVICE_TO_FR_CODE_MAP.get(deviceModel);
            } else if (deviceModel.startsWith("KF") && deviceModel.length() >= 4) {
                StringBuilder sb = new StringBuilder("as-");
                sb.append(deviceModel.substring(2, 4));
                sb.append("W");
                sb.append(SlateKETPartnerCodeGenerator.getInstance().getKETOrNKETIdentifier());
                frCodeStr = sb.toString();
            }
        }
        mFrCode = frCodeStr;
    }
}
