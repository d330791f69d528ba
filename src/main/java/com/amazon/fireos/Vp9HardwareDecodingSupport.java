package com.amazon.fireos;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;

/**
 * Whether the device decodes VP9 in hardware. The probe's result is kept in the key-value store
 * (has-vp9-hw-decoding-support), so that later starts read it instead of probing again.
 */
public class Vp9HardwareDecodingSupport {
    public static final String KEY = "has-vp9-hw-decoding-support";

    /** Probes the codec list: a decoder of VP9 other than the platform's software one. */
    public static boolean getSupportSync() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder() || info.getName().equalsIgnoreCase("OMX.google.vp9.decoder")
                    || info.getName().equalsIgnoreCase("c2.android.vp9.decoder")) {
                continue;
            }
            for (String mime : info.getSupportedTypes()) {
                if (mime.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_VP9)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Stores a probe's result for the next start. */
    public void store(boolean hasSupport) {
        KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean(KEY, hasSupport);
    }
}
