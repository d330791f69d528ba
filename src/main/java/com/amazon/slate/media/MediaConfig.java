/*
 * Configures media playback at startup by appending switches to the Chromium command line, based
 * on experiment treatments that default to "On" and on detected device capabilities. The VP9 probe
 * and the low-memory check are each cached in FireOsUtilities fields, so each detection runs only
 * while its field is still null. Each branch also records a YES or NO ordinal in a histogram
 * sample field.
 */
package com.amazon.slate.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.amazon.experiments.Experiments;
import com.amazon.fireos.FireOsUtilities;

import org.chromium.base.CommandLine;
import org.chromium.base.Log;
import org.chromium.base.SysUtils;
import org.chromium.base.annotations.MainDex;

/**
 * A class intended to hold Amazon-specific media configuration switches.
 */
@MainDex
public abstract class MediaConfig {
    public static final String TAG = "MediaConfig";

    // Histogram samples recording which media configurations were applied.
    public static Integer sMemoryBufferHistogramSample;
    /**
     * Both samples hold a MediaConfiguration ordinal and stay null when their treatment is not
     * "On" or apply() has not run.
     */
    public static Integer sVp9HistogramSample;

    /**
     * Enum denoting boolean analytics values to record in histograms.
     */
    public enum MediaConfiguration {
        /**
         * Only NO and YES are ever assigned to the samples here; INDEX_BOUNDARY is never assigned.
         */
        NO, YES, INDEX_BOUNDARY;
    }

    public static void apply() {
        Log.i(TAG, "Applying custom media configuration");

        // Report VP9 as unsupported on devices without a hardware VP9 decoder.
        if ("On"
                .equals(Experiments.getTreatment("DisableVp9SoftwareDecoding",
                        "On"))) {
            // A value set earlier is reused, so the codec list is scanned at most once while the
            // cache stays filled.
            if (FireOsUtilities.sHasVp9HardwareDecodingSupport == null) {
                // Look for a non-software decoder that supports VP9.
                boolean hasVp9Decoder = false;
                // MediaCodecList(int) and getCodecInfos() need API 21, so older devices keep
                // hasVp9Decoder false and end up reporting VP9 as unsupported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
                    readCodecList:
                    for (MediaCodecInfo info : codecList.getCodecInfos()) {
                        // Encoders and the named software decoders are skipped. Any other decoder
                        // that lists VP9 counts as hardware support.
                        if (info.isEncoder() || info.getName()
                                                    .equalsIgnoreCase("OMX.google.vp9.decoder")
                                || info.getName().equalsIgnoreCase("c2.android.vp9.decoder")) {
                            continue;
                        }
                        for (String mime : info.getSupportedTypes()) {
                            if (mime.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_VP9)) {
                                hasVp9Decoder = true;
                                // The labelled break leaves both loops at the first decoder that
                                // lists VP9.
                                break readCodecList;
                            }
                        }
                    }
                }
                FireOsUtilities.sHasVp9HardwareDecodingSupport = hasVp9Decoder;
            }

            // Unboxing is safe because the block above fills this field whenever it was null.
            if (!FireOsUtilities.sHasVp9HardwareDecodingSupport) {
                Log.i(TAG, "No hardware support detected for VP9 codec: Disabling");
                CommandLine.getInstance().appendSwitch(
                        "report-vp9-as-an-unsupported-mime-type");
                sVp9HistogramSample = MediaConfiguration.NO.ordinal();
            } else {
                Log.i(TAG, "Hardware support detected for VP9 codec");
                sVp9HistogramSample = MediaConfiguration.YES.ordinal();
            }
        }

        // Squeeze the MSE buffer on low-memory devices.
        if ("On".equals(Experiments.getTreatment("ReduceMseBufferLimit", "On"))) {
            if (FireOsUtilities.sIsLowMemoryDevice == null) {
                if (SysUtils.sAmountOfPhysicalMemoryKB == null) {
                    SysUtils.sAmountOfPhysicalMemoryKB = SysUtils.detectAmountOfPhysicalMemoryKB();
                }
                // The limit is 1024 * 1024 KB, which is 1 GiB, and the comparison is inclusive, so
                // a device reporting exactly 1048576 KB counts as low memory.
                FireOsUtilities.sIsLowMemoryDevice = (SysUtils.sAmountOfPhysicalMemoryKB
                        <= 1024 * 1024);
            }
            // The checks run in order, so a low-memory device gets the 2 MB audio and 30 MB video
            // limits even if isSloane() or isMantis() would also be true.
            if (FireOsUtilities.sIsLowMemoryDevice) {
                CommandLine.getInstance().appendSwitchWithValue(
                        "mse-audio-buffer-size-limit-mb", "2");
                CommandLine.getInstance().appendSwitchWithValue(
                        "mse-video-buffer-size-limit-mb", "30");
                Log.i(TAG, "Low-memory device detected: Reduced MSE buffer limit");
                sMemoryBufferHistogramSample = MediaConfiguration.YES.ordinal();
            } else if (FireOsUtilities.isSloane()) {
                CommandLine.getInstance().appendSwitchWithValue(
                        "mse-video-buffer-size-limit-mb", "60");

                sMemoryBufferHistogramSample = MediaConfiguration.YES.ordinal();
            } else if (FireOsUtilities.isMantis()) {
                CommandLine.getInstance().appendSwitchWithValue(
                        "mse-video-buffer-size-limit-mb", "90");

                sMemoryBufferHistogramSample = MediaConfiguration.YES.ordinal();
            } else {
                // NO means no MSE limit switch was appended, so the defaults apply.
                sMemoryBufferHistogramSample = MediaConfiguration.NO.ordinal();
            }
        }
    }
}
