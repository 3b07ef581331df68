// Stand-in for iFlytek's text-to-speech (com.iflytek.cloud.SpeechSynthesizer): a plain stand-in that plays
// nothing; it records each text and reports begin, progress and completion on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SpeechSynthesizer {
    private static SpeechSynthesizer synthesizer;
    private static final List<String> spokenTexts = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable speaking;

    private SpeechSynthesizer() {
    }

    /** One synthesizer per process; the listener hears onInit(0) on the main thread. */
    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (synthesizer == null) {
            synthesizer = new SpeechSynthesizer();
        }
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    /** Nothing is played, so voice, speed, volume and the rest change nothing. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    /** A new text cuts off one not yet reported. */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        synchronized (spokenTexts) {
            spokenTexts.add(text);
        }
        speaking = new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
                listener.onSpeakProgress(100, 0, text.length());
                listener.onCompleted(null);
            }
        };
        handler.post(speaking);
        return 0;
    }

    /** Drops the callbacks of a text not yet reported. */
    public void stopSpeaking() {
        if (speaking != null) {
            handler.removeCallbacks(speaking);
            speaking = null;
        }
    }

    public boolean destroy() {
        stopSpeaking();
        synchronized (SpeechSynthesizer.class) {
            synthesizer = null;
        }
        return true;
    }

    /** Stand-in only, for tests: every text given to startSpeaking, oldest first. */
    public static List<String> getSpokenTexts() {
        synchronized (spokenTexts) {
            return new ArrayList<>(spokenTexts);
        }
    }
}
