/*
 * Stand-in for iFlytek MSC speech (not served by any registry): follows one listening session.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onError(SpeechError error);

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onVolumeChanged(int volume);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
