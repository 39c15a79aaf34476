/*
 * Stand-in for iFlytek MSC speech (not served by any registry). There is no speech input here:
 * the recogniser is ready (onInit(0)), and each listening session begins, ends and reports
 * SpeechError "no speech" instead of a result. Callbacks come through the main looper.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    /** A null value removes the parameter; "params" with null clears them all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** Starts a session; 0 means started. */
    public int startListening(final RecognizerListener listener) {
        handler.removeCallbacksAndMessages(null);
        if (listener == null) {
            return 0;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                listener.onError(SpeechError.noSpeech());
            }
        });
        return 0;
    }

    public void stopListening() {
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        handler.removeCallbacksAndMessages(null);
        return true;
    }
}
