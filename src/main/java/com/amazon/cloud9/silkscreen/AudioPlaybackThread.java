package com.amazon.cloud9.silkscreen;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioPlaybackThread extends Thread {

    private static final Logger log = LoggerFactory.getLogger(AudioPlaybackThread.class);
    // For now, support only AAC audio at 44100 Hz Stereo
    // TODO This audio frame size acts as the lower bound on the AudioTrack buffer size. Check whether ffmpeg is
    // guaranteed to decode to <= 1024 samples per channel
    // TODO Support other audio formats at other bitrates and multi-channel audio
    private static final int MAX_AAC_AUDIO_FRAME_SIZE = 2048;
    private final BlockingQueue<Frame> queue;
    private final AudioTrack audioTrack;
    private final int minBufferBytes;
    private final TimeLatch audioTimeLatch;
    private final short[] outBuffer;
    private final AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: // 1
                    // resume playback
                    unmute();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS: // -1
                    // Lost focus for an unbounded amount of time: mute
                    mute();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // -2
                    // Lost focus for a short time: mute
                    mute();
                    break;
            }
        }
    };

    /**
     * Creates an audio playback thread that reads audio packets from the queue and plays them in a loop. The audio
     * stream is stopped when the thread is interrupted.
     *
     * @param context Used to initialize audio manager with focus manager.
     * @param queue BlockingQueue containing audio packets to be played
     * @param syncLatch used to advance to a particular audio time easily
     *
     */
    public AudioPlaybackThread(final Context context, final BlockingQueue<Frame> queue,
                               final TimeLatch syncLatch) {
        setName("SilkScreen AudioPlayback");
        this.audioTimeLatch = syncLatch;
        this.queue = queue;
        minBufferBytes = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferBytes, AudioTrack.MODE_STREAM);
        outBuffer = new short[MAX_AAC_AUDIO_FRAME_SIZE];

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        mute();
    }

    public void onStart() {
        // request audio focus for playback, this registers the afChangeListener
        if (requestAudioFocus()) {
            unmute();
        }
    }

    public void onStop() {
        // abandon audio focus
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        mute();
    }

    private boolean requestAudioFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void mute() {
        log.info("mute");
        audioTrack.setStereoVolume(0.0f, 0.0f);
    }

    private void unmute() {
        log.info("unmute");
        audioTrack.setStereoVolume(1.0f, 1.0f);
    }

    @Override
    public void run() {
        try {
            DecoderJni.audioInit();

            long totalBytesWritten = 0L;
            boolean playing = false;
            try {
                while (true) {
                    // Block for the next packet
                    final Frame frame = queue.take();

                    // Play the packet, if there is one
                    final int decodedBytes = DecoderJni.audioDecode(frame.bytes, outBuffer);
                    if (decodedBytes > 0) {
                        final int bytesWritten = audioTrack.write(outBuffer, 0, decodedBytes);
                        if (bytesWritten < 0) {
                            log.error("Couldn't write to audio track: {}", bytesWritten);
                            continue;
                        } else {
                            // Start playing as soon as approximately minBufferBytes are enqueued
                            totalBytesWritten += bytesWritten * 2;
                            if (!playing && totalBytesWritten >= minBufferBytes) {
                                audioTrack.play();
                                // TODO Check whether audioTrack is playing
                                playing = true;
                            }
                        }
                    }

                    // Advance the time only once playing has started.
                    if (playing) {
                        audioTimeLatch.advanceTo(frame.timeStampNanos);
                    }
                }
            } catch (InterruptedException e) {
                // Interrupted - just stop the audio track and close the decoder
                audioTrack.stop();
                DecoderJni.audioClose();
            }
        } finally {
            audioTrack.release();
        }
    }
}
