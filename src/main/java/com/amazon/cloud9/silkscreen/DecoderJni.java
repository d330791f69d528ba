/*
 * Static bridge to native video and audio decoders. Both libraries load the first time the class
 * is used. Each stream is driven by an init, decode, close sequence, as AudioPlaybackThread does
 * for audio.
 */
package com.amazon.cloud9.silkscreen;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DecoderJni {

    private static final Logger log = LoggerFactory.getLogger(DecoderJni.class);
    private static final String[] libNames = new String[] {"ffmpeg", "DecoderJni"};

    static {
        // Libraries load in array order, ffmpeg first. A library that cannot be found makes
        // loadLibrary throw, and class initialization then fails.
        for (String s : libNames) {
            System.loadLibrary(s);
        }
    }

    public static native int videoInit();

    public static native int videoDecode(final byte[] data);

    public static native ByteBuffer videoGetDecodedPlane(final int planeIndex);

    public static native int videoGetDecodedWidth();

    public static native int videoGetDecodedHeight();

    public static native void videoClose();

    public static native int audioInit();

    /**
     * AudioPlaybackThread passes the returned count straight to AudioTrack.write as a length in
     * shorts.
     */
    public static native int audioDecode(final byte[] data, final short[] returnedData);

    public static native void audioClose();
}
