// Stand-in for the content service's speech recogniser (another app on the device, which is not
// rebuilt): a bound service that speaks the browser's message protocol. Asked to start recording
// (1), it says it is listening (6), then hears what a test's own call handed to hear(): a
// non-empty utterance comes back as the result (4) with its confidence, silence as the "nothing
// heard" error (5, code 1).
package com.amazon.cloud9.contentservice.voiceservice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class VoiceSearchBoundService extends Service {
    private static String sUtterance = "";

    /** The test hook: what the microphone hears next ("" for silence). */
    public static synchronized void hear(String utterance) {
        sUtterance = utterance == null ? "" : utterance;
    }

    private static synchronized String heard() {
        return sUtterance;
    }

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message request) {
            if (request.what != 1 || request.replyTo == null) return;
            try {
                request.replyTo.send(Message.obtain(null, 6));
                String utterance = heard();
                Message reply = Message.obtain(null, utterance.isEmpty() ? 5 : 4);
                Bundle data = new Bundle();
                if (utterance.isEmpty()) {
                    data.putInt("bluefront_error_code_id", 1);
                    data.putString("bluefront_error_message_id", "Processing Timeout");
                } else {
                    data.putString("bluefront_results_id", utterance);
                    data.putInt("bluefront_confidence_id", 900);
                }
                reply.setData(data);
                request.replyTo.send(reply);
            } catch (RemoteException e) {
                // The browser went away; nothing to answer.
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }
}
