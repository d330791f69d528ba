package com.amazon.slate.browser;

/**
 * Gives the KET part of the partner codes: "K" on a KET device, "N" on any other. Whether a device
 * is KET is set when the device is built, and no such device is part of this host, so every device
 * here answers "N".
 */
public class SlateKETPartnerCodeGenerator {
    private static SlateKETPartnerCodeGenerator sInstance;

    public final boolean mIsKETDevice;

    public SlateKETPartnerCodeGenerator(boolean isKETDevice) {
        mIsKETDevice = isKETDevice;
    }

    public static SlateKETPartnerCodeGenerator getInstance() {
        if (sInstance == null) sInstance = new SlateKETPartnerCodeGenerator(false);
        return sInstance;
    }

    public String getKETOrNKETIdentifier() {
        return mIsKETDevice ? "K" : "N";
    }
}
